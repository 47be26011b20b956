/*
 * Checks that the config fetched when the app starts is used, written to disk and reused when the
 * server cannot be reached or there is no network. startApp launches the app and blocks until
 * JsonConfigHolder holds a config. Each test then reads that config through config() and compares
 * it with the server's values in assertServersConfig. endApp starts the app server again before
 * ending the app, so a test that killed the server does not leave the next test without one.
 */
package de.lordetor.requests;

import static de.lordetor.AppUnderTest.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;

import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.requests.model.config.EntryExtra;
import de.lordetor.requests.model.config.JsonConfig;
import de.lordetor.util.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTaskTest {
	/**
	 * The expected news URL ends in the language of the JVM default locale, so the comparison
	 * holds under any locale.
	 */
	private final String newsURL = "http://127.0.0.1:8080/app-menu-news/?lang=" + Locale.getDefault().getLanguage();

	@Before
	public void startApp() throws Exception {
		// the start requests the config
		AppUnderTest.start();
		await("the config", () -> config() != null);
	}

	@After
	public void endApp() throws Exception {
		StubServers.startAppServer();
		AppUnderTest.end();
	}

	private static JsonConfig config() {
		return (JsonConfig) JsonConfigHolder.getInstance().getJsonConfig();
	}

	/**
	 * Compares the news URL and the interval. It also flattens each extra to "name url" and
	 * requires exactly that one entry, in that order.
	 */
	private void assertServersConfig() {
		assertEquals(newsURL, config().getConfig().getNewsURL());
		assertEquals("10", config().getConfig().getIntervalFCD());
		List<String> extras = new ArrayList<>();
		for (EntryExtra extra : config().getExtras().getList().getEntryExtra()) {
			extras.add(extra.getName() + " " + extra.getUrl());
		}
		assertEquals(asList("Handbuch http://127.0.0.1:8080/instruction-app-android/"), extras);
	}

	@Test
	public void configOfTheServerIsUsedAndKeptInTheFileJsonConfig() throws Exception {
		assertServersConfig();
		// Parses what Common.readStringFromDisk returns, so the config must have been written to
		// disk and not only held in memory.
		assertEquals(newsURL, ConfigRequestTask.buildConfig(Common.readStringFromDisk()).getConfig().getNewsURL());
		JSONArray requests = StubServers.entries("config");
		// The last recorded config request is the one made by this app's start, because earlier
		// entries may come from other tests.
		JSONObject request = requests.getJSONObject(requests.length() - 1);
		assertEquals("plus-3.0.3 " + UniqueIdProvider.getInstance().getUniqueId(), request.getString("key") + " " + request.getString("ses"));
	}

	@Test
	public void withTheServerDownOrOfflineTheKeptConfigIsUsed() throws Exception {
		StubServers.killAppServer();
		// The holder is cleared before each doInBackground call, so the assertion proves that the
		// task loaded a config again rather than finding the one from startup.
		JsonConfigHolder.getInstance().setJsonConfig(null);
		new ConfigRequestTask().doInBackground();
		assertServersConfig();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the task takes its offline path. The server is also still down
		// from above.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		JsonConfigHolder.getInstance().setJsonConfig(null);
		new ConfigRequestTask().doInBackground();
		assertServersConfig();
	}
}
