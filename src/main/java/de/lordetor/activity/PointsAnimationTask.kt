/*
 * A TimerTask that posts MainScreenRunnable step 15 to the screen's handler and then cycles
 * numberOfPoints through 1, 2 and 3.
 */
package de.lordetor.activity

import java.util.TimerTask

class PointsAnimationTask(val screen: MainScreen) : TimerTask() {

    var numberOfPoints = 1

    override fun run() {
        screen.viewHandler!!.post(MainScreenRunnable(15, this))
        numberOfPoints++
        if (numberOfPoints > 3)
            numberOfPoints = 1
    }
}
