package de.lordetor.activity

import com.google.android.gms.tasks.zzg

import java.util.TimerTask

/**
 * Timer callback that posts work to the main screen's handler, because views must not be touched
 * from the timer thread.
 */
class MainScreenTimerTask(
  val clickListener: MainScreenClickListener,
  val classId: Int
) : TimerTask() {
  override fun run() {
    when (classId) {
      // Task 0 posts the end-of-silence work, task 1 the per-second tick.
      0 -> (clickListener.owner as MainScreen).viewHandler.post(zzg(13, this))
      else -> (clickListener.owner as MainScreen).viewHandler.post(zzg(14, this))
    }
  }
}
