/*
 * Handles the main screen's touches for black mode. A touch on the black view (child 1 of
 * mViewSwitcher) switches back to child 0, restores the stars hidden for black mode and redraws
 * the idle graphic. Every touch then restarts the black-mode timer through initBlackModeTimer.
 */
package de.lordetor.activity

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import de.lordetor.common.GPSStatusHolder

/**
 * Gets the main screen's touches while its black view is shown (see MainScreen.dispatchTouchEvent):
 * a touch brings the normal view back and starts the 10 s black-mode timer again.
 */
class BlackModeGestureListener(val screen: MainScreen) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        val viewSwitcher = screen.mViewSwitcher
        if (viewSwitcher != null && viewSwitcher.displayedChild == 1) {
            viewSwitcher.displayedChild = 0
            // The empty stars hidden for the black view are shown again; the confirm view keeps
            // them gone.
            val lordetorStarsIV = screen.lordetorStarsIV
            if (lordetorStarsIV != null && lordetorStarsIV.visibility == View.INVISIBLE) {
                lordetorStarsIV.visibility = View.VISIBLE
            }
            // The idle image loses its black-mode look; a warning image stays.
            if (!screen.isInWarningMode) {
                screen.updateNoWarningGraphic(GPSStatusHolder.getInstance().lastGPSStatus)
            }
        }
        // This runs for every touch, not only on the black view, so any activity on the screen
        // postpones black mode. Returning true claims the gesture for the detector.
        screen.initBlackModeTimer()
        return true
    }
}
