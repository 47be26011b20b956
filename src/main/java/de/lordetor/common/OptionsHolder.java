package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;

import de.lordetor.activity.ContributeButtonDispatcher$IContributeableObserverActivity;
import de.lordetor.application.LordetorApplication;

import io.grpc.internal.InsightBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import kotlin.ExceptionsKt;

/**
 * Process-wide access to option preferences, resource flags and per-sound distance state.
 */
public final class OptionsHolder {

    public static OptionsHolder instance;
    public final SharedPreferences prefs;
    public boolean contributeWhenNotMoving;
    public final Properties properties;
    /**
     * 12 * 3600 * 1000 = 43,200,000 ms, within int range.
     */
    public long maximumAgeOfMobileDBInMilliseconds = 12 * 3600 * 1000; // 12 hours
    public boolean reportButtonAvailable = false;
    public final ArrayList<ContributeButtonDispatcher$IContributeableObserverActivity> onlineObservers = new ArrayList<>();

    public int lastDistancePerNotificationReported;
    public int lastDistancePerVibrationReported;

    public final HashMap<Integer, Integer> soundStatus = new HashMap<>();

    /**
     * A distance of 0 only replaces a stored value smaller than 0. Example: stored 300, report 0
     * keeps 300. A nonzero distance, or the first report for a type, is always stored.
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
     * Unknown sound types read as 0.
     */
    public int getLastDistancePerSoundReported(final int soundType) {
        Integer value = soundStatus.get(soundType);
        if (value != null) {
            return value;
        }

        return 0;
    }

    public OptionsHolder() {
        properties = ExceptionsKt.getProperties(LordetorApplication.getInstance().getResources());
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    public synchronized static OptionsHolder getInstance() {
        if (instance == null) {
            instance = new OptionsHolder();
        }
        return instance;
    }

    public boolean isOnline() {
        return prefs.getBoolean("online", true);
    }

    public int getNoWarningGraphic() {
        return prefs.getInt("noWarningGraphic", 0);
    }

    public boolean isBluetoothHFPEnabled() {
        return FieldSet$$ExternalSyntheticOutline0.m(properties, "BLUETOOTH_HFP");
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
     * The observers notified here come from InsightBuilder's buffer, not onlineObservers. Each
     * element is cast, so one of another type would throw ClassCastException.
     */
    public void setReportButtonAvailable(boolean reportButtonAvailable) {
        this.reportButtonAvailable = reportButtonAvailable;
        if (reportButtonAvailable) {
            for (Object onlineObserver : InsightBuilder.getInstance().buffer) {
                ((ContributeButtonDispatcher$IContributeableObserverActivity) onlineObserver).enableContributeButton();
            }

        } else {
            for (Object onlineObserver : InsightBuilder.getInstance().buffer) {
                ((ContributeButtonDispatcher$IContributeableObserverActivity) onlineObserver).disableContributeButton();
            }
        }
    }
}
