/*
 * Checkbox preference whose summary, set in each constructor, is the background-settings text with
 * its [APPNAME] placeholder replaced by the app name string.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.briraria.plus.R;

public class BackgroundAskCheckBoxPreference extends LordetorCheckBoxPreference
{
	public BackgroundAskCheckBoxPreference(Context context) {
		super(context);
		// Because it is set after the superclass constructor, this summary replaces any summary
		// given through attributes.
		setSummary(context.getString(R.string.askForBackgroundSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}

	public BackgroundAskCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSummary(context.getString(R.string.askForBackgroundSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}

	public BackgroundAskCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSummary(context.getString(R.string.askForBackgroundSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}
}
