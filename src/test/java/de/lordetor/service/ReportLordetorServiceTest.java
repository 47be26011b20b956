package de.lordetor.service;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.fix;
import static de.lordetor.AppUnderTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.briraria.plus.R;

import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.activity.ReportScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.UniqueIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportLordetorServiceTest {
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

	private String starsOf(int id) throws InterruptedException {
		app.updateMobileDBTimeTask.run();
		await("the mobile download", () -> !app.downloadMobileDBInProgress.get()
				&& !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		return rows(0, "SELECT count FROM blitzercount WHERE id = ?", String.valueOf(id)).get(0).get(0);
	}

	@Test
	public void confirmOfAMobileCameraCountsInTheNextDownload() throws Exception {
		app.updateWithNewLocation(fix(52.5150, 13.3430, 90, 50));
		int before = Integer.parseInt(starsOf(-101));
		// the driver answers "still there" for the mobile camera just passed
		LordetorApplication.confirmLordetor(-101, true, false);
		await("the confirm", () -> !received("confirm", "id").isEmpty());
		assertEquals(asList("status=1 id=101"), received("confirm", "status", "id"));
		assertEquals(String.valueOf(before + 1), starsOf(-101));
	}

	@Test
	public void confirmsWhileTheServerIsDownAreQueuedAndSentOnceItIsBack() throws Exception {
		StubServers.killAppServer();
		LordetorApplication.confirmLordetor(-102, false, false);
		await("the queued confirm", () -> rows(0, "SELECT uri FROM blitzerreport").size() == 1);
		LordetorApplication.confirmLordetor(-103, true, false);
		await("the queued confirm", () -> rows(0, "SELECT uri FROM blitzerreport").size() == 2);

		StubServers.startAppServer();
		// the app's report-later timer task
		app.reportLaterTimeTask.run();
		await("the queued confirms", () -> rows(0, "SELECT uri FROM blitzerreport").isEmpty());
		assertEquals(asList("status=0 id=102", "status=1 id=103"), received("confirm", "status", "id"));
	}

	@Test
	public void reportFromTheReportScreenReachesTheServer() throws Exception {
		Intent intent = new Intent(app, ReportScreen.class).putExtra("LOCATION_EXTRA", fix(52.5200, 13.4000, 180, 36));
		ReportScreen screen = Robolectric.buildActivity(ReportScreen.class, intent).setup().get();
		screen.findViewById(R.id.reportButton).performClick();
		await("the report", () -> !received("report", "lat").isEmpty());
		assertEquals(asList("lat=52.52 lon=13.4 hdg=180 spd=36 type=1"), received("report", "lat", "lon", "hdg", "spd", "type"));
	}
}
