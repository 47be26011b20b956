/*
 * Holds the three screen orientation modes (free, portrait only and landscape only), each with an
 * id, a localized label and a code. It also holds the currently selected mode and whether changing
 * orientation is supported. Options reads both values to fix its own orientation and to enable its
 * orientation entry.
 */
package de.lordetor.activity;

import com.briraria.plus.R;

import de.lordetor.common.Orientation;
import de.lordetor.common.ViewElementsHolder;

import java.util.ArrayList;
import java.util.List;

public class OrientationConfigHolder 
{
	/**
	 * Created when the class is first loaded. Its constructor reads strings through
	 * ViewElementsHolder's context, so that context must be set before this class is used.
	 */
	private static OrientationConfigHolder instance = new OrientationConfigHolder();
	public static final String prefsCode = "orientationCode";
	/**
	 * Null until setSelectedOrientationMode is called; it is compared against the three code
	 * constants below.
	 */
	private String selectedOrientationMode = null;
	/**
	 * False until it is set, so the orientation entry in Options starts disabled.
	 */
	private boolean supportsOrientationChange = false;
	
	public static final String portraitOnly = "PORTRAITONLY";
	public static final String landscapeOnly = "LANDSCAPEONLY";
	public static final String free = "FREE";
	
	private List<Orientation> allOrientationModes = new ArrayList<Orientation>();

	public OrientationConfigHolder()
	{
		allOrientationModes.add(new Orientation(1, ViewElementsHolder.getInstance().getContext().getString(R.string.screenOrientationFree), free));
		allOrientationModes.add(new Orientation(2, ViewElementsHolder.getInstance().getContext().getString(R.string.screenOrientationPortraitFixed), portraitOnly));
		allOrientationModes.add(new Orientation(3, ViewElementsHolder.getInstance().getContext().getString(R.string.screenOrientationLandscapeFixed), landscapeOnly));
	}
	
	
	public static OrientationConfigHolder getInstance()
	{
		return instance;
	}

	public String getSelectedOrientationMode() {
		return selectedOrientationMode;
	}


	public void setSelectedOrientationMode(String selectedOrientationMode) 
	{
		this.selectedOrientationMode = selectedOrientationMode;
	}


	public List<Orientation> getAllOrientationModes() 
	{
		return allOrientationModes;
	}
	
	/**
	 * Linear search returning the first mode with the given id, 1 to 3 here, or null for any other
	 * id.
	 */
	public Orientation getOrientationForId(int id)
	{
		Orientation orientation = null;
		for(Orientation tempOrientation : allOrientationModes) 
		{
			if (tempOrientation.getId() == id)
			{
				orientation = tempOrientation;
				break;
			}
		}
		return orientation;
	}


	public boolean isSupportsOrientationChange() {
		return supportsOrientationChange;
	}


	public void setSupportsOrientationChange(boolean supportsOrientationChange) 
	{
		this.supportsOrientationChange = supportsOrientationChange;
	}
}
