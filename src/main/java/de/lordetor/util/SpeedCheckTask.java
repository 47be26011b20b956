/*
 * Runs on the Timer's thread, so branches that touch views post to the owner's viewHandler, while
 * branch 3 calls the observers directly on the timer thread. Branch 4 also cancels and clears the
 * panel's keepMobileCamTimer. Branches 5 and 6 read the fix here and post only the resulting
 * boolean.
 */
package de.lordetor.util;

import android.app.Activity;
import android.location.Location;

import de.lordetor.activity.TimeredActivity;
import de.lordetor.common.Constants;
import de.lordetor.location.GPSSpeedDetector;
import de.lordetor.panel.AbstractMultiSizePanel;
import de.lordetor.panel.MultiSizePanel;
import de.lordetor.panel.MultiSizePanelPortrait;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A TimerTask whose kind selects the job and the type of its owner:
 * 2 closes a TimeredActivity, 3 tells the GPSSpeedDetector's observers that the speed is zero,
 * 4 hides the panel's confirm view once the mobile camera was kept long enough,
 * 5 (MultiSizePanel) and 6 (MultiSizePanelPortrait) enable or disable the panel's "+" button by
 * the current speed.
 */
public final class SpeedCheckTask extends TimerTask {

	/** Speed in km/h above which the "+" button of the panel can be used. */
	private static final double MIN_SPEED_FOR_CONTRIBUTE = 10.0;

	/**
	 * Kinds outside 2 to 6 do nothing.
	 */
	public final int kind;
	public final Object owner;

	public SpeedCheckTask(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 2: {
				// The activity is closed on the UI thread and reports the timeout as cancelled.
				final TimeredActivity activity = (TimeredActivity) owner;
				// Posting moves setResult and finish off the timer thread onto the handler's
				// thread.
				activity.viewHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.setResult(Activity.RESULT_CANCELED);
						activity.finish();
					}
				});
				return;
			}
			case 3: {
				// No new positive speed arrived in time: the car stands still.
				GPSSpeedDetector detector = (GPSSpeedDetector) owner;
				// Each observer gets setSpeedToZero on the timer thread, in list order.
				for (Object observer : detector.observers) {
					((GPSSpeedDetector.IGPSSpeedDetectorObservable) observer).setSpeedToZero();
				}
				return;
			}
			case 4: {
				final AbstractMultiSizePanel panel = (AbstractMultiSizePanel) owner;
				panel.viewHandler.post(new Runnable() {
					@Override
					public void run() {
						panel.hideConfirmView();
					}
				});
				// Lets the next confirm view schedule its own clean-up.
				Timer keepMobileCamTimer = panel.keepMobileCamTimer;
				// The field is read once into a local, so the check and the cancel use the same
				// object even if the field changes meanwhile.
				if (keepMobileCamTimer != null) {
					// Timer.cancel may be called from a running task; that run still finishes.
					keepMobileCamTimer.cancel();
				}
				panel.keepMobileCamTimer = null;
				return;
			}
			case 5:
			case 6: {
				final AbstractMultiSizePanel panel = (AbstractMultiSizePanel) owner;
				// Kind and owner must match: kind 5 with a MultiSizePanelPortrait throws
				// ClassCastException.
				Location location = kind == 5 ? ((MultiSizePanel) owner).mLocation : ((MultiSizePanelPortrait) owner).mLocation;
				// Captured as a final value on the timer thread, so the posted runnable uses this
				// tick's result; a null fix, or exactly 10 km/h, disables the button.
				final boolean moving = location != null
						&& location.getSpeed() * Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR > MIN_SPEED_FOR_CONTRIBUTE;
				panel.viewHandler.post(new Runnable() {
					@Override
					public void run() {
						if (moving) {
							panel.enableContributeButton();
						} else {
							panel.disableContributeButton();
						}
					}
				});
				return;
			}
		}
	}
}
