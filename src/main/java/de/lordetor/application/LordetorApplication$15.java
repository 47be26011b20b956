package de.lordetor.application;

import android.view.View;

import com.google.common.base.Joiner;

/**
 * "Ignore" button of the power saving dialog: it counts one more dismissal and clears the pending
 * show flag.
 */
public final class LordetorApplication$15 implements View.OnClickListener {
    public final int val$ignoreCount;
    public final LordetorApplication this$0;

    public LordetorApplication$15(int i, LordetorApplication lordetorApplication) {
        this.this$0 = lordetorApplication;
        this.val$ignoreCount = i;
    }

    @Override
    public final void onClick(View view) {
        LordetorApplication.dismissDialog(this.this$0.powerSaveModeDialog);
        Joiner.getInstance().setShowPowerSaveModeDialogIgnoreCount(this.val$ignoreCount + 1);
        LordetorApplication.showPowerSaveModeDialog.set(false);
    }
}
