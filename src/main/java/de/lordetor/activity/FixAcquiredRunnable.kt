/*
 * A Runnable that updates MainScreen views from one int, status, whose meaning depends on classId.
 * It touches views, so it must run on the UI thread. Id 0 treats status as a GPS state. A value of
 * 3 clears the screen for no GPS, and 1 resets both rows to a grey "no cams" look unless menus,
 * alerts or blocking are active; updateNoWarningGraphic runs for every status. Ids 1 to 3 write
 * status into the mobile, static and danger counters. Id 4 and higher write it as a user count,
 * each only in its own selectedMode.
 */
package de.lordetor.activity

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.briraria.plus.R
import de.lordetor.application.LordetorApplication
import de.lordetor.common.StatsHolder
import de.lordetor.common.UniqueIdProvider

class FixAcquiredRunnable : Runnable {

    val owner: MainScreen
    val status: Int
    val classId: Int

    /**
     * Constructor, created a instance of FixAquiredRunnable with a statusinformation
     * @param status new statusinformation
     */
    constructor(owner: MainScreen, status: Int, classId: Int) {
        this.owner = owner
        this.status = status
        this.classId = classId
    }

    override fun run() {
        when (classId) {
            0 -> {
                // Values other than 3 and 1 change no views here and go straight to
                // updateNoWarningGraphic.
                if (status == 3) {
                    owner.cleanScreenForNoGPS()
                } else if (status == 1) {
                    LordetorApplication.getInstance().setLanguageApplication(owner)
                    owner.setDistanceRowsToGrey()
                    owner.distanceTV1!!.visibility = View.INVISIBLE
                    owner.camIndicatorTV!!.visibility = View.INVISIBLE
                    // While confirmBlocking is set, the arrow and the whole row reset below are
                    // left untouched.
                    if (!owner.confirmBlocking) {
                        owner.arrowIV!!.visibility = View.INVISIBLE
                    }
                    if (!owner.confirmBlocking) {
                        // The reset is skipped while the right menu state is 1 or 2, while a menu
                        // is active, or while an sc alert is active.
                        if (owner.currentRightMenuState != 1 && owner.currentRightMenuState != 2 && !owner.menuActive && !owner.scAlertActive) {
                            // During blinking the scIV image is not replaced, so the blink is not
                            // overwritten by the inactive icon.
                            if (!owner.scBlinkingActive) {
                                val scDrawable = owner.resources.getDrawable(R.drawable.ic_section_control_inact)
                                owner.scIV!!.setImageDrawable(scDrawable)
                            }
                            owner.camTypeIV1!!.visibility = View.INVISIBLE
                            // Already hidden above. Setting the grey colour here means the text is
                            // grey when it becomes visible again.
                            owner.distanceTV1!!.visibility = View.INVISIBLE
                            owner.distanceTV1!!.setTextColor(owner.grayColorForFirstLine)
                            owner.streetStatusTV!!.text = owner.getString(R.string.noCams)
                            UniqueIdProvider.getInstance()
                            UniqueIdProvider.removeNotification()
                            owner.streetStatusTV!!.setTextColor(owner.grayColorForFirstLine)
                            owner.streetStatusTV!!.gravity = Gravity.CENTER
                            owner.streetStatusTV!!.setPadding(0, 0, 0, 0)
                            // Fresh wrap-content params replace whatever rules the view had
                            // before, and the zero padding above goes with them, so the text ends
                            // up centred in its parent.
                            val fstRowStatusLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            fstRowStatusLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                            owner.streetStatusTV!!.layoutParams = fstRowStatusLayoutParams
                            owner.lordetorStarsIV!!.visibility = View.VISIBLE
                            owner.lordetorStarsIV!!.setImageDrawable(owner.resources.getDrawable(R.drawable.ic_star_0_3))
                            // Runs after the stars are made visible, so in black mode the hide
                            // takes effect last.
                            owner.hideLordetorStarsIfInBlackmode()
                            owner.distanceTV2!!.visibility = View.INVISIBLE
                            owner.streetTV!!.visibility = View.INVISIBLE
                            owner.distanceTV2!!.setTextColor(owner.grayColorForSecondLine)
                            owner.streetTV!!.setTextColor(owner.grayColorForSecondLine)
                            owner.streetTV!!.gravity = Gravity.CENTER
                            owner.streetTV!!.setPadding(0, 0, 0, 0)
                            val sndRowStatusLayoutParams = RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            sndRowStatusLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1)
                            owner.streetTV!!.layoutParams = sndRowStatusLayoutParams
                            owner.camTypeIV2!!.visibility = View.INVISIBLE
                        }
                    }
                }
                // Runs for every status, including 3 and 1, after any of the changes above.
                owner.updateNoWarningGraphic(status)
            }
            1 -> {
                val mobileNumber = owner.findViewById<TextView>(R.id.mobileCamsAroundTV)
                // findViewById returns null when the current layout lacks this view, and the
                // update is then skipped.
                if (mobileNumber != null) {
                    mobileNumber.text = status.toString()
                }
            }
            2 -> {
                val mobileNumber = owner.findViewById<TextView>(R.id.staticCamsAroundTV)
                if (mobileNumber != null) {
                    mobileNumber.text = status.toString()
                }
            }
            3 -> {
                val mobileNumber = owner.findViewById<TextView>(R.id.dangerCamsAroundTV)
                if (mobileNumber != null) {
                    mobileNumber.text = status.toString()
                }
            }
            4 -> {
                // The count is shown only in selectedMode 1; in other modes status is dropped.
                if (StatsHolder.getInstance().selectedMode== 1) {
                    owner.numberOfUsersTV!!.text = "" + status
                }

            }
            else -> {
                val receivedNumberOfUsers = status
                if (StatsHolder.getInstance().selectedMode== 2) {
                    // Zero and negative counts are ignored, so the last positive number stays. For
                    // example, status 0 leaves a previous 12 on screen.
                    if (receivedNumberOfUsers > 0) {
                        owner.numberOfUsersTV!!.text = "$receivedNumberOfUsers"
                    }
                }

            }
        }
    }
}
