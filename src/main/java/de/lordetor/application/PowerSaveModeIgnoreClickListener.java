/*
 * Dismisses the power saving dialog, stores the count given at construction plus one and sets the
 * shared show flag false.
 */
package de.lordetor.application;

import android.view.View;

import de.lordetor.activity.preference.SharedPreferenceReader;

/**
 * "Ignore" button of the power saving dialog: it counts one more dismissal and clears the pending
 * show flag.
 */
public final class PowerSaveModeIgnoreClickListener implements View.OnClickListener {
    /**
     * The count is fixed when the listener is built and not read again on click. A value of 2
     * stores 3, which by the setter's rule stops the dialog.
     */
    public final int ignoreCount;
    public final LordetorApplication application;

    public PowerSaveModeIgnoreClickListener(int i, LordetorApplication lordetorApplication) {
        this.application = lordetorApplication;
        this.ignoreCount = i;
    }

    @Override
    public final void onClick(View view) {
        LordetorApplication.dismissDialog(this.application.powerSaveModeDialog);
        SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(this.ignoreCount + 1);
        LordetorApplication.showPowerSaveModeDialog.set(false);
    }
}
