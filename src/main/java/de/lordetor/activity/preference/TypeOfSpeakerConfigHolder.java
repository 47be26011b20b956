/*
 * Lazily created singleton that reads the speaker type SoundConfig stores under prefsCode in the
 * default SharedPreferences.
 */
package de.lordetor.activity.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.application.LordetorApplication;

/**
 * Hold the current typeOfSpeaker config.
 */
public class TypeOfSpeakerConfigHolder {

    public static final String prefsCode = "typeOfSpeaker";

    private static TypeOfSpeakerConfigHolder instance = null;

    private final SharedPreferences prefs;

    private TypeOfSpeaker currentTypeOfSpeaker = TypeOfSpeaker.AUTOMATIC;

    /**
     * Private construct.
     */
    private TypeOfSpeakerConfigHolder() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
    }

    /**
     * @return The TypeOfSpeakerConfigHolder.
     */
    public static synchronized TypeOfSpeakerConfigHolder getInstance() {
        if (instance == null) {
            instance = new TypeOfSpeakerConfigHolder();
        }

        return instance;
    }

    /**
     * @return The current type of speaker.
     */
    public TypeOfSpeaker getCurrentTypeOfSpeaker() {
        // Reads the preference on every call and falls back to AUTOMATIC's string when the key is
        // unset. valueOf needs the stored string to match a constant name, otherwise it throws
        // IllegalArgumentException.
        return TypeOfSpeaker.valueOf(prefs.getString(prefsCode, TypeOfSpeaker.AUTOMATIC.getString()));
    }
}
