package de.lordetor.activity

import android.Manifest
import android.content.SharedPreferences
import android.view.View

import com.briraria.plus.R
import com.google.common.base.Joiner

import de.lordetor.common.GPSStatusHolder
import de.lordetor.dialog.LordetorAlertDialog

import kotlin.ResultKt

class MainScreenClickListener(val screen: MainScreen, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                val gpsStatus = GPSStatusHolder.getInstance().lastGPSStatus
                // Status 1 opens no dialog; every other status shows the GPS info dialog.
                if (gpsStatus != 1) {
                    val layout: View =
                        screen.layoutInflater.inflate(R.layout.gps_info, null)
                    screen.gpsInfoDialog = LordetorAlertDialog(screen)
                    // The dialog cannot be closed by touching outside; only the close button, via
                    // MinusButtonClickListener 0, dismisses it.
                    screen.gpsInfoDialog.cancelableOnTouchOutside = false
                    screen.gpsInfoDialog.title = screen.getString(R.string.gpsInfos)
                    screen.gpsInfoDialog.customView = layout
                    screen.gpsInfoDialog.positiveText = screen.getString(R.string.close)
                    val cl = MinusButtonClickListener(0, this)
                    screen.gpsInfoDialog.mPositiveClickListener = cl
                    screen.gpsInfoDialog.show()
                    // The dialog content is filled after show(), using the current location and
                    // error count.
                    screen.updateGPSInfoDialog(screen.mLocation, screen.errorCount, null)
                }
            }

            1 -> {
                screen.dismissDialog(screen.locationPermissionDialog)
                screen.checkPhoneStatePermission()
            }

            2 -> {
                screen.dismissDialog(screen.locationPermissionDialog)
                // Request code 1011 must match the code checked in the permission result handler.
                ResultKt.requestPermissions(
                    screen,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1011
                )
                // Marks that a location permission request is in progress.
                screen.mResolvingLocationPermission = true
            }

            3 -> {
                // Don't ask for background location again and continue with the phone state permission
                val prefs = Joiner.getInstance().separator as SharedPreferences
                prefs.edit().putBoolean("showLocationBackgroundPermissionDialog", false).apply()
                screen.dismissDialog(screen.locationBackgroundPermissionDialog)
                screen.checkPhoneStatePermission()
            }

            else -> {
                screen.dismissDialog(screen.locationBackgroundPermissionDialog)
                // Request code 1010 marks a background location request.
                ResultKt.requestPermissions(
                    screen,
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    1010
                )
                screen.mResolvingLocationBackgroundPermission = true
            }
        }
    }
}
