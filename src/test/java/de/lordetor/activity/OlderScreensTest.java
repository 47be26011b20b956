/*
 * Builds the older screens with Robolectric and checks their views and the intents their buttons
 * start. insertCamera adds one camera to the installed lordetor.sqlite for the screens driven by
 * GPS fixes. click drains earlier started intents, clicks, idles the main looper and returns the
 * intent the click caused. The Profi test also needs the Python app server from StubServers for
 * its database download.
 */
package de.lordetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briraria.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.AppStarter;
import de.lordetor.StubServers;
import de.lordetor.activity.preference.Options;
import de.lordetor.activity.preference.OrientationConfigHolder;
import de.lordetor.service.DBDownloadService;

/** The older screens open with the intents their callers send and show their content. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fixed camera at 50.0027 N 8.0 E, 300 m north of 50.0 N 8.0 E. */
	static void insertCamera() {
		// Opens the database by path, so lordetor.sqlite must already be installed; callers run
		// AppStarter.start() first.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("lordetor.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues camera = new ContentValues();
		camera.put("LAT", 50.0027);
		camera.put("LONG", 8.0);
		camera.put("ID", 1000);
		camera.put("HDGTYPE", 0);
		camera.put("TYPE", 7);
		camera.put("STREET", "Teststraße");
		camera.put("SPD", "50");
		camera.put("CURVE", 0);
		db.insert("blitzerstat", null, camera);
		db.close();
	}

	static int background(View row) {
		// The drawable resource the row's background was created from, for example
		// R.drawable.distance_red.
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	static Intent click(View view) {
		// The empty loop body pops every activity started earlier. The intent returned below
		// therefore comes from this click, or is null if the click started nothing.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		view.performClick();
		// Lets handlers that post their startActivity to the main looper run before the queue is
		// read.
		ShadowLooper.idleMainLooper();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void infoScreenShowsSpeedAndDistanceRowsFromAGpsFix() throws Exception {
		AppStarter.start();
		insertCamera();
		InfoScreen info = Robolectric.buildActivity(InfoScreen.class, new Intent(app(), InfoScreen.class)).setup().get();
		// heading north at 50 km/h: the first fix brings the GPS status to "fix", which greys the rows once; the next
		// fix, 50 m on, colours them
		AppStarter.fix(50.0, 8.0, 13.9f, 0f);
		// 0.00045° is about 50 m, which leaves the camera 0.00225°, roughly 250 m, ahead.
		AppStarter.fix(50.00045, 8.0, 13.9f, 0f);

		// 13.9 m/s is 50.04 km/h, shown as 50.
		assertEquals("50", ((TextView) info.findViewById(R.id.speedTV)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.kmhTV).getVisibility());
		// 250 m (between 400 m and 200 m): the three upper rows are red, the others green
		int[] rows = { R.id.distance1, R.id.distance2, R.id.distance3, R.id.distance4, R.id.distance5 };
		for (int i = 0; i < rows.length; i++) {
			assertEquals("row " + (i + 1), i < 3 ? R.drawable.distance_red : R.drawable.distance_green, background(info.findViewById(rows[i])));
		}
		String area = ((TextView) info.findViewById(R.id.amountOfLordetorInArea)).getText().toString();
		// The radius may carry thousands or decimal separators, so only the shape of the sentence
		// is matched.
		assertTrue(area, area.matches("Blitzer im Umkreis von [0-9.,]+ m"));

		// its menu button opens the older menu
		assertEquals(MenuScreen.class.getName(), click(info.findViewById(R.id.infoMenuButton)).getComponent().getClassName());
	}

	@Test
	public void menuScreenButtonsOpenOptionsExtrasAndInfoAndNews() {
		MenuScreen menu = Robolectric.buildActivity(MenuScreen.class, new Intent(app(), MenuScreen.class)).setup().get();
		// nothing to buy or rate in this build: the extras row is hidden
		assertEquals(View.GONE, menu.findViewById(R.id.extraMenuRL).getVisibility());
		assertEquals(Options.class.getName(), click(menu.findViewById(R.id.optionsTV)).getComponent().getClassName());
		Intent extras = click(menu.findViewById(R.id.extraMenuRL));
		assertEquals(ExtrasScreen.class.getName(), extras.getComponent().getClassName());
		Intent infoAndNews = click(menu.findViewById(R.id.infoAndNewsTV));
		assertEquals(InfoAndNewsScreen.class.getName(), infoAndNews.getComponent().getClassName());

		ExtrasScreen extrasScreen = Robolectric.buildActivity(ExtrasScreen.class, extras).setup().get();
		assertEquals(View.GONE, extrasScreen.findViewById(R.id.buyPlusVersionRL).getVisibility());
		assertEquals(View.GONE, extrasScreen.findViewById(R.id.lordetorGutachtenRL).getVisibility());
		// The buy row is hidden too, yet clicking it still yields the CommercialScreen intent that
		// is built here.
		CommercialScreen commercial = Robolectric.buildActivity(CommercialScreen.class,
				click(extrasScreen.findViewById(R.id.buyPlusVersionRL))).setup().get();
		assertEquals(commercial.getString(R.string.commercial).replace("[APPNAME]", commercial.getString(R.string.app_name)),
				((TextView) commercial.findViewById(R.id.commercialHeaderTV)).getText().toString());
		// buy: the dialog offers the two stores
		commercial.findViewById(R.id.buyButton).performClick();
		// Each buy click shows a new WhereToBuyDialog. A store button starts its intent and closes
		// the dialog, so the second store is reached through a second dialog.
		WhereToBuyDialog stores = (WhereToBuyDialog) ShadowDialog.getLatestDialog();
		assertEquals("market://details?id=com.briraria.plus&hl=en", click(stores.findViewById(R.id.googleButton)).getDataString());
		assertFalse(stores.isShowing());
		commercial.findViewById(R.id.buyButton).performClick();
		stores = (WhereToBuyDialog) ShadowDialog.getLatestDialog();
		assertEquals("http://127.0.0.1:8080/androidpit/com?pname=com.briraria.plus",
				click(stores.findViewById(R.id.androidPitButton)).getDataString());
	}

	@Test
	public void infoAndNewsOpensItsPagesTheImprintFacebookAndOnALongPressProfi() {
		InfoAndNewsScreen screen = Robolectric.buildActivity(InfoAndNewsScreen.class, new Intent(app(), InfoAndNewsScreen.class)).setup().get();
		Intent manual = click(screen.findViewById(R.id.manualTV));
		assertEquals(WebViewActivity.class.getName(), manual.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8080/portal/instruction-android/", manual.getStringExtra("Website"));
		assertEquals(screen.getString(R.string.manual), manual.getStringExtra("extraHeadline"));
		assertEquals("http://127.0.0.1:8080/portal/", click(screen.findViewById(R.id.newsTV)).getStringExtra("Website"));
		assertEquals(ImprintScreen.class.getName(), click(screen.findViewById(R.id.imprintTV)).getComponent().getClassName());

		screen.findViewById(R.id.facebook).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The facebook button asks first; the dialog's positive button opens the page as a view
		// intent.
		assertEquals("http://127.0.0.1:8080/facebook", click(ask.getButton(AlertDialog.BUTTON_POSITIVE)).getDataString());

		// performLongClick returns true when the long press was handled. Profi is started without
		// the looper, so the queue is read at once.
		assertTrue(screen.findViewById(R.id.facebook).performLongClick());
		assertEquals(Profi.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profiShowsDeviceAndGpsValuesAndDownloadsTheStaticDatabase() throws Exception {
		// The download further down needs the app server from StubServers to be running.
		StubServers.startAppServer();
		AppStarter.start();
		insertCamera();
		Profi profi = Robolectric.buildActivity(Profi.class, new Intent(app(), Profi.class)).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(Build.MODEL, ((TextView) profi.findViewById(R.id.deviceValue)).getText().toString());
		assertEquals(Build.MANUFACTURER, ((TextView) profi.findViewById(R.id.vendorValue)).getText().toString());
		assertEquals(Build.VERSION.RELEASE, ((TextView) profi.findViewById(R.id.androidVersionValue)).getText().toString());
		// The emulated device gives no IMEI, so the row shows n/a.
		assertEquals("n/a", ((TextView) profi.findViewById(R.id.imeiValue)).getText().toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.0);
		fix.setLongitude(8.0);
		fix.setBearing(0f);
		fix.setSpeed(13.9f);
		fix.setAltitude(1234.56);
		fix.setTime(System.currentTimeMillis());
		// Time and elapsed-realtime stamps make the fix current for anything that checks its age.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// The latitude has six decimals and a degree sign. 1234.56 m shows as 1,234.6 m, with one
		// decimal and a thousands separator. 13.9 m/s shows as 50.0 followed by the km/h unit.
		assertEquals("50.000000\u00b0", ((TextView) profi.findViewById(R.id.latitudeValue)).getText().toString());
		assertEquals("1,234.6 m", ((TextView) profi.findViewById(R.id.altitudeValue)).getText().toString());
		assertEquals("50.0 " + profi.getString(R.string.speedKMH), ((TextView) profi.findViewById(R.id.speedValue)).getText().toString());
		assertEquals(LocationManager.GPS_PROVIDER, ((TextView) profi.findViewById(R.id.providerValue)).getText().toString());
		assertEquals(View.VISIBLE, profi.findViewById(R.id.lordetorInfo1).getVisibility());
		// The camera from insertCamera, 300 m ahead, is listed with its street.
		assertTrue(((TextView) profi.findViewById(R.id.lordetorInfo1)).getText().toString().contains("Teststraße"));

		// the app's own timed downloads would take the screen's callback: they are stopped, a running one must end
		de.lordetor.application.LordetorApplication.getInstance().timerMobileInitial.cancel();
		de.lordetor.application.LordetorApplication.getInstance().timerStaticImmediate.cancel();
		DBDownloadService.DBDownloadServiceBinder binder = de.lordetor.application.LordetorApplication.mDBDownloadServiceBinder;
		// One 20 s deadline covers both waits: the wait for a running download to end and the wait
		// for this test's own download.
		long deadline = System.currentTimeMillis() + 20000;
		// Waits while the service reports mIsBusy, so the click below starts a download of its
		// own.
		while (binder.service.mIsBusy.get() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		profi.findViewById(R.id.btn_download).performClick();
		// The confirm dialog's positive button starts the download, which disables the button
		// until it ends.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Button download = profi.findViewById(R.id.btn_download);
		assertFalse(download.isEnabled());
		// The button becoming enabled again marks the end of the download. The database file, the
		// preference and the last-download value are checked after that.
		while (!download.isEnabled() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(download.isEnabled());
		assertTrue(app().getDatabasePath("static2.sqlite").length() > 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("DownloadOfStaticDBDone", false));
		assertFalse("n/a".equals(((TextView) profi.findViewById(R.id.lastStaticDownloadValue)).getText().toString()));
	}

	@Test
	public void theOlderDisclaimerAndEmptyScreensOpen() {
		DisclaimerScreen disclaimer = Robolectric.buildActivity(DisclaimerScreen.class, new Intent(app(), DisclaimerScreen.class)).setup().get();
		assertNotNull(disclaimer.findViewById(R.id.disclaimerTextTV));
		disclaimer.findViewById(R.id.notConfirmDisclaimerButton).performClick();
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(disclaimer).getResultCode());
		assertTrue(disclaimer.isFinishing());

		// Empty applies the saved orientation mode
		OrientationConfigHolder.instance = null;
		// OrientationConfigHolder.instance was cleared just above, so the holder is built again
		// and reads the orientationCode written here.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("orientationCode", "PORTRAITONLY").commit();
		Empty empty = Robolectric.buildActivity(Empty.class, new Intent(app(), Empty.class)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, empty.getRequestedOrientation());
	}
}
