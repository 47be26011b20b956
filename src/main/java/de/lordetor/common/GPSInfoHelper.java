/*
 * Plays one raw sound when the GPS status changes to GPS_MINUS_MINUS and another when it changes
 * to GPS_PLUS, provided the GPS sound option is enabled. A single static player, the last played
 * status and the routing snapshot are shared by all callers, and the synchronized entry point
 * handles calls one at a time. When the phone speaker is preferred, prepareAudioManager stores the
 * routing and forces in-call speaker output, and the completion listener restores it through
 * unprepareAudioManager. Other statuses only update the last played status.
 */
package de.lordetor.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.briraria.plus.R;

import de.lordetor.location.LordetorGPSListener;

public class GPSInfoHelper {

	private static MediaPlayer myMediaPlayer;
	/**
	 * Starts at GPS_MINUS, so a first call with GPS_MINUS counts as no change and plays nothing.
	 */
	private static LordetorGPSListener.MyGpsStatus lastPlayedStatus = LordetorGPSListener.MyGpsStatus.GPS_MINUS;
	
	private static int oldAudioMode;
	private static boolean oldSpeakerMode;
	private static boolean oldBluetoothMode;
	private static boolean oldBluetoothA2dpMode;
	private static boolean oldWiredHeadsetOn;
	
	/**
	 * Markers returned by prepareAudioManager and compared with equals to choose the stream type.
	 */
	private static String audioManagerModeInCall = "MODE_IN_CALL";
	private static String audioManagerModeNotInCall = "MODE_NOT_IN_CALL";
	
