package de.lordetor.activity.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.briraria.plus.R;

import de.lordetor.common.BackgroundInfoHolder;

/**
 * The Class PanelDirectCheckBoxPreference.
 */
public class PanelDirectCheckBoxPreference extends LordetorCheckBoxPreference {

	/**
	 * Instantiates a new panel direct check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public PanelDirectCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			// This constructor defaults to true, while the other two constructors default to
			// false.
			this.setDefaultValue(true);
		}
	}

	/**
	 * Instantiates a new panel direct check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PanelDirectCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			// Default is false here but true in the three-argument constructor, so the default
			// depends on which constructor inflates the preference.
			this.setDefaultValue(false);
		}
	}

	/**
	 * Instantiates a new panel direct check box preference.
	 *
	 * @param context
	 *            the context
	 */
	public PanelDirectCheckBoxPreference(Context context) {
		super(context);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			this.setDefaultValue(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.CheckBoxPreference#onCreateView(android.view.ViewGroup)
	 */
	@Override
	public final View onCreateView(ViewGroup parent) {
		View createView = super.onCreateView(parent);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// Usable only while "panelForBackgroundModus" is on; the state is read again each time the
		// view is created, with off as the default.
		boolean activate = settings.getBoolean("panelForBackgroundModus", false);
		if (activate) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
		return createView;
	}
}
