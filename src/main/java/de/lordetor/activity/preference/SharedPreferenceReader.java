/*
 * Wraps the app's default SharedPreferences in a lazily created singleton built from the
 * application instance. Callers read values through the public prefs field or write them through
 * the typed setters, and each setter stores one key with apply. The SOS strap getters return plain
 * ints that match SosStrapPosition values.
 */
package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.application.LordetorApplication;

/**
 * Lazily created singleton giving access to the default shared preferences, with setters for the
 * values that are written from several places.
 */
public final class SharedPreferenceReader {

	/**
	 * Side of the SOS strap; getValue() equals the ordinal, the radio button ids of
	 * SosStrapPositionRadigroup rely on that.
	 */
	public enum SosStrapPosition {
		/**
		 * These numbers are what the preferences store, so renumbering or reordering them changes
		 * the meaning of saved settings.
		 */
		PORTRAIT_RIGHT(0),
		PORTRAIT_LEFT(1),
		LANDSCAPE_RIGHT(2),
		LANDSCAPE_LEFT(3);

		private final int value;

		SosStrapPosition(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Built on the first getInstance call. getInstance is synchronized, so two threads cannot
	 * build two instances.
	 */
	private static SharedPreferenceReader instance;

	/** the default shared preferences of the app */
	public final SharedPreferences prefs;

	private SharedPreferenceReader() {
		// Uses the application instance, so the singleton holds no activity.
		prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
	}

	public static synchronized SharedPreferenceReader getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceReader();
		}
		return instance;
	}

	/**
	 * How often the power save mode dialog was ignored; 3 means it is not shown any more.
	 */
	public void setShowPowerSaveModeDialogIgnoreCount(int count) {
		// The key differs from the method name. OverlayAlertClickListener reads the same key
		// directly to count one more ignore. apply writes in the background and reports no
		// failure.
		prefs.edit().putInt("showPowerSaveModeDialog", count).apply();
	}

	/**
	 * How often the dialog about the invalid Lordetor database was ignored; 3 means it is not shown
	 * any more.
	 */
	public void setShowLordetorDbInvalidDialogIgnoreCount(int count) {
		prefs.edit().putInt("showLordetorDbInvalidDialogIgnoreCount", count).apply();
	}

	public void setAutostartAppViaAwarenessPreference(boolean autostart) {
		prefs.edit().putBoolean("autostartAppViaAwarenessPreference", autostart).apply();
	}

	public int getSosStrapPositionPortraitPreference() {
		// Returns the PORTRAIT_RIGHT value, 0, when nothing has been saved yet.
		return prefs.getInt("sosStrapPositionPortraitPreference", SosStrapPosition.PORTRAIT_RIGHT.getValue());
	}

	public void setSosStrapPositionPortraitPreference(SosStrapPosition position) {
		prefs.edit().putInt("sosStrapPositionPortraitPreference", position.getValue()).apply();
	}

	public int getSosStrapPositionLandscapePreference() {
		// Returns the LANDSCAPE_RIGHT value, 2, when nothing has been saved yet.
		return prefs.getInt("sosStrapPositionLandscapePreference", SosStrapPosition.LANDSCAPE_RIGHT.getValue());
	}

	public void setSosStrapPositionLandscapePreference(SosStrapPosition position) {
		prefs.edit().putInt("sosStrapPositionLandscapePreference", position.getValue()).apply();
	}
}
