/*
 * Keeps one status notification in line with the GPS state, network reachability and online mode,
 * and runs the service in the foreground with it. onCreate prepares one reusable builder on the
 * "LordetorChannelGps" channel and three PendingIntents to MainScreen for opening, reporting and
 * terminating. Clients bind and call updateNotification on the returned binder. That method reads
 * the three status sources, skips unchanged states unless forced, rebuilds the custom views and
 * posts them. The first successful build also moves the service to the foreground under the same
 * notification id, so later posts replace that notification.
 */
package de.lordetor.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.briraria.plus.R;

import de.lordetor.activity.MainScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.OptionsHolder;
import de.lordetor.util.Common;

import java.util.concurrent.atomic.AtomicBoolean;

public class GPSStatusNotificationService extends Service {

    public NotificationManagerCompat notificationManagerCompat;

    /**
     * Guards the one-time startForeground call; it is reset to false if that call throws, so the
     * next update tries again.
     */
    public AtomicBoolean isInForeground;
    /**
     * Created once in onCreate and reused by every update, so values such as the content text
     * carry over until a later call overwrites them.
     */
    public NotificationCompat.Builder builder;

    public PendingIntent reportIntent;
    public PendingIntent startTerminateIntent;
    public SharedPreferences prefs;

    public GPSNotificationServiceBinder mGPSNotificationServiceBinder;

    //stores the notification settings from last call
    public int savedGpsStatus;
    public boolean savedInternetAvailability;
    public boolean savedIsOnline;

    @Override
    public final IBinder onBind(Intent intent) {
        // The binder is created in onCreate, which Android runs before onBind.
        return mGPSNotificationServiceBinder;
    }

    @Override
    public final void onCreate() {
        mGPSNotificationServiceBinder = new GPSNotificationServiceBinder(this);
        isInForeground = new AtomicBoolean(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());

        Intent intent = new Intent(getApplicationContext(), MainScreen.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses a
        // MainScreen that is already on the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("gpsNotificationReport", false);
        intent.putExtra("de.lordetor.KILL_APP", false);
        // One Intent is reused with different extras for all three PendingIntents, and Android
        // ignores extras when it matches PendingIntents, so only the request code from
        // Common.generateViewId() can tell the three apart.
        PendingIntent startPendingIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent,
                PendingIntent.FLAG_IMMUTABLE);

        intent.putExtra("gpsNotificationReport", true);
        intent.putExtra("de.lordetor.KILL_APP", false);
        reportIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent, PendingIntent.FLAG_IMMUTABLE);

