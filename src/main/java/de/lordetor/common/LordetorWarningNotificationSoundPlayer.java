/*
 * Decides how to warn the driver about a nearby camera or danger point: it can wake the screen,
 * vibrate, update the status-bar notification and play a sound. Each channel sorts the rounded
 * distance into one of four bands set by the thresholds specialFirst > first > second > third, and
 * stores the last band it reported so each band fires once. Sound uses one shared MediaPlayer.
 * playNotification picks a raw resource or the private "danger.sound" file and hands the player to
 * AudioManagerPreparer. The observer callback audioFocusGained then prepares the player, either at
 * once or after a delay for Bluetooth HFP.
 */
package de.lordetor.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.briraria.plus.R;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.preference.TypeOfSpeaker;
import de.lordetor.application.LordetorApplication;
import de.lordetor.location.Lordetor;
import de.lordetor.logging.L;
import de.lordetor.notification.WarningNotificationHelper;
import de.lordetor.util.Common;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lazy singleton that owns the shared MediaPlayer. It registers itself as the AudioManagerPreparer
 * observer for every sound it queues.
 */
public final class LordetorWarningNotificationSoundPlayer implements AudioManagerPreparer.AudioManagerPreparerObserver {
    /**
     * Created on first use by getInstance and never cleared here.
     */
    public static LordetorWarningNotificationSoundPlayer instance = null;
    /**
     * Static, so it is shared with the prepared, completion and delayed-prepare listeners. While
     * it is true, playNotification drops new sounds instead of resetting a player that is still
     * being prepared.
     */
    public static final AtomicBoolean myMediaPlayerIsPreparing = new AtomicBoolean(false);
    /**
     * Holds the most recent wake lock made by playNotification. Each screen-off warning replaces
     * it with a new lock.
     */
    public static PowerManager.WakeLock wl;
    /**
     * Made on the first sound and then reused. playNotification calls reset() on it before it sets
     * each new data source.
     */
    public MediaPlayer myMediaPlayer;
    /**
     * Refreshed on every playNotification call. audioFocusGained reads the HFP delay from it, so
     * that path relies on playNotification having run first.
     */
    public SharedPreferences prefs;

    /**
     * The method is already synchronized on the class, so the inner block takes the same monitor
     * again. Either way, only one instance is ever created.
     */
    public static synchronized LordetorWarningNotificationSoundPlayer getInstance() {
        LordetorWarningNotificationSoundPlayer lordetorWarningNotificationSoundPlayer;
        synchronized (LordetorWarningNotificationSoundPlayer.class) {
            if (instance == null) {
                instance = new LordetorWarningNotificationSoundPlayer();
            }
            lordetorWarningNotificationSoundPlayer = instance;
        }
        return lordetorWarningNotificationSoundPlayer;
    }

    /**
     * Vibrates with a pattern that grows with each band: one pulse, then two, three and four. It
     * keeps a single global last-band value, not one per camera, so a band is skipped if any
     * camera reported it last.
     */
    public static void vibrate(Lordetor lordetor, int first, int second, int third, int specialFirst) {
        // Vibration is off unless the "vibration" preference has been set to true.
        if (OptionsHolder.getInstance().prefs.getBoolean("vibration", false)) {
            Vibrator vibrator = (Vibrator) LordetorApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            // getSystemService can return null when there is no vibrator, and then nothing
            // happens.
            if (vibrator != null) {
                // Bands here match playNotification, from outer to inner: (first, specialFirst],
                // (second, first], (third, second] and at most third. Each return stops the later
                // bands from being checked in the same call.
                if (lordetor.getRoundedDistanceAsMetres() <= specialFirst && lordetor.getRoundedDistanceAsMetres() > first && OptionsHolder.getInstance().lastDistancePerVibrationReported != 1) {
                    OptionsHolder.getInstance().lastDistancePerVibrationReported = 1;
                    // Outermost band gets a single 500 ms pulse.
                    vibrator.vibrate(500);
                    return;
                } else if (lordetor.getRoundedDistanceAsMetres() <= first && lordetor.getRoundedDistanceAsMetres() > second && OptionsHolder.getInstance().lastDistancePerVibrationReported != 2) {
                    OptionsHolder.getInstance().lastDistancePerVibrationReported = 2;
                    // Pattern of delay, on, off, on with repeat -1, which gives two 500 ms pulses
                    // played once. Each pair of 500 values added in later bands adds one more
                    // pulse.
                    vibrator.vibrate(new long[]{0, 500, 500, 500}, -1);
                    return;
                } else if (lordetor.getRoundedDistanceAsMetres() <= second && lordetor.getRoundedDistanceAsMetres() > third && OptionsHolder.getInstance().lastDistancePerVibrationReported != 3) {
                    OptionsHolder.getInstance().lastDistancePerVibrationReported = 3;
                    vibrator.vibrate(new long[]{0, 500, 500, 500, 500, 500}, -1);
                    return;
                } else if (lordetor.getRoundedDistanceAsMetres() <= third && OptionsHolder.getInstance().lastDistancePerVibrationReported != 4) {
                    // The inner band has no lower bound, so a distance of 0 or a negative distance
                    // still lands here.
                    OptionsHolder.getInstance().lastDistancePerVibrationReported = 4;
                    vibrator.vibrate(new long[]{0, 500, 500, 500, 500, 500, 500, 500}, -1);
                }
            }
        }
    }

