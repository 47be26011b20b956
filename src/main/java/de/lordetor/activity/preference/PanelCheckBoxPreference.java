package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.briraria.plus.R;

import de.lordetor.common.BackgroundInfoHolder;

/**
 * The Class PanelCheckBoxPreference.
 */
public class PanelCheckBoxPreference extends LordetorCheckBoxPreference {

	/**
	 * Instantiates a new panel check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public PanelCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// When panel mode is supported the default is true; otherwise only the summary changes and
		// no default is set.
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			// This constructor and the other two apply the same default, unlike
			// PanelDirectCheckBoxPreference, where the two shorter constructors use false.
			this.setDefaultValue(true);
		}
	}

	/**
	 * Instantiates a new panel check box preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PanelCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			this.setDefaultValue(true);
		}
	}

	/**
	 * Instantiates a new panel check box preference.
	 *
	 * @param context
	 *            the context
	 */
	public PanelCheckBoxPreference(Context context) {
		super(context);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		} else {
			this.setDefaultValue(true);
		}
	}
}
