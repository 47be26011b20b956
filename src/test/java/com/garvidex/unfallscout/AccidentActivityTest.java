/*
 * Robolectric test of the accident screen's three actions, each clicked through tap and checked by
 * the intent it started: a view intent for the claims partner, the call-back form, and a call to
 * the emergency centre.
 */
package com.garvidex.unfallscout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccidentActivityTest {

	@Test
	public void opensTheClaimsPartnerTheCallBackFormAndCallsTheEmergencyCenter() {
		AccidentActivity accident = Robolectric.buildActivity(AccidentActivity.class).setup().get();

		Intent partner = tap(accident, R.id.accident_schadendienst_logo);
		assertEquals(Intent.ACTION_VIEW, partner.getAction());
		assertEquals("http://127.0.0.1:8080/claims-partner", partner.getDataString());
		assertEquals(CallBackActivity.class.getName(), tap(accident, R.id.accident_callback).getComponent().getClassName());
		// getSchemeSpecificPart strips the tel scheme, leaving just the number as the screen wrote
		// it.
		assertEquals("0800 9909909", tap(accident, R.id.accident_call_emergency_center).getData().getSchemeSpecificPart());
	}

	/**
	 * Each call takes one intent off the shadow's started-activity queue, so it returns null when
	 * the click started nothing.
	 */
	private static Intent tap(AccidentActivity accident, int id) {
		accident.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(accident).getNextStartedActivity();
	}
}
