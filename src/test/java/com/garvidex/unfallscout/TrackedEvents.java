/*
 * Reads the event log back over HTTP from the stub app server, for tests whose actions post their
 * events after the click returns.
 */
package com.garvidex.unfallscout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/** The events that trackEvent posted to the stand-in app server (GET /unfallscout/track). */
public final class TrackedEvents {

	/** The last event of the given name that arrives within 10 s, or null. */
	public static JSONObject awaitLast(String event) throws Exception {
		// Sleeping in the update clause makes the first request immediate and retries every 50 ms;
		// a failed connection is not caught, so it ends the wait with an exception.
		for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(50)) {
			try (InputStream in = new URL("http://127.0.0.1:8080/unfallscout/track").openStream()) {
				JSONArray events = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// Scans from the end so the latest matching event wins.
				for (int i = events.length() - 1; i >= 0; i--) {
					if (event.equals(events.getJSONObject(i).getString("event"))) {
						return events.getJSONObject(i);
					}
				}
			}
		}
		return null;
	}
}
