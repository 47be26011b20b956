package de.lordetor.requests;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.fix;
import static org.junit.Assert.assertEquals;

import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.StatsHolder;
import de.lordetor.common.UniqueIdProvider;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsRequestTest {

	@After
	public void endApp() {
		AppUnderTest.end();
	}

	/** Another device running the app asks for the counts at its position. */
	private static void otherDevice(double lat, double lng) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8080/stats?lat=" + lat + "&lng=" + lng + "&ses=" + UUID.randomUUID()).openStream()) {
			in.readAllBytes();
		}
	}

	private static boolean statsServiceAsked() {
		try {
			JSONArray requests = StubServers.entries("stats");
			for (int i = 0; i < requests.length(); i++) {
				if (requests.getJSONObject(i).getString("ses").equals(UniqueIdProvider.getInstance().getUniqueId())) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void userCountsAreTheDevicesSeenLatelyInTotalAndAroundThePosition() throws Exception {
		LordetorApplication app = AppUnderTest.start();
		// the start binds StatsService, which asks at once
		await("StatsService's first request", StatsRequestTest::statsServiceAsked);
		otherDevice(47.03, 8.0);
		otherDevice(47.6, 8.0);
		app.updateWithNewLocation(fix(47.0, 8.0, 0, 50));
		// what StatsService's timer runs every STATS_INTERVAL_IN_SECONDS
		StatsRequest.retrieveStats(1);
		int total = StatsHolder.totalNumberOfUsers;
		// this device and the one 3 km away; not the one 67 km away
		assertEquals(2, StatsHolder.totalNumberOfAroundUsers);

		otherDevice(50.0, 10.0);
		StatsRequest.retrieveStats(1);
		assertEquals(total + 1, StatsHolder.totalNumberOfUsers);
		assertEquals(2, StatsHolder.totalNumberOfAroundUsers);
	}
}
