package de.lordetor.activity;

/**
 * A screen whose sound options follow the "playSounds" switch; PlaySoundsHolder calls it after the
 * switch has changed.
 */
public interface IPlaySoundsObserverActivy {

	/**
	 * Enables the sound options if sounds are played, else disables them.
	 */
	void enableOrDisableSoundOptions();
}
