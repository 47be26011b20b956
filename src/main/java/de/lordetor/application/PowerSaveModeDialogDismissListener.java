/*
 * Holds no state and reaches the application through getInstance, so one instance serves every
 * dismiss of the power saving dialog, whichever button caused it.
 */
package de.lordetor.application;

import android.content.DialogInterface;

/**
 * Dismiss listener of the power saving dialog: the reference is cleared so a later check treats the
 * dialog as no longer shown.
 */
public final class PowerSaveModeDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        LordetorApplication.getInstance().powerSaveModeDialog = null;
    }
}
