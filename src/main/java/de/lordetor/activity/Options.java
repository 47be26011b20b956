/*
 * A preference screen built from the options XML. Its entries are enabled or disabled according to
 * what BackgroundInfoHolder, OrientationConfigHolder and OptionsHolder report as supported.
 * onCreate also fixes the orientation, and scroll, item-click and key events on the list reset the
 * timer of the timed activity through ViewElementsHolder. onStart and onStop bracket the visible
 * period. While the screen shows, the activity counter in BackgroundInfoHolder is raised and the
 * panel and notification are removed; afterwards the counter is lowered and both are created
 * again. Back is passed on to a parent activity when this one is embedded.
 */
package de.lordetor.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.briraria.plus.R;

import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.notification.NotificationHelper;
import de.lordetor.panel.PanelHelper;

/**
 * This Class shows different Options and act on selection.
 * 
 */
public class Options extends PreferenceActivity {

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this screen is embedded in a parent activity, the back key is handed to the parent
		// first and then still handled here, so both react.
		if (keyCode==KeyEvent.KEYCODE_BACK && getParent() != null)
		{   
			getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
     
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Without landscape support, portrait is forced. Otherwise the stored mode decides, and
        // FREE requests nothing, so the system default applies.
        if (!OptionsHolder.getInstance().isSupportsLandscape())
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals(OrientationConfigHolder.portraitOnly))
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals(OrientationConfigHolder.landscapeOnly))
        {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        // The layout is set before the preferences are added, so the list in that layout with id
        // android.R.id.list receives them.
        setContentView(R.layout.optionsholder);
        addPreferencesFromResource(R.xml.options);
        
        findViewById(android.R.id.list).setBackgroundColor(Color.BLACK);
        
        // Each key must name a preference of the matching custom type in the options XML, or the
        // cast or the setEnabled call fails.
        BackgroundModusCheckBoxPreference backgroundModusCheckBoxPreference = (BackgroundModusCheckBoxPreference) findPreference("higherPriorityForBackgroundModus");
		if (BackgroundInfoHolder.getInstance().isSupportsBackgroundModus())
		{
			backgroundModusCheckBoxPreference.setEnabled(true);
		}
		else
		{
			backgroundModusCheckBoxPreference.setEnabled(false);
		}
		
		PanelCheckBoxPreference panelCheckBoxPreference = (PanelCheckBoxPreference) findPreference("panelForBackgroundModus");
		if (BackgroundInfoHolder.getInstance().isSupportsPanelModus())
		{
			panelCheckBoxPreference.setEnabled(true);
		}
		else
		{
			panelCheckBoxPreference.setEnabled(false);
		}
		
		PanelWarningCheckBoxPreference panelWarningCheckBoxPreference = (PanelWarningCheckBoxPreference) findPreference("panelOnlyForWarnings");
		// Uses the same panel support flag as the panel entry above.
		if (BackgroundInfoHolder.getInstance().isSupportsPanelModus())
		{
			panelWarningCheckBoxPreference.setEnabled(true);
		}
		else
		{
			panelWarningCheckBoxPreference.setEnabled(false);
		}
		
		OrientationRadigroup orientationRadigroup = (OrientationRadigroup) findPreference(OrientationConfigHolder.prefsCode);
		if (OrientationConfigHolder.getInstance().isSupportsOrientationChange())
		{
			orientationRadigroup.setEnabled(true);
		}
		else
		{
			orientationRadigroup.setEnabled(false);
		}
		
		NoWarningGraphicRadiogroup noWarningGraphicRadiogroup = (NoWarningGraphicRadiogroup) findPreference("noWarningGraphic");
		if (OptionsHolder.getInstance().isSupportsNoWarningGraphicSelection())
		{
			noWarningGraphicRadiogroup.setEnabled(true);
		}
		else
		{
			noWarningGraphicRadiogroup.setEnabled(false);
		}

        // transparent cache color hint for the list
        this.getListView().setCacheColorHint(0); 

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() 
        {				
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) 
			{
				ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
			}
		});
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) 
			{
				ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
			}
		});
        
		getListView().setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
				// Returns false so the list still handles the key after the timer is reset.
				return false;
			}
		});
    }
    
    @Override 
    public void onBackPressed()
    {
        if (getParent() != null)
        {
        	getParent().onBackPressed();
        }
    	super.onBackPressed();
    }
    
    @Override 
	protected void onStart() 
	{
		super.onStart();
		
		// Paired with decActivityCounter in onStop, so each start is matched by exactly one
		// decrement.
		BackgroundInfoHolder.getInstance().incActivityCounter();
		PanelHelper.removePanel(this);
		NotificationHelper.removeNotification(this);
	}

	@Override 
	protected void onStop() 
	{
		super.onStop();
		BackgroundInfoHolder.getInstance().decActivityCounter();
		// Panel and notification are created again after the counter is lowered, mirroring their
		// removal in onStart.
		PanelHelper.createPanel(this);
		NotificationHelper.createNotification(this); 
	}
	
	@Override
 	public void onConfigurationChanged(Configuration newConfig) 
 	{
		super.onConfigurationChanged(newConfig);
 	}

    public void onClickFinish(View view) {
    	finish();
    }
}
