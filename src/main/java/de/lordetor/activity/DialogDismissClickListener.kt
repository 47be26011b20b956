/*
 * Closes a dialog that was opened from the main screen. Every classId first dismisses the dialog
 * through the callback's owner, which must be a MainScreen. classIds 0 and 2 stop there, while 1
 * and any other value also terminate the app.
 */
package de.lordetor.activity

import android.view.View

import de.lordetor.application.LordetorApplication
import de.lordetor.dialog.LordetorAlertDialog

class DialogDismissClickListener(
    val callback: BackPressCallback,
    val dialog: LordetorAlertDialog,
    val classId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                (callback.owner as MainScreen).dismissDialog(dialog)
            }

            1 -> {
                (callback.owner as MainScreen).dismissDialog(dialog)
                LordetorApplication.getInstance().terminateApp()
            }

            2 -> {
                (callback.owner as MainScreen).dismissDialog(dialog)
            }

            else -> {
                (callback.owner as MainScreen).dismissDialog(dialog)
                LordetorApplication.getInstance().terminateApp()
            }
        }
    }
}
