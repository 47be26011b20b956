/*
 * Restarts a dialog's countdown when the user swipes vertically across a view. A down event stores
 * its y on the main screen's newsWebViewTouchDownY, and the matching up event compares against it.
 * Past the threshold, the timer and task in slot 0 of the one-element arrays are replaced with
 * fresh ones, so anything else holding those arrays sees the new pair. Both classId branches run
 * the same code.
 */
package de.lordetor.activity

import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View

import de.lordetor.dialog.LordetorAlertDialog

import java.util.Timer

import kotlin.math.abs

class CounterRestartTouchListener : View.OnTouchListener {
  val classId: Int
  val mCounterTimer: Array<Timer?>
  val mCounterTask: Array<MainScreen.CounterTask?>
  val counterTime: Int
  val lordetorAlertDialog: LordetorAlertDialog
  val mainScreen: MainScreen

  constructor(
    mainScreen: MainScreen,
    mNewsDialogCounterTimer: Array<Timer?>,
    mNewsDialogCounterTask: Array<MainScreen.CounterTask?>,
    counterTime: Int,
    lordetorAlertDialog: LordetorAlertDialog,
    i: Int
  ) {
    classId = i
    this.mainScreen = mainScreen
    mCounterTimer = mNewsDialogCounterTimer
    mCounterTask = mNewsDialogCounterTask
    this.counterTime = counterTime
    this.lordetorAlertDialog = lordetorAlertDialog
  }

  override fun onTouch(
    view: View,
    aMotionEvent: MotionEvent
  ): Boolean {
    // A vertical swipe of more than 50 pixels restarts the countdown
    when (classId) {
      0 -> {
        // Example: down at y=100 and up at y=170 differ by 70, so the countdown restarts. Up at
        // y=130 differs by 30, and nothing happens. Move events between the two are ignored.
        if (aMotionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) mainScreen.newsWebViewTouchDownY =
          aMotionEvent.y else if (aMotionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP && abs(aMotionEvent.y - mainScreen.newsWebViewTouchDownY) > 50) {
          mCounterTimer[0]!!.cancel()
          // Both old objects are cancelled before they are replaced. A cancelled java.util.Timer
          // cannot be scheduled again, which is why a new Timer is created.
          mCounterTask[0]!!.cancel()
          mCounterTimer[0] = Timer()
          // The new task gets the new timer, the full counterTime and the same dialog.
          mCounterTask[0] = mainScreen.CounterTask(
                mCounterTimer[0]!!,
                counterTime,
                lordetorAlertDialog
              )
          // The first run has no delay, and the task then runs once per second.
          mCounterTimer[0]!!.schedule(
              mCounterTask[0]!!,
              0,
              DateUtils.SECOND_IN_MILLIS
            )
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false
      }
      else -> {
        if (aMotionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) mainScreen.newsWebViewTouchDownY =
          aMotionEvent.y else if (aMotionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP && abs(aMotionEvent.y - mainScreen.newsWebViewTouchDownY) > 50) {
          mCounterTimer[0]!!.cancel()
          mCounterTask[0]!!.cancel()
          mCounterTimer[0] = Timer()
          mCounterTask[0] = mainScreen.CounterTask(
                mCounterTimer[0]!!,
                counterTime,
                lordetorAlertDialog
              )
          mCounterTimer[0]!!.schedule(
              mCounterTask[0]!!,
              0,
              DateUtils.SECOND_IN_MILLIS
            )
        }
        return false
      }
    }
  }
}
