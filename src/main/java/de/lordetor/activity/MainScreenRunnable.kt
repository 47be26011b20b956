/*
 * Carries out the main screen's timer work on the main thread. A task posts an instance with a
 * code, and run switches on that code, casts owner to the task type the code implies, and updates
 * the screen's views and state. The cases cover the silence countdown and its end, the
 * users-around dots and timeouts, the outdated mobile database dialog, black mode, the confirm
 * countdown and timeout, the no-movement alert, and the section-control alert and blinking. A code
 * with no case does nothing, while an owner of the wrong type throws ClassCastException.
 */
package de.lordetor.activity

import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.view.View

import com.briraria.plus.R

import de.lordetor.activity.preference.SharedPreferenceReader
import de.lordetor.common.GPSStatusHolder
import de.lordetor.common.PlaySoundsHolder
import de.lordetor.common.StatsHolder
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.util.Common

import java.util.Locale
import java.util.Timer

/**
 * The main-thread part of the main screen's timer tasks, posted to its handler because views must
 * not be touched from a timer thread. code picks the work and fixes what owner (the posting task)
 * must be cast to.
 */
class MainScreenRunnable(val code: Int, val owner: Any) : Runnable {

    override fun run() {
        when (code) {
            // End of the silence period (MainScreenTimerTask 0 of the silence button): sounds on
            // again and the button back to its idle look.
            13 -> {
                val task = owner as MainScreenTimerTask
                val screen = task.screen
                // Setting delaySilenceTimer to -1 also makes any countdown tick (code 14) that is
                // already queued leave the text alone.
                screen.silenceTimerCounter?.cancel()
                screen.delaySilenceTimer = -1L
                val silenceButton = screen.silenceButton
                if (silenceButton != null) {
                    // The colour filter and icon restore the idle look, and the 4 dp left padding
                    // is converted to pixels for this screen's density.
                    silenceButton.setColorFilter(
                        screen.resources.getColor(R.color.black),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    silenceButton.setImageResource(R.drawable.ic_audio)
                    silenceButton.setPadding(Common.convertDpToPixel(4.0f, screen).toInt(), 0, 0, 0)
                    silenceButton.requestLayout()
                }
                val silenceButtonText = screen.silenceButtonText
                if (silenceButtonText != null) {
                    silenceButtonText.text = " "
                    silenceButtonText.setTextColor(screen.resources.getColor(R.color.black))
                }
                // The silence button's listener holds the preferences as its third argument.
                (task.clickListener!!.lordetorAlertDialog as SharedPreferences).edit()
                    .putBoolean("playSounds", true).apply()
                // apply() updates the in-memory preferences at once, so anything reading
                // playSounds during setPlaySounds already sees true.
                PlaySoundsHolder.getInstance().setPlaySounds()
            }

            // Countdown of the silence period (MainScreenTimerTask 1 of the silence button), one
            // tick per second starting at the full period, e.g. 5:00, 4:59, ...
            14 -> {
                val task = owner as MainScreenTimerTask
                val screen = task.screen
                if (screen.delaySilenceTimer != -1L) {
                    // With delaySilenceTimer at 300000 ms, ticks with elapsedSeconds 0, 1 and 61
                    // give 300, 299 and 239 seconds left, shown as 5:00, 4:59 and 3:59.
                    val secondsLeft = screen.delaySilenceTimer / 1000 - task.elapsedSeconds
                    // elapsedSeconds is advanced after the subtraction, so the first tick shows
                    // the full period. Once secondsLeft goes negative, the text keeps its last
                    // value of 0:00.
                    task.elapsedSeconds++
                    if (secondsLeft >= 0) {
                        screen.silenceButtonText?.text =
                            String.format(Locale.ROOT, "%d:%02d", secondsLeft / 60, secondsLeft % 60)
                    }
                }
            }

            // Waiting dots of the users-around request; a stopped animation is not drawn again.
            15 -> {
                val task = owner as PointsAnimationTask
                // A null pointsTimer means the animation was stopped, so a tick posted before the
                // stop cannot overwrite the text set afterwards, such as "---" from code 16.
                if (task.screen.pointsTimer != null) {
                    task.screen.numberOfUsersTV?.text = ".".repeat(task.numberOfPoints)
                }
            }

            // No users-around result within 10 s (MainScreenTimerTask 1).
            16 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // The timeout timer is always stopped. The dots are replaced by "---" only while
                // mode 2 is selected and the animation is still running, so a display that has
                // already left the animation is not overwritten.
                screen.stopNoStatsResultTimer()
                if (StatsHolder.getInstance().selectedMode == 2 && screen.pointsTimer != null) {
                    screen.stopPointsTimer()
                    screen.numberOfUsersTV?.text = "---"
                }
            }

            // The 20 s of users around are over (TerminationCheckTask 0): back to the total users.
            17 -> {
                // Here the owner chain is one step longer: the TerminationCheckTask's own owner is
                // the MainScreen.
                val screen = (owner as TerminationCheckTask).owner as MainScreen
                // Nothing happens unless mode 2 is still selected, so an earlier switch back to
                // mode 1 is not undone.
                if (StatsHolder.getInstance().selectedMode == 2) {
                    screen.stopPointsTimer()
                    screen.stopNoStatsResultTimer()
                    screen.userImageIV?.setImageDrawable(screen.svgUserDrawable)
                    screen.numberOfUsersTV?.text = "" + StatsHolder.totalNumberOfUsers
                    StatsHolder.getInstance().selectedMode = 1
                }
            }

            // The mobile database is older than 30 minutes (MainScreenTimerTask 0). The dialog
            // closes itself after the counter; its button also stops further checks.
            18 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // No dialog is built for a screen that is finishing, as its window is going away.
                if (screen.isFinishing) {
                    return
                }
                val mobileDbDialog = LordetorAlertDialog(screen)
                // Because it is not cancelable, the dialog can only leave through its button or
                // the counter.
                mobileDbDialog.cancelable = false
                mobileDbDialog.title = screen.getString(R.string.mobileDbOutdatedTitle)
                mobileDbDialog.contentText = screen.getString(R.string.mobileDbOutdatedText)
                mobileDbDialog.positiveText = screen.getString(R.string.okayText)
                // The same Timer is handed to the button's listener, together with this runnable
                // and the dialog, and to CounterTask, which ticks at once and then every 1000 ms.
                val counterTimer = Timer()
                mobileDbDialog.mPositiveClickListener =
                    ExtrasItemClickListener(this, counterTimer, mobileDbDialog, 0)
                mobileDbDialog.show()
                counterTimer.schedule(screen.CounterTask(counterTimer, mobileDbDialog), 0, 1000)
            }

            // 10 s without a touch (MainScreenTimerTask 2): switch to the black view. With "only if
            // no warning" a warning keeps the normal view.
            19 -> {
                val screen = (owner as MainScreenTimerTask).screen
                val prefs = SharedPreferenceReader.getInstance().prefs
                // blackModeShowAlwaysPreference is read first; when it is absent, the blackMode
                // value (default false) stands in. For example, with only blackMode=true set,
                // showAlways is true.
                val showAlways = prefs.getBoolean(
                    "blackModeShowAlwaysPreference",
                    prefs.getBoolean("blackMode", false)
                )
                if (!showAlways && screen.isInWarningMode) {
                    return
                }
                val viewSwitcher = screen.mViewSwitcher ?: return
                // If the black view is already showing, nothing is redone, so repeated firings
                // neither reapply the UI flag nor redraw.
                if (viewSwitcher.displayedChild != 1) {
                    viewSwitcher.displayedChild = 1
                    screen.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    screen.hideLordetorStarsIfInBlackmode()
                    // Only the idle graphic takes on the black-mode look, and a warning graphic is
                    // kept, matching BlackModeGestureListener on the way back.
                    if (!screen.isInWarningMode) {
                        screen.updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)
                    }
                }
            }

