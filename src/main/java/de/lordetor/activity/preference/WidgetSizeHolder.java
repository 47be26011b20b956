/*
 * Holds the six widget-size choices with localised labels and the default shared preferences,
 * created once through getInstance. The selected size is read from preferences under "widgetSize"
 * on each call, so toString always shows the currently stored value. Construction needs
 * LordetorApplication.getInstance() to return the running application.
 */
package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.WidgetSize;

import java.util.ArrayList;

public final class WidgetSizeHolder {
  public static WidgetSizeHolder instance;

  public final ArrayList<WidgetSize> allWidgetSizes;
  public final SharedPreferences prefs;

  public WidgetSizeHolder() {
    super();

    this.allWidgetSizes = new ArrayList<>();

    // The numeric ids do not follow list order: SMALL is 2 and MEDIUM is 1, so code that looks
    // sizes up by id must not use the list index.
    this.allWidgetSizes.add(new WidgetSize(2, LordetorApplication.getInstance().getString(
        R.string.panelSizeSmall), "SMALL"));
    this.allWidgetSizes.add(new WidgetSize(1, LordetorApplication.getInstance().getString(
        R.string.panelSizeMedium), "MEDIUM"));
    this.allWidgetSizes.add(new WidgetSize(3, LordetorApplication.getInstance().getString(
        R.string.panelSizeLarge), "LARGE"));

    // The portrait variants take ids 4 to 6, after the three landscape-neutral sizes.
    this.allWidgetSizes.add(new WidgetSize(4, LordetorApplication.getInstance().getString(
        R.string.panelSizePortraitSmall), "PORTRAITSMALL"));
    this.allWidgetSizes.add(new WidgetSize(5, LordetorApplication.getInstance().getString(
        R.string.panelSizePortraitMedium), "PORTRAITMEDIUM"));
    this.allWidgetSizes.add(new WidgetSize(6, LordetorApplication.getInstance().getString(
        R.string.panelSizePortraitLarge), "PORTRAITLARGE"));

    this.prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
  }

  /**
   * Being synchronized, two threads making the first call together still get one shared instance
   * from this method.
   */
  public static synchronized WidgetSizeHolder getInstance() {
    if (instance == null) {
      instance = new WidgetSizeHolder();
    }

    return instance;
  }

  public String getSelectedWidgetSize() {
    // Returns "MEDIUM" when no size has been stored.
    return prefs.getString("widgetSize", "MEDIUM");
  }

  @Override
  public String toString() {
    return "WidgetSizeHolder{" +
           "selectedWidgetSize='" + getSelectedWidgetSize() + '\'' +
           ", allWidgetSizes=" + allWidgetSizes +
           '}';
  }
}
