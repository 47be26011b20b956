/*
 * Drives MainScreen through Robolectric. AppStarter starts the app and feeds GPS fixes along the
 * 13.395 meridian near a bundled camera. The tests then check screen texts, row backgrounds,
 * vibration, notifications and which sounds were played. setUp makes every MediaPlayer report a
 * 0.5 s sound and records in played each player that actually started; warnings() and the GPS
 * sound checks count those entries per player. tearDown stops the app after each test.
 */
package de.lordetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briraria.plus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import de.lordetor.AppStarter;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.GPSStatusSoundPlayer;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.database.DatabaseInitHelper;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.LordetorGPSListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The camera warning on MainScreen, from the started app and GPS fixes through the location provider. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	// the bundled database's camera 5: Leipziger Straße, 52.5105 / 13.395, red light, facing north
	private static final double LON = 13.395;

	/**
	 * One entry per sound that got at least 1 ms into playback, holding the player that played it,
	 * so a player that appears n times has played n sounds.
	 */
	private final List<MediaPlayer> played = Collections.synchronizedList(new ArrayList<>());
	private Application app;
	private SharedPreferences prefs;
	private MainScreen screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// every sound lasts 0.5 s; note which player started it
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// MediaInfo(500, 0) gives a 500 ms duration and no preparation delay. The event at
			// offset 1 fires only once the looper clock has moved 1 ms into playback, so a player
			// that never started is never recorded.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
			info.scheduleEventAtOffset(1, (player, shadow) -> played.add(player));
			return info;
		});
	}

	@After
	public void tearDown() {
		AppStarter.stop();
	}

	private void start() throws Exception {
		screen = AppStarter.start().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private int warnings() {
		// Reads the warning player's current myMediaPlayer at call time and counts how often it
		// appears in played.
		return Collections.frequency(played, LordetorWarningNotificationSoundPlayer.getInstance().myMediaPlayer);
	}

	@Test
	public void warnsOfTheCameraAhead() throws Exception {
		// Both options are committed before start(), so the started app has them from its first
		// fix on.
		prefs.edit().putBoolean("vibration", true).putBoolean("showWarningsOnSmartwatchPreference", true).commit();
		start();
		AppStarter.fix(52.5020, LON, 13.9f, 0f);
		// This second fix is 0.0040° of latitude, about 445 m, south of the camera at 52.5105. It
		// heads north (bearing 0) at 13.9 m/s, about 50 km/h.
		AppStarter.fix(52.5065, LON, 13.9f, 0f);
		assertEquals("Leipziger Straße", text(R.id.streetStatusTV));
		assertEquals("400m", text(R.id.distanceTV1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.camTypeIV1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_arrow).getVisibility());
		assertEquals(R.drawable.distance_red, shadowOf(screen.findViewById(R.id.distance1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.distance_green, shadowOf(screen.findViewById(R.id.distance4).getBackground()).getCreatedFromResId());
		assertEquals(1, warnings());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(4, shadowOf(vibrator).getPattern().length);
		// The notification is looked up by the id the app posts its warning under; its text joins
		// the shown distance and the street.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(892943796);
		assertEquals("400m - Leipziger Straße", notification.extras.getString(Notification.EXTRA_TEXT));
		// the next distance step warns again once the first sound has ended
		AppStarter.fix(52.5080, LON, 13.9f, 0f);
		assertEquals("300m", text(R.id.distanceTV1));
		assertEquals(2, warnings());
	}

	@Test
	public void aSoundThatCannotBePreparedLeavesTheNextOneAudible() throws Exception {
		start();
		AppStarter.fix(52.5020, LON, 13.9f, 0f);
		AppStarter.fix(52.5065, LON, 13.9f, 0f);
		assertEquals(1, warnings());
		// a warning and a GPS status sound whose player can't be prepared
		LordetorWarningNotificationSoundPlayer.getInstance().audioFocusGained(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, unplayable(), TypeOfSpeaker.INTERNAL_SPEAKER);
		GPSStatusSoundPlayer.getInstance().audioFocusGained(AudioManager.AUDIOFOCUS_GAIN, unplayable(), TypeOfSpeaker.INTERNAL_SPEAKER);
		AppStarter.fix(52.5080, LON, 13.9f, 0f);
		assertEquals("300m", text(R.id.distanceTV1));
		// The count still rises to 2: the unplayable player never started, so it adds nothing, and
		// the next warning is played by the regular player.
		assertEquals(2, warnings());
		// no fix for 10 s: "no GPS, searching for satellites" after "GPS fix found"
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// checkFixStatus is called directly once the clock is 10 s past the last fix. The extra
		// second lets the queued status sound pass its 1 ms mark and be recorded.
		LordetorGPSListener.instance.checkFixStatus();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, Collections.frequency(played, GPSStatusSoundPlayer.getInstance().myMediaPlayer));
	}

	/** A player whose prepare() throws an IllegalStateException: it has no data source. */
	private static MediaPlayer unplayable() {
		MediaPlayer player = new MediaPlayer();
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return player;
	}

	@Test
	public void noCameraAheadShowsNone() throws Exception {
		start();
		// Both fixes head south (bearing 180) and lie south of the camera, so the camera is behind
		// the car.
		AppStarter.fix(52.5065, LON, 13.9f, 180f);
		AppStarter.fix(52.5060, LON, 13.9f, 180f);
		assertEquals(app.getString(R.string.noCams), text(R.id.streetStatusTV));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.distanceTV1).getVisibility());
		assertEquals(0, warnings());
	}

	@Test
	public void gpsStatusFromFixToNone() throws Exception {
		start();
		AppStarter.fix(52.5020, LON, 13.9f, 0f);
		assertEquals(1, GPSStatusHolder.getInstance().lastGPSStatus);
		// no fix for 10 s: first weak, then none
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		LordetorGPSListener.instance.checkFixStatus();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(3, GPSStatusHolder.getInstance().lastGPSStatus);
		assertEquals(app.getString(R.string.noGPSavailable), text(R.id.streetStatusTV));
		// "GPS fix found", then "no GPS, searching for satellites"
		assertEquals(2, Collections.frequency(played, GPSStatusSoundPlayer.getInstance().myMediaPlayer));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(892943795);
		assertEquals(app.getString(R.string.noGPSavailable), notification.extras.getString(Notification.EXTRA_TEXT));
		// without a fix the status image opens the GPS info dialog
		screen.findViewById(R.id.ic_symbol).performClick();
		// With no fix, the status image opens a LordetorAlertDialog. Its latitude row ends with
		// the last fix's 52.5020, printed as 52.502.
		TextView latitude = ((LordetorAlertDialog) ShadowDialog.getLatestDialog()).customView.findViewById(R.id.gps_info_latitude);
		assertTrue(latitude.getText().toString().endsWith("52.502"));
	}

	@Test
	public void showsZeroSpeedWhenStanding() throws Exception {
		start();
		AppStarter.fix(52.5020, LON, 15f, 0f);
		AppStarter.fix(52.5030, LON, 10f, 0f);
		// 36 is the last fix's 10 m/s times 3.6; the first fix's 15 m/s is no longer shown.
		assertEquals("36", text(R.id.speedTV));
		// no fix follows while the car stands: after 4 s (real time) of no speed the screen shows 0
		long deadline = System.currentTimeMillis() + 8000;
		// Polls for up to 8 s of wall time, idling the main looper each round so the posted speed
		// update reaches the view.
		while (!text(R.id.speedTV).equals("0") && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("0", text(R.id.speedTV));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.speedTV).getVisibility());
		// a fix without speed tells the speed observers at once
		AppStarter.fix(52.5031, LON, 0f, 0f);
		assertEquals("0", text(R.id.speedTV));
	}

	@Test
	public void blackModeTurnsTheScreenBlackAndTheProximitySensorBack() throws Exception {
		prefs.edit().putBoolean("blackModeShowAlwaysPreference", true).commit();
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// The event sent below carries 0, which is under this maximum range of 5: the near
		// reading.
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registered before start(), so the sensor already exists when MainScreen is created.
		shadowOf(sensorManager).addSensor(proximity);
		start();
		ViewSwitcher switcher = screen.findViewById(R.id.mainscreen_viewswitcher);
		// the black-mode timer's task (10 s after the last touch)
		new MainScreenTimerTask(screen, 2).run();
		// Runs what the task posted to the main thread before the switcher is read. Child 1 is the
		// black view and child 0 the normal one.
		ShadowLooper.idleMainLooper();
		assertEquals(1, switcher.getDisplayedChild());
		// a hand near the display brings the normal view back
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		assertEquals(0, switcher.getDisplayedChild());
	}

	@Test
	public void silenceButtonMutesTheWarnings() throws Exception {
		start();
		screen.findViewById(R.id.silence_button).performClick();
		assertEquals("5:00", text(R.id.silence_button_text));
		assertFalse(prefs.getBoolean("playSounds", true));
		AppStarter.fix(52.5020, LON, 13.9f, 0f);
		AppStarter.fix(52.5065, LON, 13.9f, 0f);
		// While muted, the distance row still updates; only the warning sound stays out.
		assertEquals("400m", text(R.id.distanceTV1));
		assertEquals(0, warnings());
	}

	@Test
	public void aPastExpiryBlocksTheApp() throws Exception {
		// An expiry one minute in the past, written before start() so the app finds it on launch.
		prefs.edit().putLong("EXPIRATION_POINT_OF_TIME", System.currentTimeMillis() - 60000).commit();
		start();
		LordetorAlertDialog expired = null;
		// Keeps the last shown dialog whose title is the expired string; other dialogs shown at
		// start are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (app.getString(R.string.expired).equals(((LordetorAlertDialog) dialog).title)) {
				expired = (LordetorAlertDialog) dialog;
			}
		}
		assertNotNull(expired);
		// Back does not close this dialog. Only its positive button ends the activity, once the
		// main looper has run what the click posted.
		expired.onBackPressed();
		assertTrue(expired.isShowing());
		expired.mPositive.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anInvalidCameraDatabaseIsReported() throws Exception {
		// an installed database whose camera count does not match its info: the start keeps it, MainScreen reports it
		new DatabaseInitHelper(app).copyDataBase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lordetor.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Removing row id 1 leaves COUNT(*) one below the camera total in the info table;
		// MainScreen reports this mismatch with code 03.
		db.delete("blitzerstat", "id = ?", new String[] { "1" });
		db.close();
		start();
		boolean reported = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ORs over every shown dialog, so the report may sit at any position among them.
			reported |= app.getString(R.string.dbErrorcodeMessage, "03").equals(((LordetorAlertDialog) dialog).contentText);
		}
		assertTrue(reported);
	}
}
