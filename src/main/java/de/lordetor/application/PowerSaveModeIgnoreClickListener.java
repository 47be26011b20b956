package de.lordetor.application;

import android.view.View;

import de.lordetor.activity.preference.SharedPreferenceReader;

/**
 * "Ignore" button of the power saving dialog: it counts one more dismissal and clears the pending
 * show flag.
 */
public final class PowerSaveModeIgnoreClickListener implements View.OnClickListener {
    public final int val$ignoreCount;
    public final LordetorApplication this$0;

    public PowerSaveModeIgnoreClickListener(int i, LordetorApplication lordetorApplication) {
        this.this$0 = lordetorApplication;
        this.val$ignoreCount = i;
    }

    @Override
    public final void onClick(View view) {
        LordetorApplication.dismissDialog(this.this$0.powerSaveModeDialog);
        SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(this.val$ignoreCount + 1);
        LordetorApplication.showPowerSaveModeDialog.set(false);
    }
}
