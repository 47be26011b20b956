package de.lordetor.common;

/**
 * Interface that can be added by all activities that need to react on changed internet reachability situations
 * (the older name of InternetReachability.IInternetReachabilityObserver)
 */
public interface IInternetReachabilityObserverActivity extends InternetReachability.IInternetReachabilityObserver {
	/**
	 * Called when internet becomes reachable.
	 */
	public void internetIsAvailable();
	public void internetIsNotAvailable();
}
