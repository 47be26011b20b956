/*
 * Completion callback shared by two players and told apart by an int. Both kinds restore the audio
 * settings through AudioManagerPreparer; only kind 2 also clears the warning player's preparing
 * flag.
 */
package de.lordetor.common;

import android.media.MediaPlayer;

/**
 * End of a sound: the player may be used again and the audio settings are restored. kind 1:
 * sound test of the settings, 2: warning (LordetorWarningNotificationSoundPlayer).
 */
public final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	private final int kind;

	public SoundCompletionListener(int kind) {
		this.kind = kind;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Kind 1 leaves the warning player's flag untouched.
		if (kind == 2) {
			LordetorWarningNotificationSoundPlayer.myMediaPlayerIsPreparing.set(false);
		}
		AudioManagerPreparer.getInstance().unprepareAudioManager();
	}
}
