/*
 * Receives location fixes from Android's LocationManager, filters them by distance and time, and
 * forwards them to registered observers. One shared instance is created on the first getInstance
 * call, and its parameters are fixed then. enable picks the GPS or the passive provider from a
 * preference, registers for updates and a GNSS status callback, and starts a fresh status thread.
 * disable unregisters all of these and resets the fix state. checkFixStatus derives a three-level
 * fix state from the time since the last fix and notifies observers only when that state changes;
 * older screens are wrapped in LocationObserverAdapter so they share the same observer list.
 */
package de.lordetor.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import de.lordetor.activity.ILocationObserverActivity;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.LocationHolder;
import de.lordetor.logging.L;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

public final class LordetorGPSListener implements LocationListener {

	/**
	 * Receives the fixes that passed the distance and interval filter, changes of the fix state
	 * (1 = current fix, 2 = fix delayed, 3 = no fix) and the GPS provider being switched off or on.
	 */
	public interface ILordetorGPSListenerObserver {
		void updateWithNewLocation(Location location);

		void updateGPSFix(int gpsFix);

		void gpsDisabled();

		void gpsEnabled();
	}

	/**
	 * The fix state as the older screens name it: GPS_PLUS = 1, GPS_MINUS = 2, GPS_MINUS_MINUS = 3.
	 */
	public enum MyGpsStatus {
		GPS_PLUS, GPS_MINUS, GPS_MINUS_MINUS
	}

	/**
	 * Listener of the hourly GPS request kept beside the passive one (useGoogleLocationServices).
	 * The fixes it causes reach this listener through the passive provider, so it only passes on
	 * the GPS provider being switched off or on, which the passive provider does not report.
	 */
	public static final class GpsProviderListener implements LocationListener {
		public final LordetorGPSListener gpsListener;

		public GpsProviderListener(LordetorGPSListener gpsListener) {
			this.gpsListener = gpsListener;
		}

		@Override
		public final void onLocationChanged(Location location) {
			// delivered by the passive provider
		}

		@Override
		public final void onProviderDisabled(String provider) {
			this.gpsListener.onProviderDisabled(provider);
		}

		@Override
		public final void onProviderEnabled(String provider) {
			this.gpsListener.onProviderEnabled(provider);
		}

		@Override
		public final void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Lets the older screens (ILocationObserverActivity) observe the listener: it hands on the
	 * fixes and the fix state as MyGpsStatus. Two adapters of the same screen are equal, so a
	 * screen is registered once and can be removed again.
	 */
	public static final class LocationObserverAdapter implements ILordetorGPSListenerObserver {
		public final ILocationObserverActivity observer;

		public LocationObserverAdapter(ILocationObserverActivity observer) {
			this.observer = observer;
		}

		@Override
		public final void updateWithNewLocation(Location location) {
			this.observer.updateWithNewLocation(location);
		}

		@Override
		public final void updateGPSFix(int gpsFix) {
			if (gpsFix == 1) {
				this.observer.updateGPSFix(MyGpsStatus.GPS_PLUS);
			} else if (gpsFix == 2) {
				this.observer.updateGPSFix(MyGpsStatus.GPS_MINUS);
			} else {
				this.observer.updateGPSFix(MyGpsStatus.GPS_MINUS_MINUS);
			}
		}

		@Override
		public final void gpsDisabled() {
		}

		@Override
		public final void gpsEnabled() {
		}

		@Override
		public final boolean equals(Object other) {
			return other instanceof LocationObserverAdapter && ((LocationObserverAdapter) other).observer == this.observer;
		}

		@Override
		public final int hashCode() {
			return System.identityHashCode(this.observer);
		}
	}

