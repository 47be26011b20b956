/*
 * Handles broadcast commands sent under custom actions. APP_MODE starts the app, starts it from
 * the widget, or sends it to the background, depending on its mode extra. AUDIO_CHANNEL stores a
 * speaker type in preferences. KILL_APP terminates the app, and TERMINATE_NOTIFICATION posts a
 * warning notification that reopens SplashScreen when tapped. Actions are matched by exact string,
 * and unknown actions or missing extras are ignored. The shared panelActive flag and
 * BaseActivity.instance decide whether an existing screen is reused.
 */
package de.lordetor.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.briraria.plus.R;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.util.Common;

/**
 * Der Broadcastreceiver empfängt Nachrichten von anderen Apps, bspw. um die App zu starten,
 * in den Hintergrund zu schicken, den Lautsprecher zu setzen oder die App zu beenden.
 *
 */
public class LordetorBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("de.lordetor.APP_MODE".equals(action)) {
            String mode = intent.getStringExtra("mode");
            // A null or empty mode does nothing, and so does any unrecognised mode. contentEquals
            // compares exact characters, so a lowercase start is ignored.
            if (mode != null && !mode.isEmpty()) {
                // Ist das Panel aktiv, wird der MainScreen geholt, sonst der SplashScreen gestartet
                if (mode.contentEquals("START")) {
                    // With the panel active, CLEAR_TOP brings the existing MainScreen forward and
                    // drops the activities above it, instead of restarting from SplashScreen.
                    if (LordetorApplication.panelActive) {
                        Intent i = new Intent(context, MainScreen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, SplashScreen.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }
                    // Widget: SplashScreen starten und die App danach in den Hintergrund schicken
                } else if (mode.contentEquals("WIDGET")) {
                    Intent i = new Intent(context, SplashScreen.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // This extra is the only difference from the plain start that runs when the
                    // panel is inactive.
                    i.putExtra("moveTaskToBackFromBroadcastReceiver", true);
                    context.startActivity(i);
                    // Die laufende Activity in den Hintergrund fahren
                } else if (mode.contentEquals("BACKGROUND")) {
                    Activity activity = BaseActivity.instance;
                    // If no activity is registered, there is nothing to move and the command is
                    // ignored.
                    if (activity != null) {

                        // The argument true lets the task move back even when this activity is not
                        // the root of its task.
                        activity.moveTaskToBack(true);
                    }
                }
            }
        } else if ("de.lordetor.AUDIO_CHANNEL".equals(action)) {
            String typeOfSpeakerStr =
                    intent.getStringExtra("channel");
            if (typeOfSpeakerStr != null && !typeOfSpeakerStr.isEmpty()) {
                // Bei einem unbekannten Wert bleibt der aktuelle Lautsprecher erhalten
                TypeOfSpeaker typeOfSpeaker =
                        DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker();
                try {
                    // valueOf needs the exact constant name. An unknown channel throws
                    // IllegalArgumentException, the catch keeps the current type, and that same
                    // value is written back.
                    typeOfSpeaker = TypeOfSpeaker.valueOf(typeOfSpeakerStr);
                } catch (Exception e) {
                    // ignore
                }
                SharedPreferences.Editor sharedPrefEditor =
                        PreferenceManager.getDefaultSharedPreferences(
                                LordetorApplication.getInstance()).edit();
                // Stores the type's getString form under typeOfSpeaker. apply commits to memory at
                // once and writes to disk asynchronously.
                sharedPrefEditor.putString("typeOfSpeaker",
                        typeOfSpeaker.getString());
                sharedPrefEditor.apply();

            }
        }

        // Beendet die App, sofern das gleichnamige Extra nicht gesetzt ist
        if ("de.lordetor.KILL_APP".equals(action)) {
            // An intent that carries this extra as true is ignored. A missing extra counts as
            // false, so the app is terminated.
            boolean thisCall =
                    intent.getBooleanExtra("de.lordetor.KILL_APP", false);
            if (!thisCall) {
                LordetorApplication.getInstance().terminateApp();
            }
        } else if ("de.lordetor.TERMINATE_NOTIFICATION".equals(action)) {
            // Posts on the LordetorChannelWarning channel. On systems with notification channels,
            // that channel must already exist for the notification to appear.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context,
                            "LordetorChannelWarning");
            String title;
            builder.setSmallIcon(R.drawable.notif_normal);
            title = "App wurde zu deiner Sicherheit geschlossen";
            builder.setContentTitle(title);
            builder.setLocalOnly(false);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setShowWhen(true);
            long when = System.currentTimeMillis();
            builder.setWhen(when);
            Intent notifIntent = new Intent(context, SplashScreen.class);
            notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The request code comes from Common.generateViewId. FLAG_CANCEL_CURRENT replaces any
            // earlier pending intent with the same code. The two flags are distinct bits, so
            // adding them equals combining them with OR.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    Common.generateViewId(), notifIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT + PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);

            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(context);
            // Because the id is fixed, a new warning replaces one that is still shown instead of
            // stacking.
            notificationManagerCompat.notify(123212321, builder.build());

        }
    }

}
