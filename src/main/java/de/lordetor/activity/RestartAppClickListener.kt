/*
 * Restart button of the counted dialog. A click clears the fixed-id notification, resets the
 * ignore count to 0 and schedules a relaunch of SplashScreen through the alarm manager. It then
 * dismisses the dialog and terminates the app.
 */
package de.lordetor.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.app.NotificationManagerCompat

import de.lordetor.activity.preference.SharedPreferenceReader
import de.lordetor.application.LordetorApplication
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.util.Common

class RestartAppClickListener(
  val mainScreen: MainScreen,
  val mNotificationManagerCompat: NotificationManagerCompat,
  val lordetorAlertDialog: LordetorAlertDialog
) : View.OnClickListener {
  override fun onClick(view: View) {
    mNotificationManagerCompat.cancel(451526430)
    SharedPreferenceReader.getInstance().setShowLordetorDbInvalidDialogIgnoreCount(0)
    val restartAppIntent = Intent(
        mainScreen,
        SplashScreen::class.java
    )
    // Clear-task plus new-task, so the splash screen starts in a fresh task when the alarm fires.
    restartAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    // FLAG_CANCEL_CURRENT replaces any matching pending intent, and FLAG_IMMUTABLE stops the
    // receiver from altering it.
    val restartAppPendingIntent = PendingIntent.getActivity(
        mainScreen,
        Common.generateViewId(),
        restartAppIntent,
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    // Relaunch through the splash screen five seconds after the app has terminated
    val alarmManager = mainScreen.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
    if(alarmManager != null) {
      // RTC uses wall-clock time and does not wake a sleeping device. Without an alarm manager,
      // the app still terminates, just without a relaunch.
      alarmManager.set(
          AlarmManager.RTC,
          System.currentTimeMillis() + 5000,
          restartAppPendingIntent
      )
    }
    mainScreen.dismissDialog(lordetorAlertDialog)
    LordetorApplication.getInstance().terminateApp()
  }
}
