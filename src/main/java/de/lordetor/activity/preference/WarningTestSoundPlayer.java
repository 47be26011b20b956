/*
 * Provides a preference row with a volume slider and a test button that plays the warning sound
 * through the currently configured speaker type. onCreateView reads the speaker type, then loads
 * the slider value from a voice-stream or music-stream key chosen by that type and Bluetooth
 * pairing, and user drags save to the same key. The button runs doChecksAndStartSoundTest, which
 * may show a warning about the route before calling doSoundTest. doSoundTest loads the sound into
 * the reused MediaPlayer, optionally vibrates and hands the player to AudioManagerPreparer with
 * this object as observer. audioFocusGained then sets volumes and prepares the player, and its
 * prepared listener starts playback.
 */
package de.lordetor.activity.preference;

import android.bluetooth.BluetoothAdapter;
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

import de.lordetor.R;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.AudioManagerPreparer;
import de.lordetor.common.OptionsHolder;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.logging.L;

import java.io.IOException;

public class WarningTestSoundPlayer extends Preference implements SeekBar.OnSeekBarChangeListener, AudioManagerPreparer.AudioManagerPreparerObserver {

    /**
     * Created on the first test and reused afterwards; it is stopped and reset here only if it is
     * still playing when a new test starts.
     */
    private MediaPlayer myMediaPlayer;
    private SeekBar seekBar;
    private final AudioManager audioManager;
    private final SharedPreferences prefs;
    /**
     * Set in onCreateView from the current speaker type; together with Bluetooth pairing, these
     * two flags choose which preference key holds the slider volume.
     */
    private boolean isPreferPhoneSpeaker;
    private boolean isPreferHFP;

