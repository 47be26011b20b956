/*
 * A lazily created singleton that stores the status as an int and converts to and from
 * LordetorGPSListener.MyGpsStatus. Each updateGPSStatus call also stamps the time of that update.
 */
package de.lordetor.common;

import java.util.Date;

import de.lordetor.location.LordetorGPSListener;

/**
 * Last GPS status of the app: 1 = fix, 2 = fix weak/old, 3 = no fix (searching).
 */
public final class GPSStatusHolder {

	private static GPSStatusHolder instance;

	/**
	 * Starts at 3, so before any update the status reads as no fix.
	 */
	public volatile int lastGPSStatus = 3;
	public volatile Date lastGPSStatusDate;

	public static synchronized GPSStatusHolder getInstance() {
		if (instance == null) {
			instance = new GPSStatusHolder();
		}
		return instance;
	}

	/**
	 * The status as the older screens name it.
	 */
	public LordetorGPSListener.MyGpsStatus getLastGPSStatus() {
		if (lastGPSStatus == 1) {
			return LordetorGPSListener.MyGpsStatus.GPS_PLUS;
		} else if (lastGPSStatus == 2) {
			return LordetorGPSListener.MyGpsStatus.GPS_MINUS;
		}
		// Every value other than 1 or 2 maps here.
		return LordetorGPSListener.MyGpsStatus.GPS_MINUS_MINUS;
	}

	public void updateGPSStatus(LordetorGPSListener.MyGpsStatus status) {
		if (status == LordetorGPSListener.MyGpsStatus.GPS_PLUS) {
			lastGPSStatus = 1;
		} else if (status == LordetorGPSListener.MyGpsStatus.GPS_MINUS) {
			lastGPSStatus = 2;
		} else {
			// Any other status, including null, is stored as 3.
			lastGPSStatus = 3;
		}
		lastGPSStatusDate = new Date();
	}

	@Override
	public String toString() {
		return "GPSStatusHolder{lastGPSStatus=" + lastGPSStatus + ", lastGPSStatusDate=" + lastGPSStatusDate + '}';
	}
}
