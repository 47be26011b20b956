/*
 * Timer task whose classId picks the work done on each tick. It runs on a java.util.Timer thread,
 * so every branch does its view work by posting a numbered MainScreenRunnable to the main thread,
 * mostly through the screen's viewHandler. The silence-button form posts 13 or 14. Ids 2 and 0 of
 * the plain form first check conditions and may post nothing.
 */
package de.lordetor.activity

import android.os.Handler
import android.os.Looper

import de.lordetor.application.LordetorApplication
import de.lordetor.common.DBInfoHolder
import de.lordetor.common.OptionsHolder

import java.util.Calendar
import java.util.TimerTask

class MainScreenTimerTask(val screen: MainScreen, val classId: Int) : TimerTask() {

  /**
   * Set by the (clickListener, classId) constructor: the silence button's end task (0) and
   * countdown tick (1).
   */
  var clickListener: MainScreenClickListener? = null

  /**
   * Seconds the silence countdown (task 1 of the silence button) has shown so far.
   */
  var elapsedSeconds = 0

  /**
   * Casts the listener's owner to MainScreen for the primary constructor, so a listener with any
   * other owner throws here.
   */
  constructor(
    clickListener: MainScreenClickListener,
    classId: Int
  ) : this(clickListener.owner as MainScreen, classId) {
    this.clickListener = clickListener
  }

  override fun run() {
    // A local copy so the nullable var can be smart-cast.
    val clickListener = clickListener
    if (clickListener != null) {
      when (classId) {
        0 -> (clickListener.owner as MainScreen).viewHandler!!.post(MainScreenRunnable(13, this))
        else -> (clickListener.owner as MainScreen).viewHandler!!.post(MainScreenRunnable(14, this))
      }
      return
    }

        when(classId){
            0 -> {
                if (OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable()) {
                    // The return value is unused; the call comes before the static date is read.
                    DBInfoHolder.getInstance()
                    val lastDBDownloadDate = DBInfoHolder.lastDownloadOfMobileDB
                    if (lastDBDownloadDate != null) {
                        // 30 minutes is 1,800,000 ms. Example: a download 31 minutes ago puts the
                        // cutoff one minute after it, so 18 is posted. A download 20 minutes ago
                        // puts the cutoff before it, and nothing happens.
                        val mobileDBOutDatedDate = Calendar.getInstance().timeInMillis - 1000 * 60 * 30
                        if (mobileDBOutDatedDate >= lastDBDownloadDate.time) {
                            // Posted through a new main-looper Handler, not the screen's
                            // viewHandler.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post(MainScreenRunnable(18, this))
                        }
                    }
                }
            }
            1 -> {
                screen.viewHandler!!.post(MainScreenRunnable(16, this))
            }
            2 -> {
                // Runnable 19 is posted only in right-menu state 3, with the menu closed and every
                // listed view set. Otherwise this tick does nothing.
                if (screen.currentRightMenuState == 3 && !screen.menuActive) {
                    if (screen.mViewSwitcher != null && screen.speedTV != null && screen.numberOfUsersTV != null && screen.contributeIV != null
                            && screen.lordetorImageIV != null && screen.lordetorStarsIV != null && screen.arrowIV != null
                            && screen.camIndicatorTV != null) {
                        screen.viewHandler!!.post(MainScreenRunnable(19, this))
                    }
                }
            }
            3 -> {
                screen.viewHandler!!.post(MainScreenRunnable(20, this))
            }
            4 -> {
                screen.viewHandler!!.post(MainScreenRunnable(23, this))
            }
            5 -> {
                screen.viewHandler!!.post(MainScreenRunnable(25, this))
            }
            6 -> {
                screen.viewHandler!!.post(MainScreenRunnable(26, this))
            }
            else -> {
                // Ids 7 and above all end up here.
                screen.viewHandler!!.post(MainScreenRunnable(27, this))
            }
        }

    }

}
