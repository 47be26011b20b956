package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;

import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;
import java.util.Properties;

import kotlin.ExceptionsKt;

/**
 * Process-wide holder for background and panel state, built lazily on first getInstance() call.
 */
public final class BackgroundInfoHolder {
    public static BackgroundInfoHolder instance;
    public final SharedPreferences prefs;

    public boolean panelStarted = false;
    public volatile int activityCounter = 0;
    public boolean panelStartedDirectly = false;
    public final Properties properties;
    public String randomTerminateBroadCastUUID;

    public final ArrayList<BackgroundInfoHolder$IBackgroundInfoHolderObserver> observers = new ArrayList<>();

    public BackgroundInfoHolder() {
        // Feature flags come from resource properties, not user preferences, so they cannot change
        // at runtime.
        properties = ExceptionsKt.getProperties(LordetorApplication.getInstance().getResources());
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances with separate observer
     * lists.
     */
    public synchronized static BackgroundInfoHolder getInstance() {
        if (instance == null) {
            instance = new BackgroundInfoHolder();
        }
        return instance;
    }

    /**
     * Decrement activity counter, never going below zero.
     */
    public void decActivityCounter() {
        synchronized (this){
            activityCounter--;
            if(activityCounter < 0){
                activityCounter = 0;
            }
        }
    }

    public boolean isSupportsBackgroundModus() {

        return FieldSet$$ExternalSyntheticOutline0.m(properties, "SUPPORTS_BACKGROUND_MODE");
    }

    public boolean isSupportsPanelModus(){

        return FieldSet$$ExternalSyntheticOutline0.m(properties, "SUPPORTS_PANEL_MODE");
    }

    /**
     * Reads the preference at call time, so each call pushes the current setting to every
     * observer. With no observers it does nothing.
     */
    public void setHigherPriorityForBackgroundModus() {
        boolean higherPriorityForBackgroundModus = prefs.getBoolean("higherPriorityForBackgroundModus", false);
        if (higherPriorityForBackgroundModus) {
            for (BackgroundInfoHolder$IBackgroundInfoHolderObserver observer : observers) {
                observer.setHigherPriorityForBackgroundModus();
            }
        } else {
            for (BackgroundInfoHolder$IBackgroundInfoHolderObserver observer : observers) {
                observer.setLowerPriorityForBackgroundModus();
            }
        }
    }

    @Override
    public String toString() {
        // Most fields here are fixed literals. Only the preference, panel flags, counter, UUID and
        // observers reflect live state.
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
