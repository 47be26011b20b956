/*
 * A process-wide singleton holding the views that have a contribute button. The synchronized
 * getInstance creates it lazily on first use, and observers is a public list that callers both
 * register into and iterate.
 */
package de.lordetor.activity;

import java.util.ArrayList;

/**
 * Holds the views with a contribute (report) button; OptionsHolder enables or disables the button
 * on all of them when reporting becomes possible or impossible.
 */
public final class ContributeButtonDispatcher {

	/**
	 * A view with a contribute button.
	 */
	public interface IContributeableObserverActivity {

		void enableContributeButton();

		void disableContributeButton();
	}

	public static ContributeButtonDispatcher instance = null;

	public final ArrayList<IContributeableObserverActivity> observers = new ArrayList<IContributeableObserverActivity>();

	public static synchronized ContributeButtonDispatcher getInstance() {
		if (instance == null) {
			instance = new ContributeButtonDispatcher();
		}
		return instance;
	}
}
