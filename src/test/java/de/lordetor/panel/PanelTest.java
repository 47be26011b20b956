/*
 * Drives the overlay panel end to end through the running app. Each test starts the app with the
 * app server running and sends MainScreen to the background so the panel attaches. It then feeds
 * GPS fixes and reads the panel's views; bringing MainScreen back must detach the panel. setUp
 * resets singletons that outlive a test and turns the panel preference on, and tearDown stops the
 * app. Preferences are always committed before the lifecycle step that reads them.
 */
package de.lordetor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.ShowConfirmViewDispatcher;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.ConfirmStateHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.service.ReportLordetorService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * The overlay panel as the app runs it: the app started from its launcher, MainScreen sent to the background with the
 * panel setting on (BaseActivity.onStop → LordetorApplication.createPanel()), GPS fixes through the app's GPS listener,
 * MainScreen brought back (BaseActivity.onStart → removePanel()). The cameras are those of the app's bundled database and
 * of the stand-in server's mobile download.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

	private LordetorApplication app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// the app's final singletons outlive one test's Application (AppStarter resets the others)
		ShowConfirmViewDispatcher.instance.observers.clear();
		ConfirmStateHolder.instance.inConfirmMode = false;
		PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView = null;
		LordetorApplication.panelActive = false;
		// Clearing the id lets it be created again for this test's Application.
		UniqueIdProvider.uniqueId = null;
		// The app server is started before the app, so the requests the app sends have somewhere
		// to go.
		StubServers.startAppServer();
		app = (LordetorApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// With this preference on, stopping MainScreen creates the panel; without it,
		// toBackground's attachment check fails.
		prefs.edit().putBoolean("panelForBackgroundModus", true).commit();
	}

	@After
	public void tearDown() {
		AppStarter.stop();
		ShadowLooper.idleMainLooper();
	}

	/** A GPS fix from the location manager to the app's GPS listener. */
	private static void drive(double lat, double lon, float bearing, float metresPerSecond) {
		AppStarter.fix(lat, lon, metresPerSecond, bearing);
	}

	/** MainScreen goes to the background: the panel of the chosen size is laid over the other apps. */
	private AbstractMultiSizePanel toBackground(ActivityController<MainScreen> main, String size) {
		// The size is read when the panel is created, so it is written before stop.
		prefs.edit().putString("widgetSize", size).commit();
		main.pause().stop();
		ShadowLooper.idleMainLooper();
		AbstractMultiSizePanel panel = app.getPanelView();
		assertTrue(size, panel.isAttachedToWindow());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		// TYPE_APPLICATION_OVERLAY is the window type that draws over other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		return panel;
	}

	private static void toFront(ActivityController<MainScreen> main) {
		// restart then resume passes through onStart, which is where the panel is removed.
		main.restart().resume();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private int redBars(View panel, String size) {
		// The drawable name comes from the size: PORTRAITSMALL gives panel_small_distancebar_red,
		// so both orientations share the red bar of their size.
		int red = app.getResources().getIdentifier("panel_" + size.replace("PORTRAIT", "").toLowerCase() + "_distancebar_red", "drawable", app.getPackageName());
		int count = 0;
		// A bar counts as red when its background was created from the red drawable; all five must
		// be visible, so this only works while a camera is ahead.
		for (int id : new int[]{R.id.distance1TV, R.id.distance2TV, R.id.distance3TV, R.id.distance4TV, R.id.distance5TV}) {
			View bar = panel.findViewById(id);
			assertTrue(bar.isShown());
			count += Shadows.shadowOf(bar.getBackground()).getCreatedFromResId() == red ? 1 : 0;
		}
		return count;
	}

	/**
	 * Speed, street and distance bars follow a drive past Torstraße (52.529, 13.401) in every size of one family; the
	 * panel has the chosen transparency and leaves when MainScreen comes back.
	 */
	private void panelFollowsTheDrive(String... sizes) throws Exception {
		ActivityController<MainScreen> main = AppStarter.start();
		prefs.edit().putFloat("widgetAlphaValue", 0.8f).commit();
		for (String size : sizes) {
			AbstractMultiSizePanel panel = toBackground(main, size);
			assertEquals(0.8f, ((WindowManager.LayoutParams) panel.getLayoutParams()).alpha, 0f);
			// The panel shows the speed in km/h: 20 m/s × 3.6 = 72, and 25 m/s gives 90.
			drive(52.5230, 13.401, 0, 20f);  // 670 m before the camera
			assertEquals("72", text(panel, R.id.speedTV));
			assertEquals("Torstraße", text(panel, R.id.panelNextCamName));
			// One red bar at 670 m and four at 220 m: the closer the camera, the more bars turn
			// red.
			assertEquals(1, redBars(panel, size));
			drive(52.5270, 13.401, 0, 25f);  // 220 m
			assertEquals("90", text(panel, R.id.speedTV));
			assertEquals(4, redBars(panel, size));
			drive(52.5310, 13.401, 0, 25f);  // passed, nothing ahead
			// Once the camera is passed the bars hide, and the street only needs to be something
			// other than Torstraße.
			assertFalse(panel.findViewById(R.id.distance1TV).isShown());
			assertFalse("Torstraße".equals(text(panel, R.id.panelNextCamName)));
			toFront(main);
			assertFalse(panel.isAttachedToWindow());
			// Removing the panel also drops the app's reference to it, so the next size in the
			// loop gets a new panel.
			assertEquals(null, app.getPanelView());
		}
	}

	@Test
	public void landscapePanelFollowsTheDrive() throws Exception {
		panelFollowsTheDrive("SMALL", "MEDIUM", "LARGE");
	}

	@Test
	public void portraitPanelFollowsTheDrive() throws Exception {
		panelFollowsTheDrive("PORTRAITSMALL", "PORTRAITMEDIUM", "PORTRAITLARGE");
	}

	@Test
	public void onlyForWarningsShowsThePanelJustWhileACameraIsAhead() throws Exception {
		// The panel stays attached but hidden until a camera is ahead; isShown checks visibility,
		// not attachment.
		prefs.edit().putBoolean("panelOnlyForWarnings", true).commit();
		AbstractMultiSizePanel panel = toBackground(AppStarter.start(), "MEDIUM");
		assertFalse(panel.isShown());
		drive(52.5230, 13.401, 0, 20f);
		assertTrue(panel.isShown());
		drive(52.5310, 13.401, 0, 20f);
		assertFalse(panel.isShown());
	}

	/**
	 * Panel direct mode: on the way to mobile camera 104 (Ludwigstraße, Munich, northwards) the panel shows its stars;
	 * after passing it, it asks whether the camera is still there; yes (landscape) and no (portrait) go to the stand-in
	 * server.
	 */
	@Test
	public void confirmButtonsSendTheAnswerForThePassedMobileCamera() throws Exception {
		prefs.edit().putBoolean("panelDirectModus", true).commit();
		// a fresh stand-in: the confirms of earlier tests in this JVM change the camera's count (its stars)
		StubServers.stopAppServer();
		StubServers.startAppServer();
		ActivityController<MainScreen> main = AppStarter.start();
		// The direct-mode preference has to mark the start as direct before any panel work.
		assertTrue(BackgroundInfoHolder.getInstance().panelStartedDirectly);
		// the mobile download the app's timer runs, near the start of the drive
		app.updateWithNewLocation(AppUnderTest.fix(48.1357, 11.5800, 0, 50));
		app.updateMobileDBTimeTask.run();
		AppUnderTest.await("the mobile download", () -> !app.downloadMobileDBInProgress.get());
		ReportLordetorService service = LordetorApplication.mReportLordetorServiceBinder.service;
		// Baseline of confirms already sent; each pass must add exactly one.
		int confirms = confirmsSent().length();
		for (String size : new String[]{"SMALL", "PORTRAITSMALL"}) {
			AbstractMultiSizePanel panel = toBackground(main, size);
			drive(48.1376, 11.5800, 0, 14f);  // 270 m before the camera
			if (size.equals("SMALL")) {
				// its stars: the count the download stored (the server's 2 plus the votes of earlier runs in this JVM)
				int stars = Integer.parseInt(AppUnderTest.rows(0, "SELECT count FROM blitzercount WHERE id = -104").get(0).get(0));
				// Only counts 1 to 3 have their own star drawable; any other count, including one
				// above 3, maps to ic_star_0.
				int starsId = app.getResources().getIdentifier("ic_star_" + (stars >= 1 && stars <= 3 ? stars : 0) + "_3_vertical", "drawable", app.getPackageName());
				assertEquals(starsId, Shadows.shadowOf(panel.starIV.getDrawable()).getCreatedFromResId());
			}
			drive(48.1394, 11.5800, 0, 14f);  // 70 m: close enough to judge it
			drive(48.1420, 11.5800, 0, 14f);  // passed
			// Portrait splits yes and no into separate rows, and the positive row is the one that
			// appears. Landscape uses a single row, whose first child is yes; in portrait the
			// first child of the negative row is no.
			int confirmRow = size.startsWith("PORTRAIT") ? R.id.panelConfirmPostiveTR : R.id.panelConfirmTR;
			assertTrue(panel.findViewById(confirmRow).isShown());
			ViewGroup answer = panel.findViewById(size.startsWith("PORTRAIT") ? R.id.panelConfirmNegativeTR : R.id.panelConfirmTR);
			answer.getChildAt(0).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(panel.findViewById(confirmRow).isShown());
			// The expected total is kept in a final local so the await lambda can read it.
			final int expected = ++confirms;
			// Also waits for confirmBusy to clear, so the next pass's answer does not meet this
			// one still in progress.
			AppUnderTest.await("the confirm", () -> confirmsSent().length() == expected && !service.confirmBusy);
			JSONArray sent = confirmsSent();
			assertEquals("104", sent.getJSONObject(sent.length() - 1).getString("id"));
			// Yes, clicked in landscape, is sent as status 1, and no, clicked in portrait, as
			// status 0.
			assertEquals(size.equals("SMALL") ? "1" : "0", sent.getJSONObject(sent.length() - 1).getString("status"));
			toFront(main);
		}
	}

	private static JSONArray confirmsSent() {
		try {
			return StubServers.entries("confirm");
		} catch (Exception e) {
			// The exception is wrapped as unchecked so the method can be called inside await's
			// lambda.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void panelMovesWhenDraggedLeavesForACallAndOpensMainScreenOnADoubleTap() throws Exception {
		AbstractMultiSizePanel panel = toBackground(AppStarter.start(), "MEDIUM");
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener touch = Shadows.shadowOf(panel).getOnTouchListener();
		// Down at (10,10), a move to (300,400) 300 ms later, then up: a drag whose end position
		// must be saved as xOverlay and yOverlay.
		touch.onTouch(panel, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 300, 400, 0));
		touch.onTouch(panel, MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 300, 400, 0));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		assertEquals(params.x, prefs.getInt("xOverlay", 0));
		assertEquals(params.y, prefs.getInt("yOverlay", 0));
		// Equal values alone would also pass if nothing moved and both stayed zero, so at least
		// one coordinate must be non-zero.
		assertTrue(params.x != 0 || params.y != 0);
		// a call takes the panel off the screen (the receiver SplashScreen registered), its end brings it back
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		ShadowLooper.idleMainLooper();
		assertFalse(panel.isAttachedToWindow());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		ShadowLooper.idleMainLooper();
		assertTrue(panel.isAttachedToWindow());
		// Started activities are cleared so the one read below can only come from the double tap.
		Shadows.shadowOf(app).clearNextStartedActivities();
		// Two downs 100 ms apart at the same spot make the double tap.
		touch.onTouch(panel, MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t + 1100, t + 1100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(panel, MotionEvent.obtain(t + 1100, t + 1150, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
	}
}
