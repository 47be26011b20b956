/*
 * Handles one of three dialog buttons, chosen by classId. It closes the GPS dialog, or opens
 * location settings and then closes that dialog, or closes the power saving dialog and opens
 * battery saver settings. The two GPS actions end with the same dismiss-and-clear steps on the
 * application's enableGpsDialog field.
 */
package de.lordetor.application;

import android.content.Intent;
import android.view.View;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.preference.SharedPreferenceReader;

/**
 * Click listener for the GPS and power saving dialogs; the action is chosen by the value passed at
 * construction.
 */
public final class AppDialogClickListener implements View.OnClickListener {
    // 0 closes the GPS dialog, 1 opens location settings, any other value opens battery saver settings
    public final int classId;
    public final LordetorApplication application;

    public AppDialogClickListener(int i, LordetorApplication lordetorApplication) {
        this.classId = i;
        this.application = lordetorApplication;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                LordetorApplication.dismissDialog(this.application.enableGpsDialog);
                // The reference is cleared so a later check treats the dialog as no longer shown.
                this.application.enableGpsDialog = null;
                return;
            case 1:
                // Started through the current activity, so unlike the battery saver intent below
                // it gets no new task flag.
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                BaseActivity.instance.startActivity(intent);
                // Settings are started before the dialog is dismissed, so the dialog is already
                // gone when the user comes back.
                LordetorApplication.dismissDialog(this.application.enableGpsDialog);
                this.application.enableGpsDialog = null;
                return;
            default:
                // The ignore button counts up instead; resetting the counter to zero lets the
                // dialog be shown again later.
                LordetorApplication.dismissDialog(this.application.powerSaveModeDialog);
                // Opening battery saver settings resets the ignore counter to zero.
                SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(0);
                Intent intent2 = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
                // Started from the application context, so the new task flag is needed.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LordetorApplication.getInstance().startActivity(intent2);
                return;
        }
    }
}