            // The confirm prompt was not answered in time (MainScreenTimerTask 3): sent as unsure,
            // like the close button.
            20 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // When confirmBlocking is false the prompt was already answered, so a late timeout
                // sends nothing.
                if (screen.confirmBlocking) {
                    screen.onClickCloseConfirm(null)
                }
            }

            // Seconds left of the confirm prompt (MainScreenTimerTask 4).
            23 -> {
                val screen = (owner as MainScreenTimerTask).screen
                if (screen.confirmBlocking) {
                    // The counter is lowered before it is shown, so a start value of 10 first
                    // shows 9s. At 0 it shows 0s, and below that the text stays unchanged.
                    screen.confirmCamCounterPos--
                    if (screen.confirmCamCounterPos >= 0) {
                        val shortInfo = screen.resources.getString(R.string.didYouSeeThatCamShort)
                        screen.streetTV?.text = "$shortInfo " + screen.confirmCamCounterPos + "s"
                    }
                }
            }

            // Removes the no-movement alert (TerminationCheckTask 1).
            24 -> {
                // Both casts rely on the task: its owner must be the MainScreen and its view the
                // alert dialog that was shown.
                val task = owner as TerminationCheckTask
                (task.owner as MainScreen).dismissDialog(task.view as LordetorAlertDialog)
            }

            // End of the section-control alert (MainScreenTimerTask 5); the next alert schedules
            // its removal again.
            25 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // Clearing removeScAlertTimer leaves no removal pending when the next alert
                // schedules its own.
                screen.removeScAlertTimer?.cancel()
                screen.removeScAlertTimer = null
                screen.removeScAlertViews()
            }

            // End of the section-control blinking (MainScreenTimerTask 6): the icon stays active
            // while the alert is shown.
            26 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // Both blink timers are cancelled and cleared, and scBlinkingActive set to false
                // makes any code 27 tick that is already queued do nothing.
                screen.scBlinkTimer?.cancel()
                screen.scBlinkTimer = null
                screen.scBlinkStopTimer?.cancel()
                screen.scBlinkStopTimer = null
                screen.scBlinkingActive = false
                screen.scBlinkOn = false
                // The final icon follows scAlertActive rather than scBlinkOn, so blinking ends on
                // the alert state instead of on whichever frame was shown last.
                screen.scIV?.setImageDrawable(
                    screen.resources.getDrawable(
                        if (screen.scAlertActive) R.drawable.ic_section_control_act else R.drawable.ic_section_control_inact
                    )
                )
            }

            // One blink step of the section-control icon (MainScreenTimerTask 7), every second.
            27 -> {
                val screen = (owner as MainScreenTimerTask).screen
                // Each tick flips scBlinkOn, alternating the active and inactive icons once per
                // second.
                if (screen.scBlinkingActive) {
                    screen.scBlinkOn = !screen.scBlinkOn
                    screen.scIV?.setImageDrawable(
                        screen.resources.getDrawable(
                            if (screen.scBlinkOn) R.drawable.ic_section_control_act else R.drawable.ic_section_control_inact
                        )
                    )
                }
            }
        }
    }
}
