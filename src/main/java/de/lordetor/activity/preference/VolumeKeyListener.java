/*
 * Refreshes the system-volume slider of a WarningTestSoundPreference when a volume key is pressed,
 * so the slider and its label follow the stream the preference uses. It reads and writes that
 * preference's public fields directly. It never consumes the event.
 */
package de.lordetor.activity.preference;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.briraria.plus.R;

public final class VolumeKeyListener implements View.OnKeyListener {
	private final WarningTestSoundPreference preference;

	public VolumeKeyListener(WarningTestSoundPreference preference) {
		this.preference = preference;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		final AudioManager audioManager = this.preference.audioManager;
		// The seek bar is only set once the preference's onCreateView has run, so before that the
		// keys are ignored.
		if (preference.audioManagerVolumeSeekBar != null) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// isPreferHFP selects the voice-call stream for Bluetooth HFP and otherwise the
				// music stream, matching the stream the preference's slider controls.
				if (this.preference.isPreferHFP) {
					// ADJUST_SAME leaves the level unchanged, and FLAG_SHOW_UI only brings up the
					// system volume panel.
					audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
					// The max is set before the progress because setProgress clamps to the current
					// max, which may belong to the other stream.
					preference.audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
					preference.audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
					preference.audioManagerVolumeText.setText(preference.getContext().getString(R.string.systemPhoneLoudness));
				} else {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
					preference.audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					preference.audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					preference.audioManagerVolumeText.setText(preference.getContext().getString(R.string.systemMusicLoudness));
				}
				// Forces a redraw so the new max and progress show at once.
				preference.audioManagerVolumeSeekBar.invalidate();
				preference.audioManagerVolumeSeekBar.refreshDrawableState();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (preference.isPreferHFP) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
					preference.audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
					preference.audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
					preference.audioManagerVolumeText.setText(preference.getContext().getString(R.string.systemPhoneLoudness));
				} else {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
					preference.audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					preference.audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					preference.audioManagerVolumeText.setText(preference.getContext().getString(R.string.systemMusicLoudness));
				}
				preference.audioManagerVolumeSeekBar.invalidate();
				preference.audioManagerVolumeSeekBar.refreshDrawableState();
			}
		}

		// Returning false leaves the key unconsumed, so the view's and activity's own key handling
		// still receive it.
		return false;
	}
}