        intent.putExtra("gpsNotificationReport", false);
        intent.putExtra("de.lordetor.KILL_APP", true);
        startTerminateIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent, PendingIntent.FLAG_IMMUTABLE);

        // A 1×1 bitmap filled with the black color resource, used below as the wearable
        // background.
        Bitmap transparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(this, R.color.black));
        canvas.drawRect(0, 0, 1, 1, paint);

        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

        // Settings made here stay on the shared builder for every update; updateNotification only
        // adds the time, priority, views, icon and content text.
        String channelId = "LordetorChannelGps";
        builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setTicker(getApplicationContext().getString(R.string.app_name));
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setBackground(transparentBitmap);
        builder.extend(wearableExtender);
        builder.setContentTitle(getApplicationContext().getString(R.string.app_name));
        builder.setContentIntent(startPendingIntent);
        builder.setOngoing(false);
        builder.setShowWhen(false);
        builder.setAutoCancel(true);
        builder.setLocalOnly(false);
    }

    @Override
    public final void onDestroy() {

    }

    public static final class GPSNotificationServiceBinder extends Binder {

        public final GPSStatusNotificationService notificationService;

        public GPSNotificationServiceBinder(GPSStatusNotificationService service) {
            this.notificationService = service;
        }

        /**
         * Synchronized on the binder, so concurrent callers cannot interleave their edits to the
         * shared builder and the saved status fields. When loopCall is true, the change check is
         * skipped and the saved values are not updated. A forced refresh with new readings
         * therefore still lets the next normal call post and record them.
         */
        public final synchronized void updateNotification(boolean loopCall) {
            //check if settings have changed since last call
            int gpsState = GPSStatusHolder.getInstance().lastGPSStatus;
            boolean internetAvailable = InternetReachability.getInstance().isNetworkAvailable();
            boolean online = OptionsHolder.getInstance().isOnline();

            if (!loopCall) {
                // Example: saved (1, true, true) and current (1, true, true) returns here, while
                // current (2, true, true) stores 2 and rebuilds. The saved fields start at 0 and
                // false, so a first normal call that reads 0, false and false posts nothing.
                if (gpsState == notificationService.savedGpsStatus && internetAvailable == notificationService.savedInternetAvailability && online == notificationService.savedIsOnline) {
                    return;
                }
                notificationService.savedGpsStatus = gpsState;
                notificationService.savedInternetAvailability = internetAvailable;
                notificationService.savedIsOnline = online;
            }

            // A fresh RemoteViews is built on each call, so visibilities and texts start from the
            // layout's defaults every time.
            RemoteViews contentView = new RemoteViews(notificationService.getPackageName(), R.layout.notificationview);
            contentView.setOnClickPendingIntent(R.id.report_layout, notificationService.reportIntent);
            contentView.setOnClickPendingIntent(R.id.close_layout, notificationService.startTerminateIntent);
            contentView.setTextViewText(R.id.close_text, notificationService.getString(R.string.finishText).toUpperCase());
            contentView.setTextViewText(R.id.report_text, notificationService.getString(R.string.REPORT));
            notificationService.builder.setWhen(System.currentTimeMillis());
            notificationService.builder.setPriority(Notification.PRIORITY_MAX);
            notificationService.builder.setContent(contentView);

            // The close button follows the "closeAppNotification" preference, which defaults to
            // shown.
            if (notificationService.prefs.getBoolean("closeAppNotification", true))
                contentView.setViewVisibility(R.id.close_layout, View.VISIBLE);
            else
                contentView.setViewVisibility(R.id.close_layout, View.GONE);

            android.app.Notification notification = null;
            // GPS states are shown only when the network is reachable and online mode is on;
            // otherwise the offline branch runs whatever gpsState holds.
            if (internetAvailable && online) {
                // State 1 shows the normal icon and hides the text line, 3 shows the no-GPS icon
                // and text, and 2 shows the normal icon with the inaccurate-position text. Any
                // other value leaves notification null.
                if (gpsState == 1) {
                    contentView.setImageViewResource(R.id.report_icon, R.drawable.panel_small_plus_black);
                    contentView.setImageViewResource(R.id.lordetor_icon, R.drawable.notif_normal);
                    contentView.setViewVisibility(R.id.content_text, View.GONE);

                    // A failed build drops this update without any trace. On a normal call the new
                    // state has already been saved, so the same state is not retried until it
                    // changes or a forced call arrives.
                    try {
                        notificationService.builder.setSmallIcon(R.drawable.notif_normal).setContentText("");
                        notification = notificationService.builder.build();
                    } catch (Exception e) {
                        return;
                    }
                } else if (gpsState == 3) {
                    contentView.setImageViewResource(R.id.report_icon, R.drawable.panel_small_plus_black);
                    contentView.setImageViewResource(R.id.lordetor_icon, R.drawable.notif_no_gps);
                    contentView.setViewVisibility(R.id.content_text, View.VISIBLE);
                    contentView.setTextViewText(R.id.content_text, notificationService.getApplicationContext().getString(R.string.noGPSavailable));

                    try {
                        notificationService.builder.setSmallIcon(R.drawable.notif_no_gps).setContentText(notificationService.getApplicationContext().getString(R.string.noGPSavailable));
                        notification = notificationService.builder.build();
                    } catch (Exception e) {
                        return;
                    }
                } else if (gpsState == 2) {
                    contentView.setImageViewResource(R.id.report_icon, R.drawable.panel_small_plus_black);
                    contentView.setImageViewResource(R.id.lordetor_icon, R.drawable.notif_normal);
                    contentView.setViewVisibility(R.id.content_text, View.VISIBLE);
                    contentView.setTextViewText(R.id.content_text, notificationService.getApplicationContext().getString(R.string.positionInaccurate));

                    try {
                        notificationService.builder.setSmallIcon(R.drawable.notif_normal).setContentText(notificationService.getApplicationContext().getString(R.string.positionInaccurate));
                        notification = notificationService.builder.build();
                    } catch (Exception e) {
                        return;
                    }
                }
            } else {
                //no internet connection or offline mode
                contentView.setImageViewResource(R.id.report_icon, R.drawable.panel_small_plus_black);
                contentView.setImageViewResource(R.id.lordetor_icon, R.drawable.notif_offline);

                // The missing connection takes precedence: with no network, the no-internet text
                // is shown even if offline mode is also active.
                if (!internetAvailable) {
                    contentView.setTextViewText(R.id.content_text, notificationService.getApplicationContext().getString(R.string.noInternetConnection));
                    notificationService.builder.setContentText(notificationService.getApplicationContext().getString(R.string.noInternetConnection));
                } else {
                    contentView.setTextViewText(R.id.content_text, notificationService.getApplicationContext().getString(R.string.offlineModeActiv));
                    notificationService.builder.setContentText(notificationService.getApplicationContext().getString(R.string.offlineModeActiv));
                }

                try {
                    notificationService.builder.setSmallIcon(R.drawable.notif_offline);
                    notification = notificationService.builder.build();
                } catch (Exception e) {
                    return;
                }
            }

            // unknown GPS state: nothing to show
            if (notification == null) {
                return;
            }

            // FLAG_ONLY_ALERT_ONCE makes repeated posts under the same id update silently instead
            // of sounding or vibrating again.
            notification.flags |= android.app.Notification.FLAG_ONLY_ALERT_ONCE;
            //Make this service run in the foreground, supplying the ongoing
            //notification to be shown to the user while in this state.
            if (notificationService.isInForeground.compareAndSet(false, true)) {
                // startForeground receives a clone, and the original object is still posted below
                // through notify.
                Notification foregroundNotification = notification.clone();
                try {
                    // From Android Q onward, the location foreground-service type is declared as
                    // well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        notificationService.startForeground(892943795, foregroundNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                    } else {
                        notificationService.startForeground(892943795, foregroundNotification);
                    }
                } catch (Exception ex) {
                    notificationService.isInForeground.set(false);
                }
            }

            try {
                // Uses the same id as startForeground, so this replaces the foreground
                // notification's content; if posting throws, that id is cancelled.
                notificationService.notificationManagerCompat.notify(892943795, notification);
            } catch (Exception e) {
                notificationService.notificationManagerCompat.cancel(892943795);
            }
        }
    }
}
