package de.lordetor.common;

import android.app.Notification;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.briraria.plus.R;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.common.base.Joiner;
import com.google.firebase.crashlytics.internal.settings.Settings.FeatureFlagData;
import com.google.firebase.crashlytics.internal.settings.SettingsJsonTransform;

import de.lordetor.application.LordetorApplication;
import de.lordetor.notification.WarningNotificationService;

import io.grpc.okhttp.OutboundFlowController;
import io.valnetra.Tag;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a Dagger Factory whose get() builds a scheduler config, and as a Crashlytics settings
 * JSON transform. It also holds the app-wide install identifier and drives the warning
 * notification.
 */
public final class UniqueIdProvider
  implements Factory, SettingsJsonTransform
{
  public static UniqueIdProvider instance = null;
  public static UniqueIdProvider synchronizedInstance = null;
  public static String uniqueId = null;
  
  /**
   * Builds the id as the device's android_id, then "@@@", then a random UUID, so it changes
   * whenever it is regenerated. It is stored under UNIQUE_ID with a synchronous commit so the
   * value is on disk before it is handed out.
   */
  public static void generateUniqueId(SharedPreferences preferences)
  {
    uniqueId = Settings.Secure.getString(LordetorApplication.getInstance().getContentResolver(), "android_id") + "@@@" + UUID.randomUUID().toString();
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("UNIQUE_ID", uniqueId);
    editor.commit();
  }
  
  /**
   * The lazy creation is unsynchronized, so concurrent first calls can each build their own
   * instance. getSynchronizedInstance keeps a separate singleton behind a lock.
   */
  public static UniqueIdProvider getInstance()
  {
    if (instance == null) {
      instance = new UniqueIdProvider();
    }
    return instance;
  }
  
  public static synchronized UniqueIdProvider getSynchronizedInstance()
  {
    if (synchronizedInstance == null) {
      synchronizedInstance = new UniqueIdProvider();
    }
    return synchronizedInstance;
  }
  
  public static void removeNotification()
  {
    // The binder is null until the warning service is bound, and then nothing is cancelled.
    WarningNotificationService.WarningNotificationServiceBinder binder = LordetorApplication.mWarningNotificationServiceBinder;
    if (binder != null)
    {
      // The notification id must match the one passed to notify() in updateNotification.
      binder.this$0.notificationManagerCompat.mNotificationManager.cancel(null, 892943796);
    }
  }
  
  /**
   * When the smartwatch preference is on, the notification may be bridged to wearables and gets a
   * wearable background. Otherwise it is posted only when extended warnings are enabled, and it is
   * marked local-only. With neither preference set, or no bound service, nothing is posted.
   */
  public static void updateNotification(String message)
  {
    if (((SharedPreferences) Joiner.getInstance().separator).getBoolean("showWarningsOnSmartwatchPreference", false))
    {
      WarningNotificationService.WarningNotificationServiceBinder binder = LordetorApplication.mWarningNotificationServiceBinder;
      if (binder != null)
      {
        RemoteViews views = binder.createRemoteViews();
        WarningNotificationService service = binder.this$0;
        if (service.prefs.getBoolean("closeAppNotification", true)) {
          views.setViewVisibility(R.id.close_layout, 0);
        } else {
          views.setViewVisibility(R.id.close_layout, 8);
        }
        // Whatever the closeAppNotification preference chose above, the close row ends up hidden
        // (8 is View.GONE), because the next line hides it again.
        views.setViewVisibility(R.id.report_layout, 8);
        views.setViewVisibility(R.id.close_layout, 8);
        views.setTextViewText(R.id.content_text, message);
        NotificationCompat.Builder builder = service.builder;
        builder.mNotification.icon = R.drawable.notif_normal;
        // Shown on connected wearables as well
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
        extender.mBackground = service.backgroundBitmap;
        builder.extend(extender);
        builder.mLocalOnly = false;
        // Priority 2 is the maximum, so the warning is shown prominently.
        builder.mPriority = 2;
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
        Notification notification = builder.mNotification;
        notification.when = System.currentTimeMillis();
        notification.contentView = views;
        // The ticker carries the message only in extended mode. Passing null clears a ticker left
        // over from an earlier update on the shared builder.
        if (OptionsHolder.getInstance().prefs.getBoolean("extendedWarningsInNotificationBar", false)) {
          service.builder.setTicker(message);
        } else {
          service.builder.setTicker(null);
        }
        service.notificationManagerCompat.notify(892943796, service.builder.build());
        return;
      }
    }
    else
    {
      if (OptionsHolder.getInstance().prefs.getBoolean("extendedWarningsInNotificationBar", false))
      {
        WarningNotificationService.WarningNotificationServiceBinder binder = LordetorApplication.mWarningNotificationServiceBinder;
        if (binder != null)
        {
          RemoteViews views = binder.createRemoteViews();
          WarningNotificationService service = binder.this$0;
          if (service.prefs.getBoolean("closeAppNotification", true)) {
            views.setViewVisibility(R.id.close_layout, 0);
          } else {
            views.setViewVisibility(R.id.close_layout, 8);
          }
          views.setViewVisibility(R.id.report_layout, 8);
          views.setViewVisibility(R.id.close_layout, 8);
          views.setTextViewText(R.id.content_text, message);
          NotificationCompat.Builder builder = service.builder;
          builder.mNotification.icon = R.drawable.notif_normal;
          // The local-only flag keeps this non-smartwatch variant off connected wearables.
          builder.mLocalOnly = true;
          builder.mPriority = 2;
          builder.setTicker(message);
          builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
          Notification notification = builder.mNotification;
          notification.when = System.currentTimeMillis();
          notification.contentView = views;
          service.notificationManagerCompat.notify(892943796, builder.build());
        }
      }
    }
  }
  
  @Override
  public com.google.firebase.crashlytics.internal.settings.Settings buildFromJson(Tag tag, JSONObject json)
    throws JSONException
  {
    json.optInt("settings_version", 0);
    int cacheDuration = json.optInt("cache_duration", 3600);
    double uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0D);
    double backoffBase = json.optDouble("on_demand_backoff_base", 1.2D);
    int backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60);
    JSONObject session;
    if (json.has("session")) {
      session = json.getJSONObject("session");
    } else {
      session = new JSONObject();
    }
    OutboundFlowController.WriteStatus sessionData = new OutboundFlowController.WriteStatus(session.optInt("max_custom_exception_events", 8));
    JSONObject features = json.getJSONObject("features");
    boolean collectReports = features.optBoolean("collect_reports", true);
    boolean collectAnrs = features.optBoolean("collect_anrs", false);
    boolean collectBuildIds = features.optBoolean("collect_build_ids", false);
    FeatureFlagData featureFlags = new FeatureFlagData(collectReports, collectAnrs, collectBuildIds);
    // Without expires_at, expiry is now plus the cache duration in ms. With the default of 3600,
    // that is now + 3,600,000.
    long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : System.currentTimeMillis() + 1000L * cacheDuration;
    return new com.google.firebase.crashlytics.internal.settings.Settings(expiresAt, sessionData, featureFlags, uploadRate, backoffBase, backoffStep);
  }
  
  @Override
  public Object get()
  {
    Tag tag = new Tag();
    Map configs = new HashMap();
    Set flags = Collections.emptySet();
    if (flags == null) {
      throw new NullPointerException("Null flags");
    }
    configs.put(Priority.DEFAULT, new AutoValue_SchedulerConfig_ConfigValue(30000L, 86400000L, flags));
    flags = Collections.emptySet();
    if (flags == null) {
      throw new NullPointerException("Null flags");
    }
    configs.put(Priority.HIGHEST, new AutoValue_SchedulerConfig_ConfigValue(1000L, 86400000L, flags));
    flags = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulerConfig.Flag[] { SchedulerConfig.Flag.DEVICE_IDLE })));
    if (flags == null) {
      throw new NullPointerException("Null flags");
    }
    configs.put(Priority.VERY_LOW, new AutoValue_SchedulerConfig_ConfigValue(86400000L, 86400000L, flags));
    // Adding a value to Priority without configuring it here makes this throw.
    if (configs.keySet().size() < Priority.values().length) {
      throw new IllegalStateException("Not all priorities have been configured");
    }
    new HashMap();
    return new AutoValue_SchedulerConfig(tag, configs);
  }
  
  /**
   * Reads the id lazily from preferences under the instance lock, and generates one only when both
   * the cached and stored values are null or empty.
   */
  public synchronized String getUniqueId()
  {
    if ((uniqueId == null) || (uniqueId.length() < 1))
    {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
      uniqueId = preferences.getString("UNIQUE_ID", null);
      if ((uniqueId == null) || (uniqueId.length() < 1)) {
        generateUniqueId(preferences);
      }
    }
    return uniqueId;
  }
}
