/*
 * Provides a preference dialog whose seek bar sets a stream volume live and whose button plays a
 * short test sound at that volume. The seek bar, the test player and the negative button all pick
 * the stream by one rule. That rule chooses the voice-call stream when an external audio route is
 * on and the phone speaker is preferred, and the music stream otherwise. Around each test
 * playback, prepareAudioManager stores the current routing and forces the speaker, and
 * unprepareAudioManager writes it back when playback completes or the dialog closes. While the
 * dialog is open, a Timer keeps pushing back the automatic close of the timered activity.
 */
package de.lordetor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.OptionsHolder;
import de.lordetor.common.ViewElementsHolder;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class WarningsLoudness extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Obtained in both constructors, so every later method can use it without a null check.
	 */
	private AudioManager aM;
	private MediaPlayer myMediaPlayer;

	/**
	 * Snapshot of the routing taken by prepareAudioManager; these values are only meaningful while
	 * audioManagerPrepared is true.
	 */
	private int oldAudioMode;
	private boolean oldSpeakerMode;
	private boolean oldBluetoothMode;
	private boolean oldBluetoothA2dpMode;
	private boolean oldWiredHeadsetOn;
	private Timer resetTimer;
	/**
	 * Stream volume read when the dialog view is built; the negative button writes it back, so
	 * cancelling undoes any slider moves.
	 */
	private int oldVolume;
	private boolean isPreferPhoneSpeaker;
	/**
	 * Prevents the routing from being written back twice. For example, after the completion
	 * listener has restored it, the later call from onDialogClosed finds the flag false and does
	 * nothing.
	 */
	private boolean audioManagerPrepared;

	public WarningsLoudness(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		aM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public WarningsLoudness(Context context, AttributeSet attrs) {
		super(context, attrs);
		aM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Stops the media player and restores the audio settings as soon as the
	 * dialog is closed
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// After the completion listener has released the player, isPlaying throws
		// IllegalStateException; the catch absorbs that, so closing still goes on to restore
		// routing and stop the timer.
		try {
			if (myMediaPlayer.isPlaying()) {
				myMediaPlayer.stop();
			}
		} catch (Exception e) {
			// Nothing
		}
		// Runs even when nothing was playing; it only writes back the stored values when the phone
		// speaker is preferred and the routing was changed.
		unprepareAudioManager();
		// onClick may already have cancelled and cleared the timer; the null check skips a second
		// cancel.
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.menu_line_states));
		return view;
	}

	@Override
	protected View onCreateDialogView() {
		// keep resetting the timeout of the timered activity while the
		// dialog is open
		ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();

		isPreferPhoneSpeaker = OptionsHolder.getInstance()
				.isPreferPhoneSpeaker();

		// Created here so that onDialogClosed has a player to query even if the test button is
		// never pressed.
		myMediaPlayer = new MediaPlayer();
		resetTimer = new Timer();

		// Fires every second until onClick or onDialogClosed cancels it, so the timered activity does not close
		// while the dialog is open.
		resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000),
				Long.valueOf(1000));

		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);

		final SeekBar seekBar = new SeekBar(getContext(), null,
				android.R.attr.seekBarStyle);
		// The listener is attached before setProgress, so when oldVolume is not zero, the initial
		// setProgress also reaches onProgressChanged and writes the same volume back.
		seekBar.setOnSeekBarChangeListener(this);
		// With Bluetooth or a wired headset connected and the phone speaker preferred, the voice call stream is
		// adjusted, otherwise the music stream; onClick and onProgressChanged must pick the stream
		// by the same rule.
		if (isBluetoothConnected() && isPreferPhoneSpeaker) {
			oldVolume = aM.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			seekBar.setMax(aM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
			seekBar.setProgress(oldVolume);
		} else {
			oldVolume = aM.getStreamVolume(AudioManager.STREAM_MUSIC);
			seekBar.setMax(aM.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			seekBar.setProgress(oldVolume);
		}
		seekBar.setSoundEffectsEnabled(true);
		// Added with no text, so it only adds space between the seek bar and the button.
		TextView textView = new TextView(getContext());
		Button stB = new Button(getContext());
		stB.setText(getContext().getResources().getText(R.string.soundTest));

		stB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts as false, so a player whose isPlaying throws counts as idle and a new
				// player is built.
				boolean mediaPlayerIsPlaying = false;
				try {
					mediaPlayerIsPlaying = myMediaPlayer.isPlaying();
				} catch (Exception e) {
					// Nothing
				}
				try {
					if (!mediaPlayerIsPlaying) {
						// Each press builds a fresh player instead of reusing the previous one.
						myMediaPlayer = new MediaPlayer();

						AssetFileDescriptor afd;
						if (OptionsHolder.getInstance().isVoiceSounds()) {
							afd = getContext().getResources()
									.openRawResourceFd(
											R.raw.mobile_camera_300m);
						} else {
							afd = getContext().getResources()
									.openRawResourceFd(R.raw.beepbeep);
						}

						// Restores the routing first and then releases the player, so a later
						// isPlaying on it throws and the catches above treat it as not playing.
						myMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										unprepareAudioManager();
										mp.release();
									}
								});

						if (afd != null) {
							try {
								myMediaPlayer.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
							} catch (IllegalStateException e) {
								// reset returns the player to the idle state, where setDataSource
								// is allowed again.
								myMediaPlayer.reset();
								myMediaPlayer.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
							}
							// MediaPlayer keeps its own reference once setDataSource returns, so
							// the descriptor can be closed here.
							afd.close();
							// prepareAudioManager may switch the mode to MODE_IN_CALL, so the mode
							// is read only after it has run. The stream type must be set before
							// prepare.
							prepareAudioManager();
							if (aM.getMode() == AudioManager.MODE_IN_CALL) {
								Log.i("WarningsLoudness",
										"Setting AudiOStreamType to STREAM_VOICE_CALL");
								myMediaPlayer
										.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
							} else {
								Log.i("WarningsLoudness",
										"Setting AudiOStreamType to STREAM_MUSIC");
								myMediaPlayer
										.setAudioStreamType(AudioManager.STREAM_MUSIC);
							}
							myMediaPlayer.prepare();
							myMediaPlayer.start();
						}
					}
				} catch (IOException e) {
					// Only IOException is caught here; any other exception from setup leaves the
					// method.
					Log.e("WarningsLoudness",
							"MediaPlayer can not start. Exception: "
									+ e.getMessage(), e);
				}
			}
		});

		ll.addView(seekBar);
		ll.addView(textView);
		ll.addView(stB);
		return ll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the negative button restores the old volume; the positive button keeps whatever the
		// slider last set.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (isBluetoothConnected() && isPreferPhoneSpeaker) {
				aM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, oldVolume,
						0);
			} else {
				aM.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
			}
		}

		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}

	}

	// Makes the texts of the view multiline
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
	}

	/**
	 * Walks the view tree depth first. Every non-group leaf that is a TextView, including buttons,
	 * loses single-line mode and ellipsizing, so long titles and summaries wrap.
	 */
	protected void makeMultiline(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup grp = (ViewGroup) view;
			for (int index = 0; index < grp.getChildCount(); index++) {
				makeMultiline(grp.getChildAt(index));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
		}
	}

	/**
	 * Returns true when SCO, A2DP or a wired headset reports on, so a wired headset counts as
	 * well.
	 */
	private boolean isBluetoothConnected() {
		boolean isBluetoothConnected = aM.isBluetoothScoOn()
				|| aM.isBluetoothA2dpOn() || aM.isWiredHeadsetOn();
		Log.i("WarningsLoudness", "Bluetooth is connected: "
				+ isBluetoothConnected);
		return isBluetoothConnected;
	}

	/**
	 * Does nothing unless the phone speaker is preferred. Example: with A2DP on, the mode becomes
	 * MODE_IN_CALL and the test button then picks STREAM_VOICE_CALL; with no external route, the
	 * mode stays unchanged and STREAM_MUSIC is used. In both cases all external routes are
	 * switched off and the speaker on.
	 */
	@SuppressWarnings("deprecation")
	private void prepareAudioManager() {
		if (isPreferPhoneSpeaker) {
			oldAudioMode = aM.getMode();
			oldSpeakerMode = aM.isSpeakerphoneOn();
			oldBluetoothMode = aM.isBluetoothScoOn();
			oldBluetoothA2dpMode = aM.isBluetoothA2dpOn();
			oldWiredHeadsetOn = aM.isWiredHeadsetOn();
			audioManagerPrepared = true;
			Log.i("WarningsLoudness", "" + oldBluetoothMode + oldBluetoothA2dpMode + oldWiredHeadsetOn);

			if (oldBluetoothMode || oldBluetoothA2dpMode || oldWiredHeadsetOn) {
				aM.setMode(AudioManager.MODE_IN_CALL);
			}
			
			aM.setBluetoothScoOn(false);
			aM.setBluetoothA2dpOn(false);
			aM.setWiredHeadsetOn(false);
			aM.setSpeakerphoneOn(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void unprepareAudioManager() {
		if (isPreferPhoneSpeaker && audioManagerPrepared) {
			// Cleared before the writes, so a repeated call restores at most once per preparation.
			audioManagerPrepared = false;
			aM.setMode(oldAudioMode);
			aM.setSpeakerphoneOn(oldSpeakerMode);
			aM.setBluetoothScoOn(oldBluetoothMode);
			aM.setBluetoothA2dpOn(oldBluetoothA2dpMode);
			aM.setWiredHeadsetOn(oldWiredHeadsetOn);
		}
	}

	// SeekBar callbacks

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Writes the progress straight to the chosen stream. FLAG_SHOW_UI shows the system volume
		// panel, and this runs for programmatic changes as well as drags.
		if (isBluetoothConnected() && isPreferPhoneSpeaker) {
			Log.i(getClass().getName(), "Setting loudness of " + progress
					+ " for STREAM_VOICE_CALL");
			aM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress,
					AudioManager.FLAG_SHOW_UI);
		} else {
			Log.i(getClass().getName(), "Setting loudness of " + progress
					+ " for STREAM_MUSIC");
			aM.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	/**
	 * Runs on the Timer's background thread, not on the UI thread.
	 */
	private class ResetTimerTask extends TimerTask {

		@Override
		public void run() {
			ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		}

	}

}
