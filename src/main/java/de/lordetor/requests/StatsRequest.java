/*
 * Builds a stats URL by filling placeholders in the STATS_API_URL template from the current
 * location, session id, app version, detail value and foreground/background mode. It then fetches
 * the response over HTTP and parses it as JSON. The counts it reads are stored in StatsHolder's
 * static fields, and the registered observers are told only for the mode currently selected. Any
 * failure along the way is logged as a failed request, and no further stats are stored.
 */
package de.lordetor.requests;

import android.location.Location;
import android.view.View;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.Constants;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.StatsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.logging.L;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;

import org.json.JSONObject;

public abstract class StatsRequest {
	public abstract void performUpdate();

	public static void retrieveStats(int statsDet) {
		final StatsHolder statsInstance = StatsHolder.getInstance();

		String fetchStatsUrl = statsInstance.properties.getProperty("STATS_API_URL");

		try {
			Boolean locationAvailable;
			final LocationHolder locationSingleton = LocationHolder.getInstance();
			Location location = null;

			// The shared location is copied under the holder's lock, so the rest of the method
			// works on one consistent snapshot.
			synchronized(locationSingleton) {
				location = locationSingleton.location;
			}

			if (location != null) {
				locationAvailable = true;
				fetchStatsUrl = fetchStatsUrl.replace("[lat]", Double.valueOf(location.getLatitude()).toString());
				fetchStatsUrl = fetchStatsUrl.replace("[lng]", Double.valueOf(location.getLongitude()).toString());
				Double direction = Double.valueOf(location.getBearing());
				Integer roundedDirection = direction != null ? Round(direction, 0) : null;
				fetchStatsUrl = fetchStatsUrl.replace("[dir]", roundedDirection.toString());

				// Location speed is in metres per second and the constant converts it to km/h
				// before rounding.
				Double currentSpeed = location.getSpeed() * Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR;
				Integer roundedSpeed = currentSpeed != null ? Round(currentSpeed, 0) : null;
				fetchStatsUrl = fetchStatsUrl.replace("[csp]", roundedSpeed.toString());

			} else {
				// Without a location, every position placeholder becomes "0", and
				// locationAvailable later stops the around-users count from being stored.
				locationAvailable = false;
				fetchStatsUrl = fetchStatsUrl.replace("[lat]", "0");
				fetchStatsUrl = fetchStatsUrl.replace("[lng]", "0");
				fetchStatsUrl = fetchStatsUrl.replace("[dir]", "0");
				fetchStatsUrl = fetchStatsUrl.replace("[csp]", "0");
			}

			final UniqueIdProvider uniqueIdProviderInstance = UniqueIdProvider.getInstance();
			fetchStatsUrl = fetchStatsUrl.replace("[ses]", uniqueIdProviderInstance.getUniqueId());
			final VersionHolder versionHolderInstance = VersionHolder.getInstance();
			fetchStatsUrl = fetchStatsUrl.replace("[ave]", VersionHolder.getAppVersion());
			String statsDetValue = StatsDetName.getValue(statsDet);
			fetchStatsUrl = fetchStatsUrl.replace("[det]", statsDetValue);

			final BackgroundInfoHolder bgiInstance = BackgroundInfoHolder.getInstance();

			// 1: an activity is open, 2: background, 3/4: background with panel shown/hidden
			int modusForStats;

			// A zero activity counter means no activity is open; a null panel view counts as
			// hidden and gives mode 4.
			if (bgiInstance.activityCounter == 0) {
				if (bgiInstance.prefs.getBoolean("panelForBackgroundModus", false)) {
					View panelView = LordetorApplication.getInstance().panelView;
					modusForStats = panelView != null && panelView.getVisibility() == View.VISIBLE ? 3 : 4;
				} else {
					modusForStats = 2;
				}

				fetchStatsUrl = fetchStatsUrl.replace("[mod]", String.valueOf(modusForStats));
			} else {
				modusForStats = 1;
				fetchStatsUrl = fetchStatsUrl.replace("[mod]", String.valueOf(modusForStats));
			}

			// All placeholders are filled by now; String.replace leaves the URL unchanged for any
			// token the template lacks.
			URL drivingAssistantURL = new URL(fetchStatsUrl);

			URLConnection drivingAssistantConnection = drivingAssistantURL.openConnection();
			// The request is logged as successful once the connection is opened, before any
			// response is read.
			LordetorHelper.logHttpRequest(fetchStatsUrl, true);

			// Read the response into a string
			InputStream drivingAssistantInput = drivingAssistantConnection.getInputStream();

			Reader reader = new InputStreamReader(drivingAssistantInput, StandardCharsets.UTF_8);
			StringWriter sw = new StringWriter();

			// Reads the UTF-8 body in chunks of 4096 characters until read returns -1.
			char[] buffer = new char[4096];
			for (;;) {
				int n = reader.read(buffer);
				if (-1 == n) break;
				sw.write(buffer, 0, n);
			}
			String statsResponse = sw.toString();

			// An empty body is skipped, so the previous counts stay in StatsHolder.
			if ((statsResponse != null) && (statsResponse.length() > 0)) {
				// valid response
				JSONObject resultJson = new JSONObject(statsResponse);

				int totalNumberOfUsers = resultJson.getInt("tuser");
				StatsHolder totalStatsInstance = StatsHolder.getInstance();
				// The total is always stored, but observers are only told about it when
				// selectedMode is 1.
				StatsHolder.totalNumberOfUsers = totalNumberOfUsers;
				if (totalStatsInstance.selectedMode == 1) {
					for (StatsHolder.IStatsObserverActivity observer : totalStatsInstance.observers) {
						observer.updateNumberOfTotalUsers(StatsHolder.totalNumberOfUsers);
					}
				}

				JSONObject userJson = resultJson.getJSONObject("user");
				int aroundUsers = userJson.getInt("cuser");

				// The around count is only stored when a real location was sent, so a reply to the
				// 0/0 placeholder position never overwrites it.
				if (locationAvailable) {
					StatsHolder aroundStatsInstance = StatsHolder.getInstance();
					StatsHolder.totalNumberOfAroundUsers = aroundUsers;
					if (aroundStatsInstance.selectedMode == 2) {
						try {
							for (StatsHolder.IStatsObserverActivity observer : aroundStatsInstance.observers) {
								observer.updateNumberOfAroundUsers(StatsHolder.totalNumberOfAroundUsers);
							}
						} catch (ConcurrentModificationException e) {
							L.e("ConcurrentModificationException caught", e);
						}
					}
				}

			}
		} catch (Exception ex) {
			// Covers a missing template, an unknown detail value, network errors and JSON without
			// "tuser" or "user"/"cuser"; the URL is logged as failed.
			LordetorHelper.logHttpRequest(fetchStatsUrl, false);
		}
	}

	private static int Round(Double number, int digits)
	{
		// Math.round rounds half up to the nearest whole number, e.g. 12.5 gives 13 and -2.5 gives
		// -2.
		return (int) (Math.round(number / 1.0) * 1.0);
	}
}
