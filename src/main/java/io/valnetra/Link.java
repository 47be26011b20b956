package io.valnetra;

import android.os.Bundle;
import android.util.Log;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.gms.tasks.zzu;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.settings.Settings;
import com.google.firebase.crashlytics.internal.settings.Settings$FeatureFlagData;
import com.google.firebase.crashlytics.internal.settings.SettingsJsonTransform;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.notification.GPSStatusNotificationService$GPSNotificationServiceBinder;

import io.grpc.okhttp.OutboundFlowController$WriteStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Serves as the Dagger factory, the analytics logger and the settings parser at once, so one
 * object can fill all three roles.
 */
public final class Link implements Factory, AnalyticsEventLogger, SettingsJsonTransform {

    public static Link instance;
    public static volatile Link INSTANCE;

    /**
     * Default Crashlytics settings, expiring one hour from now.
     */
    public static Settings defaultSettings(Tag tag) {
        OutboundFlowController$WriteStatus status = new OutboundFlowController$WriteStatus(8);
        Settings$FeatureFlagData data =
            new Settings$FeatureFlagData(
                true, false, false);
        // 1000 * 60 * 60 = 3,600,000 ms, one hour; the product fits in an int before it is widened
        // to long.
        long settingsExpiresAt =
            System.currentTimeMillis() + 1000 * 60 * 60;
        double sampleRate = 10.0;
        return new Settings(
            settingsExpiresAt,
            status,
            data,
            sampleRate,
            1.2,
            60);
    }

    /**
     * Lazily creates the shared instance under the class lock; only `instance` is set here, never
     * `INSTANCE`.
     */
    public static synchronized Link getInstance()  {
        if (instance == null) {
            instance = new Link();
        }
        return instance;
    }

    @Override
    public Settings buildFromJson(Tag tag, JSONObject object) {
        // The JSON content is ignored, so every parse yields the same defaults, each with a fresh
        // one-hour expiry.
        return defaultSettings(tag);
    }

    @Override
    public Object get() {
        // Each call builds a new single-thread executor, so results of separate calls never share
        // a thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        return new zzu(executor);
    }

    @Override
    public void logEvent(Bundle bundle) {
        // Logs only when debug logging is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                /* tr= */ null);
        }
    }

    public static void updateNotification(boolean updateLocation)  {
        BackgroundInfoHolder holder = BackgroundInfoHolder.getInstance();
        // Throws NullPointerException if no holder instance exists.
        holder.getClass();
        GPSStatusNotificationService$GPSNotificationServiceBinder binder = LordetorApplication.mGPSNotificationServiceBinder;
        // Stays a no-op until the application has stored a binder.
        if (binder != null)  {
            binder.updateNotification(updateLocation);
        }
    }
}
