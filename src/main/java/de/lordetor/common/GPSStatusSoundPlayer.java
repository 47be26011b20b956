/*
 * Plays a short sound when the GPS status changes, reusing one MediaPlayer. playGPSStatusChange
 * filters requests through the playSounds and gpsSound preferences and the last played status,
 * then loads the raw resource for status 3 or 1. It passes the player to AudioManagerPreparer with
 * this object as observer. audioFocusGained then prepares the player, with a delay when Bluetooth
 * HFP applies, starts it on the main looper once prepared, and releases the audio setup on
 * completion. The static myMediaPlayerIsPreparing flag marks a playback in progress so that a new
 * request does not reset the player midway. prefs is assigned in playGPSStatusChange, which
 * therefore has to run before audioFocusGained.
 */
package de.lordetor.common;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.briraria.plus.R;

import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GPSStatusSoundPlayer implements AudioManagerPreparer.AudioManagerPreparerObserver {

    public static GPSStatusSoundPlayer instance;
    public MediaPlayer myMediaPlayer;

    public SharedPreferences prefs;

    /**
     * Static; set to 2 on the first getInstance(), so a first status of 1 or 3 passes the repeat
     * check in playGPSStatusChange.
     */
    public static int lastPlayedStatus;
    /**
     * Atomic because it is set from main-looper callbacks and read in playGPSStatusChange.
     */
    public static final AtomicBoolean myMediaPlayerIsPreparing = new AtomicBoolean(false);

    public GPSStatusSoundPlayer() {
    }

    public synchronized static GPSStatusSoundPlayer getInstance() {
        if (instance == null) {
            instance = new GPSStatusSoundPlayer();
            lastPlayedStatus = 2; //Initialization

        }
        return instance;
    }

    @Override
    public void audioFocusGained(int focusChangeMode, MediaPlayer mediaPlayer, TypeOfSpeaker typeOfSpeaker) {

        // Any other focus result means no playback, so the audio setup is released at once.
        if (focusChangeMode == AudioManager.AUDIOFOCUS_GAIN) {
            final MediaPlayer player = mediaPlayer;
            // Set before preparing, so a status change that arrives in the meantime returns early
            // instead of resetting this player.
            myMediaPlayerIsPreparing.set(true);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // start() is posted to the main looper rather than called inside the prepared
                    // callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                myMediaPlayerIsPreparing.set(true);
                                mp.start();
                            } catch (Exception e) {
                                myMediaPlayerIsPreparing.set(false);
                                L.e("MediaPlayer can not start(). Exception: ", e);
                            }
                        }
                    });
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Ends the cycle: clears the busy flag and releases the audio setup that
                    // prepareAudioManager began.
                    myMediaPlayerIsPreparing.set(false);
                    AudioManagerPreparer.getInstance().unprepareAudioManager();
                }
            });

            // The delayed path needs all three: the BLUETOOTH_HFP property on, Bluetooth enabled
            // with bonded devices, and a speaker type of BLUETOOTH_HFP or AUTOMATIC.
            if ((OptionsHolder.getInstance().isBluetoothHFPEnabled()) && (AudioManagerPreparer.isBluetoothEnabledWithBondedDevices() && ((typeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_HFP) || (typeOfSpeaker.equals(TypeOfSpeaker.AUTOMATIC)))))) {
                // Delay is 1000 ms times this value: the default 2 gives 2000 ms, and a stored 3
                // gives 3000 ms.
                int multiplication = prefs.getInt("hfpDelayMultiply", 2);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // prepare() is synchronous; the OnPreparedListener set above fires
                            // when it finishes.
                            player.prepare();
                        } catch (Exception e) {
                            myMediaPlayerIsPreparing.set(false);
                            AudioManagerPreparer.getInstance().unprepareAudioManager();
                            L.e("MediaPlayer can not prepare(). Exception: ", e);
                        }
                    }
                }, (1000L * multiplication));
            } else {
                try {
                    player.prepare();
                } catch (Exception e) {
                    myMediaPlayerIsPreparing.set(false);
                    AudioManagerPreparer.getInstance().unprepareAudioManager();
                    L.e("MediaPlayer can not prepare(). Exception: ", e);
                }
            }
        } else {
            AudioManagerPreparer.getInstance().unprepareAudioManager();
        }

    }

    /**
     * Synchronized on the instance, so two status changes cannot work on the shared player at the
     * same time.
     */
    public synchronized void playGPSStatusChange(int status, LordetorApplication application) {

        // Refreshed on every call; audioFocusGained reads hfpDelayMultiply from this field later.
        prefs = PreferenceManager.getDefaultSharedPreferences(application);
        if (PlaySoundsHolder.getInstance().prefs.getBoolean("playSounds", true)) {
            if (OptionsHolder.getInstance().prefs.getBoolean("gpsSound", true)) {
                // Repeats are dropped: a status sequence of 3, 3, 1 plays the no-fix sound once
                // and then the fix sound.
                if (lastPlayedStatus == status) {
                    //Dont play this sound, since it has already been played
                    return;
                }
                // Recorded before the busy checks, so a status skipped because a sound is still
                // playing still counts as played. A later repeat of that status then stays silent.
                lastPlayedStatus = status;
                if (myMediaPlayer != null) {
                    try {
                        if (myMediaPlayer.isPlaying()) {
                            return;
                        }
                        if (myMediaPlayerIsPreparing.get()) {
                            return;
                        }
                        // reset() returns the player to idle so setDataSource can be called again;
                        // exceptions here are swallowed and the code goes on to load the new
                        // sound.
                        myMediaPlayer.reset();
                    } catch (Exception e) {
                    }

                } else {
                    // Created once and reused for all later sounds.
                    myMediaPlayer = new MediaPlayer();
                }
                try {
                    // Only statuses 3 and 1 have sounds; any other status, such as 2, is recorded
                    // but plays nothing.
                    if (status == 3) { //No fix
                        AssetFileDescriptor afd = application.getResources().openRawResourceFd(R.raw.no_gps_searching_for_satellite);
                        myMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                        // The descriptor is closed once setDataSource has returned.
                        afd.close();
                        // Passes this object as observer, so the outcome comes back through
                        // audioFocusGained with this same player.
                        AudioManagerPreparer.getInstance().prepareAudioManager(this, myMediaPlayer, true);
                    } else if (status == 1) { //Fixed position
                        AssetFileDescriptor afd = application.getResources().openRawResourceFd(R.raw.gps_fix_found);
                        myMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                        afd.close();
                        AudioManagerPreparer.getInstance().prepareAudioManager(this, myMediaPlayer, true);
                    }
                } catch (Exception e) {
                }

            } else {
                L.i("No GPS Sound since it is disabled");
            }
        }
    }

}
