/*
 * Checkbox preference for the background mode. When background mode isn't supported, each
 * constructor says so in the summary; otherwise it defaults the checkbox to checked. The view is
 * enabled only while the stored panelForBackgroundModus flag is true, and every click also raises
 * the priority for background mode.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.briraria.plus.R;

import de.lordetor.common.BackgroundInfoHolder;

public class BackgroundModusCheckBoxPreference extends LordetorCheckBoxPreference
{
	public BackgroundModusCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// When background mode is unsupported, no default value is set here, so the checkbox keeps
		// whatever default its attributes or superclass give.
		if (!BackgroundInfoHolder.getInstance().isSupportsBackgroundModus()) {
			setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		} else {
			setDefaultValue(true);
		}
	}

	public BackgroundModusCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!BackgroundInfoHolder.getInstance().isSupportsBackgroundModus()) {
			setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		} else {
			setDefaultValue(true);
		}
	}

	public BackgroundModusCheckBoxPreference(Context context) {
		super(context);
		if (!BackgroundInfoHolder.getInstance().isSupportsBackgroundModus()) {
			setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		} else {
			setDefaultValue(true);
		}
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// The flag is read again on each view creation and defaults to false, so the preference
		// stays disabled until the flag is stored as true.
		if (!preferences.getBoolean("panelForBackgroundModus", false)) {
			this.setEnabled(false);
		} else {
			this.setEnabled(true);
		}
		return view;
	}

	@Override
	public final void onClick() {
		super.onClick();
		// Runs after the superclass click on every click, whether the box became checked or
		// unchecked.
		BackgroundInfoHolder.getInstance().setHigherPriorityForBackgroundModus();
	}
}
