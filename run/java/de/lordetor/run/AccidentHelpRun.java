/*
 * Drives the accident help from a host activity under Robolectric and prints what each step leads
 * to. HostActivity inflates its layout from a file and answers the contract's location query from
 * a system property. The run method taps the layout's first view and takes the intent that tap
 * started. It builds DashboardActivity from that same intent, waits for the address to replace its
 * placeholder, and then taps the emergency tile. CALL_PHONE is granted before any screen is built;
 * BaseActivity.dial starts ACTION_CALL rather than ACTION_DIAL when that permission is held.
 */
package de.lordetor.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvidex.unfallscout.DashboardActivity;
import com.garvidex.unfallscout.R;
import com.garvidex.unfallscout.TrackedEvents;
import com.garvidex.unfallscout.sosview.LayoutFiles;
import com.garvidex.unfallscout.sosview.UScoutContract;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.lordetor.StubServers;

/**
 * Stands in for an app that hosts the accident help (README, "Accident help"): its activity implements UScoutContract
 * with the position of -Dlocation=LAT,LNG (none without it) and shows an SOS strap from the small layout
 * run/sos-host.xml. Under Robolectric, with the stand-in app server, it taps the strap, prints the screen that opened
 * and the address it shows, then taps the dashboard's 112 tile and prints the intent it starts and the event the
 * stand-in received. Not a test: it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AccidentHelpRun {

	/** The host's activity. */
	public static class HostActivity extends Activity implements UScoutContract {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout path is relative to the working directory, so the run must start in the
			// directory that holds run/. Try-with-resources closes the stream after inflation.
			try (InputStream layout = Files.newInputStream(Paths.get("run/sos-host.xml"))) {
				setContentView(LayoutFiles.inflate(this, layout));
			} catch (Exception e) {
				// Any failure to read or inflate the layout aborts creation with an unchecked
				// exception, so setup() in run fails at once instead of showing an empty screen.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Location getLocationForUnfallScout() {
			// The property is read on every call. For example, "52.52, 13.40" gives latitude 52.52
			// and longitude 13.40. Without the property there is no position and the method
			// returns null. A value without a comma throws ArrayIndexOutOfBoundsException, and a
			// part that is not a number throws NumberFormatException.
			String given = System.getProperty("location");
			if (given == null) {
				return null;
			}
			String[] latLng = given.split(",");
			// The provider name is only a label on the Location; no provider is queried.
			Location location = new Location("gps");
			location.setLatitude(Double.parseDouble(latLng[0].trim()));
			location.setLongitude(Double.parseDouble(latLng[1].trim()));
			return location;
		}
	}

	@Test
	public void run() throws Exception {
		StubServers.startAppServer();
		// the user lets the accident help place calls when it asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// setup() runs create, start and resume, so the strap's view is laid out before the tap.
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		System.out.println("Run: the host shows its SOS strap; location " + System.getProperty("location", "none"));

		// The first child of the content frame is the inflated root, and its first child is the
		// view that gets tapped. Reordering run/sos-host.xml changes what is tapped.
		ViewGroup screen = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(0).performClick();
		// This takes the intent the click started off the shadow's queue. If the tap started
		// nothing, it is null and the next line throws NullPointerException.
		Intent opened = shadowOf(host).getNextStartedActivity();
		Location location = opened.getParcelableExtra("intent_extra_location");
		System.out.println("Run: a tap on the strap opens " + opened.getComponent().getShortClassName() + " with intent_extra_location "
				+ (location == null ? "none" : location.getLatitude() + "," + location.getLongitude()));

		// The dashboard is built from the very intent the strap started, so it receives the same
		// extras.
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, opened).setup();
		DashboardActivity dashboard = controller.get();
		TextView address = dashboard.findViewById(R.id.dashboard_location_address);
		String waiting = dashboard.getString(R.string.usc__get_address);
		// Polls for up to 10 s of wall time. Every 20 ms the main looper runs whatever is due,
		// until the address text differs from the usc__get_address placeholder. After the deadline
		// the placeholder itself is printed.
		for (long deadline = System.currentTimeMillis() + 10000; address.getText().toString().equals(waiting) && System.currentTimeMillis() < deadline; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Line breaks in the address become " | " so the address stays on one output line.
		System.out.println("DashboardActivity: " + address.getText().toString().replace("\n", " | "));

		dashboard.findViewById(R.id.dashboard_emergency_tile).performClick();
		// Idling the main looper runs the work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(dashboard).getNextStartedActivity();
		System.out.println("Run: a tap on the 112 tile starts " + call.getAction() + " " + call.getData());
		System.out.println("Run: the stand-in received the event " + TrackedEvents.awaitLast("112"));
		// Ends the dashboard's lifecycle so that it does not outlive the run.
		controller.pause().stop().destroy();
	}
}
