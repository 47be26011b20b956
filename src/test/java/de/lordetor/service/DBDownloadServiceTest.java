/*
 * Exercises the camera database downloads end to end. The mobile download is driven by the app's
 * timer task and merged into the static camera table. The static download is kept aside while the
 * app runs and swapped in when it ends. A damaged bundled database is rejected, and failed
 * downloads are checked too. Timer tasks are run directly, and the tests poll until the download
 * service's busy flag clears, because downloads run off the test thread. rows(1, ...) reads the
 * database holding blitzerstat and info, and rows(0, ...) reads the one holding blitzercount and
 * config.
 */
package de.lordetor.service;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.fix;
import static de.lordetor.AppUnderTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.database.DatabaseInitHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.dialog.LordetorAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DBDownloadServiceTest {
	/**
	 * Each test sets this before calling downloadMobileDB, which reads it.
	 */
	private LordetorApplication app;

	@After
	public void endApp() throws Exception {
		StubServers.startAppServer();
		AppUnderTest.end();
	}

	private void downloadMobileDB() throws InterruptedException {
		// the task the app's mobile timer runs
		app.updateMobileDBTimeTask.run();
		// Waits on both the app's in-progress flag and the service's busy flag. Checking only one
		// could return while the other side is still working.
		await("the mobile download", () -> !app.downloadMobileDBInProgress.get()
				&& !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
	}

	private static String text(MainScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void mobileCamerasNearTheDriveAreDownloadedMergedAndWarnedOf() throws Exception {
		MainScreen screen = AppUnderTest.startMainScreen();
		app = LordetorApplication.getInstance();
		// driving east on Straße des 17. Juni towards mobile camera 101 (heading east)
		AppStarter.fix(52.5150, 13.3420, 13.9f, 90);
		AppStarter.fix(52.5150, 13.3430, 13.9f, 90);
		downloadMobileDB();

		JSONArray requests = StubServers.entries("mobile");
		// The last mobile request in the server's list is this test's.
		JSONObject request = requests.getJSONObject(requests.length() - 1);
		assertEquals("52.515 13.343 50 90 " + UniqueIdProvider.getInstance().getUniqueId(), request.getString("lat") + " "
				+ request.getString("lon") + " " + request.getString("cspeed") + " " + request.getString("direction") + " "
				+ request.getString("imei"));
		// the cameras within 50 km, ids negated, types mapped (1 → 7, 2 → 11, danger zones kept), a NULL heading as -1
		// and a NULL street as ""; the static cameras stay
		assertEquals(asList(asList("-105", "-1", "21", ""), asList("-103", "0", "7", "Prenzlauer Allee"),
				asList("-102", "-1", "11", "Sonnenallee"), asList("-101", "90", "7", "Straße des 17. Juni")),
				rows(1, "SELECT id, hdg, type, street FROM blitzerstat WHERE id < 0 ORDER BY id"));
		// Only positive ids are static cameras. Six of them remain, so the merge adds negative ids
		// without touching the static rows.
		assertEquals(6, rows(1, "SELECT id FROM blitzerstat WHERE id > 0").size());
		// Every mobile camera also gets a row in blitzercount under the same negated id, holding
		// the count from the download.
		assertEquals(asList(asList("-105", "0"), asList("-103", "0"), asList("-102", "1"), asList("-101", "3")),
				rows(0, "SELECT id, count FROM blitzercount ORDER BY id"));
		// MainScreen shows the counts and the date of the download
		assertEquals("4 1", text(screen, R.id.mobileCamsInSystemTV) + " " + text(screen, R.id.dangersInSystemTV));
		// The label shows "n/a" until a download has happened.
		assertNotEquals("n/a", text(screen, R.id.lastDownloadOfMobileCamsDBTV));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_DOWNLOAD_OF_MOBILE_DB", 0) > 0);

		// the next fix: the mobile camera ahead is warned of
		AppStarter.fix(52.5150, 13.3440, 13.9f, 90);
		// The camera ahead is found only after the merge. The street and distance labels then show
		// it.
		assertEquals("Straße des 17. Juni", text(screen, R.id.streetStatusTV));
		assertEquals("400m", text(screen, R.id.distanceTV1));
	}

	@Test
	public void invalidDatabaseAsksForARestartThatSwapsInAFreshDownload() throws Exception {
		// a camera database cut short: fewer cameras than its info counts
		Application context = RuntimeEnvironment.getApplication();
		// Copies the bundled database into place before the app starts, so the deletion below hits
		// the file the app will open.
		new DatabaseInitHelper(context).copyDataBase();
		MiscDB db = new MiscDB(context, 1);
		// Deleting the cameras with id above 3 leaves the info row counting more cameras than the
		// table holds.
		db.getWritableDatabase().delete("blitzerstat", "id > ?", new String[] { "3" });
		db.close();

		MainScreen screen = AppUnderTest.startMainScreen();
		app = LordetorApplication.getInstance();
		LordetorAlertDialog invalid = null;
		// The dialog is found by its message text rather than by position, because other dialogs
		// may be shown at start. If several match, the last one wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (context.getString(R.string.dbErrorcodeMessage, "03").equals(((LordetorAlertDialog) dialog).contentText)) {
				invalid = (LordetorAlertDialog) dialog;
			}
		}
		assertNotNull(invalid);
		// the dialog has asked for the static database
		await("the static download", () -> !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		assertTrue(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false));

		// "restart": the app ends, the download is swapped in and the app starts again 5 s later
		invalid.mPositive.performClick();
		// Runs what the restart posted to the main looper, so the swap happens before the checks
		// below.
		ShadowLooper.idleMainLooper();
		// After the swap, checkStaticDbOrLordetorDb returns 1 for the database, and the table
		// holds the 9 downloaded cameras.
		assertEquals(1, LordetorApplication.checkStaticDbOrLordetorDb(new MiscDB(context, 1)));
		assertEquals(asList(asList("9")), rows(1, "SELECT COUNT(*) FROM blitzerstat"));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The restart is an alarm whose pending intent opens SplashScreen.
		assertEquals(SplashScreen.class.getName(), Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void staticDownloadIsCheckedAndSwappedInWhenTheAppEnds() throws Exception {
		app = AppUnderTest.start();
		// the app's one-off static download 30 s after the start
		app.updateStaticDBDelayTimeTask.run();
		await("the static download", () -> !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());

		assertTrue(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false));
		assertNotNull(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
		// The download time is recorded both in DBInfoHolder and as a row in the config table.
		assertEquals(1, rows(0, "SELECT value FROM config WHERE name = 'STATIC_DB_LAST_DOWNLOAD'").size());
		// in use until the app ends: the bundled database
		assertEquals(asList(asList("6")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));

		// Ending the app performs the swap. Afterwards the info count reads 9 and camera 1's
		// street comes from the downloaded file. A processing time is also recorded, and the done
		// flag is reset so the swap is not repeated.
		AppUnderTest.end();
		assertEquals(asList(asList("9")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));
		assertEquals(asList(asList("Chausseestraße")), rows(1, "SELECT street FROM blitzerstat WHERE id = 1"));
		assertEquals(1, rows(0, "SELECT value FROM config WHERE name = 'STATIC_DB_LAST_PROCESSING'").size());
		assertFalse(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", true));
	}

	@Test
	public void staticDownloadAskedForDuringTheMobileOneLeavesTheMobileResultAlone() throws Exception {
		app = AppUnderTest.start();
		app.updateWithNewLocation(fix(52.5150, 13.3430, 90, 50));
		app.updateMobileDBTimeTask.run();
		// The static download is asked for while the mobile download is still running. The mobile
		// result is stored, while DownloadOfStaticDBDone stays false.
		LordetorApplication.initDownloadOfStaticDB();
		await("the mobile download", () -> !app.downloadMobileDBInProgress.get()
				&& !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		assertNotNull(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_DOWNLOAD_OF_MOBILE_DB", 0) > 0);
		assertFalse(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false));
	}

	@Test
	public void failedDownloadsChangeNothingAndLeaveTheServiceFree() throws Exception {
		app = AppUnderTest.start();
		app.updateWithNewLocation(fix(52.5150, 13.3430, 90, 50));
		// server down: no mobile cameras, the next timer run may try again
		StubServers.killAppServer();
		// With the server down the download still ends and clears the busy flag, so the next run
		// can start. It writes no timestamp and no negative-id rows.
		downloadMobileDB();
		assertNull(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
		assertEquals(0, rows(1, "SELECT id FROM blitzerstat WHERE id < 0").size());
		assertFalse(LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		StubServers.startAppServer();
		// The run after the server is back brings in the four mobile cameras.
		downloadMobileDB();
		assertEquals(4, rows(1, "SELECT id FROM blitzerstat WHERE id < 0").size());

		// a static download that is no database (here the map page) is not swapped in when the app ends
		LordetorApplication.properties.setProperty("STATIC_DB_URL", "https://127.0.0.1:8443/map");
		LordetorApplication.initDownloadOfStaticDB();
		await("the static download", () -> !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		assertFalse(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", true));
		assertNull(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
		AppUnderTest.end();
		// The bundled count of 6 remains after the end, so nothing was swapped in.
		assertEquals(asList(asList("6")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));
	}
}
