/*
 * Checks how the app reacts to intents from outside: the APP_MODE, AUDIO_CHANNEL, KILL_APP and
 * TERMINATE_NOTIFICATION broadcasts, and the connect and disconnect of a chosen Bluetooth device.
 * It also covers boot completion with the driving fence and screen-on with the lock screen. Each
 * case sends a broadcast through send(), which lets the main looper run the receivers, and then
 * checks the activity started, if any, with assertStarts. Static state that the receivers read,
 * such as LordetorApplication.panelActive and BaseActivity.instance, is set at the start of each
 * test rather than assumed.
 */
package de.lordetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.DetectedActivityFence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.AppStarter;
import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.location.DrivingFence;
import de.lordetor.util.Common;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** Control from outside – the broadcast API, Bluetooth, boot, the driving fence and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class OutsideControlTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends the broadcast and returns the activity it started, if any. */
	static Intent send(Intent broadcast) {
		// Drains the activities started earlier, so the value returned below belongs to this
		// broadcast. The empty loop only pops entries until none is left.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		app().sendBroadcast(broadcast);
		// Receivers run on the main looper. Without idling, the broadcast would not have been
		// delivered before the check.
		ShadowLooper.idleMainLooper();
		// Returns null when the broadcast started no activity, and otherwise only the first
		// activity started.
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * An activity started from a receiver has no calling activity, so it needs
	 * FLAG_ACTIVITY_NEW_TASK. This checks that the flag is set.
	 */
	static void assertStarts(Class<?> screen, Intent started) {
		assertNotNull(started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theBroadcastApiStartsTheAppAndPostsTheSafetyNotification() {
		LordetorApplication.panelActive = false;
		assertStarts(SplashScreen.class, send(new Intent("de.lordetor.APP_MODE").putExtra("mode", "START")));
		Intent widget = send(new Intent("de.lordetor.APP_MODE").putExtra("mode", "WIDGET"));
		assertStarts(SplashScreen.class, widget);
		// WIDGET starts the same splash screen, with an extra telling it to move the task to the
		// back.
		assertTrue(widget.getBooleanExtra("moveTaskToBackFromBroadcastReceiver", false));
		// while the panel runs, START brings back the main screen
		LordetorApplication.panelActive = true;
		assertStarts(MainScreen.class, send(new Intent("de.lordetor.APP_MODE").putExtra("mode", "START")));
		LordetorApplication.panelActive = false;
		// An unknown mode starts nothing.
		assertNull(send(new Intent("de.lordetor.APP_MODE").putExtra("mode", "NONSENSE")));

		send(new Intent("de.lordetor.TERMINATE_NOTIFICATION"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id the app posts it under.
		assertNotNull(shadowOf(nm).getNotification(123212321));
	}

	@Test
	public void theBroadcastApiSendsTheRunningAppBackSetsTheSpeakerAndEndsIt() throws Exception {
		ActivityController<MainScreen> main = AppStarter.start();
		send(new Intent("de.lordetor.APP_MODE").putExtra("mode", "BACKGROUND"));
		// BACKGROUND moves the running main screen's task to the back without finishing it.
		assertTrue(shadowOf(main.get()).isTaskMovedToBack());

		send(new Intent("de.lordetor.AUDIO_CHANNEL").putExtra("channel", "INTERNAL_SPEAKER"));
		assertEquals("INTERNAL_SPEAKER", PreferenceManager.getDefaultSharedPreferences(app()).getString("typeOfSpeaker", null));
		// an unknown channel keeps the current speaker
		send(new Intent("de.lordetor.AUDIO_CHANNEL").putExtra("channel", "LOUDSPEAKER_ON_THE_ROOF"));
		assertEquals("INTERNAL_SPEAKER", PreferenceManager.getDefaultSharedPreferences(app()).getString("typeOfSpeaker", null));

		// the app's own KILL_APP (extra set) is not a request to end it
		send(new Intent("de.lordetor.KILL_APP").putExtra("de.lordetor.KILL_APP", true));
		// KILL_APP carrying its own extra leaves the report timer in place. Without the extra the
		// broadcast ends the app, which clears the timer and finishes the main screen.
		assertNotNull(LordetorApplication.getInstance().timerReportLater);
		send(new Intent("de.lordetor.KILL_APP"));
		assertNull(LordetorApplication.getInstance().timerReportLater);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void aChosenBluetoothDeviceStartsTheAppAndEndsItWhenItDisconnects() throws Exception {
		HashSet<String> chosen = new HashSet<>();
		chosen.add("00:11:22:33:44:55");
		// The autostart addresses are stored as one serialized string. Autostop is switched on so
		// that a disconnect ends the app.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("bluetoothDeviceAutostartAddressSet", Common.serialize(chosen))
				.putBoolean("bluetoothDeviceAutostop", true).commit();
		BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		// With no activity instance the app counts as not running, so a connect may start it.
		BaseActivity.instance = null;
		// A device that is not in the chosen set starts nothing.
		assertNull(send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other)));
		assertStarts(SplashScreen.class, send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)));

		ActivityController<MainScreen> main = AppStarter.start();
		// running: a connect starts nothing
		assertNull(send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)));
		send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
		assertTrue(main.get().isFinishing());
		// Ending the app clears BaseActivity.instance.
		assertNull(BaseActivity.instance);
		// a reconnect right after the disconnect does not start the app again; some seconds later it does
		assertNull(send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)));
		// Advancing the main looper by five seconds moves past the block that follows the
		// disconnect.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertStarts(SplashScreen.class, send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)));
	}

	@Test
	public void bootStartsTheAutostartServiceWhichStartsTheAppWhenTheDrivingFenceFires() {
		try {
			// Unregisters any fence left by an earlier test. A RuntimeException from this call is
			// ignored.
			DrivingFence.getInstance().disconnectApiAndUnregisterFence();
		} catch (RuntimeException leftFromAnotherTest) {
		}
		// The detected activity is set before boot, and the app must not start until it changes to
		// IN_VEHICLE below.
		FenceClient.setDetectedActivity(3);
		BaseActivity.instance = null;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("autostartAppViaAwarenessPreference", true).commit();

		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent autostart = shadowOf(app()).getNextStartedService();
		assertEquals(AutostartService.class.getName(), autostart.getComponent().getClassName());
		// The service is built and its start command run by hand. It stops itself, so the later
		// app start comes from the fence and not from the service.
		AutostartService service = Robolectric.buildService(AutostartService.class, autostart).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Nothing starts while the detected activity is unchanged.
		assertNull(shadowOf(app()).getNextStartedActivity());
		FenceClient.setDetectedActivity(DetectedActivityFence.IN_VEHICLE);
		ShadowLooper.idleMainLooper();
		assertStarts(SplashScreen.class, shadowOf(app()).getNextStartedActivity());
		// Unregisters the fence and resets the activity, so later tests start without a live
		// fence.
		DrivingFence.getInstance().disconnectApiAndUnregisterFence();
		FenceClient.setDetectedActivity(3);
	}

	@Test
	public void theMainScreenShowsOverTheLockScreenWhenChosen() throws Exception {
		MainScreen main = AppStarter.start().get();
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		// With the keyguard in restricted input mode and the option off, screen-on starts nothing.
		assertNull(send(new Intent(Intent.ACTION_SCREEN_ON)));

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("screenOverLockscreenKey", true).commit();
		Intent started = send(new Intent(Intent.ACTION_SCREEN_ON));
		assertStarts(MainScreen.class, started);
		// With the option on, screen-on brings the main screen back with CLEAR_TOP, and the window
		// carries FLAG_SHOW_WHEN_LOCKED.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
	}
}
