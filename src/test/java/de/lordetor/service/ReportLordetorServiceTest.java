/*
 * Follows the three ways of reporting mobile cameras. A passed camera is confirmed from the main
 * screen. Confirms made while the server is down are queued and sent later by the report-later
 * task. The contribute button leads through the position and report screens. Outcomes are read
 * from the server's recorded entries through received(), filtered to this device's imei, and from
 * blitzercount after a fresh mobile download. endApp starts the server again so that a test which
 * killed it does not affect the next one.
 */
package de.lordetor.service;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.PositionConfirmScreen;
import de.lordetor.activity.ReportScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.UniqueIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportLordetorServiceTest {
	private LordetorApplication app;

	@After
	public void endApp() throws Exception {
		StubServers.startAppServer();
		AppUnderTest.end();
	}

	/** What the stand-in received from this device, of one kind, as "key=value" of the given keys. */
	private static List<String> received(String kind, String... keys) {
		List<String> mine = new ArrayList<>();
		try {
			JSONArray all = StubServers.entries(kind);
			for (int i = 0; i < all.length(); i++) {
				JSONObject e = all.getJSONObject(i);
				if (e.getString("imei").equals(UniqueIdProvider.getInstance().getUniqueId())) {
					StringBuilder s = new StringBuilder();
					for (String key : keys) {
						s.append(s.length() > 0 ? " " : "").append(key).append('=').append(e.getString(key));
					}
					mine.add(s.toString());
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return mine;
	}

	/**
	 * Runs a mobile download and returns the count column for the given id. If the download
	 * produced no row for it, get(0) throws and the test fails.
	 */
	private String starsOf(int id) throws InterruptedException {
		app.updateMobileDBTimeTask.run();
		await("the mobile download", () -> !app.downloadMobileDBInProgress.get()
				&& !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		return rows(0, "SELECT count FROM blitzercount WHERE id = ?", String.valueOf(id)).get(0).get(0);
	}

	@Test
	public void stillThereAfterPassingAMobileCameraIsConfirmedAndCountsInTheNextDownload() throws Exception {
		MainScreen screen = AppUnderTest.startMainScreen();
		app = LordetorApplication.getInstance();
		// driving east on Straße des 17. Juni past mobile camera 101
		AppStarter.fix(52.5150, 13.3420, 13.9f, 90);
		AppStarter.fix(52.5150, 13.3430, 13.9f, 90);
		// The count before confirming is the baseline. It is read after a download so that the
		// camera exists locally.
		int before = Integer.parseInt(starsOf(-101));
		AppStarter.fix(52.5150, 13.3440, 13.9f, 90);
		AppStarter.fix(52.5150, 13.3490, 13.9f, 90);
		AppStarter.fix(52.5150, 13.3510, 13.9f, 90);
		// MainScreen asks whether it is still there
		ViewGroup confirmRow = screen.findViewById(R.id.bottomConfirmRow);
		assertEquals(View.VISIBLE, confirmRow.getVisibility());
		assertEquals("Straße des 17. Juni", ((TextView) screen.findViewById(R.id.streetStatusTV)).getText().toString());
		((ViewGroup) confirmRow.getChildAt(0)).getChildAt(0).performClick();
		await("the confirm", () -> !received("confirm", "id").isEmpty());
		// The server receives the positive id 101, while the camera is stored locally as -101.
		assertEquals(asList("status=1 id=101"), received("confirm", "status", "id"));
		// The next download carries the server's count, one higher than before.
		assertEquals(String.valueOf(before + 1), starsOf(-101));
	}

	@Test
	public void confirmsWhileTheServerIsDownAreQueuedAndSentOnceItIsBack() throws Exception {
		app = AppUnderTest.start();
		StubServers.killAppServer();
		// Each confirm fails against the down server and is stored as a row in blitzerreport, so
		// the waits count the rows.
		LordetorApplication.confirmLordetor(-102, false, false);
		await("the queued confirm", () -> rows(0, "SELECT uri FROM blitzerreport").size() == 1);
		// The second argument decides the status sent: false gives 0 for camera 102, and true
		// gives 1 for camera 103.
		LordetorApplication.confirmLordetor(-103, true, false);
		await("the queued confirm", () -> rows(0, "SELECT uri FROM blitzerreport").size() == 2);

		StubServers.startAppServer();
		// the app's report-later timer task
		app.reportLaterTimeTask.run();
		// The task sends every queued confirm in order and removes its row, so an empty table
		// means all of them went through.
		await("the queued confirms", () -> rows(0, "SELECT uri FROM blitzerreport").isEmpty());
		assertEquals(asList("status=0 id=102", "status=1 id=103"), received("confirm", "status", "id"));
	}

	@Test
	public void contributeButtonLeadsThroughPositionAndReportScreensToAReport() throws Exception {
		MainScreen screen = AppUnderTest.startMainScreen();
		app = LordetorApplication.getInstance();
		AppStarter.fix(52.5200, 13.4000, 10f, 180);
		AppStarter.fix(52.5190, 13.4000, 10f, 180);
		// the speed gate: the app's 1-s check has to find the car moving (36 km/h) three times
		for (int i = 0; i < 4; i++) {
			app.checkSpeedTask.run();
			ShadowLooper.idleMainLooper();
		}
		screen.findViewById(R.id.contributeIV).performClick();
		// Each screen is built by hand from the intent the previous one started, and its result is
		// passed back with receiveResult, because the runner does not launch activities started
		// for result.
		ShadowActivity.IntentForResult position = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		PositionConfirmScreen positionScreen = Robolectric.buildActivity(PositionConfirmScreen.class, position.intent).setup().get();
		// the driver taps when passing the camera
		positionScreen.findViewById(R.id.confirmPositionButton).performClick();
		Shadows.shadowOf(screen).receiveResult(position.intent, Shadows.shadowOf(positionScreen).getResultCode(),
				Shadows.shadowOf(positionScreen).getResultIntent());
		Intent report = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		ReportScreen reportScreen = Robolectric.buildActivity(ReportScreen.class, report).setup().get();
		reportScreen.findViewById(R.id.reportButton).performClick();
		await("the report", () -> !received("report", "lat").isEmpty());
		assertEquals(asList("lat=52.519 lon=13.4 hdg=180 spd=36 type=1"), received("report", "lat", "lon", "hdg", "spd", "type"));
	}
}
