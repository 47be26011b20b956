package de.lordetor.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import de.lordetor.common.BackgroundInfoHolder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds the notification service when the app leaves the foreground and shows the status
 * notification through it.
 */
public class NotificationHelper {
	/**
	 * Unique Identification Number for the Notification. We use it on Notification start, and to cancel it.
	 */
	private static final int NOTIFICATION_ID = 892943794; 
	
	private static final String NOTIFICATION_NR_IDENTIFIER = "notificationNr";
	
	private static AtomicBoolean notificationActive = new AtomicBoolean(false);

	private static NotificationService.NotificationServiceBinder mNotificationServiceBinder;
	/**
	 * The binder is stored when the bind completes; it is never cleared on disconnect.
	 */
	private static ServiceConnection notificationServiceConnection = new ServiceConnection () {
		
		@Override 
		public void onServiceConnected(ComponentName className, IBinder boundService)
		{
			mNotificationServiceBinder = (NotificationService.NotificationServiceBinder) boundService;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) 
		{
		}
	};
	
	private static Timer timer = new Timer();

	
	/**
	 * Waits for the binder, polling every 10 ms, before updating the notification; it waits
	 * forever if binding never completes.
	 */
	private static class NotificationTimerTask extends TimerTask {
		private Activity activity;
				
		private NotificationTimerTask(Activity activity){
			this.activity = activity;
		}

		@Override
		public void run() {
			/*
			 *COMPLETE HACK, do avoid race conditions between binding/unbinding the service and calling
			 *  the update method. Theoretically possible race condition here: Notification state when
			 *  started as background service (update method is called after notification service is started)
			 *  and when no notification state is set (update method is called before notification service is started)
			 */

			while(mNotificationServiceBinder == null){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {}	
			}
			
			mNotificationServiceBinder.updateNotification(activity);
		}
	}; 
	
	
	/**
	 * Runs only while the activity counter is above zero.
	 */
	public static void removeNotification(Activity parentActivity) {
		if(BackgroundInfoHolder.getInstance().getActivityCounter() >0){
			removeNotificationWithoutCheck(parentActivity);
		}
	}
	
	public static void removeNotificationWithoutCheck(Activity parentActivity){
		if(mNotificationServiceBinder != null){
			mNotificationServiceBinder.removeNotification(parentActivity);
		}
		//Unbind after removing the Notification resources
		try{
			// Unbinding a connection that was never bound throws, which is logged and ignored.
			parentActivity.unbindService(notificationServiceConnection);
		}catch(Exception ex){
			Log.d("NotificationHelper", "Service can not be unbinded... Maybe it was not started");
		}
	
		notificationActive = new AtomicBoolean(false);
	}
	
	/**
	 * Runs only when the activity counter is 0; binding starts the service and a timer task shows
	 * the notification after 10 ms.
	 */
	public static void createNotification(Activity parentActivity) {
		if(BackgroundInfoHolder.getInstance().getActivityCounter() == 0){
			
		    Intent notificationServiceIntent = new Intent(parentActivity.getApplicationContext(), NotificationService.class);
		    parentActivity.bindService(notificationServiceIntent, notificationServiceConnection, Context.BIND_AUTO_CREATE);
		    
			/* 
			 * COMPLETE HACK because we have a race condition here. This is because the service
			 * binder can be null if the app is put to background before the bind of the service
			 * happens. As we don't have a callback method when the binding actually has been
			 * finished the only way is to wait and hope the service has been bound now....
			 * 
			 * Other solution is to bind the service inside of the onCreate() method instead of OnResume and release
			 * resources in onPause. But than a background observer isn't possible as this would be a
			 * memory rape.
			 * 
			 * when the service is bound and the binder is null only for some time and not
			 * all of the time we could use a infite loop to wait and set a time out of 
			 * maybe 9 seconds. 
			 * */
			timer.schedule(new NotificationTimerTask(parentActivity), 10);
		    notificationActive = new AtomicBoolean(true);
		}
	}

	/**
	 * This method checks if notification is started, and tries to cancel old notification
	 * and create a new one (the activity class can change on any request).
	 */
	public static void updateNotification(Activity parentActivity){
		// Rebuilding is needed because the notification intent points at the calling activity's
		// class.
		if(notificationActive.get()){
			removeNotification(parentActivity);
			createNotification(parentActivity);
		}
	}
}
