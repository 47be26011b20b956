/*
 * Holds the four screen-orientation choices with localised labels, the app's resource properties
 * and its default shared preferences, created once through getInstance. The first call needs
 * LordetorApplication.getInstance() to return the running application, because the constructor
 * reads strings, resources and preferences from it. The selected mode is read from preferences
 * each time it is asked for.
 */
package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.Orientation;
import de.lordetor.common.PropertyHelper;

import java.util.ArrayList;
import java.util.Properties;

public final class OrientationConfigHolder {
  public static OrientationConfigHolder instance;

  public final ArrayList<Orientation> allOrientationModes;
  public final SharedPreferences prefs;
  public final Properties properties;

  public OrientationConfigHolder() {
    super();

    this.allOrientationModes = new ArrayList<>();

    // The third argument is a code of the same form as the "FREE" default that
    // getSelectedOrientationMode falls back to.
    this.allOrientationModes.add(new Orientation(1, LordetorApplication.getInstance().getString(
        R.string.screenOrientationFree), "FREE"));
    this.allOrientationModes.add(new Orientation(2, LordetorApplication.getInstance().getString(
        R.string.screenOrientationPortraitFixed), "PORTRAITONLY"));
    this.allOrientationModes.add(new Orientation(3, LordetorApplication.getInstance().getString(
        R.string.screenOrientationLandscapeLeft), "LANDSCAPELEFT"));
    this.allOrientationModes.add(new Orientation(4, LordetorApplication.getInstance().getString(
        R.string.screenOrientationLandscapeRight), "LANDSCAPERIGHT"));

    this.properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
    this.prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
  }

  public static OrientationConfigHolder getInstance() {
    if (instance == null) {
      instance = new OrientationConfigHolder();
    }

    return instance;
  }

  public String getSelectedOrientationMode() {
    // Returns "FREE" when no value has been stored under "orientationCode".
    return prefs.getString("orientationCode", "FREE");
  }

  public boolean isSupportsOrientationChange() {
    // Boolean.valueOf gives true only for "true" in any case, so a missing property (null) or any
    // other text yields false.
    return Boolean.valueOf(properties.getProperty("SUPPORTS_LANDSCAPE"));
  }
}
