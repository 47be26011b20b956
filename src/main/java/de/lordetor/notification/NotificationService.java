package de.lordetor.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.briraria.plus.R;

import de.lordetor.common.GPSStatusHolder;
import de.lordetor.location.LordetorGPSListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bound service that shows the GPS status notification and keeps itself in the foreground while it
 * is shown.
 */
public class NotificationService extends Service {
	
	/**
	 * Unique Identification Number for the Notification. We use it on Notification start, and to cancel it.
	 */
	private static final int NOTIFICATION_ID = 892943795; 

	private static final String NOTIFICATION_NR_IDENTIFIER = "notificationNr";

	private static AtomicBoolean notificationActive = new AtomicBoolean(false);
	
	private final IBinder mNotificationServiceBinder = new NotificationServiceBinder();
	
	public class NotificationServiceBinder extends Binder implements INotificationService{

		
		@Override
		public void updateNotification(Activity parentActivity) {
			Context context = parentActivity.getApplicationContext();
			NotificationManager notificationManager = (NotificationManager)parentActivity.getSystemService(NOTIFICATION_SERVICE);
			
			CharSequence contentTitle, contentText;
			long when;
			Notification notification ;
			
			LordetorGPSListener.MyGpsStatus gpsStatus = GPSStatusHolder.getInstance().getLastGPSStatus();
			// Status icon colour follows the last GPS status; any unknown or null status is shown
			// like GPS_MINUS_MINUS.
			if(gpsStatus == LordetorGPSListener.MyGpsStatus.GPS_MINUS) {
				contentText = parentActivity.getString(R.string.gpsMinus);
				contentTitle = context.getString(R.string.app_name);
				when = System.currentTimeMillis();
				notification = new Notification(R.drawable.statusorange, contentTitle, when);
			}
			else if(gpsStatus == LordetorGPSListener.MyGpsStatus.GPS_PLUS) {
				contentText = parentActivity.getString(R.string.gpsPlus);
				contentTitle = context.getString(R.string.app_name);
				when = System.currentTimeMillis();
				notification = new Notification(R.drawable.statusgruen, contentTitle, when);
			}
			else if(gpsStatus == LordetorGPSListener.MyGpsStatus.GPS_MINUS_MINUS){
				contentText = parentActivity.getString(R.string.gpsMinusMinus);
				contentTitle = context.getString(R.string.app_name);
				when = System.currentTimeMillis();
				notification = new Notification(R.drawable.statusrot, contentTitle, when);
			}
			else {
				contentText = parentActivity.getString(R.string.gpsMinusMinus);
				contentTitle = context.getString(R.string.app_name);
				when = System.currentTimeMillis();
				notification = new Notification(R.drawable.statusrot, contentTitle, when);
			}

			Intent notificationIntent = new Intent(context, parentActivity.getClass());
			// The id travels in the intent so the reopened activity can cancel the same
			// notification.
			notificationIntent.putExtra(NOTIFICATION_NR_IDENTIFIER, NOTIFICATION_ID);
			/*
			    FLAG_ACTIVITY_NEW_TASK 
			    If set, this activity will become the start of a new task on this history stack. 
			    
			    Used in conjunction with FLAG_ACTIVITY_MULTIPLE_TASK, this flag can also be used to ensure a 
			    new task is created for this activity. Otherwise, if this activity is already running in the 
			    current task, the task will simply be brought to the front of the screen with the state it was 
			    last in. See FLAG_ACTIVITY_MULTIPLE_TASK for more information.
			 */
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Request code 0, so repeated calls reuse one pending intent for the same activity
			// class; FLAG_IMMUTABLE is required from Android 12 on.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

			notificationManager.notify(NOTIFICATION_ID, notification);
			notificationActive = new AtomicBoolean(true);
			// Using the same id for notify and startForeground keeps a single notification
			// visible.
			startForeground(NOTIFICATION_ID, notification);
		}

		@Override
		public void removeNotification(Activity parentActivity) {
			// Falls back to this service's own id when the activity was not opened from the
			// notification.
			int notificationNumber = /* get number of notification to remove */
				parentActivity.getIntent().getIntExtra(NOTIFICATION_NR_IDENTIFIER, NOTIFICATION_ID);
			NotificationManager nm = (NotificationManager) parentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			if(nm != null){
				nm.cancel(notificationNumber);
			}
			
			notificationActive = new AtomicBoolean(false);
			// false keeps the notification in place here; it is removed by the cancel above.
			stopForeground(false);
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mNotificationServiceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
