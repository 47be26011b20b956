/*
 * Contract for showing or removing a notification on behalf of an activity.
 */
package de.lordetor.notification;

import android.app.Activity;

public interface INotificationService {
	
	public void updateNotification(Activity parentActivity);
	public void removeNotification(Activity parentActivity);

}