	public static LordetorGPSListener instance = null;
	/**
	 * Milliseconds that must pass after the last forwarded fix before another one is forwarded.
	 */
	public final long minIntervalValue;
	/**
	 * Milliseconds beyond the first 3 s without a fix during which the state is still 2 rather
	 * than 3.
	 */
	public final long minusMinusIntervalValue;
	/**
	 * Metres a fix must lie from the last forwarded one to be forwarded.
	 */
	public final float minDistance;
	public final LocationManager locationManager;
	public Location mLastLocation;
	/**
	 * Moves only after 100 m, so LocationHolder's lastLocationDate is renewed at most once per 100
	 * m travelled.
	 */
	public Location mLastLocation100;
	public LordetorGPSStatusThread statusThread;
	public String provider;
	/**
	 * Both timestamps are SystemClock.elapsedRealtime milliseconds.
	 */
	public long mLastLocationMillisSent;
	public long mLastLocationMillisReceived;
	// 1 = current fix, 2 = fix delayed, 3 = no fix
	public int isGPSFix = 3;
	public final ArrayList<ILordetorGPSListenerObserver> observers = new ArrayList<>();
	public int errorCount = 0;
	public GpsProviderListener mGpsProviderListener;
	public final LordetorGnssStatusCallback gnssStatusCallback = new LordetorGnssStatusCallback(this);


	public static LordetorGPSListener getInstance(float minDistance, long minIntervalValue, long minusMinusIntervalValue) {
		// Later calls ignore their arguments and return the existing instance.
		if (LordetorGPSListener.instance == null) {
			LordetorGPSListener.instance = new LordetorGPSListener(minDistance, minIntervalValue, minusMinusIntervalValue);
		}
		return LordetorGPSListener.instance;
	}

	/**
	 * For the older screens: the given manager is the system's location service, which the
	 * listener fetches itself.
	 */
	public static LordetorGPSListener getInstance(LocationManager locationManager, float minDistance, long minIntervalValue, long minusMinusIntervalValue) {
		return getInstance(minDistance, minIntervalValue, minusMinusIntervalValue);
	}

	/**
	 * The listener if one was created, else null.
	 */
	public static LordetorGPSListener getExistingInstance() {
		return LordetorGPSListener.instance;
	}

	public LordetorGPSListener(float minDistance, long minIntervalValue, long minusMinusIntervalValue) {
		this.locationManager = (LocationManager) LordetorApplication.getInstance().getSystemService(LordetorApplication.getInstance().LOCATION_SERVICE);
		this.minDistance = minDistance;
		this.minusMinusIntervalValue = minusMinusIntervalValue;
		this.minIntervalValue = minIntervalValue;
	}

	public final void enable() {
		// The preference defaults to false, which selects the GPS provider.
		if (PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).getBoolean("useGoogleLocationServices", false) == false) {
			this.provider = LocationManager.GPS_PROVIDER;
		} else {
			this.provider = LocationManager.PASSIVE_PROVIDER;
		}
		try {
			if (!(this.provider.equals(LocationManager.GPS_PROVIDER))) {
				// The passive provider is polled every 500 ms with no distance threshold; the
				// hourly GPS request only serves the provider on/off events.
				this.locationManager.requestLocationUpdates(this.provider, 500, 0, this);
				// additionally keep a GPS request with a one-hour interval
				this.mGpsProviderListener = new GpsProviderListener(this);
				this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3600000, 0, mGpsProviderListener);
				locationManager.registerGnssStatusCallback(gnssStatusCallback);
			} else {
				// A 1 ms interval asks for fixes as often as the GPS provider delivers them.
				this.locationManager.requestLocationUpdates(this.provider, 1, 0, this);
				locationManager.registerGnssStatusCallback(gnssStatusCallback);
			}
		} catch (SecurityException e) {
			// Without location permission, disable unregisters whatever was already registered and
			// resets the state.
			disable();
		}

