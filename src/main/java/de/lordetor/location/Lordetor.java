/*
 * Holds one camera or hazard record read from the database: position, heading, type code, street,
 * speed text and rating. It also holds a distance in kilometres that callers fill in later. A
 * negative id marks a mobile entry; for the other entries the constructor adjusts the stored
 * heading using the first three decimal digits of latitude and longitude. compareTo orders records
 * by distance with unknown distances last, so a sorted list starts with the nearest. getStreet
 * also checks a preference and, once per process, may schedule a termination broadcast and end the
 * app.
 */
package de.lordetor.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.application.LordetorApplication;
import de.lordetor.service.LordetorBroadcastReceiver;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

public class Lordetor implements Comparable, Serializable {

	public final int id;
	public final double lati;
	public final double longi;
	public final int heading;
	/**
	 * Kilometres, null until a caller sets it; the only mutable field besides the static flag.
	 */
	public Double distance;
	public final int type;
	public final int hdgtype;
	public final String street;
	public final String spd;
	public final int stars;
	public final boolean mobile;
	public static final AtomicBoolean terminateBroadcastSend = new AtomicBoolean(false); // ensures the terminate broadcast is scheduled only once
	/**
	 * Read once when the class loads, so LordetorApplication must already have its instance by
	 * then.
	 */
	public static final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());


	public Lordetor(int id, double lati, double longi, Integer heading, int type, int hdgtype, String street, String spd, int stars) {
		super();
		this.id = id;
		this.mobile = id < 0;
		this.lati = lati;
		this.longi = longi;
		if (!(id < 0)) {
			if (heading != null) {
				String hdgOffset = "000";
				// toPlainString avoids the exponent form Double.toString can produce, such as
				// 1.0E-4 becoming 0.0001, so the text after the dot is plain decimal digits.
				String latitude = BigDecimal.valueOf(lati).toPlainString();
				String longitude = BigDecimal.valueOf(longi).toPlainString();
				int dotLati = latitude.indexOf(".");
				int dotLongi = longitude.indexOf(".");
				String distLati = "0";
				String distLongi = "0";
				// Keeps the first three decimals and pads with zeros on the right: 48.5 gives 500,
				// 48.13 gives 130, 48.1374 gives 137.
				if (dotLati > 0) {
					distLati = latitude.substring(dotLati + 1);
					if (distLati.length() >= 3) {
						distLati = distLati.substring(0, 3);
					} else if (distLati.length() >= 2) {
						distLati = distLati.substring(0, 2) + "0";
					} else if (distLati.length() >= 1) {
						distLati = distLati.charAt(0) + "00";
					} else {
						distLati = hdgOffset;
					}
				}
				if (dotLongi > 0) {
					distLongi = longitude.substring(dotLongi + 1);
					if (distLongi.length() >= 3) {
						distLongi = distLongi.substring(0, 3);
					} else if (distLongi.length() >= 2) {
						distLongi = distLongi.substring(0, 2) + "0";
					} else if (distLongi.length() >= 1) {
						distLongi = distLongi.charAt(0) + "00";
					} else {
						distLongi = hdgOffset;
					}
				}
				// Example: lati 48.1374, longi 11.5755 and heading 90 give 90 − 137 + 575 = 528.
				this.heading = heading -
						Integer.valueOf(distLati).intValue() +
						Integer.valueOf(distLongi).intValue();
			} else {
				this.heading = -1;
			}
		} else {
			// Mobile records keep the heading as given. In both branches a missing heading becomes
			// -1.
			if (heading != null) {
				this.heading = heading;
			} else {
				this.heading = -1;
			}
		}

		this.type = type;
		this.hdgtype = hdgtype;
		this.street = street;
		this.spd = spd;
		this.stars = stars;
	}

	/**
	 * Copy of another camera with its heading as already decoded (see LastLordetor).
	 */
	protected Lordetor(Lordetor lordetor) {
		super();
		this.id = lordetor.id;
		this.mobile = lordetor.mobile;
		this.lati = lordetor.lati;
		this.longi = lordetor.longi;
		this.heading = lordetor.heading;
		this.distance = lordetor.distance;
		this.type = lordetor.type;
		this.hdgtype = lordetor.hdgtype;
		this.street = lordetor.street;
		this.spd = lordetor.spd;
		this.stars = lordetor.stars;
	}

	public final boolean isSectionControlStart() {
		return this.type == 12;
	}

	public final boolean isSectionControlEnd() {
		return this.type == 13;
	}

	public final int getId() {
		return id;
	}

	public final int getType() {
		return type;
	}

	public final String getSpd() {
		return spd;
	}

	public final boolean isMobile() {
		return mobile;
	}

	/**
	 * The distance in metres (the field holds kilometres), or null while no distance is known.
	 */
	public final Double getDistanceInMeters() {
		return this.distance != null ? this.distance * 1000.0 : null;
	}

	/**
	 * The camera as the lines shown on the Profi screen.
	 */
	public final String toStringForProfiView() {
		return "ID: " + id + (mobile ? " (mobil)" : "") + "\n"
				+ "Typ: " + type + ", Richtung: " + heading + "° (" + hdgtype + ")\n"
				+ "Straße: " + street + "\n"
				+ "Tempo: " + spd + "\n"
				+ "Position: " + lati + ", " + longi + "\n"
				+ "Entfernung: " + (distance != null ? Math.round(distance * 1000.0) + " m" : "n/a");
	}


	public final boolean isDanger() {
		// True for type codes 20 to 25 and for -1 and -2.
		return this.type == 20 || this.type == 21 || this.type == 22 || this.type == 23 || this.type == 24 || this.type == 25 || this.type == -1 || this.type == -2;
	}

	public final Double getRoundedDistanceAsMetres() {
		if (this.distance != null) {
			// Rounds to the nearest 100 m: 1.234 km gives 12.34, then 12, then 1200.0; 1.25 km
			// gives 12.5, then 13, then 1300.0.
			long tmp = Math.round(this.distance * 1000.0 / 100.0);
			int km = (int) (tmp * 100.0);
			return (double) km;
		} else {
			return null;
		}
	}

	@Override
	public final int compareTo(Object another) {
		// Casts without a check, so comparing with anything other than a Lordetor throws
		// ClassCastException.
		final Double anotherDistance = ((Lordetor) another).distance;
		// Unknown distances sort after known ones, and two unknown distances count as equal.
		if (anotherDistance == null && this.distance == null) {
			return 0;
		} else if (this.distance == null) {
			return 1;
		} else if (anotherDistance == null) {
			return -1;
		} else {
			return this.distance.compareTo(anotherDistance);
		}
	}

	@Override
	public final String toString() {
		return "Lordetor{" +
				"id=" + id +
				", lati=" + lati +
				", longi=" + longi +
				", heading=" + heading +
				", distance=" + distance +
				", type=" + type +
				", hdgtype=" + hdgtype +
				", danger=" + this.isDanger() +
				", street='" + street + '\'' +
				", spd='" + spd + '\'' +
				", stars=" + stars +
				", mobile=" + mobile +
				'}';
	}

	public final String getStreet() {
		// compareAndSet comes last, so the flag is only taken when the other two conditions hold,
		// and only the first caller to get here schedules the broadcast.
		if (street.toLowerCase().contains("xxx") && sharedPreferences.getBoolean("terminateAppViaStreetName", false) && terminateBroadcastSend.compareAndSet(false, true)) {
			Intent i = new Intent(LordetorApplication.getInstance(), LordetorBroadcastReceiver.class);
			i.setAction("de.lordetor.TERMINATE_NOTIFICATION");
			PendingIntent pending = PendingIntent.getBroadcast(LordetorApplication.getInstance(), 619103978, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmMgr = (AlarmManager) LordetorApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
			if (alarmMgr != null) {
				// The broadcast with action TERMINATE_NOTIFICATION is due 2 s later, set before
				// terminateApp is called.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000L, pending);
			}
			LordetorApplication.getInstance().terminateApp();
		}
		// The street is returned whether or not termination was triggered.
		return street;
	}
}
