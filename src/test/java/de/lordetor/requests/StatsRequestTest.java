/*
 * Checks the user counter on the main screen against the stats server. The counter first shows the
 * total of devices, and after a tap it shows the devices near the current position. Other devices
 * are simulated by plain HTTP requests with random session ids, and retrieveStats is called by
 * hand in place of the service timer.
 */
package de.lordetor.requests;

import static de.lordetor.AppUnderTest.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.activity.MainScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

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
		// Each call uses a fresh random session, so the server counts it as a separate device. The
		// body is read in full so the request has completed before the method returns.
		try (InputStream in = new URL("http://127.0.0.1:8080/stats?lat=" + lat + "&lng=" + lng + "&ses=" + UUID.randomUUID()).openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void mainScreenShowsTheDevicesSeenLatelyInTotalAndAroundThePosition() throws Exception {
		MainScreen screen = AppUnderTest.startMainScreen();
		TextView users = screen.findViewById(R.id.numberOfUsersTV);
		AppStarter.fix(47.0, 8.0, 13.9f, 0);
		AppStarter.fix(47.001, 8.0, 13.9f, 0);
		otherDevice(47.03, 8.0);
		otherDevice(47.6, 8.0);
		// what StatsService's timer runs every STATS_INTERVAL_IN_SECONDS: the total of devices
		StatsRequest.retrieveStats(1);
		// The text holds no digit until the first answer arrives, so the wait ends once it
		// contains one.
		await("the total", () -> !users.getText().toString().matches("\\D*"));
		// The total is read instead of fixed in advance, because devices from earlier tests may
		// still count. The next check is relative: one more device must give total + 1.
		int total = Integer.parseInt(users.getText().toString());
		otherDevice(50.0, 10.0);
		StatsRequest.retrieveStats(1);
		await("the new total", () -> users.getText().toString().equals(String.valueOf(total + 1)));

		// with a fresh fix, a tap on the count switches to the devices around (it asks at once, and StatsService's
		// timer asks again): this one and the one 3 km away, not the one 67 km away
		AppStarter.fix(47.002, 8.0, 13.9f, 0);
		users.performClick();
		StatsRequest.retrieveStats(1);
		await("the devices around", () -> users.getText().toString().equals("2"));
	}
}
