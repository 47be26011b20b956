/*
 * Lazily created singleton that receives user counts and forwards them to observer screens. Both
 * counts live in static fields, so they are shared regardless of instance. selectedMode decides
 * which setter notifies: a value that arrives while the other mode is selected is only stored.
 * Switching modes replays nothing, so a screen must read the static field itself. The properties
 * are loaded once, when the singleton is built.
 */
package de.lordetor.common;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Properties;

import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;

/**
 * User statistics from the stats server. selectedMode 1 shows the total number of users, 2 the
 * users around.
 */
public final class StatsHolder {

	/**
	 * Screens that show the user numbers.
	 */
	public interface IStatsObserverActivity {
		void updateNumberOfTotalUsers(int numberOfTotalUsers);

		void updateNumberOfAroundUsers(int numberOfAroundUsers);
	}

	private static StatsHolder instance;

	/**
	 * Both counts are 0 until their setter is first called.
	 */
	public static int totalNumberOfUsers;
	public static int totalNumberOfAroundUsers;

	/**
	 * Only 1 and 2 have an effect; any other value makes both setters store without notifying.
	 */
	public int selectedMode = 1;
	public final ArrayList<IStatsObserverActivity> observers = new ArrayList<>();
	public final Properties properties;

	public StatsHolder() {
		// If the resource cannot be read, PropertyHelper logs the error and this holds an empty or
		// partial Properties object.
		properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
	}

	public static synchronized StatsHolder getInstance() {
		if (instance == null) {
			instance = new StatsHolder();
		}
		return instance;
	}

	/**
	 * Stored in every mode; observers hear of it only in mode 1.
	 */
	public void setTotalNumberOfUsers(int numberOfUsers) {
		totalNumberOfUsers = numberOfUsers;
		if (selectedMode == 1) {
			try {
				// If the observer list changes during this loop, the loop ends early and the
				// remaining observers miss this value; the stored count is kept.
				for (IStatsObserverActivity observer : observers) {
					observer.updateNumberOfTotalUsers(totalNumberOfUsers);
				}
			} catch (ConcurrentModificationException e) {
				L.e("ConcurrentModificationException caught", e);
			}
		}
	}

	/**
	 * Stored in every mode; observers hear of it only in mode 2.
	 */
	public void setTotalNumberOfAroundUsers(int numberOfAroundUsers) {
		totalNumberOfAroundUsers = numberOfAroundUsers;
		// Example: in mode 1, setTotalNumberOfAroundUsers(7) stores 7 and calls no observer.
		if (selectedMode == 2) {
			try {
				for (IStatsObserverActivity observer : observers) {
					observer.updateNumberOfAroundUsers(totalNumberOfAroundUsers);
				}
			} catch (ConcurrentModificationException e) {
				L.e("ConcurrentModificationException caught", e);
			}
		}
	}
}
