/*
 * One click handler for many buttons, chosen by classId and by which constructor built it. The
 * three-argument form drives the silence button (id 0), which cycles a mute period and starts two
 * MainScreenTimerTasks whose runnables tick and end it. It also handles the buttons of several
 * dialogs (1-4, plus a sound test for any other id). The two-argument form sets screenDialogButton
 * and sends every click to onClickScreenDialog. owner and the third argument are untyped and cast
 * per branch, so each id must be paired with matching objects.
 */
package de.lordetor.activity

import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.view.View

import com.briraria.plus.R

import android.Manifest

import de.lordetor.activity.preference.SharedPreferenceReader
import de.lordetor.activity.preference.WarningTestSoundPreference
import de.lordetor.application.LordetorApplication
import de.lordetor.common.GPSStatusHolder
import de.lordetor.common.LordetorHelper
import de.lordetor.common.PlaySoundsHolder
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.util.Common

import java.util.Timer

/**
 * Branch 0 reads owner as MainScreen and the third argument as SharedPreferences. Branches 1 and 2
 * read a BaseActivity or ExtrasScreenActivity plus a LordetorAlertDialog, branch 3 an
 * ErrorWebViewClient whose owner is a WebViewActivity, and branch 4 a WebViewActivity. Any other
 * id reads a WarningTestSoundPreference. A mismatch throws ClassCastException on click.
 */
