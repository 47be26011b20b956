/*
 * Tests the settings screen from start to effect: each test changes one kind of setting through
 * its own preference class and then checks where the running app reads it, such as MainScreen, the
 * warning sound player, the floating panel, Bluetooth and awareness autostart, or a restart. The
 * helpers do the user's part: `tap` clicks a preference's row and runs the main looper so its
 * dialog opens, `ok` confirms that dialog, and `moveSlider` sends key presses to a seek bar.
 * `openFromMainScreen` keeps the started MainScreen in `main`, and `backToMainScreen` returns to
 * it, so later checks see the saved settings. `tearDown` stops the app only for tests that started
 * it.
 */
package de.lordetor.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briraria.plus.R;
import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.DetectedActivityFence;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.MainScreenTimerTask;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.common.OptionsHolder;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.Lordetor;
import de.lordetor.panel.AbstractMultiSizePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: each kind of setting changed through its own preference class, and its
 * effect where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/**
	 * The Robolectric application; system services are taken from it so the test and the app see
	 * the same shadowed services.
	 */
	private Application app;
	/**
	 * Set only by `openFromMainScreen`; it stays null in tests that open Options on its own.
	 */
	private ActivityController<MainScreen> main;

	/**
	 * Resets the app's singletons before every test, because several tests write into singleton
	 * holders (edition properties, the application instance) and expect a fresh start.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStarter.resetSingletons();
	}

	/**
	 * Stops the app only if a test started it through `openFromMainScreen`; tests that build
	 * Options alone have nothing to stop.
	 */
	@After
	public void tearDown() {
		if (main != null) {
			AppStarter.stop();
		}
	}

	/**
	 * Builds and fully sets up an Options activity that no MainScreen started, for tests that only
	 * need the screen and its saved values.
	 */
	private static Options open() {
		return Robolectric.buildActivity(Options.class).setup().get();
	}

	/** The started app's MainScreen, its settings button, and the Options it opens. */
	private ActivityController<Options> openFromMainScreen() throws Exception {
		// Starts the whole app and keeps its MainScreen in `main`, which later helpers restart and
		// read.
		main = AppStarter.start();
		// the settings row of the menu
		((View) main.get().findViewById(R.id.optionsArrowIV).getParent()).performClick();
		// Reads the intent that the click asked for, so Options is built from the very intent
		// MainScreen sent.
		ShadowActivity.IntentForResult options = shadowOf(main.get()).getNextStartedActivityForResult();
		// MainScreen is paused and stopped, as it would be behind the settings; it is not
		// destroyed, so `backToMainScreen` can bring it back.
		main.pause().stop();
		return Robolectric.buildActivity(Options.class, options.intent).setup();
	}

	/** Taps the row of the preference in the list (of the screen or of an opened sub-screen). */
	private static Preference tap(ListView list, Preference preference) {
		// Preferences are matched by identity, so the same instance that `findPreference` returned
		// must be in this adapter; a preference inside a sub-screen is only found in that
		// sub-screen's list.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// `getView` with a null convert view builds a fresh row, so the click goes through
				// the list's item click path as a user's tap would.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// Runs the posted work, such as showing the preference's dialog, before the caller
				// reads it.
				ShadowLooper.idleMainLooper();
				return preference;
			}
		}
		// Reached when the preference is not a row of this list, such as one that Options removed
		// or one that belongs to a closed sub-screen.
		throw new AssertionError(preference.getKey() + " is not shown");
	}

	private static Preference tap(Options options, String key) {
		return tap(options.getListView(), options.findPreference(key));
	}

	/** The row view the list shows for the preference. */
	private static View row(Options options, String key) {
		// Returns a freshly built row, not the one on screen, so clicks on its buttons reach the
		// preference's listeners for that row.
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == options.findPreference(key)) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError(key + " is not shown");
	}

	/**
	 * Needs a dialog that `tap` has already opened; it clicks the positive button of that dialog
	 * and runs the looper so the preference saves and applies its value.
	 */
	private static void ok(DialogPreference preference) {
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Each key-down moves the bar by its key increment and reports a change from the user, as a
	 * hardware key would; for example, two left presses lower the value by two steps.
	 */
	private static void moveSlider(SeekBar seekBar, int keyCode, int steps) {
		for (int i = 0; i < steps; i++) {
			seekBar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
	}

	/**
	 * Walks the tree depth-first and adds the keys of the groups themselves as well as of their
	 * children, so sub-screens and categories count as keys too.
	 */
	private static void collectKeys(PreferenceGroup group, Set<String> keys) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			keys.add(preference.getKey());
			// A nested group, such as a sub-screen, is walked as well, so its preferences are
			// counted although they are not rows of the main list.
			if (preference instanceof PreferenceGroup) {
				collectKeys((PreferenceGroup) preference, keys);
			}
		}
	}

	@Test
	public void settingsButtonShowsEveryPreference() throws Exception {
		Options options = openFromMainScreen().get();

		// A set, so a key that appears twice counts once in both the expected keys and the shown
		// ones.
		Set<String> keys = new HashSet<>();
		collectKeys(options.getPreferenceScreen(), keys);
		// xml/options without what Options removes: the extended notification warnings and the debug screen
		assertEquals(55, keys.size());
		// Both keys must be missing from the tree itself, not only hidden, or they would be
		// counted in the total.
		assertFalse(keys.contains("extendedWarningsInNotificationBar"));
		assertFalse(keys.contains("debugPreferenceScreen"));
		// each of them has its row, in the list or in the list of its sub-screen
		Set<String> shown = new HashSet<>();
		// Rows of the top list first; the two sub-screens below add their own rows.
		shown.addAll(rowKeys(options.getListView()));
		// Each sub-screen opens as a dialog with its own list, so its rows are only there after
		// the tap.
		for (String screenKey : new String[] { "autostartPreferenceScreen", "lordetorDePreferenceScreen" }) {
			PreferenceScreen screen = (PreferenceScreen) tap(options, screenKey);
			shown.addAll(rowKeys(screen.getDialog().findViewById(android.R.id.list)));
			// Closes the sub-screen before the next one is opened.
			screen.getDialog().dismiss();
		}
		// Equal sets mean that every preference in the tree has a row and that no row belongs to a
		// key outside it.
		assertEquals(keys, shown);
	}

	/** Builds every row of the list and returns the keys of their preferences. */
	private static List<String> rowKeys(ListView list) {
		List<String> keys = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building every row also checks that none of their layouts fails to inflate.
			assertNotNull(list.getAdapter().getView(i, null, list));
			keys.add(((Preference) list.getAdapter().getItem(i)).getKey());
		}
		return keys;
	}

	@Test
	public void soundChoicesArePlayedByTheWarningPlayer() throws Exception {
		// Only the size of this sound is used: the data source transform below names each source
		// by its byte count, so "bytes:1234" identifies this sound.
		byte[] chosenSound = new byte[1234];
		List<MediaPlayer> players = new ArrayList<>();
		// Gives every data source a duration of 1000 and no preparation delay, so players can be
		// prepared and started straight away.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps every player created from now on; the last one after the test button is the one
		// that button made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// a player's source, told apart by its size
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				// The file size stands for the source; a read error becomes the source's name
				// instead.
				return "bytes:" + new FileInputStream(fd).getChannel().size();
			} catch (IOException e) {
				return e.toString();
			}
		});
		// The service from the application is the one the warning player later uses, so the
		// speaker check below reads the same state.
		AudioManager audioManager = (AudioManager) app.getSystemService(AudioManager.class);
		// With a headset connected, choosing the internal speaker has a visible effect: the
		// warning must still turn the speakerphone on.
		audioManager.setWiredHeadsetOn(true);
		Options options = open();

		// the speaker: the phone's own speaker although a headset is connected
		SoundPreference speaker = (SoundPreference) tap(options, "soundPreference");
		// The radio buttons use the enum's ordinals as their view ids, so the button for a speaker
		// type is found by its ordinal.
		speaker.rg.findViewById(TypeOfSpeaker.INTERNAL_SPEAKER.ordinal()).performClick();
		ok(speaker);
		// the danger sound: picked with the system's chooser
		row(options, "soundDangerChoose").findViewById(R.id.sound_choose_button).performClick();
		// The choose button starts the system picker for a result; the request code asserted next
		// is the one whose result Options handles.
		ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
		assertEquals(2080, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/audio/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(chosenSound));
		// Delivers the picked URI back to Options as the picker would; its stream is the 1234-byte
		// sound registered just before.
		shadowOf(options).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		// the app's volume 3 of 10, and the system volume one step up
		View loudness = row(options, "loudnessOfWarnings");
		moveSlider(loudness.findViewById(R.id.media_player_volume), KeyEvent.KEYCODE_DPAD_LEFT, 2);
		AudioManager optionsAudio = (AudioManager) options.getSystemService(AudioManager.class);
		// The system volume is read before the move, so the check does not depend on the starting
		// volume.
		int systemVolume = optionsAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		moveSlider(loudness.findViewById(R.id.audio_manager_volume), KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		// The second slider sets the system's music stream volume directly, one step per key
		// press.
		assertEquals(systemVolume + 1, optionsAudio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the test button plays the chosen sound at the chosen volume
		loudness.findViewById(R.id.sound_button).performClick();
		ShadowLooper.idleMainLooper();
		// The latest player created is the one the test button made.
		ShadowMediaPlayer test = shadowOf(players.get(players.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, test.getState());
		assertEquals(DataSource.toDataSource("bytes:1234"), test.getDataSource());
		// The app's own slider value becomes the player's volume: 3 of 10 gives 0.3.
		assertEquals(0.3f, test.getLeftVolume(), 0.001f);
		// Confirms and leaves the settings with OK, so the choices are saved before the warning
		// player reads them.
		options.onClickFinish(null);

		// a danger 800 m ahead: the warning player plays the chosen sound, on the phone's speaker
		Lordetor danger = new Lordetor(7, 52.5, 13.4, 90, 20, 0, "Hauptstraße", "50", 0);
		danger.distance = 0.8;
		// The warning player runs outside the settings screen and reads the saved sound, speaker
		// and volume itself.
		LordetorWarningNotificationSoundPlayer.getInstance().playNotification(danger, 500, 300, 100, 1000, 1, 0);
		ShadowLooper.idleMainLooper();
		// The player field is read straight from the warning player's singleton.
		ShadowMediaPlayer warning = shadowOf(LordetorWarningNotificationSoundPlayer.getInstance().myMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, warning.getState());
		assertEquals(DataSource.toDataSource("bytes:1234"), warning.getDataSource());
		// The voice call stream together with the speakerphone is how the warning reaches the
		// phone's speaker while a headset is connected.
		assertEquals(AudioManager.STREAM_VOICE_CALL, warning.getTheAudioStreamType());
		// Checked on the application's AudioManager, the one whose wired headset was turned on
		// above.
		assertTrue(audioManager.isSpeakerphoneOn());
		assertEquals(0.3f, warning.getLeftVolume(), 0.001f);
	}

	/**
	 * The controller is kept because stopping it is what brings the panel back.
	 */
	@Test
	public void panelOptionsShapeThePanel() {
		ActivityController<Options> controller = Robolectric.buildActivity(Options.class).setup();
		Options options = controller.get();

		// the panel is on by default; only for warnings, large, 70 % opaque
		assertTrue(((CheckBoxPreference) options.findPreference("panelForBackgroundModus")).isChecked());
		// The default is off, so a single tap turns "only for warnings" on.
		tap(options, "panelOnlyForWarnings");
		WidgetSizeRadigroup size = (WidgetSizeRadigroup) tap(options, "widgetSizeCode");
		// Index 3 of the radio group is the large size the comment above names.
		size.rg.check(3);
		ok(size);
		// Three steps to the left bring the opacity slider down to the 70 % the panel is checked
		// for.
		moveSlider(row(options, "widgetAlphaView").findViewById(R.id.widget_seekbar_alpha), KeyEvent.KEYCODE_DPAD_LEFT, 3);
		// leaving the settings shows the panel again
		controller.pause().stop();

		// Panels are added through the window manager, so its shadow lists every view it holds.
		WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		View panel = null;
		// If more than one panel view is there, the last one added is checked.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (view instanceof AbstractMultiSizePanel) {
				panel = view;
			}
		}
		assertNotNull(panel);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
		// The asserted width is a dp value times the screen density, cut to an int by the cast, so
		// the check holds at any density.
		assertEquals((int) (320.016 * app.getResources().getDisplayMetrics().density), params.width);
		// The 70 % opacity from the slider becomes the window's alpha.
		assertEquals(0.7f, params.alpha, 0.001f);
		// With only-for-warnings on and no warning showing, the panel exists but is hidden.
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void editionGatesDisableTheirOptions() {
		// an edition without landscape, own no-warning graphic and panel
		OptionsHolder.getInstance().properties.setProperty("SUPPORTS_LANDSCAPE", "false");
		// The landscape flag is set in both holders that read it, the options one and the
		// orientation one, so both parts see the same edition.
		OrientationConfigHolder.getInstance().properties.setProperty("SUPPORTS_LANDSCAPE", "false");
		OptionsHolder.getInstance().properties.setProperty("SUPPORT_SELECTION_OF_NO_WARNING_GRAPHIC", "false");
		BackgroundInfoHolder.getInstance().properties.setProperty("SUPPORTS_PANEL_MODE", "false");
		// The properties are set before Options is created, because it reads them while it builds
		// its preferences.
		Options options = open();

		// Without landscape support the screen is held in portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, options.getRequestedOrientation());
		for (String key : new String[] { "orientationCode", "noWarningGraphic", "panelForBackgroundModus", "panelOnlyForWarnings",
				"panelDirectModus", "widgetSizeCode", "widgetAlphaView" }) {
			// The key is the assertion message, so a failure names the preference that stayed
			// enabled.
			assertFalse(key, options.findPreference(key).isEnabled());
		}
		// The no-warning graphic's summary is replaced by the text that explains why it is
		// disabled.
		assertEquals(options.getString(R.string.noWarningGraphicSummaryNotInFreeVersion), options.findPreference("noWarningGraphic").getSummary());
		// a tap on a disabled row opens nothing
		assertNull(((DialogPreference) tap(options, "orientationCode")).getDialog());
	}

	@Test
	public void languageIsAppliedAfterRestart() {
		Options options = open();
		assertEquals("Language", options.findPreference("languageRadiogroup").getTitle());

		LanguageRadiogroup language = (LanguageRadiogroup) tap(options, "languageRadiogroup");
		// Index 0 of the language group is German, as the title read after the restart shows.
		language.rg.check(0);
		ok(language);
		// the app asks for the restart and starts again from the splash screen
		LordetorAlertDialog restartDialog = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(options.getString(R.string.restartNeeded), restartDialog.title);
		restartDialog.mPositive.performClick();
		// The restart is started from the application, so its shadow, not the activity's, holds
		// the intent.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
		// Masking with the flag checks only that this one flag is set, whatever other flags go
		// with it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// the settings opened in the restarted app speak German
		options = open();
		assertEquals("Sprache", options.findPreference("languageRadiogroup").getTitle());
		// The new language is also the process's default locale.
		assertEquals("de", Locale.getDefault().getLanguage());
	}

	@Test
	public void bluetoothDevicesStartAndStopTheApp() throws Exception {
		// The default adapter is the one the autostart preference reads.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// One paired device is listed before any discovery, so the found car kit comes second in
		// the list.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		Options options = openFromMainScreen().get();
		PreferenceScreen autostartScreen = (PreferenceScreen) tap(options, "autostartPreferenceScreen");
		AutostartViaBluetoothPreference autostart = (AutostartViaBluetoothPreference) tap(
				(ListView) autostartScreen.getDialog().findViewById(android.R.id.list), options.findPreference("autostart"));

		// the car kit that the discovery finds joins the paired headset in the list; it is chosen, with autostop
		BluetoothDevice carKit = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		// A found broadcast is how discovery reports a new device; the preference adds it to its
		// list.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		ListView devices = autostart.deviceList;
		// Two rows: the paired headset and the found car kit.
		assertEquals(2, devices.getAdapter().getCount());
		// Row 1 is the car kit, because found devices come after the paired one.
		devices.getAdapter().getView(1, null, devices).performClick();
		// Turns autostop on in the same dialog before it is confirmed.
		autostart.autostopLayout.performClick();
		ok(autostart);

		// the car kit disconnects: the app closes
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		// Runs the app's handling of the broadcast before its effect is checked.
		ShadowLooper.idleMainLooper();
		// Autostop closes the running app, and the settings screen with it.
		assertTrue(options.isFinishing());
		// it connects again later: the app starts
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// A connect from the chosen device starts the app again from the splash screen.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, carKit));
		ShadowLooper.idleMainLooper();
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void displaySettingsReachMainScreen() throws Exception {
		ActivityController<Options> controller = openFromMainScreen();
		Options options = controller.get();
		MainScreen screen = main.get();
		// The asserted readings fit a speed in metres per second: 27.78 × 3.6 ≈ 100 km/h, and 100
		// km/h ÷ 1.609 ≈ 62 mph, the value checked after the switch.
		AppStarter.fix(52.5, 13.395, 27.78f, 0f);
		// The first reading is in km/h, the default unit.
		assertEquals("100", ((TextView) screen.findViewById(R.id.speedTV)).getText().toString());

		// miles an hour: MainScreen shows them at once
		SpeedDisplayRadioGroup speed = (SpeedDisplayRadioGroup) tap(options, "speedDisplayRadioGroup");
		// Index 1 is miles an hour.
		speed.rg.check(1);
		ok(speed);
		// MainScreen is stopped but not destroyed, so it takes the new unit without coming back to
		// the front.
		assertEquals("mph", ((TextView) screen.findViewById(R.id.kmhTV)).getText().toString());
		assertEquals("62", ((TextView) screen.findViewById(R.id.speedTV)).getText().toString());
		// landscape (left) and the black screen: MainScreen takes them when it comes back
		OrientationRadigroup orientation = (OrientationRadigroup) tap(options, "orientationCode");
		// Index 3 is landscape left, per the comment above.
		orientation.rg.check(3);
		ok(orientation);
		((LordetorAlertDialog) ShadowDialog.getLatestDialog()).mPositive.performClick();
		// The orientation asks for confirmation in a dialog; only after it is accepted is the next
		// preference tapped.
		BlackModeDialogPreference blackMode = (BlackModeDialogPreference) tap(options, "blackMode");
		blackMode.radioGroup.check(0);
		// Index 0 of the black mode group turns the black screen on.
		ok(blackMode);
		// Orientation and black mode are applied when MainScreen resumes, so it must come back
		// before they are checked.
		backToMainScreen(controller);

		// Landscape left shows up as the plain landscape request.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		// Runs one timer tick by hand; with black mode on, it switches the main view.
		new MainScreenTimerTask(screen, 2).run();
		ShadowLooper.idleMainLooper();
		// Child 1 of the switcher is the black screen.
		assertEquals(1, ((ViewSwitcher) screen.findViewById(R.id.mainscreen_viewswitcher)).getDisplayedChild());
	}

	@Test
	public void drivingStartsTheClosedAppViaTheFence() throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts off, so the check at the end shows that the fence start turned it on.
		shadowOf(bluetooth).setEnabled(false);
		Options options = openFromMainScreen().get();
		PreferenceScreen autostartScreen = (PreferenceScreen) tap(options, "autostartPreferenceScreen");
		AutostartViaAwarenessPreference awareness = (AutostartViaAwarenessPreference) tap(
				(ListView) autostartScreen.getDialog().findViewById(android.R.id.list), options.findPreference("autostartViaAwareness"));

		// start the app when driving, and Bluetooth with it
		View dialog = awareness.getDialog().getWindow().getDecorView();
		// Rows in the dialog are found by their text; the first click turns awareness start on,
		// the second turns Bluetooth on with it.
		AppUnderTest.withText(dialog, options.getString(R.string.active)).performClick();
		AppUnderTest.withText(dialog, options.getString(R.string.automaticStartAwarenessBluetooth)).performClick();
		// Lets the work posted by the clicks run, up to two seconds ahead, before the box is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The active box stays checked after that work has run.
		assertTrue(((CheckBox) AppUnderTest.withText(dialog, options.getString(R.string.active))).isChecked());
		ok(awareness);

		// the app is closed; later the device starts driving
		AppStarter.stop();
		// Clears what the app started before, so the only started activity left is the one the
		// fence starts.
		shadowOf(app).clearNextStartedActivities();
		// Reports driving to the fence; running the looper lets the app react to it.
		FenceClient.setDetectedActivity(DetectedActivityFence.IN_VEHICLE);
		ShadowLooper.idleMainLooper();
		// Puts the detected activity back, so no later test sees the device as driving.
		FenceClient.setDetectedActivity(-1);
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The fence start turned Bluetooth on as well, as chosen in the dialog.
		assertTrue(bluetooth.isEnabled());
	}

	/** Leaves the settings with OK: back to the started MainScreen. */
	private void backToMainScreen(ActivityController<Options> controller) {
		// Confirms the settings with OK before Options is taken down.
		controller.get().onClickFinish(null);
		// Options is fully destroyed, as it is when the user leaves it.
		controller.pause().stop().destroy();
		// MainScreen goes through restart and resume, where it reads settings that change on
		// return, such as orientation and black mode.
		main.restart().resume();
		// Runs posted work from the resume before the caller checks MainScreen.
		ShadowLooper.idleMainLooper();
	}

	/** The device goes into power save mode; true if the app asks about it. */
	private boolean powerSaveModeQuestionAsked() {
		// Power save mode must be on when the broadcast arrives, since the app reads the mode when
		// the state changes.
		shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
		app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
		ShadowLooper.idleMainLooper();
		LordetorApplication application = LordetorApplication.getInstance();
		// Asked means a dialog exists and is showing; a dialog that was made and then closed does
		// not count.
		boolean asked = application.powerSaveModeDialog != null && application.powerSaveModeDialog.isShowing();
		// Turning the mode off again leaves the next call starting from normal mode.
		shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
		app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
		ShadowLooper.idleMainLooper();
		// The answer was read before the mode was turned off again.
		return asked;
	}

	@Test
	public void ignoreCounterSilencesThePowerSaveModeQuestion() throws Exception {
		ActivityController<Options> controller = openFromMainScreen();
		// The box is on by default, so this tap turns the question off.
		tap(controller.get(), "showPowerSaveModeDialogPreference");
		backToMainScreen(controller);
		// With the box off, the app does not ask when power save mode starts.
		assertFalse(powerSaveModeQuestionAsked());

		// Opens the settings again through MainScreen, the way a user would.
		main.get().onClickOptions(null);
		main.pause().stop();
		// Builds Options from the intent MainScreen just sent.
		controller = Robolectric.buildActivity(Options.class, shadowOf(main.get()).getNextStartedActivityForResult().intent).setup();
		// The off value was saved and is shown when the settings are opened again.
		assertFalse(((CheckBoxPreference) controller.get().findPreference("showPowerSaveModeDialogPreference")).isChecked());
		// A second tap turns the question on again.
		tap(controller.get(), "showPowerSaveModeDialogPreference");
		backToMainScreen(controller);
		// With the box on, the app asks again.
		assertTrue(powerSaveModeQuestionAsked());
	}

	@Test
	public void ownGraphicIsShownWithoutWarning() throws Exception {
		ActivityController<Options> controller = openFromMainScreen();
		Options options = controller.get();
		NoWarningGraphicRadiogroup graphic = (NoWarningGraphicRadiogroup) tap(options, "noWarningGraphic");
		// Index 2 is the app's own graphic, which enables the choose button.
		graphic.rg.check(2);
		// a photo twice as wide as the screen, picked with the system's chooser
		AppUnderTest.withText(graphic.getDialog().getWindow().getDecorView(), options.getString(R.string.graphicChooseButton)).performClick();
		// The request code asserted next is the one whose result Options handles for the picture.
		ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
		assertEquals(3090, pick.requestCode);
		// The photo's width depends on the screen: a 320-pixel screen gives a 640 × 100 photo, a
		// ratio of 6.4.
		int screenWidth = options.getResources().getDisplayMetrics().widthPixels;
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// Encoded as PNG, so the app decodes it as it would a picked file.
		Bitmap.createBitmap(2 * screenWidth, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		Uri picked = Uri.parse("content://media/external/images/media/9");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
		// Delivers the picked URI to Options as the picker would.
		shadowOf(options).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		// The preview shows the picture before it is confirmed.
		assertNotNull(graphic.previewImage.getDrawable());
		ok(graphic);
		backToMainScreen(controller);

		// driving with no camera ahead: MainScreen shows the picture
		AppStarter.fix(52.5, 13.395, 13.9f, 0f);
		// The graphic is shown in the symbol view, whose drawable holds the bitmap.
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.ic_symbol)).getDrawable()).getBitmap();
		// The shown bitmap keeps the photo's ratio, within 0.1, whatever size it is scaled to.
		assertEquals(2 * screenWidth / 100.0, shown.getWidth() / (double) shown.getHeight(), 0.1);
	}

	@Test
	public void boxesTakeEffectInTheRunningApp() throws Exception {
		ActivityController<Options> controller = openFromMainScreen();
		LordetorApplication application = LordetorApplication.getInstance();
		// Sending floating car data is on at start, so the last assertion shows the change.
		assertTrue(application.telemetryController.active);
		TextView users = main.get().findViewById(R.id.numberOfUsersTV);

		// offline: MainScreen says so at once
		tap(controller.get(), "online");
		// The users text turns to the offline text at once, while MainScreen is still stopped.
		assertEquals(app.getString(R.string.offlineText), users.getText().toString());
		// the priority of the app's main thread in the background (on by default)
		tap(controller.get(), "higherPriorityForBackgroundModus");
		// On by default, so the first tap turns it off and the main thread goes back to the
		// default priority.
		assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
		tap(controller.get(), "higherPriorityForBackgroundModus");
		// The second tap turns it on again: foreground priority.
		assertEquals(Process.THREAD_PRIORITY_FOREGROUND, Process.getThreadPriority(Process.myTid()));
		// no floating car data: the app stops sending them at the next GPS status change
		tap(controller.get(), "fcd");
		backToMainScreen(controller);
		// A new fix is the GPS change that applies the setting.
		AppStarter.fix(52.5, 13.395, 13.9f, 0f);
		// The telemetry controller has stopped.
		assertFalse(application.telemetryController.active);
	}
}
