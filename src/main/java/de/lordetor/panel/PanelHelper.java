/*
 * Gates the application's panel calls on BackgroundInfoHolder's activity counter, so a panel is
 * only created while the counter is 0 and only removed while it is above 0. The actual work
 * happens in LordetorApplication.
 */
package de.lordetor.panel;

import android.app.Activity;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;

/**
 * For the older screens: shows the overlay panel when the app goes to the background and removes
 * it when a screen comes back, the way NotificationHelper does with the status notification.
 */
public class PanelHelper {

	/**
	 * Runs only when no screen of the app is in the foreground (activity counter 0).
	 */
	public static void createPanel(Activity parentActivity) {
		if (BackgroundInfoHolder.getInstance().getActivityCounter() == 0) {
			LordetorApplication.getInstance().createPanel();
		}
	}

	/**
	 * Runs only while the activity counter is above zero.
	 */
	public static void removePanel(Activity parentActivity) {
		// A call made while the counter is still 0 leaves the panel in place, so this has to run
		// after the counter has been raised.
		if (BackgroundInfoHolder.getInstance().getActivityCounter() > 0) {
			LordetorApplication.getInstance().removePanel();
		}
	}
}
