/*
 * Gathers user options and feature switches in one lazily created instance. Most getters and
 * setters read or write default SharedPreferences keys with fixed defaults, and feature flags come
 * from the properties resource. Some state lives only in memory: the report flags and the last
 * distance reported per sound type. setReportButtonAvailable pushes its change to the observers of
 * ContributeButtonDispatcher. The constructor, like the other holders, needs
 * LordetorApplication.getInstance() to exist.
 */
package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.activity.ContributeButtonDispatcher;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OptionsHolder {

    /**
     * Told when the user switches the online mode on or off.
     */
    public interface IOnlineObserver {
        void appIsOnline();

        void appIsOffline();
    }

    public static OptionsHolder instance;
    public final SharedPreferences prefs;
    public boolean contributeWhenNotMoving;
    public final Properties properties;
    /**
     * 12 * 3600 * 1000 = 43,200,000 ms, well inside int range before widening to long.
     */
    public long maximumAgeOfMobileDBInMilliseconds = 12 * 3600 * 1000; // 12 hours
    public boolean reportButtonAvailable = false;
    public final ArrayList<IOnlineObserver> onlineObservers = new ArrayList<>();

    public int lastDistancePerNotificationReported;
    public int lastDistancePerVibrationReported;

    /**
     * Maps a sound type to the last distance reported for it; held in memory only and not
     * synchronized.
     */
    public final HashMap<Integer, Integer> soundStatus = new HashMap<>();

    /**
     * A new sound type is always stored, and a nonzero distance always overwrites. A zero distance
     * replaces an existing value only when that value is below zero, so a stored 300 stays 300.
     */
    public void setLastDistancePerSoundReported(final int soundType, final int distance) {
        if (soundStatus.get(soundType) != null) {
            if (distance == 0) {
                if (distance > soundStatus.get(soundType)) {
                    soundStatus.put(soundType, distance);
                }
            } else {
                soundStatus.put(soundType, distance);
            }
        } else {
            soundStatus.put(soundType, distance);
        }
    }

    /**
     * An unknown sound type gives 0, the same as a stored zero.
     */
    public int getLastDistancePerSoundReported(final int soundType) {
        Integer value = soundStatus.get(soundType);
        if (value != null) {
            return value;
        }

        return 0;
    }

    public OptionsHolder() {
        properties = PropertyHelper.getProperties(LordetorApplication.getInstance().getResources());
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    public synchronized static OptionsHolder getInstance() {
        if (instance == null) {
            instance = new OptionsHolder();
        }
        return instance;
    }

    public boolean isOnline() {
        // Defaults to online when the key was never written.
        return prefs.getBoolean("online", true);
    }

    public int getNoWarningGraphic() {
        return prefs.getInt("noWarningGraphic", 0);
    }

    public boolean isBluetoothHFPEnabled() {
        // A feature switch from the properties resource, not a user preference; only "true" in any
        // case enables it.
        return Boolean.valueOf(properties.getProperty("BLUETOOTH_HFP"));
    }

    public boolean isActivateDisplayOnWarning() {
        return prefs.getBoolean("activateDisplayOnWarnPrefs", false);
    }

    public boolean isVoiceSounds() {
        return prefs.getBoolean("voiceSounds", false);
    }

    public int getSpeedDisplay() {
        return prefs.getInt("speedDisplay", 0);
    }

    /**
     * The observers notified here are those of ContributeButtonDispatcher, not onlineObservers.
     */
    public void setReportButtonAvailable(boolean reportButtonAvailable) {
        this.reportButtonAvailable = reportButtonAvailable;
        // Iterates the dispatcher's public observer list directly, with no copy or lock.
        if (reportButtonAvailable) {
            for (ContributeButtonDispatcher.IContributeableObserverActivity onlineObserver : ContributeButtonDispatcher.getInstance().observers) {
                onlineObserver.enableContributeButton();
            }

        } else {
            for (ContributeButtonDispatcher.IContributeableObserverActivity onlineObserver : ContributeButtonDispatcher.getInstance().observers) {
                onlineObserver.disableContributeButton();
            }
        }
    }

    /**
     * Held in memory only, so it starts false in every new process.
     */
    public boolean reportSelected = false;

    public boolean isSupportsLandscape() {
        return Boolean.valueOf(properties.getProperty("SUPPORTS_LANDSCAPE"));
    }

    public boolean isSupportsNoWarningGraphicSelection() {
        return Boolean.valueOf(properties.getProperty("SUPPORT_SELECTION_OF_NO_WARNING_GRAPHIC"));
    }

    public boolean isReportButtonAvailable() {
        return reportButtonAvailable;
    }

    public void setReportSelected(boolean reportSelected) {
        this.reportSelected = reportSelected;
    }

    /**
     * The phone's own speaker is the chosen type of speaker.
     */
    public boolean isPreferPhoneSpeaker() {
        // Depends on the speaker type held by DBInfoHolder's preferences instance, not on prefs
        // here.
        return DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker() == TypeOfSpeaker.INTERNAL_SPEAKER;
    }

    public boolean isGpsSound() {
        // GPSStatusSoundPlayer reads this same "gpsSound" key, also with a default of true.
        return prefs.getBoolean("gpsSound", true);
    }

    public boolean isVibration() {
        return prefs.getBoolean("vibration", false);
    }

    public boolean isShowNotificationWhenInBackground() {
        return prefs.getBoolean("extendedWarningsInNotificationBar", false);
    }

    public boolean isWarningSoundDuringChall() {
        return prefs.getBoolean("warningSoundDuringCall", false);
    }

    public int getBehaviourAtClosing() {
        return prefs.getInt("behaviourAtClosing", 0);
    }

    public void setBehaviourAtClosing(int behaviourAtClosing) {
        prefs.edit().putInt("behaviourAtClosing", behaviourAtClosing).apply();
    }

    public void setSpeedDisplay(int speedDisplay) {
        prefs.edit().putInt("speedDisplay", speedDisplay).apply();
    }

    public void setNoWarningGraphic(int noWarningGraphic) {
        prefs.edit().putInt("noWarningGraphic", noWarningGraphic).apply();
    }

    public void setDownloadOfStaticDBDone(AtomicBoolean downloadOfStaticDBDone) {
        // Stores the AtomicBoolean's value at the time of the call; later changes to it are not
        // persisted.
        prefs.edit().putBoolean("DownloadOfStaticDBDone", downloadOfStaticDBDone.get()).apply();
    }
}
