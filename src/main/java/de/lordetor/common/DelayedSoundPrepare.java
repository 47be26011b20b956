/*
 * A Runnable whose run() calls prepare() on the given player. On any exception it clears the
 * shared preparing flag for kind 2, calls AudioManagerPreparer's unprepare step and logs the
 * error.
 */
package de.lordetor.common;

import android.media.MediaPlayer;

import de.lordetor.logging.L;

/**
 * Prepares a player later (Bluetooth HFP needs time to bring the link up). kind 1: sound test of
 * the settings, 2: warning (LordetorWarningNotificationSoundPlayer).
 */
public final class DelayedSoundPrepare implements Runnable {

	private final MediaPlayer mediaPlayer;
	private final int kind;

	public DelayedSoundPrepare(MediaPlayer mediaPlayer, int kind) {
		this.mediaPlayer = mediaPlayer;
		this.kind = kind;
	}

	@Override
	public void run() {
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			// Only kind 2 touches the shared preparing flag. Kind 1 leaves it alone.
			if (kind == 2) {
				LordetorWarningNotificationSoundPlayer.myMediaPlayerIsPreparing.set(false);
			}
			AudioManagerPreparer.getInstance().unprepareAudioManager();
			L.e("MediaPlayer can not prepare(). Exception: ", e);
		}
	}
}