class MainScreenClickListener(
  val owner: Any,
  val classId: Int,
  val lordetorAlertDialog: Any?
) : View.OnClickListener {
  /**
   * Set by the (screen, classId) constructor: the buttons of the main screen's GPS-info dialog (0)
   * and location-permission dialogs (1-4), whose classIds mean other things than those of
   * onClick's own branches.
   */
  private var screenDialogButton = false

  /**
   * The main screen of the (screen, classId) constructor.
   */
  val screen: MainScreen
    get() = owner as MainScreen

  /**
   * The flag is set after the primary constructor runs. The third argument is null, so nothing
   * reached from this form may read lordetorAlertDialog.
   */
  constructor(screen: MainScreen, classId: Int) : this(screen, classId, null) {
    screenDialogButton = true
  }

  override fun onClick(view: View) {
    // Checked first because ids 0-4 of this form would otherwise fall into the unrelated branches
    // below.
    if (screenDialogButton) {
      onClickScreenDialog(view)
      return
    }
    when (classId) {
      0 -> {
        val screen = owner as MainScreen
        // Both running timers are cancelled first, so each click starts the chosen period at its
        // full length and a stale end task cannot fire.
        if (screen.silenceTimer != null) {
          screen.silenceTimer!!.cancel()
        }
        if (screen.silenceTimerCounter != null) {
          screen.silenceTimerCounter!!.cancel()
        }
        // The muted icon with no padding is set as the default. Only the step back to off restores
        // the audio icon with 4 dp of left padding.
        screen.silenceButton!!.setImageResource(R.drawable.ic_no_audio)
        screen.silenceButton!!.setPadding(
            0,
            0,
            0,
            0
          )
        // Each click steps the silence period 5 -> 10 -> 15 minutes -> off
        if (screen.delaySilenceTimer == -1L) {
          // -1 means off. Example: at 10 minutes, a click sets 15 minutes, shows 15:00 and tints
          // the button gray_E0. A value other than -1, 5, 10 or 15 minutes matches no branch and
          // is kept as it is.
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 5
          screen.silenceButton!!.setColorFilter(
              screen.getResources().getColor(R.color.gray_50),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText!!.setText("5:00")
          screen.silenceButtonText!!.setTextColor(screen.getResources().getColor(R.color.gray_50))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 5) {
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 10
          screen.silenceButton!!.setColorFilter(
              screen.getResources().getColor(R.color.gray_90),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText!!.setText("10:00")
          screen.silenceButtonText!!.setTextColor(screen.getResources().getColor(R.color.gray_90))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 10) {
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 15
          screen.silenceButton!!.setColorFilter(
              screen.getResources().getColor(R.color.gray_E0),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText!!.setText("15:00")
          screen.silenceButtonText!!.setTextColor(screen.getResources().getColor(R.color.gray_E0))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 15) {
          screen.delaySilenceTimer = -1L
          screen.silenceButton!!.setColorFilter(
              screen.getResources().getColor(R.color.black),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText!!.setText(" ")
          screen.silenceButtonText!!.setTextColor(screen.getResources().getColor(R.color.black))
          screen.silenceButton!!.setImageResource(R.drawable.ic_audio)
          screen.silenceButton!!.setPadding(
              Common.convertDpToPixel(4.0f, screen).toInt(),
              0,
              0,
              0
            )
        }
        screen.silenceButton!!.requestLayout()
        // While muted, playSounds is written false through the passed preferences and
        // PlaySoundsHolder is refreshed. Task 0 then fires once after the period (300000 ms for 5
        // minutes), and task 1 ticks every second starting now.
        if (screen.delaySilenceTimer != -1L) {
          (lordetorAlertDialog as SharedPreferences).edit().putBoolean(
              "playSounds",
              false
            ).apply()
          PlaySoundsHolder.getInstance().setPlaySounds()
          screen.silenceTimer = Timer()
          screen.silenceTimer!!.schedule(
              MainScreenTimerTask(this, 0),
              screen.delaySilenceTimer
            )
          screen.silenceTimerCounter = Timer()
          screen.silenceTimerCounter!!.schedule(
              MainScreenTimerTask(this, 1),
              0,
              DateUtils.SECOND_IN_MILLIS
            )
        } else {
          // Turning silence off writes through the application's default preferences, not through
          // the object passed to this listener.
          var preferenceManager: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
          LordetorApplication.getInstance())
          preferenceManager.edit().putBoolean("playSounds", true).apply()
          PlaySoundsHolder.getInstance().setPlaySounds()
        }
      }
      1 -> (owner as BaseActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      2 -> (owner as ExtrasScreenActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      3 -> ((owner as ErrorWebViewClient).owner as WebViewActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      4 -> {
        val webViewActivity:WebViewActivity = (owner as WebViewActivity)
        webViewActivity.dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
        // Dismisses first, then finishes the activity that showed the dialog.
        webViewActivity.finish()
      }
      else -> {
        (owner as WarningTestSoundPreference).doSoundTest()
        (lordetorAlertDialog as LordetorAlertDialog).dismiss()
      }
    }
  }

  /**
   * The buttons of the main screen's own dialogs (the (screen, classId) constructor).
   */
  fun onClickScreenDialog(v: View) {
        when (classId) {
            0 -> {
                val gpsStatus = GPSStatusHolder.getInstance().lastGPSStatus
                // Any last GPS status except 1 opens the dialog; with 1 the click does nothing.
                if (gpsStatus != 1) {
                    val layout: View =
                        screen.layoutInflater.inflate(R.layout.gps_info, null)
                    val gpsInfoDialog = LordetorAlertDialog(screen)
                    // Kept on the screen so updateGPSInfoDialog can refresh it. The call after
                    // show fills it right away with the current location and error count.
                    screen.gpsInfoDialog = gpsInfoDialog
                    gpsInfoDialog.cancelableOnTouchOutside = false
                    gpsInfoDialog.title = screen.getString(R.string.gpsInfos)
                    gpsInfoDialog.customView = layout
                    gpsInfoDialog.positiveText = screen.getString(R.string.close)
                    val cl = MinusButtonClickListener(0, this)
                    gpsInfoDialog.mPositiveClickListener = cl
                    gpsInfoDialog.show()
                    screen.updateGPSInfoDialog(screen.mLocation, screen.errorCount, null)
                }
            }

            1 -> {
                screen.dismissDialog(screen.locationPermissionDialog)
                // Declining fine location still moves on to the phone-state permission check.
                screen.checkPhoneStatePermission()
            }

            2 -> {
                screen.dismissDialog(screen.locationPermissionDialog)
                LordetorHelper.requestPermissions(
                    screen,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1011
                )
                // The flag is set only after the request has been issued.
                screen.mResolvingLocationPermission = true
            }

            3 -> {
                // Don't ask for background location again and continue with the phone state permission
                val prefs = SharedPreferenceReader.getInstance().prefs
                prefs.edit().putBoolean("showLocationBackgroundPermissionDialog", false).apply()
                screen.dismissDialog(screen.locationBackgroundPermissionDialog)
                screen.checkPhoneStatePermission()
            }

            else -> {
                // Id 4 and any higher id land here.
                screen.dismissDialog(screen.locationBackgroundPermissionDialog)
                LordetorHelper.requestPermissions(
                    screen,
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    1010
                )
                screen.mResolvingLocationBackgroundPermission = true
            }
        }
  }
}
