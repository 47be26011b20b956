/*
 * Ignore button of a dialog whose ignores are counted in preferences. A click clears the
 * notification with the fixed id, stores the count plus one and closes the dialog. On the third
 * ignore it also shows a note the user has to confirm.
 */
package de.lordetor.activity

import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat

import com.briraria.plus.R

import de.lordetor.activity.preference.SharedPreferenceReader
import de.lordetor.dialog.LordetorAlertDialog

class IgnoreCountClickListener(
  val mainScreen: MainScreen,
  val mNotificationManagerCompat: NotificationManagerCompat,
  val mShowLordetorDbInvalidDialogIgnoreCount: Int,
  val lordetorAlertDialog: LordetorAlertDialog
) : View.OnClickListener {
  override fun onClick(view: View) {
    mNotificationManagerCompat.cancel(451526430)
    // Stores the value passed at construction plus one, not a freshly read count. For example, a
    // listener built with 2 writes 3 and then shows the note.
    SharedPreferenceReader.getInstance().setShowLordetorDbInvalidDialogIgnoreCount(mShowLordetorDbInvalidDialogIgnoreCount + 1)
    mainScreen.dismissDialog(lordetorAlertDialog)
    // After the third time it is ignored, explain what ignoring means
    if (mShowLordetorDbInvalidDialogIgnoreCount + 1 == 3) {
      val ignoreNoteDialog: LordetorAlertDialog = LordetorAlertDialog(mainScreen)
      // Not cancelable, so only its OK button, handled by IgnoreNoteOkClickListener, closes it.
      ignoreNoteDialog.cancelable = false
      ignoreNoteDialog.title = mainScreen.getString(R.string.ignoreNote)
      ignoreNoteDialog.contentTextStyleable = HtmlCompat.fromHtml(
            mainScreen.getString(R.string.ignoreNoteExplain),
            HtmlCompat.FROM_HTML_MODE_COMPACT
          )
      val ignoreNoteDialogLeftButtonText: String = mainScreen.getString(R.string.okayText)
      val ignoreNoteDialogLeftButtonClickListener: IgnoreNoteOkClickListener = IgnoreNoteOkClickListener(
            mainScreen,
            ignoreNoteDialog
          )
      ignoreNoteDialog.positiveText = ignoreNoteDialogLeftButtonText
      ignoreNoteDialog.mPositiveClickListener = ignoreNoteDialogLeftButtonClickListener
      ignoreNoteDialog.show()
    }
  }
}
