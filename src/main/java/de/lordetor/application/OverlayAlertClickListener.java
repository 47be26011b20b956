/*
 * Handles the buttons of the overlay alerts, which live in static view fields of
 * LordetorApplication. Each pair of ids shares one alert. The field is read, set to null, and the
 * view is passed to removeOverlayAlert before any follow-up action runs. The alert is therefore
 * gone even if the follow-up fails.
 */
package de.lordetor.application;

import android.content.Intent;
import android.view.View;

import de.lordetor.activity.preference.SharedPreferenceReader;

/**
 * Click listener for the buttons of the overlay alerts; the action is chosen by the value passed at
 * construction. Each action first removes its alert.
 */
public final class OverlayAlertClickListener implements View.OnClickListener {
    // 0 opens location settings, 1 closes the GPS alert, 2 opens battery saver settings, 3 ignores
    // power saving, 4 closes the app, 5 keeps the app running
    public final int classId;
    public final LordetorApplication application;

    public OverlayAlertClickListener(int i, LordetorApplication lordetorApplication) {
        this.classId = i;
        this.application = lordetorApplication;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
            case 1: {
                View alertView = LordetorApplication.enableGpsOverlay;
                LordetorApplication.enableGpsOverlay = null;
                this.application.removeOverlayAlert(alertView);
                if (this.classId == 0) {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    // Started from the application context, which needs the new task flag; the GPS
                    // dialog listener starts the same settings through an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.application.startActivity(intent);
                }
                return;
            }
            case 2:
            case 3: {
                View alertView = LordetorApplication.powerSaveModeOverlay;
                LordetorApplication.powerSaveModeOverlay = null;
                this.application.removeOverlayAlert(alertView);
                if (this.classId == 2) {
                    // Opening battery saver settings resets the ignore counter to zero.
                    SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(0);
                    Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.application.startActivity(intent);
                } else {
                    // Reads the key that setShowPowerSaveModeDialogIgnoreCount writes, with 0 as
                    // the default, so the first ignore stores 1.
                    int count = SharedPreferenceReader.getInstance().prefs.getInt("showPowerSaveModeDialog", 0);
                    SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(count + 1);
                    // Sets the shared flag false, the same step the ignore button of the power
                    // saving dialog takes.
                    LordetorApplication.showPowerSaveModeDialog.set(false);
                }
                return;
            }
            default: {
                // Ids 4 and 5 and any other value land here; only 4 ends the app, the others just
                // remove the alert.
                View alertView = LordetorApplication.closeAppOverlay;
                LordetorApplication.closeAppOverlay = null;
                this.application.removeOverlayAlert(alertView);
                if (this.classId == 4) {
                    this.application.terminateApp();
                }
                return;
            }
        }
    }
}
