/*
 * Runs one of ten UI updates on a MainScreen, chosen by the classId passed in. The cases enable
 * bgl, switch the header between offline and online, fill the download dates, fill the counts of
 * cams and dangers from the databases, fill a text placeholder, reset the speed or load the advert
 * page. Each run reads the shared holders (GPS status, options, DB info, JSON config) and the
 * screen's views at the time it runs, not when it is built. Because it sets view properties, it
 * has to run on the thread that owns the screen's views.
 */
package de.lordetor.activity

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.view.View
import android.widget.TextView

import com.briraria.plus.R

import de.lordetor.common.DBInfoHolder
import de.lordetor.common.GPSStatusHolder
import de.lordetor.common.JsonConfigHolder
import de.lordetor.common.OptionsHolder
import de.lordetor.logging.L
import de.lordetor.requests.model.config.JsonConfig

import java.text.DateFormat
import java.util.Locale

/**
 * classId is fixed at construction, so running the same instance again repeats the same update.
 */
class MainScreenUpdater(private val screen: MainScreen, private val classId: Int) : Runnable {

    override fun run() {
        when (this.classId) {

            0 -> {
                // When bgl is null nothing happens.
                screen.bgl?.enable()
            }

            // Offline state: hides the user image, shows the offline text in place of the user
            // count and makes that text unclickable.
            1 -> {
                screen.userImageIV!!.visibility = View.GONE
                screen.numberOfUsersTV!!.text = screen.getString(R.string.offlineText)
                screen.numberOfUsersTV!!.isClickable = false
                // Only right menu state 3 gets the info icon, with a landscape variant picked by
                // isLandscape.
                if (screen.currentRightMenuState == 3) {
                    if (screen.isLandscape()) {
                        screen.switchIV!!.setImageResource(R.drawable.ic_menu_info_ls)
                    } else {
                        screen.switchIV!!.setImageResource(R.drawable.ic_menu_info)
                    }

                }
                // The no-warning graphic is redrawn from the last stored GPS status, not from a
                // fresh reading.
                screen.updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)
            }

            2 -> {
                // The online header is restored only while the options report online; otherwise
                // the views stay as they are, but the no-warning graphic below is still refreshed.
                if (OptionsHolder.getInstance().isOnline) {
                    screen.userImageIV!!.visibility = View.VISIBLE
                    screen.numberOfUsersTV!!.text = MainScreen.getNumberOfUsers().toString()
                    screen.numberOfUsersTV!!.isClickable = true
                    if (screen.currentRightMenuState == 3) {
                        // In right menu state 3 the icon goes back to the screen's SVG info-map
                        // drawable, the counterpart of the info icon set in case 1.
                        screen.switchIV!!.setImageDrawable(screen.svgInfoMapDrawable)
                    }
                }
                val status = GPSStatusHolder.getInstance().lastGPSStatus
                screen.updateNoWarningGraphic(status)
            }

            3 -> {
                // Uses short date and short time in the device's default locale; each missing
                // download date shows as "n/a".
                var myDateFormat = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT,
                    DateFormat.SHORT,
                    Locale.getDefault()
                )
                DBInfoHolder.getInstance()
                var content = "n/a"
                if (DBInfoHolder.lastDownloadOfMobileDB != null)
                    content = myDateFormat.format(DBInfoHolder.lastDownloadOfMobileDB)
                screen.findViewById<TextView>(R.id.lastDownloadOfMobileCamsDBTV)?.text = content
                // Reset so that a missing static date does not show the mobile date.
                content = "n/a"
                if (DBInfoHolder.lastDownloadOfStaticDB != null)
                    content = myDateFormat.format(DBInfoHolder.lastDownloadOfStaticDB)
                screen.findViewById<TextView>(R.id.lastDownloadOfStaticCamsDBTV)?.text = content
            }

