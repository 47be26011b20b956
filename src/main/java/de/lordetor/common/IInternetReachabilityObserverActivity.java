package de.lordetor.common;

/**
 * Interface that can be added by all activities that need to react on changed internet reachability situations
 */
public interface IInternetReachabilityObserverActivity {
	/**
	 * Called when internet becomes reachable.
	 */
	public void internetIsAvailable();
	public void internetIsNotAvailable();
}
