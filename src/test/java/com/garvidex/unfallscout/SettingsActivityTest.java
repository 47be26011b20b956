/*
 * Round-trip test of the settings screen: every section's fields are filled, the close button and
 * the lifecycle end persist them, and a new SettingsActivity must show the same values; it then
 * opens the insurance section to check the spinner's font.
 */
package com.garvidex.unfallscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void savedValuesComeBackWhenReopened() {
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = first.get();
		text(settings, R.id.personal_surname).setText("Muster");
		text(settings, R.id.personal_telephone_number).setText("0891234");
		((Spinner) settings.findViewById(R.id.insurance_spinner)).setSelection(2);
		text(settings, R.id.insurance_number).setText("V-42");
		((CompoundButton) settings.findViewById(R.id.insurance_partial_radio_button)).setChecked(true);
		((CompoundButton) settings.findViewById(R.id.insurance_protection_check_button)).setChecked(true);
		text(settings, R.id.letter_of_protection_provider).setText("Schutz AG");
		((Spinner) settings.findViewById(R.id.automobile_club_spinner)).setSelection(3);
		text(settings, R.id.automobile_club_number).setText("M-7");
		text(settings, R.id.personal_contact_name).setText("Erika");
		text(settings, R.id.personal_contact_telephone_number).setText("0301234");
		// Clicking close and then destroying the activity is how a user leaves the screen; the
		// reopened instance only sees what had been persisted by then.
		settings.findViewById(R.id.settings_header_layout_close).performClick();
		first.pause().stop().destroy();

		// A fresh activity shares no views with the first, so every value below has to come from
		// storage.
		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Muster", text(reopened, R.id.personal_surname).getText().toString());
		assertEquals("0891234", text(reopened, R.id.personal_telephone_number).getText().toString());
		Spinner insurance = reopened.findViewById(R.id.insurance_spinner);
		// Spinners are compared by item text, so the indexes 2 and 3 chosen above depend on the
		// order of each spinner's entries.
		assertEquals("AXA", insurance.getSelectedItem());
		assertEquals("V-42", text(reopened, R.id.insurance_number).getText().toString());
		assertTrue(((CompoundButton) reopened.findViewById(R.id.insurance_partial_radio_button)).isChecked());
		assertTrue(((CompoundButton) reopened.findViewById(R.id.insurance_protection_check_button)).isChecked());
		assertEquals("Schutz AG", text(reopened, R.id.letter_of_protection_provider).getText().toString());
		assertEquals("AvD", ((Spinner) reopened.findViewById(R.id.automobile_club_spinner)).getSelectedItem());
		assertEquals("M-7", text(reopened, R.id.automobile_club_number).getText().toString());
		assertEquals("Erika", text(reopened, R.id.personal_contact_name).getText().toString());
		assertEquals("0301234", text(reopened, R.id.personal_contact_telephone_number).getText().toString());
		// the spinner's handler gives the shown item the screens' font once its section is open
		reopened.findViewById(R.id.insurance_header).performClick();
		// Advancing the main looper's clock by 100 ms lets delayed work posted when the section
		// opens run before the check.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// assertSame needs getTypeface to hand back the very same Typeface object each call, not
		// merely an equal one.
		assertSame(ActivityHelper.getTypeface(reopened, ActivityHelper.TypefaceName.VERB_COMP_REGULAR), ((TextView) insurance.getChildAt(0)).getTypeface());
	}

	/**
	 * findViewById infers TextView from the return type, so an id of some other view type fails
	 * here with ClassCastException.
	 */
	private static TextView text(SettingsActivity settings, int id) {
		return settings.findViewById(id);
	}
}
