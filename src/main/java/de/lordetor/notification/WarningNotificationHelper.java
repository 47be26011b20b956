/*
 * Shows one speed-camera warning at a time as a notification with a fixed id, through the
 * notification service reached via the application's binder. Posting and removing both return
 * without effect while that binder is null. updateNotification chooses between two paths from
 * preferences: a smartwatch path that adds a wearable extender with the service's background
 * bitmap, and a path for the notification bar only. Both paths reuse the service's one builder, so
 * a value set by one call stays in place for the next call unless that call sets it again.
 */
package de.lordetor.notification;

import android.app.Notification;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.briraria.plus.R;

import de.lordetor.activity.preference.SharedPreferenceReader;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;

/**
 * Shows warnings in the notification bar and on wearables.
 */
public final class WarningNotificationHelper {
	/**
	 * Static instance
	 */
	public static WarningNotificationHelper instance;

	/**
	 * Getter of the singleton instance.
	 *
	 * @return instance
	 */
	public static synchronized WarningNotificationHelper getInstance() {
		// The first call creates the instance; because the getter is synchronized, two threads
		// calling it at the same time still end up with a single instance.
		if (WarningNotificationHelper.instance == null) {
			WarningNotificationHelper.instance = new WarningNotificationHelper();
		}
		return WarningNotificationHelper.instance;
	}

	public static void removeNotification() {
		WarningNotificationService.WarningNotificationServiceBinder mWarningNotificationServiceBinder = LordetorApplication.mWarningNotificationServiceBinder;
		if (mWarningNotificationServiceBinder == null) {
			return;
		}
		// This id is the same one that both notify calls below use, so this cancels whichever
		// warning is currently showing.
		mWarningNotificationServiceBinder.notificationService.notificationManagerCompat.cancel(892943796);
	}

	public static void updateNotification(final String message) {
		// The smartwatch preference is checked first and wins over the notification-bar
		// preference. Both preferences default to false, so with neither set the method posts
		// nothing.
		if (SharedPreferenceReader.getInstance().prefs.getBoolean("showWarningsOnSmartwatchPreference", false)) {
			// use wearable api

			WarningNotificationService.WarningNotificationServiceBinder mWarningNotificationServiceBinder = LordetorApplication.mWarningNotificationServiceBinder;
			if (mWarningNotificationServiceBinder == null) {
				return;
			}
			// set text of the remote views
			final RemoteViews remoteViews = mWarningNotificationServiceBinder.createRemoteViews();

			WarningNotificationService service = mWarningNotificationServiceBinder.notificationService;

			if (service.prefs.getBoolean("closeAppNotification", true)) {
				remoteViews.setViewVisibility(R.id.close_layout, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.close_layout, View.GONE);
			}
			remoteViews.setViewVisibility(R.id.report_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.close_layout, View.GONE);
			remoteViews.setTextViewText(R.id.content_text, message);
			final NotificationCompat.Builder builder = service.builder;
			builder.setSmallIcon(R.drawable.notif_normal);
			NotificationCompat.WearableExtender wearableExtender =
					new NotificationCompat.WearableExtender().setBackground(service.backgroundBitmap);
			builder.extend(wearableExtender);
			// Not local-only, so the notification may be bridged to connected wearables.
			builder.setLocalOnly(false);

			// maximum priority to show immediately and over other notifications
			builder.setPriority(NotificationCompat.PRIORITY_MAX);

			builder.setContentText(message);
			builder.setWhen(System.currentTimeMillis());
			// set custom RemoteViews as content view - after calling other setters!
			builder.setContent(remoteViews);
			// Setting the ticker to null clears any ticker that an earlier call on the
			// notification-bar path left on the shared builder.
			if (OptionsHolder.getInstance().prefs.getBoolean("extendedWarningsInNotificationBar", false)) {
				builder.setTicker(message);
			} else {
				builder.setTicker(null);
			}

			final Notification notification = builder.build();
			// Reusing the fixed id replaces the previous warning instead of adding a second
			// notification.
			service.notificationManagerCompat.notify(892943796, notification);
		} else if (OptionsHolder.getInstance().prefs.getBoolean("extendedWarningsInNotificationBar", false)) {
			// notification bar only
			WarningNotificationService.WarningNotificationServiceBinder mWarningNotificationServiceBinder = LordetorApplication.mWarningNotificationServiceBinder;
			if (mWarningNotificationServiceBinder == null) {
				return;
			}
			// set text of the remote views
			final RemoteViews remoteViews = mWarningNotificationServiceBinder.createRemoteViews();

			WarningNotificationService service = mWarningNotificationServiceBinder.notificationService;

			if (service.prefs.getBoolean("closeAppNotification", true)) {
				remoteViews.setViewVisibility(R.id.close_layout, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.close_layout, View.GONE);
			}
			remoteViews.setViewVisibility(R.id.report_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.close_layout, View.GONE);
			remoteViews.setTextViewText(R.id.content_text, message);
			final NotificationCompat.Builder builder = service.builder;
			builder.setSmallIcon(R.drawable.notif_normal);

			// Local-only keeps this notification on the phone, so it is not bridged to a wearable.
			builder.setLocalOnly(true);

			// maximum priority to show immediately and over other notifications
			builder.setPriority(NotificationCompat.PRIORITY_MAX);

			builder.setTicker(message);
			builder.setContentText(message);
			builder.setWhen(System.currentTimeMillis());
			// set custom RemoteViews as content view - after calling other setters!
			builder.setContent(remoteViews);

			final Notification notification = builder.build();
			service.notificationManagerCompat.notify(892943796, notification);
		}
	}
}
