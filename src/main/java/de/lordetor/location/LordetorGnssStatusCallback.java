/*
 * Feeds satellite updates into LordetorGPSListener. Each update may refresh MainScreen's GPS info
 * dialog with the listener's last known location and error count, then always re-checks the fix.
 * The listener's locationManager, provider and errorCount are read here but owned by the listener.
 */
package de.lordetor.location;

import android.app.Activity;
import android.location.GnssStatus;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.MainScreen;

public final class LordetorGnssStatusCallback extends GnssStatus.Callback {
    public final LordetorGPSListener gpsListener;

    public LordetorGnssStatusCallback(LordetorGPSListener gpsListener) {
        this.gpsListener = gpsListener;
    }

    @Override
    public final void onSatelliteStatusChanged(final GnssStatus status) {
        // Each satellite update refreshes the info dialog when MainScreen is the current activity
        // and also re-checks the fix state.
        super.onSatelliteStatusChanged(status);
        try {
            // The static field is read once into a local, so the type check and the cast act on
            // the same object.
            Activity activity = BaseActivity.instance;
            if (activity instanceof MainScreen) {
                ((MainScreen) activity).updateGPSInfoDialog(
                        this.gpsListener.locationManager.getLastKnownLocation(this.gpsListener.provider),
                        this.gpsListener.errorCount, status);
            }
        } catch (SecurityException e) {
            // A revoked location permission stops all updates.
            this.gpsListener.disable();
        }

        // Runs on every update, including after the listener was disabled in the catch above.
        this.gpsListener.checkFixStatus();
    }
}
