package de.lordetor.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.lordetor.activity.BaseActivity;
import de.lordetor.notification.NotificationHelper;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that closes itself after AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS without a screen click;
 * a missing or non-numeric property makes Long.valueOf throw.
 */
public abstract class TimeredActivity extends BaseActivity {

	private Timer timerClose = new Timer();
	protected Properties properties;

	protected boolean intentIsStarted;

	private final Handler viewHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewElementsHolder.getInstance().timeredActivity = this;

		properties = PropertyHelper.getProperties(getResources());

		removeNotification();

		timerClose = new Timer();
		// The property is in seconds; for example 30 gives a delay of 30000 ms.
		timerClose.schedule(new CloseTimeTask(), Long
				.valueOf((String) properties
						.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000);
	}

	/** Called when the user clicks the screen */
	public void onClickScreen(View view) {
		// Null after onPause, so a click then does not start a new timer.
		if (timerClose != null) {
			timerClose.cancel();
			timerClose = new Timer();
			timerClose
					.schedule(
							new CloseTimeTask(),
							Long.valueOf((String) properties
									.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ViewElementsHolder.getInstance().timeredActivity == this) {
			ViewElementsHolder.getInstance().timeredActivity = null;
		}
		if (timerClose != null) {
			timerClose.cancel();
			timerClose = null;
		}
	}

	private class CloseTimeTask extends TimerTask {

		@Override
		public void run() {
			// post to the UI thread so UI items can be called/changed
			viewHandler.post(new Runnable() {
				@Override
				public void run() {
					// hide this activity
					closeActivity();
				}
			});
		}

	}

	/**
	 * To be called when the activity shall be closed.
	 */
	public void closeActivity() {
		// A timeout is reported to the caller as cancelled.
		setResult(RESULT_CANCELED); // set RESULT_OK if the expected behaviour
									// shall be initiated
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		intentIsStarted = false;
	}

	private void removeNotification() {
		NotificationHelper.removeNotification(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is stopped while the activity is paused and started again with the full delay
		// in onResume.
		if (timerClose != null) {
			timerClose.cancel();
			timerClose = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (timerClose == null) {
			timerClose = new Timer();
			timerClose.schedule(new CloseTimeTask(), Long
					.valueOf((String) properties
							.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		timerClose = new Timer();
		timerClose.schedule(new CloseTimeTask(), Long
				.valueOf((String) properties
						.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000);
		intentIsStarted = false;
	}

}
