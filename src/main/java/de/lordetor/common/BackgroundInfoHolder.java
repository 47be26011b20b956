/*
 * Keeps shared background-mode state in one lazily created instance: an activity counter, panel
 * flags, a broadcast id string and settings read from the app's properties resource and default
 * shared preferences. The priority setting goes through preferences before it reaches the
 * observers: the boolean setter commits the value, then the no-arg method reads it back and calls
 * either the higher or the lower callback on every registered observer. The constructor reads both
 * the properties and the preferences from LordetorApplication.getInstance(), so that instance must
 * exist before the first getInstance() call. Counter updates lock on this instance.
 */
package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;
import java.util.Properties;

public final class BackgroundInfoHolder {

    /**
     * Told when the priority setting for the background mode is applied.
     */
    public interface IBackgroundInfoHolderObserver {
        void setHigherPriorityForBackgroundModus();

        void setLowerPriorityForBackgroundModus();
    }

    /**
     * Set by getInstance() on its first call and returned from then on.
     */
    public static BackgroundInfoHolder instance;
    public final SharedPreferences prefs;

    public boolean panelStarted = false;
    /**
     * Volatile so getActivityCounter() sees the latest value without a lock; the ++ and -- are
     * read-modify-write, so they still run under synchronized(this).
     */
    public volatile int activityCounter = 0;
    public boolean panelStartedDirectly = false;
    public final Properties properties;
    public String randomTerminateBroadCastUUID;

    /**
     * A plain ArrayList with no locking of its own; both priority methods iterate it directly.
     */
    public final ArrayList<IBackgroundInfoHolderObserver> observers = new ArrayList<>();

    public BackgroundInfoHolder() {
        properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    /**
     * Synchronized on the class, so two threads calling first at the same time cannot both build
     * an instance.
     */
    public synchronized static BackgroundInfoHolder getInstance() {
        if (instance == null) {
            instance = new BackgroundInfoHolder();
        }
        return instance;
    }

    public int getActivityCounter() {
        return activityCounter;
    }

    public void incActivityCounter() {
        synchronized (this) {
            activityCounter++;
        }
    }

    /**
     * Decrement activity counter, never going below zero.
     */
    public void decActivityCounter() {
        synchronized (this){
            activityCounter--;
            // Clamp example: at 0, a call drops the counter to -1 and resets it to 0, so the next
            // increment gives 1 again.
            if(activityCounter < 0){
                activityCounter = 0;
            }
        }
    }

    public boolean isSupportsBackgroundModus() {

        // Boolean.valueOf(String) is true only for "true" in any case; a missing property gives
        // null and so false.
        return Boolean.valueOf(properties.getProperty("SUPPORTS_BACKGROUND_MODE"));
    }

    public boolean isSupportsPanelModus(){

        return Boolean.valueOf(properties.getProperty("SUPPORTS_PANEL_MODE"));
    }

    public void setHigherPriorityForBackgroundModus() {
        // Defaults to false when the key was never stored, so observers then get the
        // lower-priority callback.
        boolean higherPriorityForBackgroundModus = prefs.getBoolean("higherPriorityForBackgroundModus", false);
        if (higherPriorityForBackgroundModus) {
            for (IBackgroundInfoHolderObserver observer : observers) {
                observer.setHigherPriorityForBackgroundModus();
            }
        } else {
            for (IBackgroundInfoHolderObserver observer : observers) {
                observer.setLowerPriorityForBackgroundModus();
            }
        }
    }

    /**
     * Stores the setting, then applies it to the observers.
     */
    public void setHigherPriorityForBackgroundModus(boolean higherPriorityForBackgroundModus) {
        // commit() writes synchronously, and the no-arg method called next reads this key back to
        // choose the callback.
        prefs.edit().putBoolean("higherPriorityForBackgroundModus", higherPriorityForBackgroundModus).commit();
        setHigherPriorityForBackgroundModus();
    }

    public void setPanelForBackgroundModus(boolean panelForBackgroundModus) {
        // apply() stores asynchronously; no method of this class reads "panelForBackgroundModus".
        prefs.edit().putBoolean("panelForBackgroundModus", panelForBackgroundModus).apply();
    }

    public void setShowPanelInCaseOfWarningOnly(boolean showPanelInCaseOfWarningOnly) {
        prefs.edit().putBoolean("panelOnlyForWarnings", showPanelInCaseOfWarningOnly).apply();
    }

    @Override
    public String toString() {
        // Only the priority preference, panelStarted, activityCounter, panelStartedDirectly, the
        // broadcast id and observers come from live state; every other entry is constant text.
        return "BackgroundInfoHolder{" +
                "supportsBackgroundModus=false" +
                ", higherPriorityForBackgroundModus=" + prefs.getBoolean("higherPriorityForBackgroundModus", false) +
                ", panelStarted=" + panelStarted +
                ", supportsPanelModus=false" +
                ", panelForBackgroundModus=false" +
                ", showPanelInCaseOfWarningOnly=false" +
                ", panelDirectModus=false" +
                ", supportsAutomaticTermination=false" +
                ", activityCounter=" + activityCounter +
                ", panelStartedDirectly=" + panelStartedDirectly +
                ", finishActivitiesDeveloperOptionEnabled=false" +
                ", currentAutomaticTerminationTimeInHours=12" +
                ", randomTerminateBroadCastUUID='" + randomTerminateBroadCastUUID + '\'' +
                ", observers=" + observers +
                '}';
    }
}
