/*
 * Reads raw touch events on the floating overlay. A down event checks for a double tap, starts a
 * one-second timer for the hold action and records where the touch began. Move events reposition
 * the view through the WindowManager and save the position. An up event cancels the pending hold.
 * The fields carry state from the down event to the later events of the same gesture, and the next
 * down event overwrites them.
 */
package de.lordetor.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import de.lordetor.activity.MainScreen;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Touch handler for the floating overlay: double tap opens the main screen, a held touch starts a
 * delayed task, dragging moves the view.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final LordetorApplication application;
    /**
     * Replaced with a new Timer on each down event, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    public Timer touchTimer;
    public LordetorApplication.CheckSpeedTask touchTimerTask;
    /**
     * Raw screen coordinates of the last down event, used to measure how far a drag has gone from
     * it.
     */
    public float downX;
    public float downY;
    /**
     * Volatile; it is set while a move is handled, so an overlapping move event returns early.
     */
    public volatile boolean currentDragging;
    public float movePopupByX;
    public float movePopupByY;
    /**
     * Taken from getDownTime and compared with getEventTime of move events; both use the same
     * uptime clock.
     */
    public long oldDownTime;
    /**
     * Wall-clock time of the last down event that was not a double tap, taken from Calendar and
     * compared at the next down event.
     */
    public long lastClick;
    public final SharedPreferences prefs;

    public PanelTouchListener(LordetorApplication lordetorApplication, SharedPreferences sharedPreferences) {
        this.application = lordetorApplication;
        this.prefs = sharedPreferences;
        this.movePopupByX = 0.0f;
        this.movePopupByY = 0.0f;
        this.currentDragging = false;
        this.oldDownTime = 0;
        this.lastClick = 0;
        this.downX = 0.0f;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The plain action values are MotionEvent.ACTION_DOWN 0, ACTION_UP 1 and ACTION_MOVE 2;
        // all other actions fall to default.
        switch (motionEvent.getAction()) {
            case 0: {
                // a second tap within 500 ms opens the main screen
                if (Calendar.getInstance().getTimeInMillis() - this.lastClick < 500) {
                    Intent intent = new Intent(this.application.getApplicationContext(), MainScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.application.startActivity(intent);
                    // This return comes before lastClick is updated, so a third quick tap is
                    // measured against the first one. Taps at 0, 300 and 450 ms open the main
                    // screen twice.
                    return true;
                }
                TimerTask timerTask = this.touchTimerTask;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                Timer timer = this.touchTimer;
                if (timer != null) {
                    timer.cancel();
                }
                // Any earlier timer is cancelled before a new one starts, so only one long-press
                // task is ever pending.
                this.touchTimer = new Timer();
                LordetorApplication.CheckSpeedTask task = this.touchTimerTask = new LordetorApplication.CheckSpeedTask(2, this.application);
                // The hold task runs 1000 ms after the down event unless an up event or a long
                // enough drag cancels it first.
                this.touchTimer.schedule(task, 1000);
                // Offset of the touch from the view centre, kept so the view does not jump under
                // the finger.
                this.movePopupByX = motionEvent.getX() - view.getWidth() / 2.0f;
                this.movePopupByY = motionEvent.getY() - view.getHeight() / 2.0f;
                this.lastClick = Calendar.getInstance().getTimeInMillis();
                this.oldDownTime = motionEvent.getDownTime();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                // Returning false leaves the down event unconsumed. The move and up events still
                // arrive because the panel is long-clickable.
                return false;
            }
            case 1: {
                TimerTask timerTask = this.touchTimerTask;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                Timer timer = this.touchTimer;
                if (timer != null) {
                    timer.cancel();
                }
                // Lifting within one second cancels the hold task; lifting later only stops a
                // timer whose task already ran.
                return true;
            }
            case 2: {
                // Moves within 200 ms of the down event are ignored, and a move already in
                // progress blocks re-entry.
                if (motionEvent.getEventTime() <= this.oldDownTime + 200 || this.currentDragging) {
                    return false;
                }
                this.currentDragging = true;
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                // The display size in pixels bounds the raw point; only values beyond the width or
                // height are clamped.
                int i = this.application.getResources().getDisplayMetrics().widthPixels;
                int i2 = this.application.getResources().getDisplayMetrics().heightPixels;
                float f = (float) i;
                float f2 = (float) i2;
                float clampedY = rawY > f2 ? f2 : rawY;
                // The raw point is clamped to the screen and shifted to centre-based coordinates,
                // so on a 1080-wide screen x 1080 gives 540 minus the offset.
                float f3 = (rawX > f ? f : rawX) - f / 2.0f - this.movePopupByX;
                float f4 = clampedY - f2 / 2.0f - this.movePopupByY;
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                // The int casts drop the fraction, so 12.7 becomes 12.
                layoutParams.x = (int) f3;
                layoutParams.y = (int) f4;
                // The position is saved on every move, so the overlay comes back at the last place
                // it was dragged to.
                this.prefs.edit().putInt("xOverlay", layoutParams.x).apply();
                this.prefs.edit().putInt("yOverlay", layoutParams.y).apply();
                // updateViewLayout throws IllegalArgumentException when the view is not attached
                // to the window manager. That is ignored, and the saved position is kept.
                try {
                    ((WindowManager) this.application.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(view, layoutParams);
                } catch (IllegalArgumentException unused) {
                }
                // moving further than 16dp cancels the pending long-press task
                if (Math.abs(motionEvent.getRawX() - this.downX) > this.application.getResources().getDisplayMetrics().density * 16.0f || Math.abs(motionEvent.getRawY() - this.downY) > this.application.getResources().getDisplayMetrics().density * 16.0f) {
                    // With density 2.0 the limit is 32 pixels, so a drag of 33 pixels on either
                    // axis cancels the hold.
                    TimerTask timerTask = this.touchTimerTask;
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    Timer timer = this.touchTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                // Cleared at the end so the next move event is processed.
                this.currentDragging = false;
                return true;
            }
            default:
                return false;
        }
    }
}
