/*
 * Drives the call-back form through empty, invalid and valid input, then checks the request that
 * reached the stub app server, read back with TrackedEvents.awaitLast, which polls for up to 10 s.
 */
package com.garvidex.unfallscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.TextView;

import de.lordetor.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallBackActivityTest {

	@Test
	public void sendRefusesAnEmptyOrInvalidNumberAndSendsAValidRequest() throws Exception {
		StubServers.startAppServer();
		CallBackActivity form = Robolectric.buildActivity(CallBackActivity.class).setup().get();
		TextView number = form.findViewById(R.id.callback_telephone_number);

		// With no number and no date chosen, one send shows both errors, so the form checks every
		// field rather than stopping at the first.
		number.setText("");
		tap(form, R.id.callback_send);
		assertEquals(form.getString(R.string.usc__call_back_provide_number), String.valueOf(number.getError()));
		assertEquals(form.getString(R.string.usc__call_back_provide_date), String.valueOf(((TextView) form.findViewById(R.id.callback_date)).getError()));
		// Digits mixed with letters pass the empty check but fail validation, giving the not-valid
		// message instead.
		number.setText("0171 abc");
		tap(form, R.id.callback_send);
		assertEquals(form.getString(R.string.usc__telephone_number_not_valid), String.valueOf(number.getError()));

		// A saved number different from the form's lets the last assertion show that sending
		// leaves the settings alone.
		UserSettings.setTelephoneNumber("089 111");
		((TextView) form.findViewById(R.id.callback_surname)).setText("Muster");
		number.setText("+491711234567");
		// Tapping the field opens a DatePickerDialog, which ShadowDialog.getLatestDialog returns;
		// the next two lines set it and press its positive button.
		tap(form, R.id.callback_date);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 7);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		tap(form, R.id.callback_time);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 5);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Every field is valid now, so this send clears the number's error and puts out the
		// request.
		tap(form, R.id.callback_send);
		assertNull(number.getError());

		JSONObject request = TrackedEvents.awaitLast("rueckruf");
		assertNotNull(request);
		assertEquals("+491711234567", request.getString("telephone_number"));
		assertEquals("Muster", request.getString("surname"));
		// updateDate takes a zero-based month, so the 2 passed above turns into 03 in the
		// request's day.month.year text.
		assertEquals("07.03.2024", request.getString("callback_date"));
		// The time goes out as hour and minute joined by a comma, the minute zero-padded, so 5
		// becomes 05.
		assertEquals("14,05", request.getString("callback_time"));
		// the form's values go out with the request only; the saved settings stay
		assertEquals("089 111", UserSettings.getTelephoneNumber());
	}

	private static void tap(CallBackActivity form, int id) {
		form.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
