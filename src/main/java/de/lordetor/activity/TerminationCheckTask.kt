package de.lordetor.activity

import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import de.lordetor.common.BackgroundInfoHolder
import de.lordetor.common.LocationHolder
import de.lordetor.common.StatsHolder
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.service.AutomaticTerminationService
import java.util.Calendar
import java.util.Date
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Timer task of the main screen, also used to check if an automatic termination should be done.
 */
class TerminationCheckTask : TimerTask {

    /**
     * Holds a View, a LordetorAlertDialog or an AtomicBoolean, matching classId; run() casts it
     * accordingly.
     */
    val view: Any

    /**
     * Classvalues -> 0 = MainScreen view | 1 = MainScreen dialog | 2 = AutomaticTerminationService
     */
    val classId: Int
    val owner: ContextWrapper

    /**
     * Initialization of the TerminationCheckTask for the automatic termination check.
     * @param service Instance of the AutomaticTerminationService.
     */
    constructor(service: AutomaticTerminationService) {
        classId = 2
        owner = service
        // Service variant: the AtomicBoolean marks a check in progress.
        view = AtomicBoolean(false)
    }

    /**
     * Initialization of a TerminationCheckTask with a dialog.
     * @param activity Instance of the MainScreen.
     * @param dialog LordetorAlertDialog
     */
    constructor(activity: MainScreen, dialog: LordetorAlertDialog) {
        classId = 1
        owner = activity
        view = dialog
    }

    /**
     * Initialization of a TerminationCheckTask with a view.
     * @param activity Instance of the MainScreen.
     * @param textView View
     */
    constructor(activity: MainScreen, textView: View) {
        classId = 0
        owner = activity
        view = textView
    }

    override fun run() {
        when {
            (classId == 0) -> {
                val activity  = owner as MainScreen
                if (StatsHolder.getInstance().selectedMode== 2) {
                    // Updates the view only in mode 2, but the stats timer below is cancelled in
                    // every mode, so this runs once.
                    activity.viewHandler!!.post(MainScreenRunnable(17, this))
                }
                val statsTimer = activity.statsTimer
                if (statsTimer != null) {
                    statsTimer.cancel()
                    // Clearing the field lets the screen see that the timer has stopped.
                    activity.statsTimer = null
                }
            }
            (classId == 1) -> {
                val activity  = owner as MainScreen
                activity.viewHandler!!.post(MainScreenRunnable(24, this))
            }
            else -> {
                // Return value unused; the call only makes sure the holder exists.
                BackgroundInfoHolder.getInstance()
                // guards against overlapping checks
                val running = view as AtomicBoolean
                if (running.compareAndSet(false, true)) {
                    // With no location recorded yet, nothing is terminated.
                    val lastLocationDate = LocationHolder.getInstance().lastLocationDate as Date?
                    if (lastLocationDate != null) {
                        // terminate when there was no location for six hours
                        if (lastLocationDate.time <= Calendar.getInstance().timeInMillis - 6 * 3600000L) {
                            // A fresh UUID is stored and sent along so the receiver can match the
                            // broadcast against the stored value.
                            val uuidString = UUID.randomUUID().toString()
                            BackgroundInfoHolder.getInstance().randomTerminateBroadCastUUID = uuidString
                            val intent = Intent("de.lordetor.TERMINATE_APP")
                            intent.putExtra("extraForTerminateBroadcast", uuidString)
                            (owner as AutomaticTerminationService).sendBroadcast(intent)
                        }
                    }
                    // Reset after every check, even without termination, so the next tick can run.
                    running.set(false)
                }
            }
        }
    }
}
