package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import de.lordetor.application.LordetorApplication;
import de.lordetor.location.Lordetor;
import de.lordetor.notification.WarningNotificationHelper;

import java.util.List;
import java.util.UUID;

/**
 * Holds the app-wide install identifier. The warning notification calls are handed on to
 * WarningNotificationHelper.
 */
public final class UniqueIdProvider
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
    WarningNotificationHelper.removeNotification();
  }
  
  /**
   * Shows the message in the warning notification (notification bar and/or smartwatch, as the
   * preferences say).
   */
  public static void updateNotification(String message)
  {
    WarningNotificationHelper.updateNotification(message);
  }
  
  /**
   * Shows the nearest camera of the list (the first) in the warning notification, as the warning
   * player does: distance and street.
   */
  public void displayNotification(List<Lordetor> lordetors, float speed)
  {
    if (lordetors == null || lordetors.isEmpty()) {
      return;
    }
    Lordetor lordetor = lordetors.get(0);
    updateNotification(LordetorHelper.getDistanceAsText(lordetor) + " - " + lordetor.getStreet());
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
