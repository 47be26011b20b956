/*
 * A checkbox preference whose summary is the close-app notification text, with the app name
 * substituted for the [APPNAME] placeholder. All three constructors set this same summary after
 * the superclass constructor runs, so the text is in place however the preference is inflated.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.briraria.plus.R;

public class CloseAppNotificationCheckBoxPreference extends LordetorCheckBoxPreference {
	public CloseAppNotificationCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// String.replace substitutes every literal occurrence of the placeholder, not only the
		// first.
		setSummary(context.getString(R.string.closeAppNotificationSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}

	public CloseAppNotificationCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSummary(context.getString(R.string.closeAppNotificationSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}

	public CloseAppNotificationCheckBoxPreference(Context context) {
		super(context);
		setSummary(context.getString(R.string.closeAppNotificationSettingsSummary).replace("[APPNAME]", context.getString(R.string.app_name)));
	}

	@Override
	public final void onClick() {
		super.onClick();
		isChecked();
	}
}
