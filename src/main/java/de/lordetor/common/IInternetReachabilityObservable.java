/*
 * Lets internet-reachability observers register and unregister.
 */
package de.lordetor.common;

public interface IInternetReachabilityObservable {
	public void addObserver(IInternetReachabilityObserverActivity activityObserver);
	public void removeObserver(IInternetReachabilityObserverActivity activityObserver);
}
