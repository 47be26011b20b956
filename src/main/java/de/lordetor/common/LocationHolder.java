/*
 * A lazily created singleton. getLocation and setLocation lock on the instance, while
 * lastLocationDate is volatile and written without the lock. The Location is stored as the same
 * object that was passed in.
 */
package de.lordetor.common;

import android.location.Location;

import java.util.Date;

/**
 * Last known location. Writers and readers synchronize on the holder.
 */
public final class LocationHolder {

	private static LocationHolder instance;

	public Location location;
	public volatile Date lastLocationDate;

	public static synchronized LocationHolder getInstance() {
		if (instance == null) {
			instance = new LocationHolder();
		}
		return instance;
	}

	public synchronized Location getLocation() {
		return location;
	}

	public synchronized void setLocation(Location location) {
		this.location = location;
	}
}
