package de.lordetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentActivity$$ExternalSyntheticLambda2;
import androidx.activity.ComponentActivity$$ExternalSyntheticLambda3;
import androidx.core.app.ActivityCompat$RequestPermissionsRequestCodeValidator;
import androidx.core.content.ContextCompat$Api23Impl;
import androidx.core.view.ViewCompat$Api21Impl;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity$$ExternalSyntheticLambda1;
import androidx.fragment.app.FragmentActivity$HostCallbacks;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.lifecycle.Lifecycle$Event;
import androidx.lifecycle.Lifecycle$State;
import androidx.lifecycle.LifecycleRegistry;

import com.briraria.plus.R;
import com.google.android.datatransport.cct.CctTransportBackend$$ExternalSyntheticLambda0;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Api$ApiOptions;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApi$Settings;
import com.google.android.gms.common.api.GoogleApiClient$Builder;
import com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zacv;
import com.google.android.gms.common.internal.zzae;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.sessions.FirebaseSessions$1$$ExternalSyntheticLambda0;
import com.google.firebase.tracing.ComponentMonitor;
import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;

import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.Edge;
import de.lordetor.notification.GPSStatusNotificationService$GPSNotificationServiceBinder;

import io.grpc.Attributes$Builder;
import io.valnetra.Link;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Locale;

import kotlin.LazyKt__LazyJVMKt;
import kotlin.ResultKt;

