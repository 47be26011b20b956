/*
 * Base for the app's screens that keeps one process-wide Google API client and fused location
 * client and drives them from the activity lifecycle. onCreate builds the static clients once.
 * onStart registers the visible activity for callbacks, then connects or disconnects according to
 * the useGoogleLocationServices preference. onConnected passes on the last fix and starts updates,
 * and onStop unregisters. onStart also sets up the end-of-app receivers, the screen orientation
 * and the visible-activity counter, and onStop reverses the counter and restores the background
 * panel. Flags for pending Play Services resolutions survive recreation through the saved state.
 */
package de.lordetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briraria.plus.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.common.base.Preconditions;

import de.lordetor.activity.preference.OrientationConfigHolder;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.notification.GPSStatusNotificationService;

import io.valnetra.GPSStatusNotificationUpdater;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity
		implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ActivityCompat.RequestPermissionsRequestCodeValidator {
	/**
	 * Set in onResume to the activity that was resumed most recently; nothing in this class clears
	 * it.
	 */
	public static Activity instance;

	/**
	 * These four statics are shared by every subclass instance, so a change made by one activity
	 * affects all of them.
	 */
	public static GoogleApiClient mGoogleApiClient;
	public static FusedLocationProviderClient mFusedLocationClient;
	public static LocationRequest mLocationRequest;
	public static LocationCallback mLocationCallback;
	/**
	 * Set by AppTerminationReceiver just before finish(), read in onStop and reset to false at
	 * each onStart.
	 */
	public boolean appToBeFinished;
	/**
	 * While true, onConnectionFailed starts no second resolution or error dialog; cleared by
	 * result 1001 or by ErrorDialogFragment.onDismiss.
	 */
	public boolean mResolvingGoogleApiClientError;
	/**
	 * Cleared when request 1111 returns; saved and restored with the instance state.
	 */
	public boolean mResolvingLocationSettings;
	public AppTerminationReceiver terminateAppReceiver;
	public AppTerminationReceiver killAppReceiver;

	public BaseActivity() {
		mResolvingGoogleApiClientError = false;
		mResolvingLocationSettings = false;
	}

	/**
	 * Builds a fresh request on each call: updates every 1000 ms, at most one per 500 ms, high
	 * accuracy, delivered on the main looper to mLocationCallback. onCreate must have run first so
	 * the fused client and callback exist. Without location permission the SecurityException is
	 * swallowed and no updates are requested.
	 */
	public static void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(1000);
		mLocationRequest.setFastestInterval(500);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		try {
			mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
		} catch (SecurityException e) {
		}
	}

	/**
	 * Depth first: children are visited before removeAllViews, because after removal getChildCount
	 * would be 0 and their drawables would stay bound. Clearing each background's callback
	 * detaches the drawable from its view.
	 */
	public static void unbindDrawables(final View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup)view).getChildAt(i));
				}
				((ViewGroup)view).removeAllViews();
			}
		}
	}

	/**
	 * Skips finishing activities and hidden or null dialogs, and ignores any exception from
	 * dismiss.
	 */
	public final void dismissDialog(final Dialog dialog) {
		if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * getLanguage gives only the language code, so both "de" and a de-AT locale count as German.
	 */
	public final boolean isGermanLanguage() {
		final String language = this.getResources().getConfiguration().locale.getLanguage();
		return language.equalsIgnoreCase("de");
	}

	/**
	 * Compares raw display size, e.g. 1920 by 1080 gives true; a square display gives false.
	 */
	public final boolean isLandscape() {
		final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		return defaultDisplay.getWidth() > defaultDisplay.getHeight();
	}

	/**
	 * Request code 1001 returns from the Play Services resolution started in onConnectionFailed.
	 * 1111 returns from the location settings prompt. Any result other than RESULT_OK
	 * only clears the matching flag.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1001) {
			if (requestCode == 1111) {
				mResolvingLocationSettings = false;
				if (resultCode == RESULT_OK) {
					try {
						// A null looper delivers callbacks on the calling thread, which here is
						// the main thread, as in createLocationRequest.
						mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
					} catch (SecurityException e) {
					}
				}
			}
		} else {
			mResolvingGoogleApiClientError = false;
			// Connects only if the client is idle, so a connection already in progress is not
			// started twice.
			if (resultCode == RESULT_OK && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		final Locale defaultLocale = Locale.getDefault();
		// The stored "language" preference wins over the system; with no preference the current
		// default language is kept. For example "en" makes English the default and the
		// configuration locale, so resources resolve to English after rotation too.
		final Locale locale = new Locale(PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance())
				.getString("language", defaultLocale.getLanguage()));
		Locale.setDefault(locale);
		configuration.locale = locale;
		this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
	}

	@Override
	public final void onConnected(final Bundle bundle) {
		try {
			// This listener form is bound to the activity's lifecycle, so it is dropped when the
			// activity stops.
			mFusedLocationClient
					.getLastLocation()
					.addOnSuccessListener(this, location -> {
						// The last known fix goes to the GPS listener at once, before the first update.
						if (location != null && LordetorGPSListener.instance != null) {
							LordetorGPSListener.instance.onLocationChanged(location);
						}
					});
		} catch (SecurityException ex) {
		}
		createLocationRequest();
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult connectionResult) {
		if (!this.mResolvingGoogleApiClientError) {
			if (connectionResult.hasResolution()) {
				try {
					// Set before the resolution screen opens, so further failures while it is
					// showing are ignored.
					this.mResolvingGoogleApiClientError = true;
					if (connectionResult.hasResolution()) {
						final PendingIntent resolution = connectionResult.getResolution();
						Preconditions.checkNotNull(resolution);
						this.startIntentSenderForResult(
								resolution.getIntentSender(), 1001, null, 0, 0, 0);
					}
				} catch (IntentSender.SendIntentException ex) {
					// When the resolution cannot be launched, the client simply tries to connect
					// again.
					mGoogleApiClient.connect();
				}
			} else {
				// No resolution exists, so the error code goes to ErrorDialogFragment.
				// commitAllowingStateLoss still adds it if the state is already saved.
				final Fragment errorDialogFragment = new ErrorDialogFragment();
				final Bundle arguments = new Bundle();
				arguments.putInt("dialog_google_api_client_error", connectionResult.getErrorCode());
				errorDialogFragment.setArguments(arguments);
				this.getSupportFragmentManager().beginTransaction()
						.add(errorDialogFragment, "errordialog")
						.commitAllowingStateLoss();
				this.mResolvingGoogleApiClientError = true;
			}
		}
	}

	@Override
	public final void onConnectionSuspended(final int i) {}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The window feature has to be requested here, before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 35) {
			ViewCompat.setOnApplyWindowInsetsListener(
					this.getWindow().getDecorView().getRootView(), (v, insets) -> {
						// Edge-to-edge is enforced from SDK 35: the content is kept clear of the system bars.
						final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
						v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
						return insets;
					});
		}
		// The black bar colours set below only take effect with this flag.
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
		this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		LordetorApplication.getInstance().setLanguageApplication(this);
		// Restoring the flags keeps a resolution that is already on screen from being started a
		// second time after recreation.
		if (bundle != null) {
			if (bundle.keySet().contains("resolving_google_api_client_error")) {
				mResolvingGoogleApiClientError = bundle.getBoolean("resolving_google_api_client_error");
			}
			if (bundle.keySet().contains("resolving_location_settings")) {
				mResolvingLocationSettings = bundle.getBoolean("resolving_location_settings");
			}
		}
		// The Google API client and the fused location client are static and are built only once
		// per process. Each started activity is registered for the connection callbacks from
		// onStart to onStop. mLocationCallback is also built only once.
		if (mGoogleApiClient == null) {
			final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.getApplicationContext());
			// The activity that builds the client is registered here as well; later activities
			// register in onStart.
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);
			final Api api = LocationServices.API;
			builder.addApi(api);
			mGoogleApiClient = builder.build();
		}
		if (mFusedLocationClient == null) {
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		}
		if (mLocationCallback == null) {
			mLocationCallback = new FusedLocationCallback();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws when the receiver is null or not registered, e.g. after
			// onStart only showed the developer dialog; that is ignored.
			this.unregisterReceiver(this.terminateAppReceiver);
		} catch (RuntimeException re) {
		}
		try {
			this.unregisterReceiver(this.killAppReceiver);
		} catch (RuntimeException re) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		// Stream 0 is AudioManager.STREAM_VOICE_CALL for the Bluetooth HFP speaker type; 3 is
		// STREAM_MUSIC otherwise.
		if (DBInfoHolder.getPreferencesInstance()
						.getCurrentTypeOfSpeaker()
						.equals(TypeOfSpeaker.BLUETOOTH_HFP)) {
			this.setVolumeControlStream(0);
		} else {
			this.setVolumeControlStream(3);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putBoolean("resolving_google_api_client_error", mResolvingGoogleApiClientError);
		outState.putBoolean("resolving_location_settings", mResolvingLocationSettings);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connection results go to the visible activity; onStop removes it again.
		mGoogleApiClient.registerConnectionCallbacks(this);
		mGoogleApiClient.registerConnectionFailedListener(this);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		if (Build.DEVICE.equalsIgnoreCase("SC-51C")
				|| Build.DEVICE.equalsIgnoreCase("SCG13")
				|| Build.DEVICE.equalsIgnoreCase("r0q")) {
			// On these devices the preference is written as false and persisted, so Google
			// location services stay off there.
			prefs.edit().putBoolean("useGoogleLocationServices", false).apply();
		}
		// Changing the location source restarts LordetorGPSListener by calling disable then enable.
		// That only happens when the connection state actually changes. An already connected
		// client just re-registers its location request.
		if (prefs.getBoolean("useGoogleLocationServices", false)) {
			if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
				final LordetorGPSListener instance = LordetorGPSListener.instance;
				if (instance != null) {
					instance.disable();
					instance.enable();
				}
			} else if (mGoogleApiClient.isConnected()) {
				createLocationRequest();
			}
		} else if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
			// Updates are removed before the client disconnects.
			mFusedLocationClient.removeLocationUpdates(mLocationCallback);
			mGoogleApiClient.disconnect();
			final LordetorGPSListener instance = LordetorGPSListener.instance;
			if (instance != null) {
				instance.disable();
				instance.enable();
			}
		}
		this.appToBeFinished = false;
		UniqueIdProvider.getInstance();
		UniqueIdProvider.removeNotification();
		// With "don't keep activities" enabled only the warning is shown; receivers and orientation are skipped
		boolean developerDialogShown = false;
		try {
			// If the setting is absent, SettingNotFoundException is ignored and the option counts
			// as off.
			if (Settings.System.getInt(this.getContentResolver(), "always_finish_activities") == 1) {
				final LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(this);
				lordetorAlertDialog.cancelable = false;
				lordetorAlertDialog.title = this.getString(R.string.error);
				lordetorAlertDialog.contentText = this.getString(R.string.developerDeleteActivity);
				lordetorAlertDialog.positiveText = this.getString(R.string.okayText);
				lordetorAlertDialog.mPositiveClickListener = new MainScreenClickListener(this, 1, lordetorAlertDialog);
				lordetorAlertDialog.show();
				developerDialogShown = true;
			}
		} catch (Settings.SettingNotFoundException e) {
		}
		if (!developerDialogShown) {
			try {
				// Any receivers from an earlier onStart are dropped first, so repeated starts do
				// not leave duplicates registered.
				this.unregisterReceiver(this.terminateAppReceiver);
			} catch (RuntimeException re) {
			}
			try {
				this.unregisterReceiver(this.killAppReceiver);
			} catch (RuntimeException re2) {
			}
			this.terminateAppReceiver = new AppTerminationReceiver(this, 0);
			LordetorHelper.registerReceiver(this, this.terminateAppReceiver, new IntentFilter("de.lordetor.TERMINATE_APP"));
			this.killAppReceiver = new AppTerminationReceiver(this, 1);
			LordetorHelper.registerReceiver(this, this.killAppReceiver, new IntentFilter("de.lordetor.KILL_APP"));
			// Without SUPPORTS_LANDSCAPE the screen is always portrait, whatever mode is selected.
			if (!Boolean.valueOf(OptionsHolder.getInstance().properties.getProperty("SUPPORTS_LANDSCAPE"))) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("PORTRAITONLY")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPELEFT")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPERIGHT")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				// Any other mode, including an unknown one, lets the user's rotation setting
				// decide.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			}
		}
		final BackgroundInfoHolder holder = BackgroundInfoHolder.getInstance();
		// The increment runs under the holder's lock; onStop balances it through
		// decActivityCounter.
		synchronized (holder) {
			++holder.activityCounter;
		}
		BackgroundInfoHolder.getInstance();
		// The panel is removed while a screen is visible; onStop creates it again unless the app
		// is ending.
		LordetorApplication.getInstance().removePanel();
		final GPSStatusNotificationService.GPSNotificationServiceBinder mGPSNotificationServiceBinder =
				LordetorApplication.mGPSNotificationServiceBinder;
		if (mGPSNotificationServiceBinder != null) {
			mGPSNotificationServiceBinder.updateNotification(false);
		}
	}

	@Override
	public final void onStop() {
		// Runs on every stop, matching the increment in onStart.
		BackgroundInfoHolder.getInstance().decActivityCounter();
		if (!this.appToBeFinished) {
			LordetorApplication.getInstance().createPanel();
			GPSStatusNotificationUpdater.getInstance();
			GPSStatusNotificationUpdater.updateNotification(true);
		}
		// The client stays connected; only this activity stops receiving its callbacks.
		mGoogleApiClient.unregisterConnectionCallbacks(this);
		mGoogleApiClient.unregisterConnectionFailedListener(this);
		super.onStop();
	}

	/**
	 * Closes the activity on the app's end broadcasts. Kind 0 is TERMINATE_APP, which only counts
	 * with the random token held by BackgroundInfoHolder; kind 1 is KILL_APP with its extra set.
	 * appToBeFinished keeps onStop from bringing the panel and notification back.
	 */
	public static final class AppTerminationReceiver extends BroadcastReceiver {
		public final BaseActivity activity;
		public final int kind;

		public AppTerminationReceiver(final BaseActivity activity, final int kind) {
			this.activity = activity;
			this.kind = kind;
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (this.kind == 0) {
				final String token = intent.getStringExtra("extraForTerminateBroadcast");
				// A missing token or one that differs from the holder's current value leaves the
				// activity running.
				if (token == null || !token.equals(BackgroundInfoHolder.getInstance().randomTerminateBroadCastUUID)) {
					return;
				}
			} else if (!intent.getBooleanExtra("de.lordetor.KILL_APP", false)) {
				return;
			}
			// The flag must be set before finish(), because the onStop that follows reads it.
			this.activity.appToBeFinished = true;
			this.activity.finish();
		}
	}

	/**
	 * The fused updates are requested to keep the fused provider running; LordetorGPSListener
	 * listens on the passive provider while Google location services are in use, so the fixes
	 * reach it from there and nothing is forwarded here.
	 */
	public static final class FusedLocationCallback extends LocationCallback {
		@Override
		public final void onLocationResult(@NonNull final LocationResult locationResult) {
		}
	}

	/**
	 * Shows the Play services error dialog for the code in dialog_google_api_client_error. When it
	 * is dismissed the activity may start a new resolution again.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		@NonNull
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			// requireArguments throws if the fragment was created without arguments;
			// onConnectionFailed always supplies them. Code 1001 returns to the Play Services
			// branch of onActivityResult.
			final int errorCode = this.requireArguments().getInt("dialog_google_api_client_error");
			return GoogleApiAvailability.getInstance().getErrorDialog(this.requireActivity(), errorCode, 1001);
		}

		@Override
		public void onDismiss(@NonNull final DialogInterface dialog) {
			super.onDismiss(dialog);
			// A detached fragment has no activity, and instanceof is false for null, so the flag
			// is then left alone.
			if (this.getActivity() instanceof BaseActivity) {
				((BaseActivity) this.getActivity()).mResolvingGoogleApiClientError = false;
			}
		}
	}
}
