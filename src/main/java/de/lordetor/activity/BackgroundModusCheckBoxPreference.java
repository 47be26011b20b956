/*
 * Checkbox preference for background mode, tied to the shared BackgroundInfoHolder singleton. Each
 * of the three constructors asks the holder whether background mode is supported. If it is not,
 * the constructor sets an explanatory summary; if it is, the default becomes checked. A click
 * toggles the box, resets the timered activity's timer through ViewElementsHolder and passes the
 * new checked state to the holder. On binding, the row's texts are made multi-line and the row
 * gets the menu line background.
 */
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

public class BackgroundModusCheckBoxPreference extends CheckBoxPreference {
	
	@Override
	protected void onClick() {
		super.onClick();
		ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		
		// By now super.onClick() has already toggled the box, so isChecked() gives the holder the
		// new state, not the old one.
		BackgroundInfoHolder.getInstance().setHigherPriorityForBackgroundModus(this.isChecked());
	}

	public BackgroundModusCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		boolean filterSupportBackgroundModus = BackgroundInfoHolder.getInstance().isSupportsBackgroundModus();
		// When unsupported, no default is set; only the summary changes.
		if (filterSupportBackgroundModus == false) {
			this.setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		}
		else {
			// A default value only takes effect when nothing is stored yet for this preference's
			// key.
			this.setDefaultValue(true);
		}
	}
	
	public BackgroundModusCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		boolean filterSupportBackgroundModus = BackgroundInfoHolder.getInstance().isSupportsBackgroundModus();
		if (filterSupportBackgroundModus == false) {
			this.setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		}
		else {
			this.setDefaultValue(true);
		}
	}
    
	public BackgroundModusCheckBoxPreference(Context context) {
		super(context);	
		
		boolean filterSupportBackgroundModus = BackgroundInfoHolder.getInstance().isSupportsBackgroundModus();
		if (filterSupportBackgroundModus == false) {
			this.setSummary(context.getString(R.string.backgroundModusActiveSummaryNotAvailable));
		}
		else {
			this.setDefaultValue(true);
		}
	}
	
	
	@Override
	protected void onBindView(View view) {
	    super.onBindView(view);
	    makeMultiline(view);
	    
	    view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));    
	}	
	
	/**
	 * Walks view groups depth-first so nested title and summary TextViews lose their single-line
	 * and ellipsis limits. Views that are neither groups nor TextViews are left unchanged.
	 */
	protected void makeMultiline(View view) {
	    if (view instanceof ViewGroup) {
	        ViewGroup grp = (ViewGroup) view;
	        for (int index=0; index<grp.getChildCount(); index++) {
	        	makeMultiline(grp.getChildAt(index));
	        }
	    } 
	    else if (view instanceof TextView) {
	        TextView t = (TextView) view;
	        t.setSingleLine(false);
	        t.setEllipsize(null);
	    }
	}
}