public abstract class BaseActivity extends ComponentActivity
		implements GoogleApiClient$OnConnectionFailedListener, GoogleApiClient$ConnectionCallbacks, ActivityCompat$RequestPermissionsRequestCodeValidator {
	public static Activity instance;

	public static zabe mGoogleApiClient;
	public static zzbi mFusedLocationClient;
	public static LocationRequest mLocationRequest;
	public static BaseActivity$1 mLocationCallback;
	public final DBInfoHolder mFragments = new DBInfoHolder(new FragmentActivity$HostCallbacks(this));
	public final LifecycleRegistry mFragmentLifecycleRegistry = new LifecycleRegistry(this);
	public boolean appToBeFinished;
	public boolean mCreated;
	public boolean mResolvingGoogleApiClientError;
	public boolean mResolvingLocationSettings;
	public boolean mResumed;
	public boolean mStopped;
	public BaseActivity$2 terminateAppReceiver;
	public BaseActivity$2 killAppReceiver;

	public BaseActivity() {
		this.mStopped = true;
		this.getSavedStateRegistry().registerSavedStateProvider("android:support:lifecycle", new ComponentActivity$$ExternalSyntheticLambda2(1, this));
		this.addOnConfigurationChangedListener(new FragmentActivity$$ExternalSyntheticLambda1(this, 0));
		this.addOnNewIntentListener(new FragmentActivity$$ExternalSyntheticLambda1(this, 1));
		this.addOnContextAvailableListener(new ComponentActivity$$ExternalSyntheticLambda3(this, 1));
		mResolvingGoogleApiClientError = false;
		mResolvingLocationSettings = false;
	}

	/**
	 * Requests updates every 1000 ms, and no faster than every 500 ms, delivered on the main
	 * looper. mFusedLocationClient and mLocationCallback must already be set by onCreate. A
	 * missing location permission throws SecurityException, which is ignored, so no updates
	 * arrive.
	 */
	public static void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(1000);
		mLocationRequest.setFastestInterval(500);
		// high accuracy priority
		mLocationRequest.setPriority(100);

		try {
			mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
		} catch (SecurityException e) {
		}
	}

	/**
	 * Walks every fragment in the manager, including nested child managers. A fragment that is at
	 * STARTED or later gets setCurrentState on its lifecycle. The return value is true if any
	 * fragment in the tree was changed, and false for an empty manager. Null entries in the store
	 * are skipped.
	 */
	public static boolean markState(final FragmentManagerImpl manager) {
		boolean attained = false;
		for (final Fragment fragment : manager.mFragmentStore.getFragments()) {
			if (fragment != null) {
				// Children are only visited while the fragment still has a host with a set
				// activity. Without one, the child manager is left as it is.
				if (fragment.mHost != null && fragment.mHost.this$0 != null) {
					attained |= markState(fragment.getChildFragmentManager());
				}
				if (fragment.mLifecycleRegistry.state.compareTo(Lifecycle$State.STARTED) >= 0) {
					fragment.mLifecycleRegistry.setCurrentState();
					attained = true;
				}
			}
		}
		return attained;
	}

	/**
	 * Clears background drawable callbacks for the whole view tree, children first, then empties
	 * each group. A null view does nothing.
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
	 * Does nothing while the activity is finishing, or when the dialog is null or not showing.
	 * Errors from dismiss are swallowed.
	 */
	public final void dismissDialog(final Dialog dialog) {
		if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void dump(final String prefix, final FileDescriptor fd, final PrintWriter writer, final String[] args) {
		super.dump(prefix, fd, writer, args);
		// The first argument selects a dump option. Options the platform already handles on this
		// SDK level return early after the platform's own output.
		final String s = (args != null && args.length != 0) ? args[0] : null;
		// These options are already handled by the platform dump
		if (s != null
				&& (((s.equals("--dump-dumpable") || s.equals("--list-dumpables")) && Build.VERSION.SDK_INT >= 33)
						|| s.equals("--autofill")
						|| (s.equals("--contentcapture") && Build.VERSION.SDK_INT >= 29)
						|| (s.equals("--translation") && Build.VERSION.SDK_INT >= 31))) {
			return;
		}
		writer.print(prefix);
		writer.print("Local FragmentActivity ");
		writer.print(Integer.toHexString(System.identityHashCode((Object)this)));
		writer.println(" State:");
		final String s2 = prefix + "  ";
		writer.print(s2);
		writer.print("mCreated=");
		writer.print(this.mCreated);
		writer.print(" mResumed=");
		writer.print(this.mResumed);
		writer.print(" mStopped=");
		writer.print(this.mStopped);
		if (this.getApplication() != null) {
			Attributes$Builder.getInstance(this).dump(s2, writer);
		}
		((FragmentActivity$HostCallbacks) this.mFragments.observers).mFragmentManager.dump(prefix, fd, writer, args);
	}

	public final boolean isGermanLanguage() {
		final String language = this.getResources().getConfiguration().locale.getLanguage();
		return language.equalsIgnoreCase("de");
	}

	public final boolean isLandscape() {
		final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
		// A square display counts as not landscape.
		return defaultDisplay.getWidth() > defaultDisplay.getHeight();
	}

	/**
	 * Request code 1001 returns from the Play Services resolution started in onConnectionFailed.
	 * 1111 returns from the location settings prompt. A result of -1 is RESULT_OK, and any other
	 * result only clears the matching flag.
	 */
	@Override
	public void onActivityResult(final int n, final int n2, final Intent intent) {
		this.onActivityResult$androidx$fragment$app$FragmentActivity(n, n2, intent);
		if (n != 1001) {
			if (n == 1111) {
				mResolvingLocationSettings = false;
				if (n2 == -1) {
					try {
						// Unlike createLocationRequest, this passes a null looper.
						mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
					} catch (SecurityException e) {
					}
				}
			}
		} else {
			mResolvingGoogleApiClientError = false;
			// Reconnects only when the client is neither connecting nor connected, so an ongoing
			// attempt is not restarted.
			if (n2 == -1 && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
		}
	}

	public final void onActivityResult$androidx$fragment$app$FragmentActivity(
			final int n, final int n2, final Intent intent) {
		this.mFragments.noteStateNotSaved();
		super.onActivityResult(n, n2, intent);
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// The stored "language" preference overrides the incoming configuration. When it is unset,
		// the current default language is kept. Only a language code is used, so any country part
		// of the default locale is dropped.
		final Locale default1 = Locale.getDefault();
		final Locale locale = new Locale(PreferenceManager.getDefaultSharedPreferences((Context)LordetorApplication.getInstance())
				.getString("language", default1.getLanguage()));
		Locale.setDefault(locale);
		configuration.locale = locale;
		this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
	}

	@Override
	public final void onConnected(final Bundle bundle) {
		// A SecurityException here is ignored, and location updates are still requested right
		// after.
		try {
			final GoogleApi fusedLocationClient = mFusedLocationClient;
			final zacv builder = new zacv();
			builder.zab = true;
			builder.zaa = ComponentMonitor.zza;
			builder.zac = 2414;
			fusedLocationClient
					.zae(0, new zacv(builder, builder.zaa$1, builder.zab, builder.zac))
					.addOnSuccessListener(this, new CctTransportBackend$$ExternalSyntheticLambda0(14, this));
		} catch (SecurityException ex) {
		}
		createLocationRequest();
	}

	@Override
	public final void onConnectionFailed(final ConnectionResult connectionResult) {
		// The flag keeps a second failure from starting another resolution or dialog while one is
		// open. It is set before the intent is sent, and cleared again only by the 1001 result.
		if (!this.mResolvingGoogleApiClientError) {
			if (connectionResult.hasResolution()) {
				try {
					this.mResolvingGoogleApiClientError = true;
					if (connectionResult.hasResolution()) {
						final PendingIntent resolution = connectionResult.zzc;
						zzae.checkNotNull(resolution);
						this.startIntentSenderForResult(
								resolution.getIntentSender(), 1001, null, 0, 0, 0);
					}
				} catch (IntentSender.SendIntentException ex) {
					// If the resolution intent cannot be sent, a plain reconnect is tried instead.
					mGoogleApiClient.connect();
				}
			} else {
				final Fragment errorDialogFragment = new BaseActivity$ErrorDialogFragment();
				final Bundle arguments = new Bundle();
				// The error code is handed to the dialog fragment under this key, and the fragment
				// is committed with state loss allowed.
				arguments.putInt("dialog_google_api_client_error", connectionResult.zzb);
				errorDialogFragment.setArguments(arguments);
				final FragmentManagerImpl fragmentManagerImpl =
						((FragmentActivity$HostCallbacks) this.mFragments.observers)
								.mFragmentManager;
				final BackStackRecord backStackRecord = new BackStackRecord(fragmentManagerImpl);
				backStackRecord.doAddOp(0, errorDialogFragment, "errordialog");
				backStackRecord.commitInternal(true);
				this.mResolvingGoogleApiClientError = true;
			}
		}
	}

	@Override
	public final void onConnectionSuspended(final int i) {}

	@Override
	public void onCreate(final Bundle bundle) {
		this.onCreate$androidx$fragment$app$FragmentActivity(bundle);
		// Feature 1 is the no-title window feature. It has to be requested here, before any
		// content view is set.
		this.requestWindowFeature(1);
		if (Build.VERSION.SDK_INT >= 35) {
			ViewCompat$Api21Impl.setOnApplyWindowInsetsListener(
					this.getWindow().getDecorView().getRootView(), new FirebaseSessions$1$$ExternalSyntheticLambda0(13));
		}
		// This is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the high bit. The black bar colours set below
		// only take effect with it.
		this.getWindow()
				.addFlags(Integer.MIN_VALUE);
		this.getWindow().setNavigationBarColor(ContextCompat$Api23Impl.getColor(this, R.color.black));
		this.getWindow().setStatusBarColor(ContextCompat$Api23Impl.getColor(this, R.color.black));
		LordetorApplication.getInstance().setLanguageApplication(this);
		// The resolution flags survive recreation only when their keys are present. Otherwise the
		// values from the constructor stay in place.
		if (bundle != null) {
			if (bundle.keySet().contains("resolving_google_api_client_error")) {
				mResolvingGoogleApiClientError = bundle.getBoolean("resolving_google_api_client_error");
			}
			if (bundle.keySet().contains("resolving_location_settings")) {
				mResolvingLocationSettings = bundle.getBoolean("resolving_location_settings");
			}
		}
		// The Google API client and the fused location client are static and are built only once
		// per process. The activity that builds them is the one registered for the connection
		// callbacks. mLocationCallback, however, is rebuilt for every new activity.
		if (mGoogleApiClient == null) {
			final GoogleApiClient$Builder builder = new GoogleApiClient$Builder((Context)this);
			builder.zaq.add(this);
			builder.zar.add(this);
			final Api api = LocationServices.API;
			builder.addApi(api);
			mGoogleApiClient = builder.build();
		}
		if (mFusedLocationClient == null) {
			mFusedLocationClient = new zzbi(
					(Context)this, this, zzbi.zzb, Api$ApiOptions.NO_OPTIONS, GoogleApi$Settings.DEFAULT_SETTINGS);
		}
		mLocationCallback = new BaseActivity$1(this);
	}

	public final void onCreate$androidx$fragment$app$FragmentActivity(final Bundle bundle) {
		super.onCreate(bundle);
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_CREATE);
		final FragmentManagerImpl fragmentManager = ((FragmentActivity$HostCallbacks) this.mFragments.observers)
				.mFragmentManager;
		fragmentManager.mStateSaved = false;
		fragmentManager.mStopped = false;
		fragmentManager.mNonConfig.mIsStateSaved = false;
		fragmentManager.dispatchStateChange(1);
	}

	@Override
	public final View onCreateView(
			final View view, final String s, final Context context, final AttributeSet set) {
		final FragmentContainerView fragmentContainerView = (FragmentContainerView)
				((FragmentActivity$HostCallbacks) this.mFragments.observers)
						.mFragmentManager
						.mLayoutInflaterFactory
						.onCreateView(view, s, context, set);
		// When the fragment factory does not create a FragmentContainerView, the platform
		// inflation is used.
		if (fragmentContainerView == null) {
			return super.onCreateView(view, s, context, set);
		}
		return fragmentContainerView;
	}

	@Override
	public void onDestroy() {
		// The receivers may never have been registered, or may already be gone, so unregister
		// failures are ignored.
		try {
			this.unregisterReceiver(this.terminateAppReceiver);
		} catch (RuntimeException re) {
		}
		try {
			this.unregisterReceiver(this.killAppReceiver);
		} catch (RuntimeException re) {
		}
		this.onDestroy$androidx$fragment$app$FragmentActivity();
	}

	public final void onDestroy$androidx$fragment$app$FragmentActivity() {
		super.onDestroy();
		((FragmentActivity$HostCallbacks) this.mFragments.observers)
				.mFragmentManager
				.dispatchDestroy();
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_DESTROY);
	}

	@Override
	public final boolean onMenuItemSelected(final int n, final MenuItem menuItem) {
		if (super.onMenuItemSelected(n, menuItem)) {
			return true;
		}
		if (n != 0) {
			// Feature 6 is the context menu. Only that is forwarded to the fragments.
			if (n == 6) {
				return ((FragmentActivity$HostCallbacks) this.mFragments.observers)
						.mFragmentManager
						.dispatchContextItemSelected();
			}
			return false;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.mResumed = false;
		((FragmentActivity$HostCallbacks) this.mFragments.observers)
				.mFragmentManager
				.dispatchStateChange(5);
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_PAUSE);
	}

	@Override
	public final void onPostResume() {
		super.onPostResume();
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_RESUME);
		final FragmentManagerImpl fragmentManager = ((FragmentActivity$HostCallbacks) this.mFragments.observers)
				.mFragmentManager;
		fragmentManager.mStateSaved = false;
		fragmentManager.mStopped = false;
		fragmentManager.mNonConfig.mIsStateSaved = false;
		fragmentManager.dispatchStateChange(7);
	}

	@Override
	public void onRequestPermissionsResult(
			final int i, final String[] strArr, final int[] ia) {
		this.mFragments.noteStateNotSaved();
		super.onRequestPermissionsResult(i, strArr, ia);
	}

	@Override
	public void onResume() {
		this.onResume$androidx$fragment$app$FragmentActivity();
		// instance always points to the activity that was resumed most recently.
		instance = this;
		if (DBInfoHolder.getInstance()
						.getCurrentTypeOfSpeaker()
						.equals(TypeOfSpeaker.BLUETOOTH_HFP)) {
			// Stream 0 is the voice call stream, used for Bluetooth hands-free. Stream 3 is the
			// music stream.
			this.setVolumeControlStream(0);
		} else {
			this.setVolumeControlStream(3);
		}
	}

	public final void onResume$androidx$fragment$app$FragmentActivity() {
		this.mFragments.noteStateNotSaved();
		super.onResume();
		this.mResumed = true;
		((FragmentActivity$HostCallbacks) this.mFragments.observers).mFragmentManager.execPendingActions(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// The flags are written before super so that they are part of the saved bundle.
		outState.putBoolean("resolving_google_api_client_error", mResolvingGoogleApiClientError);
		outState.putBoolean("resolving_location_settings", mResolvingLocationSettings);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		this.onStart$androidx$fragment$app$FragmentActivity();
		final SharedPreferences default1 = PreferenceManager.getDefaultSharedPreferences((Context)LordetorApplication.getInstance());
		// On these devices the preference is forced off before it is read. The Google location
		// path is then never taken on them, whatever the user chose.
		if (Build.DEVICE.equalsIgnoreCase("SC-51C")
				|| Build.DEVICE.equalsIgnoreCase("SCG13")
				|| Build.DEVICE.equalsIgnoreCase("r0q")) {
			default1.edit().putBoolean("useGoogleLocationServices", false).apply();
		}
		// Changing the location source restarts LordetorGPSListener by calling disable then enable.
		// That only happens when the connection state actually changes. An already connected
		// client just re-registers its location request.
		if (default1.getBoolean("useGoogleLocationServices", false)) {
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
			if (Settings.System.getInt(this.getContentResolver(), "always_finish_activities") == 1) {
				final LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(this);
				lordetorAlertDialog.cancelable = false;
				lordetorAlertDialog.title = this.getString(R.string.error);
				lordetorAlertDialog.contentText = this.getString(R.string.developerDeleteActivity);
				lordetorAlertDialog.positiveText = this.getString(R.string.okayText);
				lordetorAlertDialog.mPositiveClickListener = new MainScreen$1(this, 1, lordetorAlertDialog);
				lordetorAlertDialog.show();
				developerDialogShown = true;
			}
		} catch (Settings.SettingNotFoundException e) {
		}
		if (!developerDialogShown) {
			// The old receivers are removed before new ones are registered. Without this, repeated
			// onStart calls would stack duplicate receivers. The exceptions are ignored because on
			// the first start nothing is registered yet.
			try {
				this.unregisterReceiver(this.terminateAppReceiver);
			} catch (RuntimeException re) {
			}
			try {
				this.unregisterReceiver(this.killAppReceiver);
			} catch (RuntimeException re2) {
			}
			this.terminateAppReceiver = new BaseActivity$2(this, 0);
			ResultKt.registerReceiver(this, this.terminateAppReceiver, new IntentFilter("de.lordetor.TERMINATE_APP"));
			this.killAppReceiver = new BaseActivity$2(this, 1);
			ResultKt.registerReceiver(this, this.killAppReceiver, new IntentFilter("de.lordetor.KILL_APP"));
			// These are the platform orientation constants: 1 is portrait, 0 is landscape, 8 is
			// reverse landscape and 13 is full user. Without SUPPORTS_LANDSCAPE the screen is
			// always portrait, whatever mode is selected.
			if (!FieldSet$$ExternalSyntheticOutline0.m(OptionsHolder.getInstance().properties, "SUPPORTS_LANDSCAPE")) {
				this.setRequestedOrientation(1);
			} else if (Edge.getInstance().getSelectedOrientationMode().equals("PORTRAITONLY")) {
				this.setRequestedOrientation(1);
			} else if (Edge.getInstance().getSelectedOrientationMode().equals("LANDSCAPELEFT")) {
				this.setRequestedOrientation(0);
			} else if (Edge.getInstance().getSelectedOrientationMode().equals("LANDSCAPERIGHT")) {
				this.setRequestedOrientation(8);
			} else {
				this.setRequestedOrientation(13);
			}
		}
		final BackgroundInfoHolder instance2 = BackgroundInfoHolder.getInstance();
		// The counter is shared by every activity and is changed under the holder's lock.
		synchronized (instance2) {
			++instance2.activityCounter;
		}
		BackgroundInfoHolder.getInstance();
		LazyKt__LazyJVMKt.removePanel();
		final GPSStatusNotificationService$GPSNotificationServiceBinder mGPSNotificationServiceBinder =
				LordetorApplication.mGPSNotificationServiceBinder;
		if (mGPSNotificationServiceBinder != null) {
			mGPSNotificationServiceBinder.updateNotification(false);
		}
	}

	public final void onStart$androidx$fragment$app$FragmentActivity() {
		this.mFragments.noteStateNotSaved();
		final FragmentActivity$HostCallbacks observers = (FragmentActivity$HostCallbacks) this.mFragments
																												.observers;
		super.onStart();
		this.mStopped = false;
		// The first start after creation moves the fragments up once. Every start then flushes
		// pending transactions and dispatches the started state.
		if (!this.mCreated) {
			this.mCreated = true;
			final FragmentManagerImpl fragmentManager = observers.mFragmentManager;
			fragmentManager.mStateSaved = false;
			fragmentManager.mStopped = false;
			fragmentManager.mNonConfig.mIsStateSaved = false;
			fragmentManager.dispatchStateChange(4);
		}
		observers.mFragmentManager.execPendingActions(true);
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_START);
		final FragmentManagerImpl fragmentManager2 = observers.mFragmentManager;
		fragmentManager2.mStateSaved = false;
		fragmentManager2.mStopped = false;
		fragmentManager2.mNonConfig.mIsStateSaved = false;
		fragmentManager2.dispatchStateChange(5);
	}

	@Override
	public final void onStateNotSaved() {
		this.mFragments.noteStateNotSaved();
	}

	@Override
	public final void onStop() {
		// Decremented before the fragment stop so that it pairs with the increment in onStart,
		// even if a later step throws. While appToBeFinished is set, the panel and notification
		// update are skipped.
		BackgroundInfoHolder.getInstance().decActivityCounter();
		if (!this.appToBeFinished) {
			LazyKt__LazyJVMKt.createPanel();
			Link.getInstance();
			Link.updateNotification(true);
		}
		this.onStop$androidx$fragment$app$FragmentActivity();
	}

	public final void onStop$androidx$fragment$app$FragmentActivity() {
		super.onStop();
		this.mStopped = true;
		// markState returns true whenever it lowered at least one fragment, so this loop repeats
		// until a full pass over the tree finds nothing left at STARTED or above.
		do {
		} while (markState(((FragmentActivity$HostCallbacks) this.mFragments.observers).mFragmentManager));
		final FragmentManagerImpl fragmentManager = ((FragmentActivity$HostCallbacks) this.mFragments.observers)
																.mFragmentManager;
		fragmentManager.mStopped = true;
		fragmentManager.mNonConfig.mIsStateSaved = true;
		fragmentManager.dispatchStateChange(4);
		this.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle$Event.ON_STOP);
	}

	@Override
	public final View onCreateView(
			final String s, final Context context, final AttributeSet set) {
		final FragmentContainerView fragmentContainerView = (FragmentContainerView)
				((FragmentActivity$HostCallbacks) this.mFragments.observers)
						.mFragmentManager
						.mLayoutInflaterFactory
						.onCreateView(null, s, context, set);
		if (fragmentContainerView == null) {
			return super.onCreateView(s, context, set);
		}
		return fragmentContainerView;
	}
}
