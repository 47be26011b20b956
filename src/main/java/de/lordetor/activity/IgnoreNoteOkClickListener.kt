/*
 * Click listener bound to one dialog and its screen; a click hands that dialog to
 * MainScreen.dismissDialog and does nothing else.
 */
package de.lordetor.activity

import android.view.View

import de.lordetor.dialog.LordetorAlertDialog

/**
 * OK button of the note that explains what ignoring the invalid-database notice means; it only
 * closes the note.
 */
class IgnoreNoteOkClickListener(
  val mainScreen: MainScreen,
  val ignoreNoteDialog: LordetorAlertDialog
) : View.OnClickListener {
  override fun onClick(view: View) {
    mainScreen.dismissDialog(ignoreNoteDialog)
  }
}
