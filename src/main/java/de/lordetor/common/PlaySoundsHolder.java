/*
 * Lazily created singleton that caches the "playSounds" preference in memory and fans changes out
 * to registered settings screens. A caller must first write the preference, then call
 * setPlaySounds so the cache and observers catch up. lastLordetorForSound is a plain shared field
 * that other code reads and writes directly. Construction reads the preferences through the
 * application instance, so that instance must exist first.
 */
package de.lordetor.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.lordetor.activity.IPlaySoundsObserverActivy;
import de.lordetor.application.LordetorApplication;
import de.lordetor.location.Lordetor;

import java.util.ArrayList;

/**
 * The "playSounds" switch (sound on/off) and the sound state of the warnings.
 */
public final class PlaySoundsHolder {

	private static PlaySoundsHolder instance;

	public final SharedPreferences prefs;
	public boolean playSounds;
	/** Settings screens that enable or disable their sound options with the switch. */
	public final ArrayList<IPlaySoundsObserverActivy> observers = new ArrayList<>();
	/** The last camera announced at the first (outer) warning stage. */
	public Lordetor lastLordetorForSound;

	public PlaySoundsHolder() {
		prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		// A missing key counts as sound on, both here and in setPlaySounds.
		playSounds = prefs.getBoolean("playSounds", true);
	}

	public static synchronized PlaySoundsHolder getInstance() {
		if (instance == null) {
			instance = new PlaySoundsHolder();
		}
		return instance;
	}

	public boolean isPlaySounds() {
		return playSounds;
	}

	/**
	 * Re-reads the "playSounds" preference (write it first) and tells the observers.
	 */
	public void setPlaySounds() {
		playSounds = prefs.getBoolean("playSounds", true);
		// The loop iterates a copy, so an observer may add or remove itself during the callback
		// without breaking it.
		for (IPlaySoundsObserverActivy observer : new ArrayList<>(observers)) {
			observer.enableOrDisableSoundOptions();
		}
	}
}
