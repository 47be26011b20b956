/*
 * Runs one sampling-and-upload cycle and checks what the server recorded. The test waits for the
 * config, because sampling runs on its interval. It then feeds one position, waits until FCDData
 * holds a sample, runs the upload task by hand and polls until received() finds the post. The
 * server's fcd entries are shared across tests, so received() picks the post whose session equals
 * this device's unique id.
 */
package de.lordetor.requests;

import static de.lordetor.AppUnderTest.await;
import static de.lordetor.AppUnderTest.fix;
import static org.junit.Assert.assertEquals;

import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.requests.fcd.FCDData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCDGarvidexPostRequestTest {

	@After
	public void endApp() {
		AppUnderTest.end();
	}

	/**
	 * Returns the first fcd post whose fcdstatus.ses equals this device's id, or null while none
	 * has arrived. Any JSON error becomes an AssertionError, so a malformed entry fails the test
	 * instead of being skipped.
	 */
	private static JSONObject received() {
		try {
			JSONArray posts = StubServers.entries("fcd");
			for (int i = 0; i < posts.length(); i++) {
				if (posts.getJSONObject(i).getJSONObject("fcdstatus").getString("ses").equals(UniqueIdProvider.getInstance().getUniqueId())) {
					return posts.getJSONObject(i);
				}
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void samplesOfTheDriveArePostedAndStored() throws Exception {
		LordetorApplication app = AppUnderTest.start();
		await("the config", () -> JsonConfigHolder.getInstance().getJsonConfig() != null);
		app.updateGPSFix(1);
		// the first fix starts the sampling (at once, then every intervalFCD of the config)
		app.updateWithNewLocation(fix(52.5150, 13.3430, 90, 50));
		await("a sample", () -> FCDData.getInstance().getFcd().size() > 0);
		// the app's 60-s upload
		new LordetorApplication.UpdateStaticDBDelayTimeTask(0, app).run();
		await("the upload", () -> received() != null);

		JSONObject post = received();
		assertEquals("plus-3.0.3 10 COMPLETE", post.getJSONObject("fcdstatus").getString("key") + " "
				+ post.getJSONObject("fcdstatus").getString("intervalFCD") + " " + post.getString("REPORT"));
		JSONObject sample = post.getJSONArray("fcd").getJSONObject(0);
		// The sample echoes the position passed to fix: 52.515 and 13.343 print as doubles without
		// trailing zeros. The 90 and 50 given to fix come back as dir 90 and csp 50.
		assertEquals("52.515 13.343 50 90 5", sample.getDouble("lat") + " " + sample.getDouble("lng") + " "
				+ sample.getString("csp") + " " + sample.getString("dir") + " " + sample.getInt("acc"));
		// The number of samples in the post must equal the server's own fcdSamples count, so every
		// posted sample was stored.
		assertEquals(post.getJSONArray("fcd").length(), StubServers.state().getInt("fcdSamples"));
	}
}
