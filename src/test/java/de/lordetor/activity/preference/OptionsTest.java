package de.lordetor.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.briraria.plus.R;

import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.location.Lordetor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: each kind of setting changed through its own preference class, and its
 * effect where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppSingletons.reset();
	}

	private static Options open() {
		return Robolectric.buildActivity(Options.class).setup().get();
	}

	/** Taps the row of the preference in the list (of the screen or of an opened sub-screen). */
	private static Preference tap(ListView list, Preference preference) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return preference;
			}
		}
		throw new AssertionError(preference.getKey() + " is not shown");
	}

	private static Preference tap(Options options, String key) {
		return tap(options.getListView(), options.findPreference(key));
	}

	/** The row view the list shows for the preference. */
	private static View row(Options options, String key) {
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == options.findPreference(key)) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError(key + " is not shown");
	}

	private static void ok(DialogPreference preference) {
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void moveSlider(SeekBar seekBar, int keyCode, int steps) {
		for (int i = 0; i < steps; i++) {
			seekBar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}

	private static void collectKeys(PreferenceGroup group, Set<String> keys) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			keys.add(preference.getKey());
			if (preference instanceof PreferenceGroup) {
				collectKeys((PreferenceGroup) preference, keys);
			}
		}
	}

	@Test
	public void showsEveryPreference() {
		Options options = open();

		Set<String> keys = new HashSet<>();
		collectKeys(options.getPreferenceScreen(), keys);
		// xml/options without what Options removes: the extended notification warnings and the debug screen
		assertEquals(55, keys.size());
		assertFalse(keys.contains("extendedWarningsInNotificationBar"));
		assertFalse(keys.contains("debugPreferenceScreen"));
		// each of them has its row, in the list or in the list of its sub-screen
		Set<String> shown = new HashSet<>();
		shown.addAll(rowKeys(options.getListView()));
		for (String screenKey : new String[] { "autostartPreferenceScreen", "lordetorDePreferenceScreen" }) {
			PreferenceScreen screen = (PreferenceScreen) tap(options, screenKey);
			shown.addAll(rowKeys(screen.getDialog().findViewById(android.R.id.list)));
			screen.getDialog().dismiss();
		}
		assertEquals(keys, shown);
	}

	/** Builds every row of the list and returns the keys of their preferences. */
	private static List<String> rowKeys(ListView list) {
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertNotNull(list.getAdapter().getView(i, null, list));
			keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
		}
		return keys;
	}

	@Test
	public void soundChoicesArePlayedByTheWarningPlayer() throws Exception {
		byte[] chosenSound = new byte[1234];
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// a player's source, told apart by its size
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				return "bytes:" + new FileInputStream(fd).getChannel().size();
			} catch (IOException e) {
				return e.toString();
			}
		});
		AudioManager audioManager = (AudioManager) app.getSystemService(AudioManager.class);
		audioManager.setWiredHeadsetOn(true);
		Options options = open();

		// the speaker: the phone's own speaker although a headset is connected
		SoundPreference speaker = (SoundPreference) tap(options, "soundPreference");
		speaker.rg.findViewById(TypeOfSpeaker.INTERNAL_SPEAKER.ordinal()).performClick();
		ok(speaker);
		// the danger sound: picked with the system's chooser
		row(options, "soundDangerChoose").findViewById(R.id.sound_choose_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
		assertEquals(2080, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/audio/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(chosenSound));
		shadowOf(options).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		// the app's volume 3 of 10, and the system volume one step up
		View loudness = row(options, "loudnessOfWarnings");
		moveSlider(loudness.findViewById(R.id.media_player_volume), KeyEvent.KEYCODE_DPAD_LEFT, 2);
		AudioManager optionsAudio = (AudioManager) options.getSystemService(AudioManager.class);
		int systemVolume = optionsAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		moveSlider(loudness.findViewById(R.id.audio_manager_volume), KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		assertEquals(systemVolume + 1, optionsAudio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the test button plays the chosen sound at the chosen volume
		loudness.findViewById(R.id.sound_button).performClick();
		ShadowLooper.idleMainLooper();
		ShadowMediaPlayer test = shadowOf(players.get(players.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, test.getState());
		assertEquals(DataSource.toDataSource("bytes:1234"), test.getDataSource());
		assertEquals(0.3f, test.getLeftVolume(), 0.001f);
		options.onClickFinish(null);

		// a danger 800 m ahead: the warning player plays the chosen sound, on the phone's speaker
		Lordetor danger = new Lordetor(7, 52.5, 13.4, 90, 20, 0, "Hauptstraße", "50", 0);
		danger.distance = 0.8;
		LordetorWarningNotificationSoundPlayer.getInstance().playNotification(danger, 500, 300, 100, 1000, 1, 0);
		ShadowLooper.idleMainLooper();
		ShadowMediaPlayer warning = shadowOf(LordetorWarningNotificationSoundPlayer.getInstance().myMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, warning.getState());
		assertEquals(DataSource.toDataSource("bytes:1234"), warning.getDataSource());
		assertEquals(AudioManager.STREAM_VOICE_CALL, warning.getTheAudioStreamType());
		assertTrue(audioManager.isSpeakerphoneOn());
		assertEquals(0.3f, warning.getLeftVolume(), 0.001f);
	}
}
