package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;


/**
 * The Class ShowDialogPowerSaveModeCheckBoxPreference.
 */
public class ShowDialogPowerSaveModeCheckBoxPreference extends LordetorCheckBoxPreference {

	/**
	 * Instantiates a new show dialog power save mode check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public ShowDialogPowerSaveModeCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefault();
	}

	/**
	 * Instantiates a new show dialog power save mode check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ShowDialogPowerSaveModeCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefault();
	}

	/**
	 * Instantiates a new show dialog power save mode check box preference.
	 *
	 * @param context
	 *            the context
	 */
	public ShowDialogPowerSaveModeCheckBoxPreference(Context context) {
		super(context);
		setDefault();
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference#onClick()
	 */
	@Override
	public final void onClick() {
		super.onClick();
		if (isChecked()) {
			// Checked resets the ignore count to 0; unchecked sets it to 3, which setDefault
			// treats as "do not show".
			SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(0);
		} else {
			SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(3);
		}
	}

	/**
	 * Sets the default.
	 */
	public final void setDefault() {
		SharedPreferences showDialogPrefs = SharedPreferenceReader.getInstance().prefs;
		// The key read here is "showPowerSaveModeDialog"; any value other than 3, or a missing
		// key, gives a checked default.
		int showLordetorDbInvalidDialogIgnoreCount = showDialogPrefs.getInt("showPowerSaveModeDialog", 0);
		if (showLordetorDbInvalidDialogIgnoreCount == 3) {
			this.setDefaultValue(false);
		} else {
			this.setDefaultValue(true);
		}
	}
}
