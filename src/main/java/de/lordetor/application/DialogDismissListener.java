package de.lordetor.application;

import android.content.DialogInterface;

/**
 * Dismiss listener for the application's dialogs; the dialog is chosen by the value passed at
 * construction.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    // 1 is the enable GPS dialog
    public final int switching_field;
    public final LordetorApplication this$0;

    public DialogDismissListener(LordetorApplication lordetorApplication, int i) {
        this.this$0 = lordetorApplication;
        this.switching_field = i;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.switching_field == 1) {
            // The reference is cleared so that gpsDisabled can show the dialog again.
            this.this$0.enableGpsDialog = null;
        }
    }
}
