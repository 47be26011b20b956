/*
 * Keeps one process-wide audio state for playing a sound. prepareAudioManager saves the current
 * mode and speakerphone setting and picks a stream and output for the chosen speaker. It then sets
 * the player's stream and volume and either asks for audio focus at once or waits for a Bluetooth
 * SCO link. In the SCO case the receiver calls requestAudioFocusPlaySound later.
 * unprepareAudioManager undoes focus, SCO, mode and speakerphone. All three methods are
 * synchronized on the instance, so they see one consistent state.
 */
package de.lordetor.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import de.lordetor.activity.ScreenStateReceiver;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;

import java.util.Set;

/**
 * Routes a sound to the chosen speaker (DBInfoHolder's type of speaker), asks for the audio focus
 * and hands the prepared player back to its observer, which then prepares and starts it.
 * unprepareAudioManager gives the focus back and restores the audio settings.
 */
public final class AudioManagerPreparer {

	/**
	 * Told when the audio focus was asked for. result is AudioManager.AUDIOFOCUS_REQUEST_GRANTED
	 * (1) when the sound may play, else 0. Implement one of the two variants.
	 */
	public interface AudioManagerPreparerObserver {
		/**
		 * The default does nothing, so an observer that overrides neither variant ignores the
		 * result.
		 */
		default void audioFocusGained(int result, MediaPlayer mediaPlayer, TypeOfSpeaker typeOfSpeaker) {
		}

		/**
		 * The preparer always calls this variant. Its default drops streamType and forwards, so an
		 * observer can override the shorter one alone.
		 */
		default void audioFocusGained(int result, MediaPlayer mediaPlayer, int streamType, TypeOfSpeaker typeOfSpeaker) {
			audioFocusGained(result, mediaPlayer, typeOfSpeaker);
		}
	}

	private static AudioManagerPreparer instance;

	public AudioManager audioManager;
	public AudioManagerPreparerObserver observer;
	public MediaPlayer mediaPlayer;
	public TypeOfSpeaker typeOfSpeaker;
	/**
	 * Starts as the music stream and is set again by every preparation that gets past the early
	 * checks.
	 */
	public int streamType = AudioManager.STREAM_MUSIC;

	/**
	 * True from a prepare that saved oldMode and oldSpeakerphoneOn until the next unprepare. It
	 * guards the restore, so an unprepare without a prepare leaves the mode alone.
	 */
	private boolean prepared = false;
	private int oldMode;
	private boolean oldSpeakerphoneOn;
	/**
	 * Set only when this class started SCO itself, so unprepare stops only that link.
	 */
	private boolean scoStarted = false;
	private ScreenStateReceiver scoReceiver;

	/**
	 * Focus changes are ignored. The listener is a field because abandonAudioFocus must get the
	 * same listener object that asked for the focus.
	 */
	private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	public static synchronized AudioManagerPreparer getInstance() {
		if (instance == null) {
			instance = new AudioManagerPreparer();
		}
		return instance;
	}