            4 -> {
                val staticCamsInSystem = screen.findViewById<TextView>(R.id.staticCamsInSystemTV)
                // findViewById returns null when this view is not in the current layout, and the
                // case then does nothing.
                if (staticCamsInSystem != null) {
                    var numberOfCams = 0
                    try {
                        // COUNT(*) returns exactly one row, so getInt(0) reads the number of rows
                        // with ID above 0. On SQLiteException the error is logged and 0 is shown.
                        val curINFO: Cursor =
                            screen.lordetorDB!!.readableDatabase.rawQuery(
                                "SELECT COUNT(*) FROM blitzerstat WHERE ID>0",
                                arrayOf<String>()
                            )
                        if (curINFO.count > 0) {
                            curINFO.moveToNext()
                            numberOfCams = curINFO.getInt(0)
                        }
                        curINFO.close()
                    } catch (ex: SQLiteException) {
                        L.e("SQLException caught: " + ex.message)
                    }
                    staticCamsInSystem.text = numberOfCams.toString()
                }
            }

            5 -> {
                val mobileCamsInSystem = screen.findViewById<TextView>(R.id.mobileCamsInSystemTV)
                if (mobileCamsInSystem != null) {
                    var numberOfCams = 0
                    try {
                        // Reads the stored total as text. A missing row, a null value or text that
                        // is not an integer all leave the shown count at 0: for example, "12"
                        // shows 12 and "12a" shows 0.
                        val curINFO: Cursor =
                            screen.miscDB!!.readableDatabase.rawQuery(
                                "SELECT value FROM info where keyword='totalOfMobCams'",
                                arrayOf<String>()
                            )
                        if (curINFO.count > 0) {
                            curINFO.moveToNext()
                            val mobs = curINFO.getString(0)
                            curINFO.close()
                            if (mobs != null) {
                                try {
                                    numberOfCams = mobs.toInt()
                                } catch (ignore: NumberFormatException) {
                                }
                            }
                        }
                    } catch (ex: SQLiteException) {
                        L.e("SQLException caught: " + ex.message)
                    }
                    mobileCamsInSystem.text = numberOfCams.toString()
                }
            }

            6 -> {
                val dangersInSystem = screen.findViewById<TextView>(R.id.dangersInSystemTV)
                if (dangersInSystem != null) {
                    var numberOfCams = 0
                    try {
                        // Follows the same path as case 5, but reads the total of danger zones.
                        val curINFO: Cursor =
                            screen.miscDB!!.readableDatabase.rawQuery(
                                "SELECT value FROM info where keyword='totalOfDangerZones'",
                                arrayOf<String>()
                            )
                        if (curINFO.count > 0) {
                            curINFO.moveToNext()
                            val danger = curINFO.getString(0)
                            curINFO.close()
                            if (danger != null) {
                                try {
                                    numberOfCams = danger.toInt()
                                } catch (ignore: NumberFormatException) {
                                }
                            }
                        }
                    } catch (ex: SQLiteException) {
                        L.e("SQLException caught: " + ex.message)
                    }
                    dangersInSystem.text = numberOfCams.toString()
                }
            }

            7 -> {
                val inArea = screen.findViewById<TextView>(R.id.amountOfLordetorInArea)
                if (inArea != null) {
                    // Replaces the "[x]" placeholder with 50. Once replaced, the text no longer
                    // contains the placeholder, so later runs leave it unchanged.
                    val string = inArea.text
                        .toString()
                        .replace("[x]", 50.toString())
                    inArea.text = string
                }
            }

            8 -> {
                // The speed is reset to "0" only when the view exists and is visible.
                if (screen.speedTV != null) {
                    if (screen.speedTV!!.visibility == View.VISIBLE) {
                        screen.speedTV!!.text = "0"
                    }
                }
            }

            else -> {
                val config: JsonConfig? = JsonConfigHolder.getInstance().jsonConfig
                if (config?.advertPopup != null) {
                    val webUrl = config.advertPopup.url
                    if (!webUrl.startsWith("file://")) {
                        screen.advertisingWebView!!.loadUrl(webUrl)
                    }
                }
            }

        }
    }
}
