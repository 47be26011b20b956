package de.lordetor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.ShowConfirmViewDispatcher;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.ConfirmStateHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.service.ReportLordetorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The overlay panel as the app runs it in the background: LordetorApplication.createPanel() adds it, fixes reach it
 * through the GPS listener's observers, removePanel() (MainScreen back in front) takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

	private LordetorApplication app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// the app's singletons outlive one test's Application; start each test from a fresh app
		for (String name : new String[]{"common.BackgroundInfoHolder", "activity.preference.WidgetSizeHolder", "common.OptionsHolder",
				"activity.preference.SharedPreferenceReader", "location.LordetorGPSListener", "location.LordetorArea",
				"location.GPSSpeedDetector", "common.InternetReachability", "activity.ContributeButtonDispatcher",
				"common.LocationHolder", "common.GPSStatusHolder"}) {
			Field instance = Class.forName("de.lordetor." + name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShowConfirmViewDispatcher.instance.observers.clear();
		ConfirmStateHolder.instance.inConfirmMode = false;
		PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = null;
		LordetorApplication.panelActive = false;
		app = (LordetorApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("panelForBackgroundModus", true).commit();
		MiscDB lordetorDB = new MiscDB(app, 1);
		SQLiteDatabase db = lordetorDB.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS blitzerstat (LAT REAL, LONG REAL, ID INTEGER, HDG TEXT, HDGTYPE INTEGER, TYPE INTEGER, STREET TEXT, SPD TEXT)");
		// a fixed camera 500 m north of 52.5/13.4 and a mobile one 2 km further on
		camera(db, 1, 52.5045, "Hauptstraße");
		camera(db, -7, 52.5225, "Mobil B96");
		lordetorDB.close();
	}

	private static void camera(SQLiteDatabase db, int id, double lat, String street) {
		ContentValues v = new ContentValues();
		v.put("LAT", lat);
		v.put("LONG", 13.4);
		v.put("ID", id);
		v.put("HDGTYPE", 1);
		v.put("TYPE", 7);
		v.put("STREET", street);
		v.put("SPD", "50");
		db.insert("blitzerstat", null, v);
	}

	/** One fix northwards, handed to the observers of the app's GPS listener as it would get it from GPS. */
	private void drive(double lat, float metresPerSecond) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(13.4);
		location.setBearing(0f);
		location.setSpeed(metresPerSecond);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LordetorGPSListener.instance.onLocationChanged(location);
		ShadowLooper.idleMainLooper();
	}

	private AbstractMultiSizePanel createPanel(String size) {
		prefs.edit().putString("widgetSize", size).commit();
		app.createPanel();
		ShadowLooper.idleMainLooper();
		AbstractMultiSizePanel panel = app.getPanelView();
		assertTrue(size, panel.isAttachedToWindow());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		return panel;
	}

	private String text(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private int redBars(View panel, String size) {
		int red = app.getResources().getIdentifier("panel_" + size.replace("PORTRAIT", "").toLowerCase() + "_distancebar_red", "drawable", app.getPackageName());
		int count = 0;
		for (int id : new int[]{R.id.distance1TV, R.id.distance2TV, R.id.distance3TV, R.id.distance4TV, R.id.distance5TV}) {
			View bar = panel.findViewById(id);
			assertTrue(bar.isShown());
			count += Shadows.shadowOf(bar.getBackground()).getCreatedFromResId() == red ? 1 : 0;
		}
		return count;
	}

	/** Speed, street and distance bars follow the drive in every size of one family; the panel leaves with MainScreen's return. */
	private void panelFollowsTheDrive(String... sizes) {
		prefs.edit().putFloat("widgetAlphaValue", 0.8f).commit();
		for (String size : sizes) {
			AbstractMultiSizePanel panel = createPanel(size);
			assertEquals(0.8f, ((WindowManager.LayoutParams) panel.getLayoutParams()).alpha, 0f);
			drive(52.4990, 20f);  // camera 610 m ahead
			assertEquals("72", text(panel, R.id.speedTV));
			assertEquals("Hauptstraße", text(panel, R.id.panelNextCamName));
			assertEquals(2, redBars(panel, size));
			drive(52.5030, 25f);  // 170 m ahead
			assertEquals("90", text(panel, R.id.speedTV));
			assertEquals(4, redBars(panel, size));
			drive(52.5060, 25f);  // camera passed, nothing ahead within the range
			assertFalse(panel.findViewById(R.id.distance1TV).isShown());
			assertFalse("Hauptstraße".equals(text(panel, R.id.panelNextCamName)));
			app.removePanel();  // what BaseActivity.onStart does when MainScreen comes back
			ShadowLooper.idleMainLooper();
			assertFalse(panel.isAttachedToWindow());
			assertEquals(null, app.getPanelView());
		}
	}

	@Test
	public void landscapePanelFollowsTheDrive() {
		panelFollowsTheDrive("SMALL", "MEDIUM", "LARGE");
	}

	@Test
	public void portraitPanelFollowsTheDrive() {
		panelFollowsTheDrive("PORTRAITSMALL", "PORTRAITMEDIUM", "PORTRAITLARGE");
	}

	@Test
	public void onlyForWarningsShowsThePanelJustWhileACameraIsAhead() {
		prefs.edit().putBoolean("panelOnlyForWarnings", true).commit();
		AbstractMultiSizePanel panel = createPanel("MEDIUM");
		assertFalse(panel.isShown());
		drive(52.4990, 20f);
		assertTrue(panel.isShown());
		drive(52.5060, 20f);
		assertFalse(panel.isShown());
		app.removePanel();
	}

	@Test
	public void confirmButtonsSendTheAnswerForThePassedMobileCamera() throws Exception {
		StubServers.startAppServer();
		int confirmsBefore = StubServers.state().getInt("confirm");
		// what SplashScreen sets up: the app's properties, its handler, the bound report service; in panel direct
		// mode it sends MainScreen to the back at once
		LordetorApplication.properties = PropertyHelper.getProperties(app.getResources());
		app.messageHandler = new Handler();
		ReportLordetorService service = Robolectric.buildService(ReportLordetorService.class).create().get();
		new LordetorApplication.LocalServiceConnection(4, app).onServiceConnected(new ComponentName(app, ReportLordetorService.class), service.onBind(new Intent()));
		BackgroundInfoHolder.getInstance().panelStartedDirectly = true;
		MiscDB miscDB = new MiscDB(app, 0);
		miscDB.getWritableDatabase().execSQL("INSERT INTO blitzercount (id, count) VALUES (-7, 2)");
		miscDB.close();
		for (String size : new String[]{"SMALL", "PORTRAITSMALL"}) {
			AbstractMultiSizePanel panel = createPanel(size);
			drive(52.5210, 20f);  // mobile camera 170 m ahead, two stars
			if (size.equals("SMALL")) {
				assertEquals(R.drawable.ic_star_2_3_vertical, Shadows.shadowOf(panel.starIV.getDrawable()).getCreatedFromResId());
			}
			drive(52.5217, 20f);  // 90 m: close enough to judge it
			drive(52.5240, 20f);  // passed
			int confirmRow = size.startsWith("PORTRAIT") ? R.id.panelConfirmPostiveTR : R.id.panelConfirmTR;
			assertTrue(panel.findViewById(confirmRow).isShown());
			// yes in the landscape prompt, no in the portrait one
			ViewGroup answer = panel.findViewById(size.startsWith("PORTRAIT") ? R.id.panelConfirmNegativeTR : R.id.panelConfirmTR);
			answer.getChildAt(0).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(panel.findViewById(confirmRow).isShown());
			app.removePanel();
			long deadline = System.currentTimeMillis() + 10000;
			while ((StubServers.state().getInt("confirm") == confirmsBefore || service.confirmBusy) && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			assertEquals(++confirmsBefore, StubServers.state().getInt("confirm"));
		}
	}

	@Test
	public void panelMovesWhenDraggedLeavesForACallAndOpensMainScreenOnADoubleTap() {
		AbstractMultiSizePanel panel = createPanel("MEDIUM");
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener touch = Shadows.shadowOf(panel).getOnTouchListener();
		touch.onTouch(panel, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 300, 400, 0));
		touch.onTouch(panel, MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 300, 400, 0));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		assertEquals(params.x, prefs.getInt("xOverlay", 0));
		assertEquals(params.y, prefs.getInt("yOverlay", 0));
		assertTrue(params.x != 0 || params.y != 0);
		// a call takes the panel off the screen, its end brings it back (receiver as SplashScreen registers it)
		LordetorApplication.TelephoneReceiver phone = new LordetorApplication.TelephoneReceiver(app, (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
		phone.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
		assertFalse(panel.isAttachedToWindow());
		phone.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		ShadowLooper.idleMainLooper();
		assertTrue(panel.isAttachedToWindow());
		touch.onTouch(panel, MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t + 1100, t + 1100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t + 1100, t + 1150, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		app.removePanel();
	}
}
