/*
 * Mutable pair of a speed and a time stamp; toString prints both fields.
 */
package de.lordetor.location;

import java.util.Date;

/**
 * One positive GPS speed reading (metres per second) and when it was taken; GPSSpeedDetector keeps
 * the latest ones.
 */
public final class GPSSpeed {

	public Date speedDate;
	public float speed;

	@Override
	public String toString() {
		return "GPSSpeed{speedDate=" + speedDate + ", speed=" + speed + '}';
	}
}
