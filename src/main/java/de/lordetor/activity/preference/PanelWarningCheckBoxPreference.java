/*
 * Checkbox preference for the panel warnings option. At construction it swaps in a not-available
 * summary when BackgroundInfoHolder reports no panel mode support, and each time its row view is
 * created it enables itself only if the stored "panelForBackgroundModus" flag is true.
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

public class PanelWarningCheckBoxPreference extends LordetorCheckBoxPreference {

    public  PanelWarningCheckBoxPreference(Context context) {
        super(context);
        // The same check runs in all three constructors. When panel mode is supported the summary
        // is left as given, for example from the XML attributes.
        if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
            this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
        }
    }

    public PanelWarningCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
            this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
        }
    }
    public PanelWarningCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!BackgroundInfoHolder.getInstance().isSupportsPanelModus()){
            this.setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
        }
    }

    @Override
    public final View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        
        // The flag is read from the default shared preferences of the application context. A
        // missing key counts as false, which leaves this option disabled.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // Because this runs on every view creation, the enabled state follows the current value of
        // the other setting whenever the row is rebuilt.
        if(prefs.getBoolean("panelForBackgroundModus", false)){
            this.setEnabled(true);
        }
        else {
            this.setEnabled(false);
        }
        
        return view;
    }
    
    
    
}
