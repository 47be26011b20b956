/*
 * A two-button screen that only reports the driver's choice. Confirming finishes with RESULT_OK
 * and going back finishes with RESULT_CANCELED, each with an empty Intent. onDestroy unbinds the
 * drawables of the layout.
 */
package de.lordetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briraria.plus.R;

/**
 * First step of a camera report: the driver taps the big button when passing the camera, so the
 * position taken right after this screen closes is the camera's position. The caller then opens
 * ReportScreen (request code 90).
 */
public class PositionConfirmScreen extends BaseActivity {

	public void onClickConfirmPosition(View sender) {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	public void onClickBack(View sender) {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positionconfirmscreen);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drawables under positionConfirmLayout are unbound when the screen goes away.
		BaseActivity.unbindDrawables(findViewById(R.id.positionConfirmLayout));
	}
}
