/*
 * The static updateNotification forwards to the binder the application holds and needs no
 * instance; getInstance lazily builds an object that carries no state.
 */
package io.valnetra;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.notification.GPSStatusNotificationService;

/**
 * Refreshes the GPS status notification.
 */
public final class GPSStatusNotificationUpdater {

    /**
     * Written only inside the synchronized getInstance.
     */
    public static GPSStatusNotificationUpdater instance;
    public static volatile GPSStatusNotificationUpdater INSTANCE;

    /**
     * Lazily creates the shared instance under the class lock; only `instance` is set here, never
     * `INSTANCE`.
     */
    public static synchronized GPSStatusNotificationUpdater getInstance()  {
        if (instance == null) {
            instance = new GPSStatusNotificationUpdater();
        }
        return instance;
    }

    /**
     * The flag is handed to the binder unchanged.
     */
    public static void updateNotification(boolean updateLocation)  {
        BackgroundInfoHolder holder = BackgroundInfoHolder.getInstance();
        // Throws NullPointerException if no holder instance exists.
        holder.getClass();
        // Read once into a local, so the null check and the call use the same binder.
        GPSStatusNotificationService.GPSNotificationServiceBinder binder = LordetorApplication.mGPSNotificationServiceBinder;
        // Stays a no-op until the application has stored a binder.
        if (binder != null)  {
            binder.updateNotification(updateLocation);
        }
    }
}
