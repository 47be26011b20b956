package de.lordetor.activity

import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.view.View

import com.briraria.plus.R

import de.lordetor.activity.preference.WarningTestSoundPreference
import de.lordetor.application.LordetorApplication
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.location.Edge
import de.lordetor.util.Common

import java.util.Timer

/**
 * Shared click handler; classId chooses the behaviour and fixes what owner and the third argument
 * must be cast to.
 */
class MainScreenClickListener(
  val owner: Any,
  val classId: Int,
  val lordetorAlertDialog: Any
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (classId) {
      0 -> {
        val screen = owner as MainScreen
        // Both timers are cancelled on every click so a new silence period never runs alongside an
        // old one.
        if (screen.silenceTimer != null) {
          screen.silenceTimer.cancel()
        }
        if (screen.silenceTimerCounter != null) {
          screen.silenceTimerCounter.cancel()
        }
        screen.silenceButton.setImageResource(R.drawable.ic_no_audio)
        screen.silenceButton.setPadding(
            0,
            0,
            0,
            0
          )
        // Each click steps the silence period 5 -> 10 -> 15 minutes -> off
        if (screen.delaySilenceTimer == -1L) {
          // 5 minutes is 300000 ms, which is also the one-shot delay of the end task.
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 5
          screen.silenceButton.setColorFilter(
              screen.getResources().getColor(R.color.gray_50),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText.setText("5:00")
          screen.silenceButtonText.setTextColor(screen.getResources().getColor(R.color.gray_50))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 5) {
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 10
          screen.silenceButton.setColorFilter(
              screen.getResources().getColor(R.color.gray_90),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText.setText("10:00")
          screen.silenceButtonText.setTextColor(screen.getResources().getColor(R.color.gray_90))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 10) {
          screen.delaySilenceTimer = DateUtils.MINUTE_IN_MILLIS * 15
          screen.silenceButton.setColorFilter(
              screen.getResources().getColor(R.color.gray_E0),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText.setText("15:00")
          screen.silenceButtonText.setTextColor(screen.getResources().getColor(R.color.gray_E0))
        } else if (screen.delaySilenceTimer == DateUtils.MINUTE_IN_MILLIS * 15) {
          screen.delaySilenceTimer = -1L
          screen.silenceButton.setColorFilter(
              screen.getResources().getColor(R.color.black),
              PorterDuff.Mode.SRC_ATOP
            )
          screen.silenceButtonText.setText(" ")
          screen.silenceButtonText.setTextColor(screen.getResources().getColor(R.color.black))
          screen.silenceButton.setImageResource(R.drawable.ic_audio)
          // The 4 dp left padding is given only to the audio icon; the other states keep zero
          // padding.
          screen.silenceButton.setPadding(
              Common.convertDpToPixel(4.0f, screen).toInt(),
              0,
              0,
              0
            )
        }
        screen.silenceButton.requestLayout()
        // For case 0 the third argument must be a SharedPreferences, despite its name.
        if (screen.delaySilenceTimer != -1L) {
          (lordetorAlertDialog as SharedPreferences).edit().putBoolean(
              "playSounds",
              false
            ).apply()
          // Edge re-reads the preference, so the flag must be written before this call.
          Edge.getInstance().setPlaySounds()
          screen.silenceTimer = Timer()
          // One-shot task ends the silence after the chosen delay.
          screen.silenceTimer.schedule(
              MainScreenTimerTask(this, 0),
              screen.delaySilenceTimer
            )
          screen.silenceTimerCounter = Timer()
          // Ticks every second from now to update the countdown text.
          screen.silenceTimerCounter.schedule(
              MainScreenTimerTask(this, 1),
              0,
              DateUtils.SECOND_IN_MILLIS
            )
        } else {
          var preferenceManager: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
          LordetorApplication.getInstance())
          preferenceManager.edit().putBoolean("playSounds", true).apply()
          Edge.getInstance().setPlaySounds()
        }
      }
      1 -> (owner as BaseActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      2 -> (owner as ExtrasScreenActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      // Here owner is the ErrorWebViewClient, whose own owner must be a WebViewActivity.
      3 -> ((owner as ErrorWebViewClient).owner as WebViewActivity).dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
      4 -> {
        val webViewActivity:WebViewActivity = (owner as WebViewActivity)
        webViewActivity.dismissDialog(lordetorAlertDialog as LordetorAlertDialog)
        // Closing the dialog also ends the activity.
        webViewActivity.finish()
      }
      else -> {
        (owner as WarningTestSoundPreference).doSoundTest()
        (lordetorAlertDialog as LordetorAlertDialog).dismiss()
      }
    }
  }

}
