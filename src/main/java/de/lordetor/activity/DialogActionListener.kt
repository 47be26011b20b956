/*
 * Handles button clicks on a LordetorAlertDialog shown by MainScreen, with classId choosing the
 * action. Every branch dismisses the dialog. Some branches then open a system settings page, open
 * the store page, store the ratingDone flag in the default shared preferences, or end the app
 * through LordetorApplication. Ids 0, 2, 3 and any id above 8 only dismiss.
 */
package de.lordetor.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import de.lordetor.application.LordetorApplication
import de.lordetor.dialog.LordetorAlertDialog

class DialogActionListener(val screen: MainScreen, val dialog: LordetorAlertDialog, val classId: Int) :
        View.OnClickListener {

    override fun onClick(v: View) {
        when (classId){
            0 -> {
                screen.dismissDialog(dialog)
            }
            1 -> {
                screen.dismissDialog(dialog)
                /* Opens the overlay permission settings of this app */
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + screen.packageName))
                screen.startActivity(intent)
            }
            2 -> {
                screen.dismissDialog(dialog)
            }
            3 -> {
                screen.dismissDialog(dialog)
            }
            4 -> {
                // Here the settings screen is started before the dismiss; the other branches
                // dismiss first.
                val chooseIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                screen.startActivity(chooseIntent)
                screen.dismissDialog(dialog)
            }
            5 -> {
                screen.dismissDialog(dialog)
                // MARKET_LINK is tried first. If no installed activity handles that URI,
                // ActivityNotFoundException switches to the MARKET_LINK_HTTP property.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(screen.properties!!.getProperty("MARKET_LINK"))
                    screen.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(screen.properties!!.getProperty("MARKET_LINK_HTTP"))
                    screen.startActivity(intent)
                }
                // ratingDone becomes true after either link was started, so both paths leave the
                // same stored state.
                val shpref = PreferenceManager.getDefaultSharedPreferences(screen.baseContext)
                val shprefEditor = shpref.edit()
                shprefEditor.putBoolean("ratingDone", true)
                // commit writes synchronously on the calling thread before the click handler
                // returns.
                shprefEditor.commit()
            }
            6 -> {
                screen.dismissDialog(dialog)
                // Same stored result as id 5, but no store page is opened.
                val shpref = PreferenceManager.getDefaultSharedPreferences(screen.baseContext)
                val shprefEditor = shpref.edit()
                shprefEditor.putBoolean("ratingDone", true)
                shprefEditor.commit()
            }
            7 -> {
                screen.dismissDialog(dialog)
                val shpref = PreferenceManager.getDefaultSharedPreferences(screen.baseContext)
                val shprefEditor = shpref.edit()
                // Writes false, the same value CancelListener stores for its classId 0.
                shprefEditor.putBoolean("ratingDone", false)
                shprefEditor.commit()
            }
            8 -> {
                screen.dismissDialog(dialog)
                // The dialog is dismissed before terminateApp runs.
                LordetorApplication.getInstance().terminateApp()
            }
            else -> {
                screen.dismissDialog(dialog)
            }
        }
    }
}