    public WarningTestSoundPlayer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
        setLayoutResource(R.layout.sound_seekbar_layout);
    }

    public WarningTestSoundPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
        setLayoutResource(R.layout.sound_seekbar_layout);
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        final View view = super.onCreateView(parent);
        // These flags must be set before setProgress below, since getVolumeFromPreferences reads
        // them to choose the key.
        isPreferPhoneSpeaker = TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker().equals(TypeOfSpeaker.INTERNAL_SPEAKER);
        isPreferHFP = TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker().equals(TypeOfSpeaker.BLUETOOTH_HFP);

        seekBar = (SeekBar) view.findViewById(R.id.sound_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setSoundEffectsEnabled(false);
        seekBar.setEnabled(true);
        // Progress runs from 0 to 10 and is later divided by this maximum to give a player volume
        // between 0.0 and 1.0.
        seekBar.setMax(10);
        seekBar.setProgress(getVolumeFromPreferences());
        final Button soundButton = (Button) view.findViewById(R.id.sound_button);
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doChecksAndStartSoundTest();
            }
        });
        return view;
    }



    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags are stored, so the setProgress call in onCreateView does not write back.
        if (fromUser) {
            final SharedPreferences.Editor edit = prefs.edit();
            // Same condition as in getVolumeFromPreferences, so a value saved here is read back
            // from the same key.
            if (
                    AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()
                    &&
                    (isPreferPhoneSpeaker || isPreferHFP)
                    ) {
                edit.putInt("requestedVolumeForVoiceStream", progress);
            } else {
                edit.putInt("requestedVolumeForMusicStream", progress);
            }
            // commit writes before returning, so the value is stored as each drag step happens.
            edit.commit();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void audioFocusGained(int result, final MediaPlayer mediaPlayer, int streamtype, final TypeOfSpeaker typeOfSpeaker) {
        // When focus is not granted or there is no player, nothing plays and only a debug line is
        // logged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            // Playback begins only when prepare() below completes, whether that
                            // happens at once or after the HFP delay.
                            mp.start();
                        }
                    });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // playback finished, release the audio manager
                    AudioManagerPreparer.getInstance().unprepareAudioManager();
                }
            });

            // Example: progress 5 of max 10 gives 0.5 for both channels.
            float volume = (float) seekBar.getProgress() / seekBar.getMax();
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                L.e("MediaPlayer can not set Volume. Exception: ", e);
            }
            // A stream is raised only when it is fully muted. With a stream maximum of 7 and
            // volume 0.5, ceil(3.5) sets it to 4. Nonzero stream levels are left as they are.
            if (audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) Math.ceil(
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * volume), 0);
            }
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.ceil(
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume), 0);
            }
            if (typeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_HFP)) {
                // Delay in seconds, defaulting to 2, so prepare() and therefore playback start
                // 2000 ms later on the main looper.
                int currentDelay = prefs.getInt("hfpDelayMultiply", 2);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            L.e("MediaPlayer can not prepare(). Exception: ", e);
                        }
                    }
                }, currentDelay*1000);
            } else {
                // Other speaker types prepare at once, before this callback returns.
                try {
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    L.e("MediaPlayer can not prepare(). Exception: ", e);
                }
            }
        } else {
            L.d("AUDIOFOCUS_REQUEST_FAILED");
        }
    }

    private void doSoundTest() {
        // A player that exists but is not playing keeps its state; if it still holds a data
        // source, setDataSource below throws IllegalStateException and the catch resets it and
        // retries.
        if (myMediaPlayer != null) {
            if (myMediaPlayer.isPlaying()) {
                try {
                    myMediaPlayer.stop();
                    myMediaPlayer.reset();
                } catch (Exception e) {
                    L.e("MediaPlayer can not reset(). Exception: ", e);
                }
            }
        } else {
            myMediaPlayer = new MediaPlayer();
        }

        AssetFileDescriptor afd;
        // The voice option selects the spoken clip; otherwise the beep clip is used.
        if (OptionsHolder.getInstance().isVoiceSounds()) {
            afd = getContext().getResources().openRawResourceFd(R.raw.mobile_camera_300m);
        } else {
            afd = getContext().getResources().openRawResourceFd(R.raw.beepbeep);
        }
        if (afd != null) {
            try {
                myMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
            } catch (IllegalStateException e) {
                // reset the player and try again
                try {
                    myMediaPlayer.stop();
                } catch (IllegalStateException e2) {
                    L.e("MediaPlayer can not stop(). Exception: ", e2);
                }
                myMediaPlayer.reset();

                try {
                    myMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } catch (IOException e1) {
                    L.e("Cant add sound file to MediaPlayer: ", e);
                }
            } catch (IOException e) {
                L.e("Cant add sound file to MediaPlayer: ", e);
            }
            try {
                // The descriptor is closed once it has been handed to the player, and a failure to
                // close is ignored.
                afd.close();
            } catch (IOException ex) {
            }

            if (OptionsHolder.getInstance().isVibration()) {
                // Starts at once, then gives three 500 ms pulses separated by 500 ms pauses; the
                // -1 passed to vibrate means the pattern does not repeat.
                long[] pattern = {0, 500, 500, 500, 500, 500};
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(pattern, -1);
            }

            // Playback continues in audioFocusGained, the observer callback this class implements.
            AudioManagerPreparer.getInstance().prepareAudioManager(this, myMediaPlayer, false);
        }
    }

    /**
     * The default of 5 is the middle of the 0 to 10 slider range.
     */
    private int getVolumeFromPreferences() {
        if (
                AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()
                        &&
                        (isPreferPhoneSpeaker || isPreferHFP)
                ) {
            return prefs.getInt("requestedVolumeForVoiceStream", 5);
        } else {
            return prefs.getInt("requestedVolumeForMusicStream", 5);
        }
    }

    private void doChecksAndStartSoundTest() {
        final TypeOfSpeaker typeOfSpeaker = TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker();
        String errorMessageString = null;
        // The checks run in order and a later match overwrites an earlier message, so an ongoing
        // call outranks missing off-call SCO support, which outranks adapter or pairing problems.
        if (typeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_HFP)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if ((bluetoothAdapter == null)) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.bluetoothIsNotAvailableWillBeStreamedToAutomatic);
            } else if (!bluetoothAdapter.isEnabled()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.bluetoothIsNotEnabledWillBeStreamedToAutomatic);
            } else if (!AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.noPairedHeadsetFoundWillBeStreamedToAutomatic);
            }
            if (!audioManager.isBluetoothScoAvailableOffCall()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.platformDoesNotSupportScoForOffCallWillBeStreamedToAutomatic);
            }
            if (AudioManagerPreparer.isInPhoneCall()) {
                if (OptionsHolder.getInstance().isWarningSoundDuringChall()) {
                    errorMessageString = LordetorApplication.getInstance().getString(R.string.aCallIsGoingOnWillBeStreamedToHFPOverCall);
                } else {
                    errorMessageString = LordetorApplication.getInstance().getString(R.string.aCallIsGoingOnWillBeStreamedToAutomatic);
                }
            }
        } else if (typeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_A2DP)) {
            // Same adapter checks as for HFP; any other speaker type skips all checks and starts
            // the test at once.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if ((bluetoothAdapter == null)) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.bluetoothIsNotAvailableWillBeStreamedToAutomatic);
            } else if (!bluetoothAdapter.isEnabled()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.bluetoothIsNotEnabledWillBeStreamedToAutomatic);
            } else if (!AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.noPairedHeadsetFoundWillBeStreamedToAutomatic);
            }
            // An active SCO link overrides any adapter message for A2DP.
            if (audioManager.isBluetoothScoOn()) {
                errorMessageString = LordetorApplication.getInstance().getString(R.string.cannotRouteToA2DPHDExistingScoConnectionWillBeStreamedToAutomatic);
            }
        }
        // With a warning, the dialog still lets the user go ahead: OK runs the test anyway, while
        // Cancel only closes the dialog.
        if ((errorMessageString != null) && (errorMessageString.length() > 0)) {
            final LordetorAlertDialog dialog = new LordetorAlertDialog(getContext());
            dialog.setCustomCancelable(true)
                    .setCustomTitle(LordetorApplication.getInstance().getString(R.string.invalidSoundConfiguration))
                    .setCustomMessage(errorMessageString)
                    .setCustomPositiveButton(LordetorApplication.getInstance().getString(R.string.okayText), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doSoundTest();
                            dialog.dismiss();
                        }
                    })
                    .setCustomNegativeButton(LordetorApplication.getInstance().getString(R.string.btnCancelText), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            doSoundTest();
        }
    }
}
