/*
 * Declares hooks to remove and to create an alarm broadcast.
 */
package de.lordetor.activity;

public interface IBackgroundModusObserverActivity {

	void removeAlarmBroadcast();
	void createAlarmBroadcast();
}
