package de.lordetor.activity;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.ViewElementsHolder;

/**
 * 
 * Custom-implementation of BackgroundWarningCheckBoxPreferences
 * Adds only restricted but certain functionality
 *
 */
public class PanelWarningCheckBoxPreference extends CheckBoxPreference{

	/**
	 * on click calls the right methods to enable updating preferences and displaying new state
	 */
	@Override
	protected void onClick() {
		// super toggles and persists the state first, so isChecked gives the value after the
		// click.
		super.onClick();
		// Counts the click as user interaction for the timed activity.
		ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		// Stores whether the panel is shown only while a warning is active.
		BackgroundInfoHolder.getInstance().setShowPanelInCaseOfWarningOnly(this.isChecked());
	}

	/**
	 * all neccessary construcotrs
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PanelWarningCheckBoxPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Unlike the panel checkbox, no default value is set here; the check is only relabelled
		// when panel mode is unsupported.
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
		}
	}
	/**
	 * all neccessary construcotrs
	 * @param context
	 * @param attrs
	 */
	public PanelWarningCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
		}
	}
	/**
	 * all neccessary construcotrs
	 * @param context
	 */
	public PanelWarningCheckBoxPreference(Context context) {
		super(context);
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
		}
	}
	
	/**
	 * on binding this particular Element to the preference-activity
	 * it will format it to the correct standard (multiline of text) and set the view
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
		// Reapplied on each bind since preference rows can be rebound with recycled views.
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}
	
	/**
	 * formats a textfield to display multiline
	 * @param view
	 */
	protected void makeMultiline(View view) {
		// Recursive so nested TextViews in the row also become multiline without an ellipsis.
		if (view instanceof ViewGroup) {
			ViewGroup grp = (ViewGroup) view;
			for (int index = 0; index < grp.getChildCount(); index++) {
				makeMultiline(grp.getChildAt(index));
			}
		} else if (view instanceof TextView) {
			TextView t = (TextView) view;
			t.setSingleLine(false);
			t.setEllipsize(null);
		}
	}
}