		// Stops any earlier thread so repeated enable calls leave only one status thread running.
		if (this.statusThread != null) {
			this.statusThread.stopThread = true;
			this.statusThread.interrupt();
			this.statusThread = null;
		}
		this.statusThread = new LordetorGPSStatusThread(this);
		this.statusThread.start();
	}

	public final void disable() {
		this.locationManager.removeUpdates(this);
		if (mGpsProviderListener != null) {
			this.locationManager.removeUpdates(mGpsProviderListener);
		}
		locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
		if (this.statusThread != null) {
			this.statusThread.stopThread = true;
			this.statusThread.interrupt();
			this.statusThread = null;
		}
		// With mLastLocation null, the next fix passes the distance check; mLastLocationMillisSent
		// is kept, so the interval check still applies.
		this.mLastLocation = null;
		mLastLocation100 = null;
		this.isGPSFix = 3;
		errorCount = 0;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		// Stamped before filtering, so every fix counts for checkFixStatus, including those not
		// forwarded.
		this.mLastLocationMillisReceived = SystemClock.elapsedRealtime();

		// Example with minDistance 5 and minIntervalValue 1000: a fix 8 m away and 1.5 s after the
		// last send is forwarded. One 8 m away but only 0.4 s later is dropped, and mLastLocation
		// stays unchanged.
		if ((this.mLastLocation == null)
				|| (location.distanceTo(this.mLastLocation) > this.minDistance)) {

			if (this.mLastLocationMillisReceived > this.mLastLocationMillisSent
					+ this.minIntervalValue) {
				this.mLastLocationMillisSent = this.mLastLocationMillisReceived;
				this.mLastLocation = location;
				for (int i = 0, cachedObserversCount = this.observers.size(); i < cachedObserversCount; ++i) {
					this.observers.get(i).updateWithNewLocation(location);
				}
			}
		}
		if (mLastLocation100 == null || location.distanceTo(mLastLocation100) > 100) {
			LocationHolder.getInstance().lastLocationDate = new Date();
			mLastLocation100 = location;
		}
	}


	@Override
	public final void onProviderDisabled(String provider) {
		// Only GPS provider changes reach observers, and each resets errorCount.
		if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			for (int i = 0, cachedObserversCount = this.observers.size(); i < cachedObserversCount; ++i) {
				this.observers.get(i).gpsDisabled();
			}
			errorCount = 0;
		}
	}


	@Override
	public final void onProviderEnabled(String provider) {
		if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			for (int i = 0, cachedObserversCount = this.observers.size(); i < cachedObserversCount; ++i) {
				this.observers.get(i).gpsEnabled();
			}
			errorCount = 0;
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {

		// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE both add one to errorCount.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			errorCount++;
		}
		if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			errorCount++;
		}
		if (extras != null) {
			extras.getInt("satellites", -1);
		}

	}


	public final void addObserver(ILordetorGPSListenerObserver observer) {
		// The duplicate check uses equals, so two adapters around the same screen count as one.
		if (!this.observers.contains(observer)) {
			this.observers.add(observer);
		}
	}


	public final void addObserver(ILocationObserverActivity observer) {
		addObserver(new LocationObserverAdapter(observer));
	}

	public final void removeObserver(ILocationObserverActivity observer) {
		// A fresh adapter equals the registered one for the same screen, so remove finds it.
		this.observers.remove(new LocationObserverAdapter(observer));
	}


	public final void checkFixStatus() {
		synchronized (this) {
			final int lastIsGPSFix = this.isGPSFix;
			// Without any forwarded fix the delta stays this large, which normally yields state 3.
			long timeDelta = 10000000;
			if (this.mLastLocation != null) {
				timeDelta = SystemClock.elapsedRealtime()
						- this.mLastLocationMillisReceived;
			}
			// 3 secs
			if (timeDelta < 3000) {
				// Example with minusMinusIntervalValue 7000: 2 s since the last fix gives 1, 5 s
				// gives 2 and 12 s gives 3.
				this.isGPSFix = 1;
			} else if (timeDelta < (3000 + this.minusMinusIntervalValue)) {
				this.isGPSFix = 2;
			} else {
				this.isGPSFix = 3;
			}
			if (this.isGPSFix != lastIsGPSFix) {
				try {
					ArrayList<ILordetorGPSListenerObserver> cloneObservers = null;
					// Observers are called on a copy taken under the list's lock, so adding or
					// removing observers during the callbacks does not affect this loop.
					synchronized (this.observers) {
						cloneObservers = new ArrayList<ILordetorGPSListenerObserver>(
								this.observers);
					}
					for (int i = 0, cloneObserversCount = cloneObservers.size(); i < cloneObserversCount; ++i) {
						cloneObservers.get(i).updateGPSFix(this.isGPSFix);
					}
				} catch (ConcurrentModificationException e) {
					L.e("ConcurrentModificationException", e);
				}
			}
		}
	}


}
