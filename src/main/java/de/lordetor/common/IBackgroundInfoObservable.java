package de.lordetor.common;

import de.lordetor.activity.IBackgroundModusObserverActivity;

/**
 * Observable to which activities can register to be informed about the background mode
 */
public interface IBackgroundInfoObservable {
	/**
	 * Registers an activity to be told about background mode changes.
	 */
	public void addObserver(IBackgroundModusObserverActivity activityObserver);
	public void removeObserver(IBackgroundModusObserverActivity activityObserver);
}
