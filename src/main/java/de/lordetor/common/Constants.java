/*
 * Holds a speed conversion factor, shared number formats and two URL parts read from the app's
 * properties the first time the class is loaded.
 */
package de.lordetor.common;

import java.text.DecimalFormat;
import java.util.Properties;

import de.lordetor.application.LordetorApplication;

/**
 * Constants shared by the screens and requests.
 */
public final class Constants {

	/** m/s * 3.6 = km/h */
	public static final Double METERS_PER_SECOND_2_KILOMETER_PER_HOUR = 3.6;

	/** Speed without decimals and without thousands separator, e.g. "120". */
	public static final DecimalFormat dfSpeed0DigitNoThousandSeperator = new DecimalFormat("0");

	/** Speed with one decimal, e.g. "87.5" (decimal sign of the default locale). */
	public static final DecimalFormat dfSpeed1Digit = new DecimalFormat("0.0");

	/** Reverse geocoding request: PREFIX + "lat,lon" + POSTFIX + key (settings file). */
	public static final String GOOGLE_GEO_REVERSE_URL_PREFIX = getProperty("GOOGLE_GEO_REVERSE_URL_PREFIX");
	public static final String GOOGLE_GEO_REVERSE_URL_POSTFIX = getProperty("GOOGLE_GEO_REVERSE_URL_POSTFIX");

	private Constants() {
	}

	/**
	 * If the application object does not exist yet when the class loads, null is returned. Both
	 * URL fields are final, so they then stay null for the rest of the process.
	 */
	private static String getProperty(String key) {
		if (LordetorApplication.getInstance() == null) {
			return null;
		}
		Properties properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
		return properties.getProperty(key);
	}
}
