package de.lordetor.service;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.fix;
import static de.lordetor.AppUnderTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.preference.PreferenceManager;

import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.location.Calculator;
import de.lordetor.location.Coordinate;
import de.lordetor.location.Lordetor;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBDownloadServiceTest {
	private LordetorApplication app;

	@Before
	public void startApp() throws Exception {
		app = AppUnderTest.start();
	}

	@After
	public void endApp() throws Exception {
		StubServers.startAppServer();
		AppUnderTest.end();
	}

	private void downloadMobileDB() throws InterruptedException {
		// the task the app's mobile timer runs
		app.updateMobileDBTimeTask.run();
		await("the mobile download", () -> !app.downloadMobileDBInProgress.get());
	}

	@Test
	public void mobileDownloadMergesTheCamerasNearThePositionAndWarnsOfThem() throws Exception {
		// driving east on Straße des 17. Juni, 475 m before mobile camera 101 (heading east)
		Location location = fix(52.5150, 13.3430, 90, 50);
		app.updateWithNewLocation(location);
		downloadMobileDB();

		JSONArray requests = StubServers.entries("mobile");
		JSONObject request = requests.getJSONObject(requests.length() - 1);
		assertEquals("52.515", request.getString("lat"));
		assertEquals("13.343", request.getString("lon"));
		assertEquals("50", request.getString("cspeed"));
		assertEquals("90", request.getString("direction"));
		assertEquals(UniqueIdProvider.getInstance().getUniqueId(), request.getString("imei"));
		// the cameras within 50 km, ids negated, types mapped (1 → 7, 2 → 11, danger zones kept), a NULL heading as -1
		// and a NULL street as ""; the static cameras stay
		assertEquals(asList(asList("-105", "-1", "21", ""), asList("-103", "0", "7", "Prenzlauer Allee"),
				asList("-102", "-1", "11", "Sonnenallee"), asList("-101", "90", "7", "Straße des 17. Juni")),
				rows(1, "SELECT id, hdg, type, street FROM blitzerstat WHERE id < 0 ORDER BY id"));
		assertEquals(6, rows(1, "SELECT id FROM blitzerstat WHERE id > 0").size());
		assertEquals(asList(asList("-105", "0"), asList("-103", "0"), asList("-102", "1"), asList("-101", "3")),
				rows(0, "SELECT id, count FROM blitzercount ORDER BY id"));
		assertEquals(asList(asList("totalOfMobCams", "4"), asList("totalOfDangerZones", "1")),
				rows(0, "SELECT keyword, value FROM info WHERE keyword IN ('totalOfMobCams', 'totalOfDangerZones') ORDER BY id"));
		assertNotNull(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_DOWNLOAD_OF_MOBILE_DB", 0) > 0);

		// the camera search the app warns from now finds the mobile camera ahead, with its votes as stars
		@SuppressWarnings("unchecked") LinkedList<Lordetor> ahead = Calculator.calculateLordetorInTargetArea(location, new Coordinate(13.3430, 52.5150),
				1000, 1000, 40, app.lordetorDB, app.miscDB);
		assertEquals(-101, ahead.get(0).id);
		assertEquals(500, ahead.get(0).getRoundedDistanceAsMetres(), 0);
		assertEquals(3, ahead.get(0).stars);
	}

	@Test
	public void staticDownloadIsCheckedAndSwappedInWhenTheAppEnds() throws Exception {
		// the app's one-off static download 30 s after the start
		app.updateStaticDBDelayTimeTask.run();
		await("the static download", () -> !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());

		assertTrue(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false));
		assertNotNull(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
		assertEquals(1, rows(0, "SELECT value FROM config WHERE name = 'STATIC_DB_LAST_DOWNLOAD'").size());
		// in use until the app ends: the bundled database
		assertEquals(asList(asList("6")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));

		AppUnderTest.end();
		assertEquals(asList(asList("9")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));
		assertEquals(asList(asList("Chausseestraße")), rows(1, "SELECT street FROM blitzerstat WHERE id = 1"));
		assertEquals(1, rows(0, "SELECT value FROM config WHERE name = 'STATIC_DB_LAST_PROCESSING'").size());
		assertFalse(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", true));
	}

	@Test
	public void failedDownloadsChangeNothingAndLeaveTheServiceFree() throws Exception {
		app.updateWithNewLocation(fix(52.5150, 13.3430, 90, 50));
		// server down: no mobile cameras, the next timer run may try again
		StubServers.killAppServer();
		downloadMobileDB();
		assertNull(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
		assertEquals(0, rows(1, "SELECT id FROM blitzerstat WHERE id < 0").size());
		assertFalse(LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		StubServers.startAppServer();
		downloadMobileDB();
		assertEquals(4, rows(1, "SELECT id FROM blitzerstat WHERE id < 0").size());

		// a static download that is no database (here the map page) is not swapped in when the app ends
		LordetorApplication.properties.setProperty("STATIC_DB_URL", "https://127.0.0.1:8443/map");
		LordetorApplication.initDownloadOfStaticDB();
		await("the static download", () -> !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		assertFalse(OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", true));
		assertNull(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
		AppUnderTest.end();
		assertEquals(asList(asList("6")), rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'"));
	}
}
