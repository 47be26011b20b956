/*
 * Holds one lazily created, shared list of six panel sizes, each with a numeric id, a localized
 * label and a string code. It also reads the chosen code from the default shared preferences.
 * Callers look sizes up by id or read the stored code, which defaults to the medium code when
 * nothing is saved.
 */
package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.R;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.WidgetSize;

import java.util.ArrayList;
import java.util.List;

public class WidgetSizeConfigHolder {
    private static WidgetSizeConfigHolder instance = null;

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized WidgetSizeConfigHolder getInstance() {
        if (instance == null) {
            instance = new WidgetSizeConfigHolder();
        }
        return instance;
    }

    private List<WidgetSize> allWidgetSizes = new ArrayList<WidgetSize>();
    private final SharedPreferences prefs;

    private WidgetSizeConfigHolder() {
        // Ids do not follow list order (medium is 1, small is 2), so lookups must go by id and not
        // by position.
        allWidgetSizes.add(new WidgetSize(2, LordetorApplication.getInstance().getString(R.string.panelSizeSmall), small));
        allWidgetSizes.add(new WidgetSize(1, LordetorApplication.getInstance().getString(R.string.panelSizeMedium), medium));
        allWidgetSizes.add(new WidgetSize(3, LordetorApplication.getInstance().getString(R.string.panelSizeLarge), large));
        allWidgetSizes.add(new WidgetSize(4, LordetorApplication.getInstance().getString(R.string.panelSizePortraitSmall), portraitsmall));
        allWidgetSizes.add(new WidgetSize(5, LordetorApplication.getInstance().getString(R.string.panelSizePortraitMedium), portraitmedium));
        allWidgetSizes.add(new WidgetSize(6, LordetorApplication.getInstance().getString(R.string.panelSizePortraitLarge), portraitlarge));

        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    public String getSelectedWidgetSize() {
        // Read fresh on each call, so a value saved elsewhere shows up at once; returns the code
        // string, not a WidgetSize.
        return prefs.getString(prefsCode, medium);
    }

    public List<WidgetSize> getAllWidgetSizes() {
        // Returns the held list itself, so changes made by callers affect every later lookup.
        return allWidgetSizes;
    }

    public void setAllWidgetSizes(List<WidgetSize> allWidgetSizes) {
        this.allWidgetSizes = allWidgetSizes;
    }

    public WidgetSize getWidgetSizeForId(int id) {
        // Linear scan that returns the first size with a matching id, or null when none matches,
        // for example id 7.
        for (WidgetSize widgetSize : allWidgetSizes) {
            if (widgetSize.getId() == id) {
                return widgetSize;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WidgetSizeConfigHolder{");
        sb.append("selectedWidgetSize='").append(getSelectedWidgetSize()).append('\'');
        sb.append(", allWidgetSizes=").append(allWidgetSizes);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Preference key under which the selected size code is stored; the constants below are the
     * codes themselves.
     */
    public static final String prefsCode = "widgetSize";
    public static final String small = "SMALL";
    public static final String medium = "MEDIUM";
    public static final String large = "LARGE";
    public static final String portraitsmall = "PORTRAITSMALL";
    public static final String portraitmedium = "PORTRAITMEDIUM";
    public static final String portraitlarge = "PORTRAITLARGE";
}
