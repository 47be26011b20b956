/*
 * Reads the bundled raw properties resource into a fresh Properties object on every call; read
 * errors never reach the caller.
 */
package de.lordetor.common;

import android.content.res.Resources;

import com.briraria.plus.R;

import de.lordetor.logging.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the app's settings from res/raw/lordetor.properties.
 */
public final class PropertyHelper {

	public static Properties getProperties(Resources resources) {
		Properties properties = new Properties();
		// The resource stream is closed by try-with-resources, even when load throws.
		try (InputStream in = resources.openRawResource(R.raw.lordetor)) {
			properties.load(in);
		} catch (IOException e) {
			// After an IOException the caller still gets the Properties object, empty or holding
			// whatever was read before the failure.
			L.e("Cannot read the properties: ", e);
		}
		return properties;
	}
}
