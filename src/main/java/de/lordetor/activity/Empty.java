/*
 * Picks the orientation in onCreate. Portrait is forced when landscape support is off. Otherwise
 * PORTRAITONLY and LANDSCAPEONLY map to portrait and landscape, and any other mode string requests
 * nothing, leaving the system default.
 */
package de.lordetor.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import de.lordetor.activity.preference.OrientationConfigHolder;
import de.lordetor.common.OptionsHolder;

/**
 * Empty activity that only applies the configured screen orientation.
 */
public class Empty extends LordetorActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!OptionsHolder.getInstance().isSupportsLandscape()) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
        	if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("PORTRAITONLY")) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
        	else if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPEONLY")) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	}
        }
    }
}
