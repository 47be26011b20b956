/*
 * Dismiss button of a counting-down dialog: a click cancels the timer in slot 0 of the timer array
 * and has the main screen close the dialog.
 */
package de.lordetor.activity

import android.view.View

import de.lordetor.dialog.LordetorAlertDialog

import java.util.Timer

class CounterDismissClickListener : View.OnClickListener {
  val classId: Int
  /**
   * Slot 0 is read on each click rather than at construction, so a timer swapped in after a
   * restart is the one cancelled. A null slot throws here. Both classId branches do the same
   * thing.
   */
  val mCounterTimer: Array<Timer?>
  val lordetorAlertDialog: LordetorAlertDialog
  val mainScreen: MainScreen

  constructor(
    mainScreen: MainScreen,
    mNewsDialogCounterTimer: Array<Timer?>,
    lordetorAlertDialog: LordetorAlertDialog,
    i: Int
  ) {
    classId = i
    this.mainScreen = mainScreen
    mCounterTimer = mNewsDialogCounterTimer
    this.lordetorAlertDialog = lordetorAlertDialog
  }

  override fun onClick(view: View) {
    when (classId) {
      0 -> {
        mCounterTimer[0]!!.cancel()
        mainScreen.dismissDialog(lordetorAlertDialog)
      }
      else -> {
        mCounterTimer[0]!!.cancel()
        mainScreen.dismissDialog(lordetorAlertDialog)
      }
    }
  }
}
