/*
 * Prepared callback that defers MediaPlayer.start to the main thread. If start throws, it runs the
 * same cleanup SoundCompletionListener runs at the end of a sound.
 */
package de.lordetor.common;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import de.lordetor.logging.L;

/**
 * Starts a prepared sound on the main thread. kind 1: sound test of the settings, 2: warning
 * (LordetorWarningNotificationSoundPlayer).
 */
public final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {

	private final int kind;

	public SoundPreparedListener(int kind) {
		this.kind = kind;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		// Posting to the main looper makes start run on the main thread, whichever thread
		// delivered onPrepared.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					mp.start();
				} catch (Exception e) {
					// A sound that fails to start gets the same reset as a finished one, so the
					// flag and audio settings are left as after a played sound.
					if (kind == 2) {
						LordetorWarningNotificationSoundPlayer.myMediaPlayerIsPreparing.set(false);
					}
					AudioManagerPreparer.getInstance().unprepareAudioManager();
					L.e("MediaPlayer can not start(). Exception: ", e);
				}
			}
		});
	}
}
