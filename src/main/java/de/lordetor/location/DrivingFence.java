/*
 * Keeps one fence registration per process. start fills context, receiver and PendingIntent, and
 * disconnectApiAndUnregisterFence clears the last two; both are synchronized on the singleton, so
 * they cannot interleave. The fence itself only fires broadcasts. The receiver, built with this
 * instance, turns them into a startApp call. A registration failure is reported later by the Task,
 * which switches the preference off and runs the same teardown.
 */
package de.lordetor.location;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.DetectedActivityFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.SplashScreen;
import de.lordetor.activity.preference.SharedPreferenceReader;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.LordetorHelper;
import de.lordetor.logging.L;

/**
 * The driving fence of the Awareness API: while the autostart via awareness is on, the fence
 * "com.briraria.plus.drivingFence" is registered; when the device starts driving (fence state
 * true) the fence receiver calls startApp, which starts the app and, if chosen, Bluetooth.
 * Callers lock the instance around disconnectApiAndUnregisterFence.
 */
public final class DrivingFence {

	/** the key of the fence, checked by the fence receiver */
	public static final String FENCE_KEY = "com.briraria.plus.drivingFence";

	/** the action of the broadcast the fence's PendingIntent sends */
	public static final String FENCE_RECEIVER_ACTION = "com.briraria.plus.FENCE_RECEIVER_ACTION";

	private static DrivingFence instance;

	/** the registered fence receiver; null while no fence is registered */
	private LordetorApplication.TelephoneReceiver fenceReceiver;

	private PendingIntent pendingIntent;

	private Context context;

	public static synchronized DrivingFence getInstance() {
		if (instance == null) {
			instance = new DrivingFence();
		}
		return instance;
	}

	/**
	 * Registers the fence receiver and the driving fence. A failed registration switches the
	 * autostart via awareness off again.
	 */
	public synchronized void start(Context context) {
		// Only the application context is kept, so the singleton holds no screen, and teardown can
		// still reach the fence client after the caller is gone.
		this.context = context.getApplicationContext();
		// A receiver from an earlier start is reused, so repeated starts register it only once.
		if (fenceReceiver == null) {
			fenceReceiver = new LordetorApplication.TelephoneReceiver(this, this.context);
			LordetorHelper.registerReceiver(this.context, fenceReceiver, new IntentFilter(FENCE_RECEIVER_ACTION));
		}
		Intent intent = new Intent(FENCE_RECEIVER_ACTION);
		intent.setPackage(this.context.getPackageName());
		// the Awareness API fills the fence state into the intent, so it must be mutable
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_MUTABLE;
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent and
		// refresh its contents, instead of creating another.
		pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, flags);
		// Success is not awaited; start returns before the fence client answers.
		Awareness.getFenceClient(this.context).updateFences(new FenceUpdateRequest.Builder()
				.addFence(FENCE_KEY, DetectedActivityFence.during(DetectedActivityFence.IN_VEHICLE), pendingIntent)
				.build())
				.addOnFailureListener(e -> {
					// Runs later, after start has returned and released the lock; the teardown
					// call then takes the lock itself.
					L.e("Driving fence could not be registered: ", e);
					SharedPreferenceReader.getInstance().setAutostartAppViaAwarenessPreference(false);
					disconnectApiAndUnregisterFence();
				});
	}

	/**
	 * Removes the driving fence and unregisters the fence receiver; does nothing if nothing is
	 * registered.
	 */
	public synchronized void disconnectApiAndUnregisterFence() {
		// context is only set by start, so a call before any start has nothing to remove.
		if (context == null) {
			return;
		}
		// The removal result is not awaited.
		Awareness.getFenceClient(context).updateFences(new FenceUpdateRequest.Builder().removeFence(FENCE_KEY).build());
		if (pendingIntent != null) {
			pendingIntent.cancel();
			pendingIntent = null;
		}
		if (fenceReceiver != null) {
			fenceReceiver.unregister();
			// Nulling the PendingIntent and the receiver lets a later start build both anew.
			fenceReceiver = null;
		}
	}

	/**
	 * Called by the fence receiver when the device starts driving: switches Bluetooth on if chosen
	 * and starts the app from the splash screen unless it is running.
	 */
	public void startApp(Context context) {
		// Bluetooth stays untouched when this preference was never written.
		if (SharedPreferenceReader.getInstance().prefs.getBoolean("autostartBluetoothViaAwarenessPreference", false)) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			try {
				if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.enable();
				}
			} catch (SecurityException e) {
				// A missing Bluetooth permission surfaces as SecurityException; it is logged and
				// the app start below still runs.
				L.e("Bluetooth could not be switched on: ", e);
			}
		}
		// BaseActivity.instance is null while no screen of the app is running
		if (BaseActivity.instance == null) {
			Intent intent = new Intent(context.getApplicationContext(), SplashScreen.class);
			// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
			// removes any existing task of the app first.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.getApplicationContext().startActivity(intent);
		}
	}
}
