package de.lordetor.activity

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.zzg
import com.google.protobuf.`FieldSet$$ExternalSyntheticOutline0`
import de.lordetor.common.DBInfoHolder
import de.lordetor.common.OptionsHolder
import java.util.Calendar
import java.util.TimerTask

/**
 * Timer task that posts work to the UI thread; classId selects the action.
 */
class MainScreenTimerTask(val screen: MainScreen, val classId: Int) : TimerTask() {

    override fun run() {
        when(classId){
            0 -> {
                if (OptionsHolder.getInstance().isOnline() && `FieldSet$$ExternalSyntheticOutline0`.m()) {
                    DBInfoHolder.getInstance()
                    val lastDBDownloadDate = DBInfoHolder.lastDownloadOfMobileDB
                    if (lastDBDownloadDate != null) {
                        // 1000 * 60 * 30 = 1,800,000 ms: the mobile DB counts as outdated after 30
                        // minutes.
                        val mobileDBOutDatedDate = Calendar.getInstance().timeInMillis - 1000 * 60 * 30
                        if (mobileDBOutDatedDate >= lastDBDownloadDate.time) {
                            // A main-looper handler is used here rather than viewHandler, unlike
                            // the other branches.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post(zzg(18, this))
                        }
                    }
                }
            }
            1 -> {
                screen.viewHandler.post(zzg(16, this))
            }
            2 -> {
                if (screen.currentRightMenuState == 3 && !screen.menuActive) {
                    // Posts only when every view is bound, so the posted update cannot hit a null
                    // view.
                    if (screen.mViewSwitcher != null && screen.speedTV != null && screen.numberOfUsersTV != null && screen.contributeIV != null
                            && screen.lordetorImageIV != null && screen.lordetorStarsIV != null && screen.arrowIV != null
                            && screen.camIndicatorTV != null) {
                        screen.viewHandler.post(zzg(19, this))
                    }
                }
            }
            3 -> {
                screen.viewHandler.post(zzg(20, this))
            }
            4 -> {
                screen.viewHandler.post(zzg(23, this))
            }
            5 -> {
                screen.viewHandler.post(zzg(25, this))
            }
            6 -> {
                screen.viewHandler.post(zzg(26, this))
            }
            else -> {
                screen.viewHandler.post(zzg(27, this))
            }
        }

    }

}
