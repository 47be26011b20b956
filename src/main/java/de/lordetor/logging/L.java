/*
 * Thin wrapper over android.util.Log that writes every message at error, info or debug level under
 * one shared tag.
 */
package de.lordetor.logging;

import android.util.Log;

/**
 * The app's logger.
 */
public final class L {
	private static final String TAG = "Lordetor";

	public static void e(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Log appends the throwable's stack trace to the message.
	 */
	public static void e(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
