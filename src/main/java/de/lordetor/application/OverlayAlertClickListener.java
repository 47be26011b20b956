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
    public final int switching_field;
    public final LordetorApplication this$0;

    public OverlayAlertClickListener(int i, LordetorApplication lordetorApplication) {
        this.switching_field = i;
        this.this$0 = lordetorApplication;
    }

    @Override
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
            case 1: {
                View alertView = LordetorApplication.enableGpsOverlay;
                LordetorApplication.enableGpsOverlay = null;
                this.this$0.removeOverlayAlert(alertView);
                if (this.switching_field == 0) {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.this$0.startActivity(intent);
                }
                return;
            }
            case 2:
            case 3: {
                View alertView = LordetorApplication.powerSaveModeOverlay;
                LordetorApplication.powerSaveModeOverlay = null;
                this.this$0.removeOverlayAlert(alertView);
                if (this.switching_field == 2) {
                    // Opening battery saver settings resets the ignore counter to zero.
                    SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(0);
                    Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.this$0.startActivity(intent);
                } else {
                    int count = SharedPreferenceReader.getInstance().prefs.getInt("showPowerSaveModeDialog", 0);
                    SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(count + 1);
                    LordetorApplication.showPowerSaveModeDialog.set(false);
                }
                return;
            }
            default: {
                View alertView = LordetorApplication.closeAppOverlay;
                LordetorApplication.closeAppOverlay = null;
                this.this$0.removeOverlayAlert(alertView);
                if (this.switching_field == 4) {
                    this.this$0.terminateApp();
                }
                return;
            }
        }
    }
}
