/*
 * Clears the application's enableGpsDialog reference when a listener with classId 1 sees its
 * dialog dismissed; any other classId does nothing.
 */
package de.lordetor.application;

import android.content.DialogInterface;

/**
 * Dismiss listener for the application's dialogs; the dialog is chosen by the value passed at
 * construction.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    // 1 is the enable GPS dialog
    public final int classId;
    public final LordetorApplication application;

    /**
     * The application comes first and the id second, the reverse order of the sibling click
     * listeners.
     */
    public DialogDismissListener(LordetorApplication lordetorApplication, int i) {
        this.application = lordetorApplication;
        this.classId = i;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.classId == 1) {
            // The reference is cleared so that gpsDisabled can show the dialog again.
            this.application.enableGpsDialog = null;
        }
    }
}