	private AudioManager getAudioManager() {
		if (audioManager == null) {
			// Cached after the first successful lookup; a null result is looked up again on the
			// next call.
			audioManager = (AudioManager) LordetorApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	/**
	 * @param isWarning true for the app's warnings and GPS sounds (these stay silent during a
	 *                  phone call unless "warning sound during call" is on), false for the sound
	 *                  tests of the settings.
	 */
	public synchronized void prepareAudioManager(AudioManagerPreparerObserver observer, MediaPlayer mediaPlayer, boolean isWarning) {
		AudioManager am = getAudioManager();
		// A preparation that was never undone is undone first. Otherwise the mode and speakerphone
		// saved below would be the values set last time and not the device's own.
		if (prepared) {
			unprepareAudioManager();
		}
		this.observer = observer;
		this.mediaPlayer = mediaPlayer;
		this.typeOfSpeaker = DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker();
		// Without an AudioManager the observer gets AUDIOFOCUS_REQUEST_FAILED, 0, and nothing is
		// saved or changed.
		if (am == null) {
			observer.audioFocusGained(AudioManager.AUDIOFOCUS_REQUEST_FAILED, mediaPlayer, streamType, typeOfSpeaker);
			return;
		}
		boolean inPhoneCall = isInPhoneCall();
		if (inPhoneCall && isWarning && !OptionsHolder.getInstance().isWarningSoundDuringChall()) {
			L.i("No sound during a phone call");
			observer.audioFocusGained(AudioManager.AUDIOFOCUS_REQUEST_FAILED, mediaPlayer, streamType, typeOfSpeaker);
			return;
		}

		// Saved before any change below, so unprepare can put them back.
		oldMode = am.getMode();
		oldSpeakerphoneOn = am.isSpeakerphoneOn();
		prepared = true;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		boolean waitForSco = false;
		// HFP routing needs the option turned on and Bluetooth on with at least one paired device;
		// otherwise the later branches pick the output.
		if (typeOfSpeaker == TypeOfSpeaker.BLUETOOTH_HFP && OptionsHolder.getInstance().isBluetoothHFPEnabled()
				&& isBluetoothEnabledWithBondedDevices()) {
			streamType = AudioManager.STREAM_VOICE_CALL;
			// During a call no SCO link is started and only the voice stream is used. Outside a
			// call SCO also needs support for SCO off call; without it the focus is asked for at
			// once.
			if (!inPhoneCall && am.isBluetoothScoAvailableOffCall()) {
				// the sound starts when the SCO link is up (ScreenStateReceiver(1) calls
				// requestAudioFocusPlaySound)
				am.setMode(AudioManager.MODE_IN_COMMUNICATION);
				// The receiver is registered before startBluetoothSco, so the state update cannot
				// arrive before anyone listens.
				scoReceiver = new ScreenStateReceiver(1, this);
				ContextCompat.registerReceiver(LordetorApplication.getInstance(), scoReceiver,
						new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), ContextCompat.RECEIVER_NOT_EXPORTED);
				am.startBluetoothSco();
				am.setBluetoothScoOn(true);
				scoStarted = true;
				waitForSco = true;
			}
		} else if (typeOfSpeaker == TypeOfSpeaker.INTERNAL_SPEAKER && !inPhoneCall
				&& (am.isBluetoothScoOn() || am.isBluetoothA2dpOn() || am.isWiredHeadsetOn())) {
			// the phone's speaker even when a headset or car kit is connected (call mode takes the
			// sound off that output); with no other output the music stream plays on the speaker
			streamType = AudioManager.STREAM_VOICE_CALL;
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(true);
		} else if (inPhoneCall) {
			// During a call the sound uses the voice stream. A warning gets this far only when the
			// option for warning sound during calls is on.
			streamType = AudioManager.STREAM_VOICE_CALL;
		} else {
			// The default case keeps the music stream and leaves the mode and speakerphone as they
			// are.
			streamType = AudioManager.STREAM_MUSIC;
		}

		try {
			// The stream must be set before the player is prepared, which the observer does later,
			// so this runs before focus is asked for.
			mediaPlayer.setAudioStreamType(streamType);
			// the app's volume slider of the settings: voice stream for the HFP speaker, else music
			float volume = (typeOfSpeaker == TypeOfSpeaker.BLUETOOTH_HFP
					? prefs.getInt("requestedVolumeForVoiceStream", 5)
					: prefs.getInt("requestedVolumeForMusicStream", 5)) / 10F;
			// The stored values are divided by ten, so the default 5 plays at 0.5, half volume, on
			// both channels.
			mediaPlayer.setVolume(volume, volume);
		} catch (IllegalStateException e) {
			// A player in the wrong state keeps its old stream and volume; the focus is still
			// asked for below.
			L.e("MediaPlayer can not set the stream. Exception: ", e);
		}

		// When SCO was started, prepare returns without telling the observer; the receiver's
		// callback does that once the link is up.
		if (!waitForSco) {
			requestAudioFocusPlaySound(1);
		}
	}

	/**
	 * Asks for the audio focus and tells the observer.
	 *
	 * @param source 0 = the Bluetooth SCO link came up, 1 = direct
	 */
	public synchronized void requestAudioFocusPlaySound(int source) {
		AudioManagerPreparerObserver currentObserver = observer;
		if (currentObserver == null) {
			return;
		}
		// The observer is cleared before the request, so a second call, such as a repeated SCO
		// state update, finds null and returns.
		observer = null;
		// AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK asks for a short focus and lets other apps keep
		// playing at a lower volume.
		int result = getAudioManager().requestAudioFocus(focusChangeListener, streamType,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		L.d("Audio focus (" + source + "): " + result);
		currentObserver.audioFocusGained(result, mediaPlayer, streamType, typeOfSpeaker);
	}

	/**
	 * Gives the audio focus back and restores mode, speaker and Bluetooth SCO.
	 */
	public synchronized void unprepareAudioManager() {
		AudioManager am = getAudioManager();
		if (am == null) {
			return;
		}
		am.abandonAudioFocus(focusChangeListener);
		if (scoReceiver != null) {
			try {
				// IllegalArgumentException means the receiver is no longer registered; it is
				// ignored, and the field is cleared either way.
				LordetorApplication.getInstance().unregisterReceiver(scoReceiver);
			} catch (IllegalArgumentException e) {
			}
			scoReceiver = null;
		}
		if (scoStarted) {
			// SCO is turned off in the reverse order of how prepare turned it on.
			am.setBluetoothScoOn(false);
			am.stopBluetoothSco();
			scoStarted = false;
		}
		if (prepared) {
			// Restores what prepare saved, even when the chosen branch changed neither value.
			am.setMode(oldMode);
			am.setSpeakerphoneOn(oldSpeakerphoneOn);
			prepared = false;
		}
		// Clearing the observer keeps a late SCO callback from reaching it after the sound was
		// given up.
		observer = null;
	}

	/**
	 * True when Bluetooth is on and at least one device is paired.
	 */
	public static boolean isBluetoothEnabledWithBondedDevices() {
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// No adapter means no Bluetooth hardware, and an adapter that is off counts as no
			// devices.
			if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
				return false;
			}
			Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
			return bondedDevices != null && !bondedDevices.isEmpty();
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * True while a phone call rings or goes on.
	 */
	public static boolean isInPhoneCall() {
		AudioManager am = (AudioManager) LordetorApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return false;
		}
		int mode = am.getMode();
		// MODE_RINGTONE counts too, so a call that is still ringing also silences warnings.
		return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_RINGTONE;
	}
}
