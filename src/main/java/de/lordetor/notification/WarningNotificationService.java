/*
 * Prepares the parts of a warning notification without posting one. onCreate sets up a reusable
 * builder on the "LordetorChannelWarning" channel, three PendingIntents to MainScreen (open,
 * report, terminate) and a 1×1 background bitmap kept in a field. Clients bind and call
 * createRemoteViews on the returned binder to get the panel layout wired to those intents. Nothing
 * in this class posts a notification, attaches the views or the bitmap to the builder, or starts
 * the foreground.
 */
package de.lordetor.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Binder;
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
import de.lordetor.util.Common;

public class WarningNotificationService extends Service {

    public NotificationManagerCompat notificationManagerCompat;

    public NotificationCompat.Builder builder;
    /**
     * Filled in onCreate with a single black pixel and stored here; it is not applied to the
     * builder in this class.
     */
    public Bitmap backgroundBitmap;

    public PendingIntent reportIntent;
    public PendingIntent startTerminateIntent;
    public SharedPreferences prefs;

    public WarningNotificationServiceBinder mWarningNotificationServiceBinder;

    @Override
    public final IBinder onBind(Intent intent) {
        return mWarningNotificationServiceBinder;
    }

    @Override
    public final void onCreate() {
        mWarningNotificationServiceBinder = new WarningNotificationServiceBinder(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());

        Intent intent = new Intent(getApplicationContext(), MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("gpsNotificationReport", false);
        intent.putExtra("de.lordetor.KILL_APP", false);
        // The same Intent is reused with changed extras, and Android ignores extras when it
        // matches PendingIntents, so the request code from Common.generateViewId() is what
        // separates the three.
        PendingIntent startPendingIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent,
                PendingIntent.FLAG_IMMUTABLE);

        // Report target: the same activity with gpsNotificationReport set to true.
        intent.putExtra("gpsNotificationReport", true);
        intent.putExtra("de.lordetor.KILL_APP", false);
        reportIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent, PendingIntent.FLAG_IMMUTABLE);

        intent.putExtra("gpsNotificationReport", false);
        // Terminate target: KILL_APP set to true and report set back to false.
        intent.putExtra("de.lordetor.KILL_APP", true);
        startTerminateIntent = PendingIntent.getActivity(getApplicationContext(), Common.generateViewId(), intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap transparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(this, R.color.black));
        canvas.drawRect(0, 0, 1, 1, paint);
        backgroundBitmap = transparentBitmap;

        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

        String channelId = "LordetorChannelWarning";
        // No wearable extender, local-only flag, icon, content text or views are set on this
        // builder here.
        builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setTicker(getApplicationContext().getString(R.string.app_name));
        builder.setContentTitle(getApplicationContext().getString(R.string.app_name));
        builder.setContentIntent(startPendingIntent);
        builder.setOngoing(false);
        builder.setShowWhen(false);
        builder.setAutoCancel(true);
    }

    @Override
    public final void onDestroy() {

    }

    public static final class WarningNotificationServiceBinder extends Binder {

        public final WarningNotificationService notificationService;

        public WarningNotificationServiceBinder(WarningNotificationService service) {
            this.notificationService = service;
        }

        /**
         * Returns a new RemoteViews on each call, with the report and close areas wired to their
         * PendingIntents and the normal icon set. The content line is made visible but given no
         * text here. The closeAppNotification preference is not checked, so the close area keeps
         * the layout's own visibility.
         */
        public final RemoteViews createRemoteViews() {
            RemoteViews contentView = new RemoteViews(notificationService.getPackageName(), R.layout.notificationview);
            contentView.setOnClickPendingIntent(R.id.report_layout, notificationService.reportIntent);
            contentView.setOnClickPendingIntent(R.id.close_layout, notificationService.startTerminateIntent);
            contentView.setImageViewResource(R.id.report_icon, R.drawable.panel_small_plus_black);
            contentView.setImageViewResource(R.id.lordetor_icon, R.drawable.notif_normal);
            contentView.setViewVisibility(R.id.content_text, View.VISIBLE);
            // toUpperCase without a Locale uses the device's default locale.
            contentView.setTextViewText(R.id.close_text, notificationService.getString(R.string.finishText).toUpperCase());
            contentView.setTextViewText(R.id.report_text, notificationService.getString(R.string.REPORT));

            return contentView;
        }
    }
}
