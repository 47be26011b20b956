/*
 * Shows a disclaimer and reports the user's choice to the calling activity as a result code.
 * Confirming stores disclaimerShown = true in the default shared preferences and returns
 * RESULT_OK. Declining or going back returns RESULT_CANCELED without touching the preferences.
 */
package de.lordetor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.briraria.plus.R;

public class DisclaimerScreenActivity extends BaseActivity
{
	/** Buttons */

	public void onClickConfirmDisclaimer(View sender)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putBoolean("disclaimerShown", true);
		// commit writes synchronously, so the flag is stored before finish hands control back to
		// the caller.
		prefsEdit.commit();

		// The intent carries no extras; the caller learns the answer from the result code alone.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public void onClickNotConfirmDisclaimer(View sender)
	{
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED,returnIntent);
		finish();
	}

	public void onClickBack(View v) {
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED,returnIntent);
		finish();
	}

	/** Activity */

	/** Called when the activity is first created. */
	@Override
    public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both branches load the same layout, so orientation does not change what is shown.
		if (isLandscape())
		{
			setContentView(R.layout.disclaimerscreen);
		}
		else
		{
			setContentView(R.layout.disclaimerscreen);
		}
	}

	@Override
    public final void onDestroy() {
		super.onDestroy();
        BaseActivity.unbindDrawables(findViewById(R.id.disclaimerScreenLayout));
    }
}
