/*
 * Handles clicks in two modes chosen by classId, casting the untyped constructor fields to fit
 * each mode. Mode 0 cancels the countdown Timer and the screen's checkMobileDBDateTimer, then
 * dismisses the dialog, reaching MainScreen through the MainScreenRunnable owner and its
 * MainScreenTimerTask owner. Any other id opens the clicked extra's url in WebViewActivity when
 * internet is available. The first such open per app version marks the extra as seen and lowers
 * the badge count; without internet a no-internet dialog is shown instead.
 */
package de.lordetor.activity

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import com.briraria.plus.R
import de.lordetor.application.LordetorApplication
import de.lordetor.common.VersionHolder
import de.lordetor.common.ViewElementsHolder
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.requests.model.config.EntryExtra
import java.util.Timer

/**
 * Untyped fields are reused per classId: 0 gets a MainScreenRunnable, a Timer and a dialog; other ids get an
 * activity, an EntryExtra and SharedPreferences.
 */
class ExtrasItemClickListener(val owner: Any?, val counterTimer: Any?, val alertDialog: Any?, val classId: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        when(classId){
            0->{
                val task = owner as MainScreenRunnable
                // The cast is to a nullable Timer, so a null counterTimer is allowed; an object of
                // another type throws ClassCastException.
                val timer = counterTimer as Timer?
                if (timer != null) {
                    timer.cancel()
                }
                (task.owner as MainScreenTimerTask).screen.checkMobileDBDateTimer?.cancel()
                (task.owner as MainScreenTimerTask).screen.dismissDialog(alertDialog as LordetorAlertDialog)
            }
            else -> {
                val preferences = alertDialog as SharedPreferences
                val activity = owner as ExtrasScreenActivity
                val extra = counterTimer as EntryExtra
                if(LordetorApplication.isInternetAvailable()) {
                    val webViewIntent =
                            Intent(activity.applicationContext,
                                    WebViewActivity::class.java)
                    webViewIntent.putExtra("Website", extra.url)
                    webViewIntent.putExtra("extraHeadline", extra.name)
                    // The extra's url and name travel as the Website and extraHeadline extras, and
                    // the result arrives with request code 0.
                    activity.startActivityForResult(webViewIntent, 0)
                    val editor = preferences.edit()

                    VersionHolder.getInstance()
                    // The seen flag key is the extra name, an underscore and the app version. An
                    // extra named Radar therefore gets one key per app version, so it counts as
                    // unseen again after a version change.
                    if (!preferences.getBoolean(
                                    extra.name + "_" + VersionHolder.getAppVersion(), false)) {
                        VersionHolder.getInstance()
                        editor.putBoolean(extra.name + "_" + VersionHolder.getAppVersion(), true)
                        editor.commit()
                        // The badge count drops only when the flag was not yet set, so repeated
                        // taps on the same extra within one version lower it once.
                        ViewElementsHolder.getInstance().numberOfTotalBadges--
                    }
                } else {
                    val noInternetDialog = LordetorAlertDialog(activity)
                    // Not cancelable, so back presses and outside touches do not close it; the OK
                    // button with its listener is the way out.
                    noInternetDialog.cancelable = false
                    noInternetDialog.title = activity.getString(R.string.notPossibleText)
                    noInternetDialog.contentText = activity.getString(R.string.noInternetConnectionDialog)
                    val noInternetDialog_Ok_Destination = activity.getString(R.string.okayText)
                    val noInternetListener = MainScreenClickListener(activity, 2, noInternetDialog)
                    noInternetDialog.positiveText = noInternetDialog_Ok_Destination
                    noInternetDialog.mPositiveClickListener = noInternetListener
                    noInternetDialog.show()
                }
            }
        }


    }

}
