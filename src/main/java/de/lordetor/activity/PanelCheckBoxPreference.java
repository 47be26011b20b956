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
 *  Custom implementation of a simple CheckBoxPreferences
 *  adds some functionality by calling the right methods on click
 *
 */
public class PanelCheckBoxPreference extends CheckBoxPreference
{
	/**
	 * inherited from the standard-implementation
	 * calls all needed to enable saving preferences and updating of the status
	 */
	@Override
	protected void onClick() {
		// super toggles and persists the checked state first, so isChecked below already returns
		// the new value.
		super.onClick();
		// A click counts as user interaction and restarts the timed activity's inactivity timer.
		ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		// Passes the new state on so background mode follows the preference at once.
		BackgroundInfoHolder.getInstance().setPanelForBackgroundModus(this.isChecked());
	}
	
	/**
	 * all needed constructors
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PanelCheckBoxPreference(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		// Without panel support only the summary changes. With support the default is true, which
		// applies only while no value has been stored yet. All three constructors repeat this.
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		}else{
			this.setDefaultValue(true);
		}
	}
	
	/**
	 * all needed constructors
	 * @param context
	 * @param attrs
	 */
	public PanelCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		}else{
			this.setDefaultValue(true);
		}
	}
	
	/**
	 * all needed constructors
	 * @param context
	 */
	public PanelCheckBoxPreference(Context context) {
		super(context);
		if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
			this.setSummary(context.getString(R.string.panelModusActiveSummaryNotAvailable));
		}else{
			this.setDefaultValue(true);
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
        // Set on every bind because rows are recycled and rebound.
        view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}
	/**
	 * formats a textfield to display multiline
	 * @param view
	 */
	protected void makeMultiline(View view) {
		// Recurses through child groups so that every TextView in the row, including title and
		// summary, wraps instead of being cut off with an ellipsis.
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
