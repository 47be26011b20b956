/*
 * Checks the two SOS views: inflated from a test layout they must show their labels in the given
 * sizes and colours, and a strap in a host activity must open the dashboard with the host's
 * location, where a touch on the SOS tile still dials.
 */
package com.garvidex.unfallscout.sosview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvidex.unfallscout.DashboardActivity;
import com.garvidex.unfallscout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The xhdpi qualifier fixes the density at 2, so px turns 6 dp into 12 px and, at the default font
 * scale, 20 sp into 40 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SosViewsTest {

	@Test
	public void sosViewsInflateWithTheirAttributesAndShowTheirLabels() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The XML sits next to this class as a test resource, so it is read through LayoutFiles
		// rather than inflated by resource id.
		ViewGroup host = (ViewGroup) LayoutFiles.inflate(activity, SosViewsTest.class.getResourceAsStream("sos_views.xml"));
		activity.setContentView(host);

		// Each SOS view keeps its labels inside its first child, a view group, so the labels are
		// reached one level down.
		ViewGroup tile = (ViewGroup) ((SosTile) host.getChildAt(0)).getChildAt(0);
		assertLabel(tile.getChildAt(0), "S O S", 28, activity.getColor(R.color.usc__white));
		assertLabel(tile.getChildAt(1), activity.getString(R.string.usc__emergency_call), 16, activity.getColor(R.color.usc__ff4040));

		ViewGroup strap = (ViewGroup) ((SosStrap) host.getChildAt(1)).getChildAt(0);
		assertLabel(strap.getChildAt(0), "S", 20, activity.getColor(R.color.usc__c40233));
		assertLabel(strap.getChildAt(1), "O", 20, activity.getColor(R.color.usc__c40233));
		assertLabel(strap.getChildAt(2), "S", 20, activity.getColor(R.color.usc__c40233));
		// Only the middle letter's top margin is checked, with 1 px of tolerance for rounding.
		assertEquals(px(6, TypedValue.COMPLEX_UNIT_DIP), ((ViewGroup.MarginLayoutParams) strap.getChildAt(1).getLayoutParams()).topMargin, 1f);
	}

	/** An activity of a host app that hands the accident help its position. */
	public static class HostActivity extends Activity implements UScoutContract {
		/**
		 * Static because Robolectric creates the activity itself; the test sets it beforehand, and
		 * it stays set for later tests in the same JVM.
		 */
		static Location location;

		@Override
		public Location getLocationForUnfallScout() {
			return location;
		}
	}

	@Test
	public void aTapOnAnSosViewOfAHostOpensTheDashboardWithItsLocationWhoseEmergencyTileStillDials112() {
		HostActivity.location = new Location("gps");
		HostActivity.location.setLatitude(48.1372);
		HostActivity.location.setLongitude(11.5755);
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		SosStrap strap = new SosStrap(host);
		host.setContentView(strap);

		strap.performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
		// Compared with zero tolerance, since the coordinates must reach the dashboard unchanged.
		Location given = opened.getParcelableExtra("intent_extra_location");
		assertEquals(48.1372, given.getLatitude(), 0);
		assertEquals(11.5755, given.getLongitude(), 0);

		// the dashboard does not host the accident help: a touch on its SOS tile reaches the emergency tile around it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, opened).setup().get();
		ViewGroup emergencyTile = dashboard.findViewById(R.id.dashboard_emergency_tile);
		View sosTile = emergencyTile.getChildAt(0);
		// getLeft and getTop are relative to emergencyTile, the coordinate space its
		// dispatchTouchEvent expects, so x and y hit the SOS tile's centre.
		float x = sosTile.getLeft() + sosTile.getWidth() / 2f, y = sosTile.getTop() + sosTile.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap; the main looper is idled
		// afterwards so the click posted by the up runs.
		emergencyTile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		emergencyTile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:112", shadowOf(dashboard).getNextStartedActivity().getData().toString());
	}

	private static void assertLabel(View view, String text, int sp, int color) {
		assertEquals(text, ((TextView) view).getText().toString());
		// getTextSize is in px, checked with 0.5 px of tolerance against px of the given sp.
		assertEquals(px(sp, TypedValue.COMPLEX_UNIT_SP), ((TextView) view).getTextSize(), 0.5f);
		assertEquals(color, ((TextView) view).getCurrentTextColor());
	}

	private static float px(int value, int unit) {
		return TypedValue.applyDimension(unit, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}
}
