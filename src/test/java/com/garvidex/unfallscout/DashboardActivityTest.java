/*
 * Robolectric tests of the dashboard: one opens it with a location extra and waits for the address
 * lookup against the stub app server, the other clicks each tile and checks the started intent,
 * including the contact tile's detour through settings while no personal number is saved.
 */
package com.garvidex.unfallscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import de.lordetor.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Before
	public void startStandIn() throws Exception {
		// Runs before each test because both reach the server: the address lookup in one, the
		// tracked events in the other.
		StubServers.startAppServer();
	}

	@Test
	public void showsTheAddressOfTheGivenLocationFromTheLookup() throws Exception {
		Location location = new Location("gps");
		location.setLatitude(52.5318);
		location.setLongitude(13.3851);
		// The location travels as a Parcelable extra under the key the dashboard reads.
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("intent_extra_location", location)).setup();
		TextView address = controller.get().findViewById(R.id.dashboard_location_address);

		String waiting = controller.get().getString(R.string.usc__get_address);
		// Polls every 20 ms for up to 10 s of real time while the text still shows the waiting
		// string, idling the main looper on each pass so results posted back to it get applied; on
		// timeout the assertions below fail with the text as their message.
		for (long deadline = System.currentTimeMillis() + 10000; address.getText().toString().equals(waiting) && System.currentTimeMillis() < deadline; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the nearest place of stubs/server/data/places.csv, then the coordinates
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("Lindenallee 12\n10115 Berlin\n"));
		// String.format uses the JVM's default locale here, so the expected decimal separator
		// follows it.
		assertTrue(address.getText().toString(), address.getText().toString().endsWith(String.format("\nN %.4f°   O %.4f°", 52.5318, 13.3851)));
		controller.pause().stop().destroy();
	}

	@Test
	public void tilesDialTheirNumbersOrOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before any tile is clicked, so the call tiles find CALL_PHONE held.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		DashboardActivity dashboard = controller.get();
		// Set after setup, yet they decide the breakdown number and the contact tile's behaviour,
		// so the tiles read these settings at click time.
		UserSettings.setAutomobileClub("ADAC");
		// An empty personal contact number sends the contact tile to settings instead of dialing.
		UserSettings.setPersonalContactTelephoneNumber("");

		assertEquals("tel:112", tap(dashboard, R.id.dashboard_emergency_tile).getData().toString());
		assertEquals("089 20204000", tap(dashboard, R.id.dashboard_breakdown_tile).getData().getSchemeSpecificPart());
		Intent settings = tap(dashboard, R.id.dashboard_contact_tile);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// there the personal contact section is open for the number, which is saved when the screen closes
		ActivityController<SettingsActivity> settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
		assertEquals(View.VISIBLE, settingsScreen.get().findViewById(R.id.personal_contact_content).getVisibility());
		((TextView) settingsScreen.get().findViewById(R.id.personal_contact_telephone_number)).setText("0171 2345678");
		// Taking the screen through pause, stop and destroy is what closes it here; only then is
		// the typed number saved for the next tap.
		settingsScreen.pause().stop().destroy();
		Intent contact = tap(dashboard, R.id.dashboard_contact_tile);
		assertEquals(Intent.ACTION_CALL, contact.getAction());
		assertEquals("0171 2345678", contact.getData().getSchemeSpecificPart());
		assertEquals(AccidentActivity.class.getName(), tap(dashboard, R.id.dashboard_accident_tile).getComponent().getClassName());
		assertEquals(SpeedcamActivity.class.getName(), tap(dashboard, R.id.dashboard_speedcam_tile).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), tap(dashboard, R.id.dashboard_info_button_layout).getComponent().getClassName());
		// awaitLast polls for up to 10 s, so the emergency tap's event only has to have arrived by
		// then.
		assertNotNull(TrackedEvents.awaitLast("112"));
		controller.pause().stop().destroy();
	}

	private static Intent tap(DashboardActivity dashboard, int id) {
		dashboard.findViewById(id).performClick();
		// ButterKnife's listener takes the next click only after the main looper ran
		shadowOf(Looper.getMainLooper()).idle();
		// Each call takes one intent off the shadow's queue, so taps and checks must stay paired.
		return shadowOf(dashboard).getNextStartedActivity();
	}
}