    /**
     * Puts "distance text - street" into the warning notification once per band. It tracks the
     * last band in its own global field, separate from vibration and sound, so every channel fires
     * on its own schedule.
     */
    public static void warnOnNotificationBar(Lordetor lordetor, int first, int second, int third, int specialFirst) {
        // For example, with specialFirst 1000 and first 500, a distance of 700 sets band 1 and
        // updates the text. Later calls at 650 change nothing until the distance falls to 500 or
        // below.
        if (lordetor.getRoundedDistanceAsMetres() <= specialFirst && lordetor.getRoundedDistanceAsMetres() > first && OptionsHolder.getInstance().lastDistancePerNotificationReported != 1) {
            OptionsHolder.getInstance().lastDistancePerNotificationReported = 1;
            // All four bands build the same text. Only the moment of the update depends on the
            // band.
            WarningNotificationHelper.updateNotification(LordetorHelper.getDistanceAsText(lordetor) + " - " + lordetor.getStreet());
        } else if (lordetor.getRoundedDistanceAsMetres() <= first && lordetor.getRoundedDistanceAsMetres() > second && OptionsHolder.getInstance().lastDistancePerNotificationReported != 2) {
            OptionsHolder.getInstance().lastDistancePerNotificationReported = 2;
            WarningNotificationHelper.updateNotification(LordetorHelper.getDistanceAsText(lordetor) + " - " + lordetor.getStreet());
        } else if (lordetor.getRoundedDistanceAsMetres() <= second && lordetor.getRoundedDistanceAsMetres() > third && OptionsHolder.getInstance().lastDistancePerNotificationReported != 3) {
            OptionsHolder.getInstance().lastDistancePerNotificationReported = 3;
            WarningNotificationHelper.updateNotification(LordetorHelper.getDistanceAsText(lordetor) + " - " + lordetor.getStreet());
        } else if (lordetor.getRoundedDistanceAsMetres() <= third && OptionsHolder.getInstance().lastDistancePerNotificationReported != 4) {
            OptionsHolder.getInstance().lastDistancePerNotificationReported = 4;
            WarningNotificationHelper.updateNotification(LordetorHelper.getDistanceAsText(lordetor) + " - " + lordetor.getStreet());
        }
    }

