/*
 * Checks FCD telemetry as the app runs it. Telemetry is started and stopped with startFCD, stopFCD
 * and useFCD, and each location becomes a probe on a gRPC stream. Probes are retried while the
 * server is down, and the app reconnects when the network returns. setUp reads the server port
 * from TELEMETRY_SERVICE_URL, empties the shared send queue and enables GPS with location
 * permissions. Tests then feed locations through the location manager and poll the ProbeServer for
 * probes of the current session. tearDown stops FCD, restores the default time zone and stops the
 * server, whose threads would otherwise keep running.
 */
package net.ixdavel.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.preference.PreferenceManager;
import android.util.Log;

import de.lordetor.AppStarter;
import de.lordetor.StubServers;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.requests.model.config.Config;
import de.lordetor.requests.model.config.JsonConfig;

import ixdavel.traffic.probe.input.v1.ProbeService;

import java.io.File;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.probeserver.ProbeServer;

/**
 * FCD telemetry as the app runs it: LordetorApplication.startFCD/stopFCD, GPS fixes, probes streamed over gRPC to the
 * stand-in ProbeServer on the port that TELEMETRY_SERVICE_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

	private LordetorApplication app;
	private int port;
	private ProbeServer server;
	/**
	 * The default zone is saved because tests change it, and tearDown puts it back for the rest of
	 * the JVM.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = (LordetorApplication) RuntimeEnvironment.getApplication();
		String target = PropertyHelper.getProperties(app.getResources()).getProperty("TELEMETRY_SERVICE_URL");
		// The port is everything after the last colon, so "host:9000" gives 9000.
		port = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
		// its lock keeps other test JVMs and the run command, which start a ProbeServer after it, off that port
		StubServers.startAppServer();
		// the send executor is static: drop probes that earlier tests' apps left waiting
		TelemetryControllerFactory.executor.getQueue().clear();
		// Without these permissions and an enabled GPS provider, the app receives no locations.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void tearDown() throws Exception {
		// Clearing the config keeps the FCD switch set by one test from reaching later ones.
		JsonConfigHolder.getInstance().setJsonConfig(null);
		TimeZone.setDefault(timeZone);
		// stopFCD runs before server.stop, so the stream is closed from the app's side. Idling
		// runs what stopFCD posts.
		app.stopFCD();
		ShadowLooper.idleMainLooper();
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void fixesAreStreamedAsProbesUntilStopFCD() throws Exception {
		// GMT+01:00 has a fixed offset of 3600 s, which is what the first probe must carry.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		server = startServer();
		app.useFCD();
		ShadowLooper.idleMainLooper();
		// The session id is kept to match probes and to compare with the one after the restart.
		String session = app.telemetryController.getSessionId();

		ProbeService.Probe probe = sendFix(52.5163, 13.3777, 13.9f, 87.5f, session);
		assertEquals(52.5163, probe.getLatitudeInDegrees(), 1e-9);
		assertEquals(13.3777, probe.getLongitudeInDegrees(), 1e-9);
		assertEquals(13.9, probe.getSpeedInMps().getValue(), 1e-5);
		assertEquals(87.5, probe.getHeadingInDegrees().getValue(), 1e-5);
		assertEquals(UniqueIdProvider.getInstance().getUniqueId(), probe.getDeviceId());
		assertEquals(3600, probe.getTimezoneOffsetSeconds());
		assertEquals(1, server.getOpenStreams());
		// Waits for the debug line that the app logs on success for this position.
		await("the answer", () -> logged("On success for Position(latitude=52.5163"));

		app.stopFCD();
		ShadowLooper.idleMainLooper();
		assertFalse(app.telemetryController.active);
		await("the stream is closed", () -> server.getOpenStreams() == 0);

		// a restart streams again, in a new session
		app.startFCD();
		ShadowLooper.idleMainLooper();
		assertFalse(session.equals(app.telemetryController.getSessionId()));
		sendFix(52.5170, 13.3790, 10f, 90f, app.telemetryController.getSessionId());

		// in summer time the offset in force counts, daylight saving included
		TimeZone.setDefault(new SimpleTimeZone(3600_000, "GMT+01:00 with summer time all year", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 24 * 3600_000));
		// A zone of +1 h whose daylight time runs from 1 January to the end of 31 December is
		// always in summer time. SimpleTimeZone's default saving of one hour makes the offset 3600
		// + 3600 = 7200 s.
		assertEquals(7200, sendFix(52.5180, 13.3800, 10f, 90f, app.telemetryController.getSessionId()).getTimezoneOffsetSeconds());
	}

	@Test
	public void withTheServerDownAProbeIsRetriedAndDroppedAndTheAppGoesOn() throws Exception {
		app.startFCD();
		ShadowLooper.idleMainLooper();
		// No server is running yet, so sending the probe fails. The log shows three retries before
		// the probe is dropped.
		fix(50.1109, 8.6821, 20f, 180f);
		await("retries exceeded", () -> logged("Retries exceeded for Position(latitude=50.1109"));
		assertEquals(3, ShadowLog.getLogsForTag("GMLog").stream().filter(l -> l.msg.startsWith("Retrying for Position(latitude=50.1109")).count());
		// The controller stays active after a dropped probe, so telemetry goes on.
		assertTrue(app.telemetryController.active);

		// the stand-in comes up and the network returns: the app reconnects and sends the next fix
		server = startServer();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// New link properties on the active network, followed by a CONNECTIVITY_ACTION broadcast,
		// make the app see the network return. Idling delivers the broadcast.
		Shadows.shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		sendFix(50.1120, 8.6830, 20f, 180f, app.telemetryController.getSessionId());
	}

	@Test
	public void endingTheAppClosesTheStream() throws Exception {
		server = startServer();
		AppStarter.start();
		for (int i = 0; i < 5; i++) {
			AppStarter.fix(52.5163 + i * 0.0001, 13.3777, 13.9f, 0f);
		}
		// Waits until a probe has reached the server over one open stream before ending the app,
		// so the close is seen on a live stream.
		await("a probe on the stream", () -> server.getProbeCount() > 0 && server.getOpenStreams() == 1);
		// terminateApp, as the app's finish does
		AppStarter.stop();
		assertFalse(app.telemetryController.active);
		await("the stream is closed", () -> server.getOpenStreams() == 0);
	}

	@Test
	public void useFCDFollowsTheUsersSettingUnlessTheConfigDecides() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fcd", false).commit();
		app.useFCD();
		ShadowLooper.idleMainLooper();
		// With the user setting off and no config, useFCD creates no controller.
		assertNull(app.telemetryController);

		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setConfig(new Config());
		// A config FCD of "1" starts telemetry even with the user setting off, and "0" stops it
		// even with the setting on, so a present config decides.
		jsonConfig.getConfig().setFCD("1");
		JsonConfigHolder.getInstance().setJsonConfig(jsonConfig);
		app.useFCD();
		ShadowLooper.idleMainLooper();
		assertTrue(app.telemetryController.active);

		jsonConfig.getConfig().setFCD("0");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fcd", true).commit();
		app.useFCD();
		ShadowLooper.idleMainLooper();
		assertFalse(app.telemetryController.active);
	}

	private ProbeServer startServer() throws Exception {
		// Each server writes to its own temporary log file.
		return new ProbeServer(port, File.createTempFile("probes", ".log").getPath()).start();
	}

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix; the provider passes the latest fix on every 5 s. */
	private void fix(double lat, double lng, float speed, float bearing) {
		// Idling five seconds lets the provider's interval pass, so the app receives the location.
		Shadows.shadowOf(locationManager()).simulateLocation(AppStarter.location(lat, lng, speed, bearing));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	/** Sends a fix and waits for its probe at the server (probes of other sessions are not this app's). */
	private ProbeService.Probe sendFix(double lat, double lng, float speed, float bearing, String session) throws Exception {
		fix(lat, lng, speed, bearing);
		ProbeService.Probe[] found = new ProbeService.Probe[1];
		await("a probe at " + lat, () -> {
			for (ProbeService.Probe p : server.getProbes()) {
				// Probes of other sessions on the same server are ignored. The latitude must equal
				// the value passed in exactly.
				if (p.getSessionId().equals(session) && p.getLatitudeInDegrees() == lat) {
					// Keeps the last match; the one-element array lets the lambda store it.
					found[0] = p;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static boolean logged(String start) {
		// Only DEBUG entries under the GMLog tag count.
		return ShadowLog.getLogsForTag("GMLog").stream().anyMatch(l -> l.type == Log.DEBUG && l.msg.startsWith(start));
	}

	/** gRPC and the probe send jobs run on real threads: poll with a deadline. */
	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for up to 30 s. On timeout the assertion message names what was
		// awaited.
		long deadline = System.currentTimeMillis() + 30_000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}
}
