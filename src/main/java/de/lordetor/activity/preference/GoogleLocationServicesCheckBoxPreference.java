/*
 * A checkbox preference that probes Google location services each time it is bound, by building a
 * GoogleApiClient for LocationServices and connecting. A successful connection enables the row. A
 * failure disables and unchecks it, stores useGoogleLocationServices as false and shows a
 * not-supported summary. Every callback disconnects the client again, so the connection serves
 * only as an availability check.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.briraria.plus.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import de.lordetor.application.LordetorApplication;

public class GoogleLocationServicesCheckBoxPreference extends LordetorCheckBoxPreference implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

	/**
	 * Replaced by a new client on every bind; the callbacks guard against null before
	 * disconnecting.
	 */
	public GoogleApiClient mGoogleApiClient;

	public GoogleLocationServicesCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GoogleLocationServicesCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleLocationServicesCheckBoxPreference(Context context) {
		super(context);
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		builder.addApi(LocationServices.API);

		mGoogleApiClient = builder.build();
		// connect returns at once; the outcome arrives later through onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		setEnabled(true);
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult) {
		setEnabled(false);
		setChecked(false);
		// Besides setChecked, the key is also written directly to the default preferences, so the
		// stored value is false even if this row's persistence is not involved.
		PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).edit().putBoolean("useGoogleLocationServices", false).apply();
		setSummary(LordetorApplication.getInstance().getString(R.string.googleLocationServicesNotSupported));
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}
}