    /**
     * This method is synchronized so that two warnings cannot set up the shared player at the same
     * time. The four thresholds and the speed/neededSpeed pair are interpreted the same way as in
     * vibrate.
     */
    public synchronized void playNotification(Lordetor lordetor, int first, int second, int third, int specialFirst, int speed, int neededSpeed) {
        // The application singleton serves as the Context for every system service, the
        // preferences, openFileInput and resources below.
        LordetorApplication application = LordetorApplication.getInstance();
        LordetorApplication.getInstance().setLanguageApplication(application);
        // Saved to the field so that the HFP delay in audioFocusGained reads the same preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(application);
        // Waking the display is done before any sound checks, so it happens even when sounds are
        // off or this warning band was already played.
        if (OptionsHolder.getInstance().isActivateDisplayOnWarning()) {
            PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
            // The panel is moved and the wake lock taken only while the screen is off. isScreenOn
            // is the older PowerManager query.
            if (powerManager != null && !powerManager.isScreenOn()) {
                View panelView = LordetorApplication.getInstance().getPanelView();
                if (panelView != null) {
                    // Keep-screen-on is cleared on the panel before it is removed and added again.
                    Common.enableKeepScreenOn(panelView, false);
                    WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        try {
                            // Removing a view that is not attached throws. That exception is
                            // ignored here, so the add below still runs.
                            windowManager.removeViewImmediate(panelView);
                        } catch (Exception unused) {
                        }
                    }
                    // Adds the panel again with its own layout params, which puts it back into the
                    // window manager.
                    LordetorApplication.getInstance().addViewToWindowManager(panelView, windowManager, panelView.getLayoutParams());
                }
                // SCREEN_BRIGHT_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on
                // when the lock is acquired, instead of only keeping it on.
                wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lordetor:WakeUp");
                PowerManager.WakeLock lock = wl;
                if (lock != null) {
                    lock.acquire();
                }
                // MainScreen is brought up when the device is locked, or when the
                // "panelForBackgroundModus" preference is off (it defaults to off). This applies
                // only when a KeyguardManager exists.
                if (keyguardManager != null && (keyguardManager.inKeyguardRestrictedInputMode() || !BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false))) {
                    Intent intent = new Intent(application, MainScreen.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                    // context. CLEAR_TOP reuses an existing MainScreen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    application.startActivity(intent);
                }
            }
            // Runs whenever a BaseActivity instance exists, even if the screen was already on. The
            // flags let that window show over the lock screen and keep the screen on.
            Activity activity = BaseActivity.instance;
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
        // Sounds are on unless "playSounds" has been set to false.
        if (PlaySoundsHolder.getInstance().prefs.getBoolean("playSounds", true)) {
            // Returns for a null lordetor. It also returns for type 22 when
            // "accousticWarningOfConstructionsCams" is false.
            if (!soundNotificationShouldBePlayedForCam(lordetor)) {
                return;
            }
            // A danger is never remembered, so its inner warning (stage 3) is always announced.
            if (lordetor.isDanger()) {
                PlaySoundsHolder.getInstance().lastLordetorForSound = null;
            }
            // Forgets the remembered camera as soon as a warning arrives for a different id, so
            // the stage-3 skip below applies only to the same camera.
            if (PlaySoundsHolder.getInstance().lastLordetorForSound != null && lordetor.getId() != PlaySoundsHolder.getInstance().lastLordetorForSound.getId()) {
                PlaySoundsHolder.getInstance().lastLordetorForSound = null;
            }
            // The first call creates the player. Later calls reuse it.
            if (this.myMediaPlayer == null) {
                this.myMediaPlayer = new MediaPlayer();
            } else {
                try {
                    // If a sound is playing or being prepared, this warning is dropped before its
                    // stage is checked or recorded. A later call in the same band can still
                    // announce it.
                    if (this.myMediaPlayer.isPlaying() || myMediaPlayerIsPreparing.get()) {
                        return;
                    }
                    // reset() returns the player to the idle state, which setDataSource needs. Any
                    // exception from isPlaying or reset is ignored and setup goes on.
                    this.myMediaPlayer.reset();
                } catch (Exception unused) {
                }
            }
            // At most one of these is set by the band logic below. fileDescriptor is used for the
            // private "danger.sound" file, and assetFileDescriptor for a raw resource.
            FileInputStream fileInputStream = null;
            FileDescriptor fileDescriptor = null;
            AssetFileDescriptor assetFileDescriptor = null;
            // each distance stage is announced only once per camera
            try {
                // A camera moves through four bands, and each band is announced once. The
                // thresholds are expected to satisfy specialFirst > first > second > third. For
                // example, with 1000/500/300/150, a rounded distance of 420 lies in (300, 500] and
                // is stage 2. A distance of 1200 matches no band and returns without sound.
                if (lordetor.getRoundedDistanceAsMetres() <= specialFirst && lordetor.getRoundedDistanceAsMetres() > first && speed >= neededSpeed && OptionsHolder.getInstance().getLastDistancePerSoundReported(lordetor.getId()) != 1) {
                    // The stage is recorded before any file is opened. If opening fails, the catch
                    // below returns and this stage is not tried again for this camera.
                    OptionsHolder.getInstance().setLastDistancePerSoundReported(lordetor.getId(), 1);
                    // Only stage 1 remembers the camera. Stage 3 uses this to stay silent for a
                    // camera that was already announced at stage 1.
                    PlaySoundsHolder.getInstance().lastLordetorForSound = lordetor;
                    // Stage 1 also requires speed >= neededSpeed. At a lower speed, a distance in
                    // this band matches no branch and no sound plays.
                    if (lordetor.mobile) {
                        if (lordetor.isDanger()) {
                            if (!OptionsHolder.getInstance().isVoiceSounds()) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            } else {
                                // The outer threshold chooses the voice clip. If it is not one of
                                // 150, 300, 500 or 1000, or the type is not 20 to 25, null comes
                                // back and the danger.sound file is played instead.
                                assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, specialFirst);
                                if (assetFileDescriptor == null) {
                                    fileInputStream = application.openFileInput("danger.sound");
                                    fileDescriptor = fileInputStream.getFD();
                                }
                            }
                        } else {
                            // Without voice sounds, every non-danger camera at stage 1 gets a
                            // single beep.
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.mobile_camera_1000m : R.raw.beep);
                        }
                    } else if (lordetor.isDanger()) {
                        if (!OptionsHolder.getInstance().isVoiceSounds()) {
                            fileInputStream = application.openFileInput("danger.sound");
                            fileDescriptor = fileInputStream.getFD();
                        } else {
                            assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, specialFirst);
                            if (assetFileDescriptor == null) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            }
                        }
                    } else if (lordetor.getType() != 12 && lordetor.getType() != 13) {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_1000m : R.raw.beep);
                    } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_sectioncontrol_start_1000m : R.raw.beep);
                    } else {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_1000m : R.raw.beep);
                    }
                } else if (lordetor.getRoundedDistanceAsMetres() <= first && lordetor.getRoundedDistanceAsMetres() > second && OptionsHolder.getInstance().getLastDistancePerSoundReported(lordetor.getId()) != 2) {
                    OptionsHolder.getInstance().setLastDistancePerSoundReported(lordetor.getId(), 2);
                    if (lordetor.mobile) {
                        if (lordetor.isDanger()) {
                            if (!OptionsHolder.getInstance().isVoiceSounds()) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            } else {
                                // The stage-2 threshold first is passed here, so a voice file is
                                // found only when first is exactly one of 150, 300, 500 or 1000.
                                assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, first);
                                if (assetFileDescriptor == null) {
                                    fileInputStream = application.openFileInput("danger.sound");
                                    fileDescriptor = fileInputStream.getFD();
                                }
                            }
                        } else if (speed >= neededSpeed) {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.mobile_camera_500m : R.raw.beepbeep);
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.mobile_camera_500m : R.raw.beep);
                        }
                    } else if (lordetor.isDanger()) {
                        if (!OptionsHolder.getInstance().isVoiceSounds()) {
                            fileInputStream = application.openFileInput("danger.sound");
                            fileDescriptor = fileInputStream.getFD();
                        } else {
                            assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, first);
                            if (assetFileDescriptor == null) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            }
                        }
                    } else if (speed >= neededSpeed) {
                        if (lordetor.getType() == 12 || lordetor.getType() == 13) {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                                assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_sectioncontrol_start_500m : R.raw.beepbeep);
                            } else {
                                assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_500m : R.raw.beepbeep);
                            }
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_500m : R.raw.beepbeep);
                        }
                    } else if (lordetor.getType() == 12 || lordetor.getType() == 13) {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_sectioncontrol_start_500m : R.raw.beep);
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_500m : R.raw.beep);
                        }
                    } else {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_500m : R.raw.beep);
                    }
                } else if (lordetor.getRoundedDistanceAsMetres() <= second && lordetor.getRoundedDistanceAsMetres() > third && OptionsHolder.getInstance().getLastDistancePerSoundReported(lordetor.getId()) != 3) {
                    OptionsHolder.getInstance().setLastDistancePerSoundReported(lordetor.getId(), 3);
                    // This path is taken when stage 1 played for this camera and no other camera
                    // or danger cleared the memory since. The warning then ends with no sound.
                    if (PlaySoundsHolder.getInstance().lastLordetorForSound != null && PlaySoundsHolder.getInstance().lastLordetorForSound.getId() == lordetor.getId()) {
                        lordetor.toString();
                        return;
                    } else if (lordetor.mobile) {
                        if (lordetor.isDanger()) {
                            if (!OptionsHolder.getInstance().isVoiceSounds()) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            } else {
                                // Passes second, so with thresholds 1000/500/300/150 this picks
                                // the _300m danger clip.
                                assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, second);
                                if (assetFileDescriptor == null) {
                                    fileInputStream = application.openFileInput("danger.sound");
                                    fileDescriptor = fileInputStream.getFD();
                                }
                            }
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.mobile_camera_300m : R.raw.beepbeep);
                        }
                    } else if (lordetor.isDanger()) {
                        if (!OptionsHolder.getInstance().isVoiceSounds()) {
                            fileInputStream = application.openFileInput("danger.sound");
                            fileDescriptor = fileInputStream.getFD();
                        } else {
                            assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, second);
                            if (assetFileDescriptor == null) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            }
                        }
                    } else if (lordetor.getType() == 12 || lordetor.getType() == 13) {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_sectioncontrol_start_300m : R.raw.beepbeep);
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_300m : R.raw.beepbeep);
                        }
                    } else {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_300m : R.raw.beepbeep);
                    }
                } else if (lordetor.getRoundedDistanceAsMetres() <= third && OptionsHolder.getInstance().getLastDistancePerSoundReported(lordetor.getId()) != 4) {
                    OptionsHolder.getInstance().setLastDistancePerSoundReported(lordetor.getId(), 4);
                    if (lordetor.mobile) {
                        if (lordetor.isDanger()) {
                            if (!OptionsHolder.getInstance().isVoiceSounds()) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            } else {
                                // Passes third. A threshold of 150 maps to the _100m clips in
                                // setDangerSoundFromRawResource, so the usual 150 m inner band
                                // plays the "100 m" announcement.
                                assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, third);
                                if (assetFileDescriptor == null) {
                                    fileInputStream = application.openFileInput("danger.sound");
                                    fileDescriptor = fileInputStream.getFD();
                                }
                            }
                        } else {
                            // Without voice, stage 4 uses beepbeepbeep for every kind of camera.
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.mobile_camera_100m : R.raw.beepbeepbeep);
                        }
                    } else if (lordetor.isDanger()) {
                        if (!OptionsHolder.getInstance().isVoiceSounds()) {
                            fileInputStream = application.openFileInput("danger.sound");
                            fileDescriptor = fileInputStream.getFD();
                        } else {
                            assetFileDescriptor = setDangerSoundFromRawResource(application, lordetor, third);
                            if (assetFileDescriptor == null) {
                                fileInputStream = application.openFileInput("danger.sound");
                                fileDescriptor = fileInputStream.getFD();
                            }
                        }
                    } else if (lordetor.getType() == 12 || lordetor.getType() == 13) {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("pl")) {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_sectioncontrol_start_100m : R.raw.beepbeepbeep);
                        } else {
                            assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_100m : R.raw.beepbeepbeep);
                        }
                    } else {
                        assetFileDescriptor = application.getResources().openRawResourceFd(OptionsHolder.getInstance().isVoiceSounds() ? R.raw.fixed_camera_100m : R.raw.beepbeepbeep);
                    }
                } else {
                    // Outside specialFirst, or in a band already reported for this camera, no
                    // sound source is chosen.
                    return;
                }
            } catch (Exception e) {
                // Failing to open danger.sound or a raw resource ends this warning. The stage
                // recorded above stays set.
                L.e("Exception " + e.getMessage() + " caught at Media-Player...", e);
                return;
            }
            try {
                // The private-file source is preferred when both are set. Only the danger fallback
                // paths set it.
                if (fileDescriptor != null) {
                    this.myMediaPlayer.setDataSource(fileDescriptor);
                    // setDataSource has already taken the descriptor, so the stream can be closed
                    // right away and the player keeps working.
                    fileInputStream.close();
                    // Passes this object as the observer, so audioFocusGained below receives the
                    // same player once audio focus is settled.
                    AudioManagerPreparer.getInstance().prepareAudioManager(this, this.myMediaPlayer, true);
                } else if (assetFileDescriptor != null) {
                    // Raw resources sit inside the package file, so the start offset and length
                    // are needed to play only that resource's bytes.
                    this.myMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    AudioManagerPreparer.getInstance().prepareAudioManager(this, this.myMediaPlayer, true);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Continues a sound queued by playNotification after AudioManagerPreparer has requested audio
     * focus. A result of 1 goes on to preparation, and any other value releases the audio setup.
     */
    @Override
    public void audioFocusGained(int result, final MediaPlayer mediaPlayer, TypeOfSpeaker typeOfSpeaker) {
        if (result == 1) {
            // Set before prepare so that playNotification stops resetting this player while it is
            // preparing. The failure path below clears it again.
            myMediaPlayerIsPreparing.set(true);
            // Both listeners are built with the value 2 each time a sound is queued, and they
            // replace the ones from earlier sounds.
            mediaPlayer.setOnPreparedListener(new SoundPreparedListener(2));
            mediaPlayer.setOnCompletionListener(new SoundCompletionListener(2));
            // Prepares at once unless all of these hold: the HFP option is on, Bluetooth is on
            // with bonded devices, and the speaker type is BLUETOOTH_HFP or AUTOMATIC. In that
            // case the delayed prepare below is used, which with the default "hfpDelayMultiply" of
            // 2 waits 2000 ms.
            if (!OptionsHolder.getInstance().isBluetoothHFPEnabled() || !AudioManagerPreparer.isBluetoothEnabledWithBondedDevices() || (!typeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_HFP) && !typeOfSpeaker.equals(TypeOfSpeaker.AUTOMATIC))) {
                try {
                    // Synchronous prepare(). The prepared listener set above is then called with
                    // the player ready.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    L.e("MediaPlayer can not prepare(). Exception: ", e);
                    // On failure the busy flag is cleared and the audio setup is undone, so the
                    // next warning can use the player again.
                    myMediaPlayerIsPreparing.set(false);
                    AudioManagerPreparer.getInstance().unprepareAudioManager();
                }
            } else {
                // delay preparation by the configured number of seconds
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedSoundPrepare(mediaPlayer, 2), this.prefs.getInt("hfpDelayMultiply", 2) * 1000);
            }
        } else {
            // Focus was not granted, so the audio setup is undone and nothing plays. The preparing
            // flag was never set on this path.
            AudioManagerPreparer.getInstance().unprepareAudioManager();
        }
    }

    /**
     * A null lordetor never gets a sound. Type 22 gets one unless its preference has been set to
     * false, and every other type always does.
     */
    public static boolean soundNotificationShouldBePlayedForCam(Lordetor lordetor) {
        return lordetor != null && (lordetor.type != 22 || OptionsHolder.getInstance().prefs.getBoolean("accousticWarningOfConstructionsCams", true));
    }

    /**
     * Maps a danger type from 20 to 25 and an exact threshold in metres to a voice clip. The
     * caller must close the returned descriptor. A null result means no clip matches and the
     * caller falls back to danger.sound.
     */
    public static AssetFileDescriptor setDangerSoundFromRawResource(LordetorApplication lordetorApplication, Lordetor lordetor, int threshold) {
        switch (lordetor.type) {
            case 20:
                // The 150 m threshold opens the _100m clip. The other thresholds match clips with
                // their own number.
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_tailback_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_tailback_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_tailback_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_tailback_1000m);
                }
                // Any other threshold, for example 200, gives null even for a known danger type.
                return null;
            case 21:
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_accident_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_accident_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_accident_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_accident_1000m);
                }
                return null;
            case 22:
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_roadwork_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_roadwork_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_roadwork_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_roadwork_1000m);
                }
                return null;
            case 23:
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstacle_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstacle_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstacle_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstacle_1000m);
                }
                return null;
            case 24:
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_slipperiness_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_slipperiness_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_slipperiness_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_slipperiness_1000m);
                }
                return null;
            case 25:
                if (threshold == 150) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstructed_view_100m);
                }
                if (threshold == 300) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstructed_view_300m);
                }
                if (threshold == 500) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstructed_view_500m);
                }
                if (threshold == 1000) {
                    return lordetorApplication.getResources().openRawResourceFd(R.raw.danger_obstructed_view_1000m);
                }
                return null;
            // Types outside 20 to 25 never have a voice clip, so they always fall back to the
            // danger.sound file.
            default:
                return null;
        }
    }
}
