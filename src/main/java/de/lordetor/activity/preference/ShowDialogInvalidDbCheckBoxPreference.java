package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;


/**
 * The Class ShowDialogInvalidDbCheckBoxPreference.
 */
public class ShowDialogInvalidDbCheckBoxPreference extends LordetorCheckBoxPreference {

	/**
	 * Instantiates a new show dialog invalid db check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public ShowDialogInvalidDbCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefault();
	}

	/**
	 * Instantiates a new show dialog invalid db check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ShowDialogInvalidDbCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefault();
	}

	/**
	 * Instantiates a new show dialog invalid db check box preference.
	 *
	 * @param context
	 *            the context
	 */
	public ShowDialogInvalidDbCheckBoxPreference(Context context) {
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
			// Checked resets the ignore count to 0; unchecked sets it to 3, the value setDefault
			// reads as "do not show".
			SharedPreferenceReader.getInstance().setShowLordetorDbInvalidDialogIgnoreCount(0);
		} else {
			SharedPreferenceReader.getInstance().setShowLordetorDbInvalidDialogIgnoreCount(3);
		}
	}

	/**
	 * Sets the default.
	 */
	public final void setDefault() {
		SharedPreferences showDialogPrefs = SharedPreferenceReader.getInstance().prefs;
		// Only the exact value 3 gives an unchecked default; any other stored count, or a missing
		// key, gives checked.
		int showLordetorDbInvalidDialogIgnoreCount = showDialogPrefs.getInt("showLordetorDbInvalidDialogIgnoreCount", 0);
		if (showLordetorDbInvalidDialogIgnoreCount == 3) {
			this.setDefaultValue(false);
		} else {
			this.setDefaultValue(true);
		}
	}
}