	public synchronized static void playGPSStatusChange(LordetorGPSListener.MyGpsStatus status, final Context threadContext) {
		Log.i("GPSInfoHelper", "playGPSStatusChange for the status: " + status.toString());
		Log.i("GPSInfoHelper", "playGPSStatusChange OptionsHolder: " + OptionsHolder.getInstance().toString());
		Log.i("GPSInfoHelper", "playGPSStatusChange GPSStatusHolder: " + GPSStatusHolder.getInstance().toString());
		if (lastPlayedStatus != status) {

			// Updated before the option and playing checks, so a change that is skipped is not
			// played later unless the status changes again.
			lastPlayedStatus = status;

			
			if (OptionsHolder.getInstance().isGpsSound()) {

				// Created lazily once and then reused across calls.
				if (myMediaPlayer == null) {
					myMediaPlayer = new MediaPlayer();
				}
				try {
					Log.i("GPSInfoHelper", "MyMediaPlayer is playing: ?"
							+ myMediaPlayer.isPlaying());
					Log.i("GPSInfoHelper", "MyMediaPlayer is looping: ?"
							+ myMediaPlayer.isLooping());

					if (status == LordetorGPSListener.MyGpsStatus.GPS_MINUS_MINUS) {
						if (!myMediaPlayer.isPlaying()) {
							AssetFileDescriptor afd = threadContext.getResources().openRawResourceFd(
									R.raw.keingpssuchesatelliten);

							if (afd!=null) {
								try {
									// A reused player that has finished playing is not idle, so
									// setDataSource throws; reset returns it to idle for the
									// second attempt.
									myMediaPlayer.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
								} catch (Exception e) {
									myMediaPlayer.reset();
									myMediaPlayer.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
								}
								myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										unprepareAudioManager();
									}
								});
								// The player holds its own reference after setDataSource, so the
								// descriptor can be closed.
								afd.close();
								String audioManagerMode = prepareAudioManager(threadContext);
								if (audioManagerMode.equals(audioManagerModeInCall)) {
									Log.i("LordetorHelper", "Setting AudioStreamType to STREAM_VOICE_CALL");
									myMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
								} else {
									Log.i("LordetorHelper", "Setting AudioStreamType to STREAM_MUSIC");
									myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								}
								myMediaPlayer.prepare();
								myMediaPlayer.start();
							}
						}
					} else if (status == LordetorGPSListener.MyGpsStatus.GPS_PLUS) {
						if (!myMediaPlayer.isPlaying()) {
							AssetFileDescriptor afd = threadContext.getResources().openRawResourceFd(
									R.raw.gpsgefunden);
							if (afd!=null) {
								try {
									myMediaPlayer.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
								} catch (Exception e) {
									myMediaPlayer.reset();
									myMediaPlayer.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
								}
								myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										unprepareAudioManager();
									}
								});
								afd.close();
								String audioManagerMode = prepareAudioManager(threadContext);
								if (audioManagerMode.equals(audioManagerModeInCall)) {
									Log.i("LordetorHelper", "Setting AudioStreamType to STREAM_VOICE_CALL");
									myMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
								} else {
									Log.i("LordetorHelper", "Setting AudioStreamType to STREAM_MUSIC");
									myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								}
								myMediaPlayer.prepare();
								myMediaPlayer.start();
							}
						}
					}
				} catch (Exception e) {
					Log.e("GPSInfoHelper", "Exception " + e.getMessage()
							+ " beim Media-Player gefangen...", e);
				}
			} else {
				Log.i("GPSInfoHelper", "No GPS Sound since it is disabled");
			}
		}
	}



	/**
	 * When the phone speaker is preferred, it stores the routing and always sets MODE_IN_CALL,
	 * then forces the speaker and returns the in-call marker. Otherwise it changes nothing and
	 * returns the other marker.
	 */
	@SuppressWarnings("deprecation")
	private static String prepareAudioManager(Context context) {
		String audioManagerModeReturnValue;
		if (OptionsHolder.getInstance().isPreferPhoneSpeaker()) {
			AudioManager aM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			oldAudioMode = aM.getMode();
			oldSpeakerMode = aM.isSpeakerphoneOn();
			oldBluetoothMode = aM.isBluetoothScoOn();
			oldBluetoothA2dpMode = aM.isBluetoothA2dpOn();
			oldWiredHeadsetOn = aM.isWiredHeadsetOn();

			aM.setMode(AudioManager.MODE_IN_CALL);
			aM.setBluetoothScoOn(false);
			aM.setBluetoothA2dpOn(false);
			aM.setWiredHeadsetOn(false);
			aM.setSpeakerphoneOn(true);
			audioManagerModeReturnValue = audioManagerModeInCall;
		} else {
			audioManagerModeReturnValue = audioManagerModeNotInCall;
		}
		return audioManagerModeReturnValue;
	}

	/**
	 * The context comes from ViewElementsHolder because the completion listener has none. The
	 * current value of the option decides whether anything is written back.
	 */
	@SuppressWarnings("deprecation")
	private static void unprepareAudioManager() {
		if (OptionsHolder.getInstance().isPreferPhoneSpeaker()) {
			AudioManager aM = (AudioManager) ViewElementsHolder.getInstance()
					.getContext().getSystemService(Context.AUDIO_SERVICE);

			aM.setMode(oldAudioMode);
			aM.setSpeakerphoneOn(oldSpeakerMode);
			aM.setBluetoothScoOn(oldBluetoothMode);
			aM.setBluetoothA2dpOn(oldBluetoothA2dpMode);
			aM.setWiredHeadsetOn(oldWiredHeadsetOn);
		}
	}

	
	/**
	 * Releases the player and clears the field, so the next playGPSStatusChange builds a new one;
	 * synchronized on the class, like the entry point.
	 */
	private synchronized static void resetMediaPlayer() {
		try {
			myMediaPlayer.reset();
			myMediaPlayer.release(); 
			myMediaPlayer = null;
		} catch (Exception e) {
			Log.e("GPSInfoHelper", "Exception " + e.getMessage() + " beim Resetten von Media-Player gefangen...");
			e.printStackTrace();
		}
	
	}

}
