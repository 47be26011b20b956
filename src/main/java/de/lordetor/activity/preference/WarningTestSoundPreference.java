/*
 * Shows a preference row for testing the warning sound, with two sliders. One slider sets the
 * app's player volume on a 0 to 10 scale, saved per stream in shared preferences. The other sets
 * the system volume of either the voice-call stream (Bluetooth HFP) or the music stream.
 * doSoundTest loads a bundled voice clip or the "danger.sound" file into a MediaPlayer and passes
 * it, with itself as observer, to AudioManagerPreparer. The audioFocusGained callback then
 * prepares the player, sometimes after a delay, and the prepared listener starts playback.
 * stopSound tears the player down.
 */
package de.lordetor.activity.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MinusButtonClickListener;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.AudioManagerPreparer;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.logging.L;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class WarningTestSoundPreference extends Preference implements SeekBar.OnSeekBarChangeListener, AudioManagerPreparer.AudioManagerPreparerObserver {
	/**
	 * Created lazily by doSoundTest and reused across tests, and set back to null by stopSound.
	 */
	public MediaPlayer myMediaPlayer;
	/**
	 * Both sliders are null until onCreateView runs, which VolumeKeyListener checks before
	 * touching them.
	 */
	public SeekBar mediaPlayerVolumeSeekBar;
	public SeekBar audioManagerVolumeSeekBar;
	public TextView audioManagerVolumeText;
	/**
	 * Recomputed in each onCreateView. It picks both the system stream and the preference key
	 * ("requestedVolumeForVoiceStream" or "requestedVolumeForMusicStream") used by the sliders and
	 * doSoundTest.
	 */
	public boolean isPreferHFP;
	public final AudioManager audioManager;
	public final SharedPreferences prefs;

	public WarningTestSoundPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor sets these final fields and the row layout in the same way.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		setLayoutResource(R.layout.sound_seekbar_layout);
	}

	public WarningTestSoundPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		setLayoutResource(R.layout.sound_seekbar_layout);
	}

	public WarningTestSoundPreference(final Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		setLayoutResource(R.layout.sound_seekbar_layout);
	}

	@Override
	public final void audioFocusGained(int delay, final MediaPlayer mp, TypeOfSpeaker mode) {
		// Any value other than 1 releases the audio manager again without playing anything.
		if (delay == 1) {
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Playback starts only here, so nothing plays unless one of the prepare()
					// calls below succeeds.
					mediaPlayer.start();
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// playback finished, release the audio manager
					AudioManagerPreparer.getInstance().unprepareAudioManager();
				}
			});
			// The delayed path applies only when the Bluetooth HFP option is on, a bonded
			// Bluetooth device exists, and the speaker mode is HFP or AUTOMATIC.
			if (OptionsHolder.getInstance().isBluetoothHFPEnabled() && AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()
					&& (mode.equals(TypeOfSpeaker.BLUETOOTH_HFP) || mode.equals(TypeOfSpeaker.AUTOMATIC))) {

				// The stored value is a count of seconds that is multiplied by 1000, so the
				// default of 2 delays prepare() by 2000 ms on the main thread.
				int intDelay = prefs.getInt("hfpDelayMultiply", 2);

				// Mit Handler wegen HFP / Bluetooth!!!
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							mp.prepare();
						} catch (final Exception e) {
							// A failed prepare is only logged, so the player stays silent and the
							// completion listener never fires.
							L.e("MediaPlayer can not prepare(). Exception: ", e);
						}
					}
				}, ((intDelay) * 1000));
			} else {
				try {
					mp.prepare();
				} catch (final Exception e) {
					L.e("MediaPlayer can not prepare(). Exception: ", e);
				}
			}
		} else {
			AudioManagerPreparer.getInstance().unprepareAudioManager();
		}
	}

	public final synchronized void doSoundTest() {
		// While a test is still playing, a new request is ignored rather than restarting the
		// sound. Otherwise reset() returns the player to its idle state, which setDataSource
		// requires.
		if (myMediaPlayer != null) {
			try {
				if (myMediaPlayer.isPlaying()) {
					return;
				} else {
					myMediaPlayer.reset();
				}
			} catch (final Exception ignore) {
			}
		} else {
			myMediaPlayer = new MediaPlayer();
		}
		// the app volume slider (0 to 10) of the stream in use
		final float volume = (isPreferHFP ? prefs.getInt("requestedVolumeForVoiceStream", 5) : prefs.getInt("requestedVolumeForMusicStream", 5)) / 10F;
		myMediaPlayer.setVolume(volume, volume);

		AssetFileDescriptor afd = null;
		FileDescriptor fd = null;
		FileInputStream stream = null;
		// When opening the file fails, fd stays null, neither branch below runs, and no sound
		// plays, although vibration below can still occur.
		if (OptionsHolder.getInstance().isVoiceSounds()) {
			afd = getContext().getResources().openRawResourceFd(R.raw.mobile_camera_300m);
		} else {
			try {
				stream = LordetorApplication.getInstance().openFileInput("danger.sound");
				fd = stream.getFD();
			} catch (final IOException e) {}
		}
		try {
			if (afd != null) {
				// Only the resource's own slice of the package file is used, given by its start
				// offset and length.
				myMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				AudioManagerPreparer.getInstance().prepareAudioManager(this, myMediaPlayer, false);
			} else if (fd != null) {
				myMediaPlayer.setDataSource(fd);
				stream.close();
				AudioManagerPreparer.getInstance().prepareAudioManager(this, myMediaPlayer, false);
			}
		} catch (final Exception ignore) {
		}

		if (OptionsHolder.getInstance().prefs.getBoolean("vibration", false)) {
			// Waits 0 ms, then vibrates three 500 ms pulses separated by 500 ms pauses, and -1
			// means the pattern is not repeated.
			final long[] pattern = { 0, 500, 500, 500, 500, 500 };
			final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(pattern, -1);
			}
		}
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		final View v = super.onCreateView(parent);
		isPreferHFP = DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker().equals(TypeOfSpeaker.BLUETOOTH_HFP);
		// Lets the hardware volume keys refresh the system-volume slider while this row's parent
		// has focus.
		parent.setOnKeyListener(new VolumeKeyListener(this));

		mediaPlayerVolumeSeekBar = (SeekBar) v.findViewById(R.id.media_player_volume);
		mediaPlayerVolumeSeekBar.setOnSeekBarChangeListener(this);
		mediaPlayerVolumeSeekBar.setSoundEffectsEnabled(false);
		mediaPlayerVolumeSeekBar.setEnabled(true);
		// The player-volume slider is on a fixed 0 to 10 scale, and it starts at the stored value
		// for the active stream, defaulting to 5.
		mediaPlayerVolumeSeekBar.setMax(10);
		mediaPlayerVolumeSeekBar.setProgress(isPreferHFP ? prefs.getInt("requestedVolumeForVoiceStream", 5) : prefs.getInt("requestedVolumeForMusicStream", 5));

		audioManagerVolumeText = (TextView) v.findViewById(R.id.audio_manager_volume_text);
		audioManagerVolumeSeekBar = (SeekBar) v.findViewById(R.id.audio_manager_volume);
		audioManagerVolumeSeekBar.setOnSeekBarChangeListener(this);
		audioManagerVolumeSeekBar.setSoundEffectsEnabled(false);
		audioManagerVolumeSeekBar.setEnabled(true);

		if (isPreferHFP) {
			((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
			audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
			audioManagerVolumeText.setText(getContext().getString(R.string.systemPhoneLoudness));
		} else {
			((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			audioManagerVolumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			audioManagerVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			audioManagerVolumeText.setText(getContext().getString(R.string.systemMusicLoudness));
		}

		final Button soundButton = (Button) v.findViewById(R.id.sound_button);
		soundButton.setOnClickListener(new MinusButtonClickListener(7, this));

		return v;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are acted on, so the programmatic setProgress calls in onCreateView and
		// VolumeKeyListener do not write anything back.
		if (seekBar == mediaPlayerVolumeSeekBar) {
			if (fromUser) {
				SharedPreferences.Editor editor = prefs.edit();
				if (isPreferHFP) {
					editor.putInt("requestedVolumeForVoiceStream", progress);
				} else {
					editor.putInt("requestedVolumeForMusicStream", progress);
				}
				editor.apply();

				if (myMediaPlayer != null) {
					// A slider value of 7 sets both channels to 0.7F on a player that is already
					// running.
					final float percent = progress / 10F;
					try {
						myMediaPlayer.setVolume(percent, percent);
					} catch (final IllegalStateException e) {
						L.e("MediaPlayer can not set Volume. Exception: ", e);
					}
				}
			}
		} else if (seekBar == audioManagerVolumeSeekBar) {
			if (fromUser) {
				if (isPreferHFP) {
					// The system slider's range is that stream's own maximum, so progress maps one
					// to one onto a volume index.
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_SHOW_UI);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
				}
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void stopSound() {
		if (myMediaPlayer != null) {
			try {
				// When stop() throws, for example because the player was never prepared, the catch
				// block still tries reset and release separately. It then nulls the field, so the
				// next test always builds a fresh player.
				myMediaPlayer.stop();
				myMediaPlayer.reset();
				myMediaPlayer.release();
				myMediaPlayer = null;
			} catch (final Exception ignore) {
				try {
					myMediaPlayer.reset();
				} catch (final Exception ignore1) {
				}
				try {
					myMediaPlayer.release();
				} catch (final Exception ignore2) {
				}
				myMediaPlayer = null;
			}
		}
	}
}
