package de.lordetor.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briraria.plus.R;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.lordetor.AppStarter;
import de.lordetor.AppUnderTest;
import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.PositionConfirmScreen;
import de.lordetor.activity.ReportScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.panel.AbstractMultiSizePanel;
import de.lordetor.panel.MultiSizePanel;
import de.lordetor.requests.StatsRequest;
import de.lordetor.requests.model.config.EntryExtra;
import de.lordetor.requests.model.config.JsonConfig;

import ixdavel.traffic.probe.input.v1.ProbeService;

import net.ixdavel.telemetry.TelemetryControllerFactory;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.probeserver.ProbeServer;

/**
 * The run command (README, "Run"): starts the stand-in servers and the app from its launcher (SplashScreen, then
 * MainScreen), feeds the GPS track of -Dtrack (one fix a line: latitude, longitude, speed in km/h, bearing) through the
 * location provider, one fix a second of the app's time and of wall time (the app's java.util.Timer tasks, such as the
 * speed check that turns the report button on, the FCD samples and the report-later task, run on wall time), and prints
 * after each fix what MainScreen shows, the warning played and the notifications. Not a test: it checks nothing.
 * Settings as a user would set them: voice warnings, vibration and warnings on the watch (which posts the warning
 * notification) on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	/**
	 * Ids under which the app's notifications are looked up by notificationText.
	 */
	private static final int GPS_NOTIFICATION = 892943795;
	private static final int WARNING_NOTIFICATION = 892943796;

	/**
	 * Names of the sounds played since the last fix. played adds to it from the player's event and
	 * the fix loop empties it, both while holding the list's own lock.
	 */
	private final List<String> sounds = new ArrayList<>();
	/**
	 * The MainScreen returned by AppStarter.start; text, image, redBars, confirmPrompt, users and
	 * report read their views from it.
	 */
	private MainScreen screen;
	private ProbeServer probeServer;
	/** The probes of the ProbeServers taken down, for the printout at the end. */
	private final List<ProbeService.Probe> probes = new ArrayList<>();
	private boolean serversDown;
	/**
	 * Index of the next GMLog entry not yet looked at. The log list is read from this index
	 * onwards, so each entry is printed at most once.
	 */
	private int telemetryLogs;

	@Test
	public void run() throws Exception {
		StubServers.startAppServer();
		// The ProbeServer is up before the app starts; its log goes to target/probe-server.log.
		probeServer = new ProbeServer(8081, "target/probe-server.log").start();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes the preferences synchronously, so they are stored before AppStarter.start
		// launches the app.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("voiceSounds", true)
				.putBoolean("vibration", true).putBoolean("showWarningsOnSmartwatchPreference", true).commit();
		// Must come before the app starts, so that the media info provider is in place before any
		// player loads a sound.
		listenToSounds(app);
		// the app leaves a few cursors open: no warnings of it in the printout
		CloseGuard.setEnabled(false);

		// -Dpanel=SIZE (README, Run): the panel setting on, and MainScreen goes to the background after the start
		String panelSize = System.getProperty("panel");
		if (panelSize != null) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("panelForBackgroundModus", true)
					.putString("widgetSize", panelSize).commit();
		}
		System.out.println("Run: the app starts from its launcher");
		ActivityController<MainScreen> main = AppStarter.start();
		screen = main.get();
		if (panelSize != null) {
			// Pausing and stopping MainScreen sends it to the background. Idling the main looper
			// then runs what that posted before the panel is printed.
			main.pause().stop();
			ShadowLooper.idleMainLooper();
			System.out.println("Run: MainScreen goes to the background; panel: " + panel());
		}
		System.out.println("MainScreen: " + text(R.id.streetStatusTV));
		LordetorApplication lordetor = LordetorApplication.getInstance();
		// Waits for DBInfoHolder to record a mobile download, or for 20 s to pass. await only
		// prints when it times out, so the run goes on either way.
		await("the first mobile download", 20000, () -> DBInfoHolder.getInstance().getLastDownloadOfMobileDB() != null);
		System.out.println("Run: the app's first mobile download (its timer, 10 s after the start): MainScreen: mobile cameras "
				+ text(R.id.mobileCamsInSystemTV) + ", danger zones " + text(R.id.dangersInSystemTV) + ", last download "
				+ text(R.id.lastDownloadOfMobileCamsDBTV) + "; the stand-in received " + StubServers.entries("mobile"));
		JsonConfig config = JsonConfigHolder.getInstance().getJsonConfig();
		List<String> extras = new ArrayList<>();
		// Each extra of the config the app holds is listed as "name url".
		for (EntryExtra extra : config.getExtras().getList().getEntryExtra()) {
			extras.add(extra.getName() + " " + extra.getUrl());
		}
		System.out.println("Run: the config of the stand-in: news URL " + config.getConfig().getNewsURL() + ", extras " + extras
				+ ", FCD " + config.getConfig().getFCD() + ", intervalFCD " + config.getConfig().getIntervalFCD());
		System.out.println("Run: MainScreen's user count (total): " + text(R.id.numberOfUsersTV));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The vibration state before the first fix, so that only changes are printed later.
		String lastVibration = vibration(vibrator);
		String lastWarningNotification = null;
		String lastGpsNotification = null;
		int n = 0;
		// The track defaults to run/track.csv. The whole file is read before the first fix is fed.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("track", "run/track.csv")))) {
			// Blank lines and comment lines are skipped without taking up a second.
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("server ")) {
				servers(line.equals("server up"), lordetor);
				continue;
			}
			// Wall-clock start of this fix, used for the one-second pacing at the end of the loop.
			long second = System.currentTimeMillis();
			String[] v = line.split(",");
			float kmh = Float.parseFloat(v[2].trim());
			// Columns are latitude, longitude, speed and bearing; a line with fewer than four
			// columns throws. Speed arrives in km/h and is passed in m/s, for example 36 km/h /
			// 3.6 = 10 m/s.
			AppStarter.fix(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()), kmh / 3.6f, Float.parseFloat(v[3].trim()));
			System.out.printf("fix %d: %s, %s, %.0f km/h, bearing %s, GPS status %d%n", ++n, v[0].trim(), v[1].trim(), kmh, v[3].trim(),
					GPSStatusHolder.getInstance().lastGPSStatus);
			System.out.println("  screen: " + text(R.id.speedTV) + " " + text(R.id.kmhTV) + " | " + text(R.id.streetStatusTV) + " "
					+ text(R.id.distanceTV1) + " " + image(R.id.camTypeIV1) + " | next: " + text(R.id.streetTV) + " " + text(R.id.distanceTV2)
					+ " | bars red: " + redBars() + " of 5 | arrow: " + image(R.id.ic_arrow) + " | stars: " + image(R.id.ic_star));
			if (panelSize != null) {
				System.out.println("  panel: " + panel());
			}
			// Holds the same lock as played. Printed names are cleared, so each sound appears
			// under only one fix.
			synchronized (sounds) {
				if (!sounds.isEmpty()) {
					System.out.println("  sound: " + String.join(", ", sounds));
					sounds.clear();
				}
			}
			String vibrated = vibration(vibrator);
			if (!vibrated.equals(lastVibration)) {
				System.out.println("  vibration: " + vibrated);
				lastVibration = vibrated;
			}
			// A warning notification is printed only when its text differs from the one seen at
			// the previous fix. When the notification is gone, lastWarningNotification becomes
			// null, so the same text posted again is printed again.
			String warningNotification = notificationText(notifications, WARNING_NOTIFICATION);
			if (warningNotification != null && !warningNotification.equals(lastWarningNotification)) {
				System.out.println("  warning notification: " + warningNotification);
			}
			lastWarningNotification = warningNotification;
			String gpsNotification = notificationText(notifications, GPS_NOTIFICATION);
			if (gpsNotification != null && !gpsNotification.equals(lastGpsNotification)) {
				// A GPS notification with no text is printed as "(fix)".
				System.out.println("  GPS status notification: " + (gpsNotification.isEmpty() ? "(fix)" : gpsNotification));
			}
			lastGpsNotification = gpsNotification;
			confirmPrompt();
			telemetryLogs();
			// a GPS gives one fix a second: the rest of this line's second of wall time, for the app's timers
			await("the rest of the second", 2000, () -> System.currentTimeMillis() - second >= 1000);
		}
		// With the panel on, MainScreen is restarted and resumed after the track, and the panel is
		// printed once more.
		if (panelSize != null) {
			main.restart().resume();
			ShadowLooper.idleMainLooper();
			System.out.println("Run: MainScreen comes back; panel: " + panel());
		}
		// The user count and the report tap views on MainScreen, so they run only when MainScreen
		// was not sent to the background.
		if (panelSize == null) {
			users();
			report();
		}
		new LordetorApplication.UpdateStaticDBDelayTimeTask(0, lordetor).run();
		await("the FCD upload", 10000, () -> fcdPosts() > 0);
		System.out.println("Run: the app's FCD upload (its timer's task, every 60 s): the stand-in received " + fcdPosts()
				+ " posts, " + StubServers.state().getInt("fcdSamples") + " samples");
		// Runs the application's own updateStaticDBDelayTimeTask now instead of waiting for its
		// timer. The wait lasts until the static download is recorded and the download service is
		// no longer busy.
		lordetor.updateStaticDBDelayTimeTask.run();
		await("the static download", 10000, () -> DBInfoHolder.getInstance().getLastDownloadOfStaticDB() != null
				&& !LordetorApplication.mDBDownloadServiceBinder.service.mIsBusy.get());
		System.out.println("Run: the app's static download (its timer's task, 30 s after the start): done, in use until the app ends: "
				+ fixedCams() + " fixed cameras");
		// the app's channel connects to the ProbeServer that is back after its reconnect backoff (grpc's, real time)
		await("the probes to reach the ProbeServer again", 30000, () -> probeServer.getProbeCount() > 0);
		// Adds this ProbeServer's probes to those saved when earlier instances were stopped, so
		// the count covers the whole run.
		probes.addAll(probeServer.getProbes());
		String device = UniqueIdProvider.getInstance().getUniqueId();
		String session = lordetor.telemetryController.getSessionId();
		// allMatch is true on an empty list. The first and last probes are printed only when there
		// is at least one.
		System.out.println("Run: telemetry: the ProbeServer received " + probes.size() + " probes, all with the app's device id " + device
				+ " and session " + session + ": " + probes.stream().allMatch(p -> p.getDeviceId().equals(device) && p.getSessionId().equals(session))
				+ (probes.isEmpty() ? "" : "; first: " + probe(probes.get(0)) + "; last: " + probe(probes.get(probes.size() - 1))) + "; streams open: "
				+ probeServer.getOpenStreams());
		System.out.println("Run: " + n + " fixes; stand-in app server: " + StubServers.state());
		// the user ends the app: back on MainScreen, then Yes in the dialog that asks
		screen.getOnBackPressedDispatcher().onBackPressed();
		((LordetorAlertDialog) ShadowDialog.getLatestDialog()).mPositive.performClick();
		// Idling runs what the Yes click posted, so the app's shutdown has begun before the run
		// waits for the stream to close.
		ShadowLooper.idleMainLooper();
		await("the stream to close", 10000, () -> probeServer.getOpenStreams() == 0);
		System.out.println("Run: the user ends the app (back, Yes): telemetry active " + lordetor.telemetryController.active
				+ ", streams open at the ProbeServer: " + probeServer.getOpenStreams() + "; the static download swapped in: "
				+ fixedCams() + " fixed cameras");
		// The app stops before the ProbeServer does.
		AppStarter.stop();
		probeServer.stop();
	}

	/** A track line "server down" takes the stand-ins (app server, ProbeServer) down, "server up" brings them back. */
	private void servers(boolean up, LordetorApplication lordetor) throws Exception {
		// Down: the app server is killed, and the ProbeServer's probes are saved into probes
		// before it stops, so they count at the end.
		if (!up) {
			System.out.println("Run: the stand-in servers go down (app server and ProbeServer)");
			StubServers.killAppServer();
			probes.addAll(probeServer.getProbes());
			probeServer.stop();
			serversDown = true;
			return;
		}
		// the probes sent while they were down: each is retried and then dropped, on the app's send thread
		await("the probe retries", 60000, () -> TelemetryControllerFactory.executor.getActiveCount() == 0
				&& TelemetryControllerFactory.executor.getQueue().isEmpty());
		StubServers.startAppServer();
		probeServer = new ProbeServer(8081, "target/probe-server.log").start();
		serversDown = false;
		// The queue length is read before the report-later task runs so the printout shows it
		// before and after. The task runs here on this thread instead of waiting for its timer.
		int queued = queuedReports();
		lordetor.reportLaterTimeTask.run();
		await("the queued reports", 10000, () -> queuedReports() == 0);
		JSONArray confirms = StubServers.entries("confirm");
		System.out.println("Run: the stand-in servers are back; telemetry active: " + lordetor.telemetryController.active
				+ "; the app's report-later task (its timer, every 60 s) sends the queue of misc blitzerreport: " + queued + " -> "
				+ queuedReports() + "; the stand-in's last confirm: " + confirms.get(confirms.length() - 1));
	}

	/** Answers MainScreen's "still there?" prompt after a mobile camera with Yes, as the driver would. */
	private void confirmPrompt() throws Exception {
		View row = screen.findViewById(R.id.bottomConfirmRow);
		// Nothing to answer while the prompt row is not visible.
		if (row.getVisibility() != View.VISIBLE) {
			return;
		}
		int confirms = serversDown ? 0 : StubServers.entries("confirm").length();
		int queued = queuedReports();
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		if (serversDown) {
			await("the queued confirm", 10000, () -> queuedReports() > queued);
			System.out.println("  still there? Yes: the server is down, queued in misc blitzerreport: " + queuedReports());
		} else {
			await("the confirm", 10000, () -> entries("confirm").length() > confirms);
			JSONArray all = StubServers.entries("confirm");
			System.out.println("  still there? Yes: the stand-in received confirm " + all.get(all.length() - 1));
		}
	}

	/** The user counts: the total on MainScreen, and after a tap on it the users around. */
	private void users() throws Exception {
		// The total is taken from the view before the tap changes what it shows.
		TextView users = screen.findViewById(R.id.numberOfUsersTV);
		String total = users.getText().toString();
		users.performClick();
		// the tap asks at once (its answer may come before the tap has switched to "around"), StatsService's timer asks again
		StatsRequest.retrieveStats(1);
		// Done once the text is digits only, for example "12".
		await("the users around", 10000, () -> users.getText().toString().matches("\\d+"));
		System.out.println("Run: MainScreen's user count: total " + total + "; a tap on it: users around " + users.getText());
	}

	/**
	 * The contribute button: with the report button on (the app's speed check saw three seconds above 10 km/h),
	 * PositionConfirmScreen's confirm and ReportScreen's report button; else the alert MainScreen shows, and its OK.
	 */
	private void report() throws Exception {
		// the screens the app started before (such as the battery optimisation request) are not the tap's
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
		}
		// The loop above drained the queue of earlier started-for-result intents, so a null here
		// means this tap started nothing.
		screen.findViewById(R.id.contributeIV).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		if (started == null) {
			LordetorAlertDialog alert = (LordetorAlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("Run: contribute button (report button off: no three seconds above 10 km/h): MainScreen's alert "
					+ alert.mTitle.getText() + ": " + alert.mMessage.getText());
			// Presses the alert's positive button, as the user would press OK.
			alert.mPositive.performClick();
			return;
		}
		Intent position = started.intent;
		// PositionConfirmScreen is built from the intent MainScreen started. receiveResult then
		// hands its result code and intent back to MainScreen, which leads MainScreen to start the
		// next screen, read on the line after.
		PositionConfirmScreen positionScreen = Robolectric.buildActivity(PositionConfirmScreen.class, position).setup().get();
		positionScreen.findViewById(R.id.confirmPositionButton).performClick();
		shadowOf(screen).receiveResult(position, shadowOf(positionScreen).getResultCode(), shadowOf(positionScreen).getResultIntent());
		Intent report = shadowOf(screen).getNextStartedActivityForResult().intent;
		ReportScreen reportScreen = Robolectric.buildActivity(ReportScreen.class, report).setup().get();
		reportScreen.findViewById(R.id.reportButton).performClick();
		await("the report", 10000, () -> entries("report").length() > 0);
		System.out.println("Run: contribute button -> PositionConfirmScreen -> ReportScreen -> report: the stand-in received "
				+ entries("report").get(0));
	}

	private static JSONArray entries(String kind) {
		try {
			return StubServers.entries(kind);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	private static int fcdPosts() {
		return entries("fcd").length();
	}

	private static int queuedReports() {
		// Rows in blitzerreport of database 0, where the app keeps reports to send later.
		return AppUnderTest.rows(0, "SELECT uri FROM blitzerreport").size();
	}

	private static String fixedCams() {
		// The totalOfFixedCams value from database 1. get(0).get(0) requires that row to exist.
		return AppUnderTest.rows(1, "SELECT value FROM info WHERE keyword = 'totalOfFixedCams'").get(0).get(0);
	}

	private static String probe(ProbeService.Probe p) {
		// Formats a probe as, for example, "52.52000, 13.40000, 13.9 m/s, heading 90": five
		// decimals for the position, one for speed and none for heading.
		return String.format("%.5f, %.5f, %.1f m/s, heading %.0f", p.getLatitudeInDegrees(), p.getLongitudeInDegrees(),
				p.getSpeedInMps().getValue(), p.getHeadingInDegrees().getValue());
	}

	/** The telemetry's retry logs (GMLog) since the last call. */
	private void telemetryLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GMLog");
		// The index moves past every entry, but only messages starting with "Retr" are printed.
		for (; telemetryLogs < logs.size(); telemetryLogs++) {
			String msg = logs.get(telemetryLogs).msg;
			if (msg.startsWith("Retr")) {
				System.out.println("  telemetry: " + msg);
			}
		}
	}

	/** Waits (real time, the main looper running) for work on the app's threads and timers. */
	private void await(String what, long millis, BooleanSupplier done) throws InterruptedException {
		// waited counts 20 ms for each sleep. The time spent idling and checking is not counted,
		// so the real wait can exceed millis. On timeout it prints a line and returns normally,
		// and the caller carries on.
		for (long waited = 0; !done.getAsBoolean(); waited += 20) {
			if (waited > millis) {
				System.out.println("Run: no end of waiting for " + what);
				return;
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			telemetryLogs();
		}
		// One more idle once the condition holds, to run what the finished work posted to the main
		// thread.
		ShadowLooper.idleMainLooper();
	}

	/** Each sound lasts 0.5 s; its raw resource is known by its place in the resource apk. */
	private void listenToSounds(Application app) throws Exception {
		// Each file descriptor becomes the text "at OFFSET". Raw resources in the same apk then
		// differ only by their start offset, which makes their data sources comparable as map
		// keys.
		DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
		Map<DataSource, String> names = new HashMap<>();
		// Every R.raw field is opened as a file descriptor. Resources that cannot be opened that
		// way throw and are left out of the map.
		for (Field field : R.raw.class.getFields()) {
			try (AssetFileDescriptor afd = app.getResources().openRawResourceFd(field.getInt(null))) {
				names.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), field.getName());
			} catch (Exception compressed) {
				// not a sound
			}
		}
		// Every media source lasts 500 ms. At 1 ms the event records the sound's name, or
		// danger.sound for a source that is not in the map.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
			info.scheduleEventAtOffset(1, (player, shadow) -> played(player, names.getOrDefault(source, "danger.sound")));
			return info;
		});
	}

	private void played(MediaPlayer player, String name) {
		synchronized (sounds) {
			// The warning sound player's own MediaPlayer is marked "(warning)"; any other player
			// is marked "(GPS status)".
			sounds.add(name + (player == LordetorWarningNotificationSoundPlayer.getInstance().myMediaPlayer ? " (warning)" : " (GPS status)"));
		}
	}

	private String text(int id) {
		TextView view = screen.findViewById(id);
		// A view that is not visible prints as "-".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}

	private String image(int id) {
		ImageView view = screen.findViewById(id);
		Drawable drawable = view.getDrawable();
		if (view.getVisibility() != View.VISIBLE || drawable == null) {
			return "-";
		}
		int res = shadowOf(drawable).getCreatedFromResId();
		// A drawable created from a resource prints as its resource entry name; one built in code
		// prints as its class name.
		return res > 0 ? screen.getResources().getResourceEntryName(res) : drawable.getClass().getSimpleName();
	}

	private int redBars() {
		int red = 0;
		// Counts the five distance bars whose background was created from distance_red, so the
		// result is 0 to 5.
		for (int id : new int[] { R.id.distance1, R.id.distance2, R.id.distance3, R.id.distance4, R.id.distance5 }) {
			Drawable background = screen.findViewById(id).getBackground();
			if (background != null && shadowOf(background).getCreatedFromResId() == R.drawable.distance_red) {
				red++;
			}
		}
		return red;
	}

	/** What the overlay panel shows: speed, street, red distance bars, status image, stars, section control, confirm prompt. */
	private static String panel() {
		AbstractMultiSizePanel panel = LordetorApplication.getInstance().getPanelView();
		// Returns "gone" when the application has no panel or it is not in a window, and "hidden"
		// when it is attached but not shown.
		if (panel == null || !panel.isAttachedToWindow()) {
			return "gone";
		}
		if (!panel.isShown()) {
			return "hidden";
		}
		int red = 0;
		for (int id : new int[] { R.id.distance1TV, R.id.distance2TV, R.id.distance3TV, R.id.distance4TV, R.id.distance5TV }) {
			View bar = panel.findViewById(id);
			// A panel bar counts as red when it is shown and its background's resource name ends
			// with _distancebar_red.
			if (bar.isShown() && name(bar, bar.getBackground()).endsWith("_distancebar_red")) {
				red++;
			}
		}
		// MultiSizePanel holds its confirm prompt under panelConfirmTR; any other panel holds it
		// under panelConfirmPostiveTR.
		View prompt = panel.findViewById(panel instanceof MultiSizePanel ? R.id.panelConfirmTR : R.id.panelConfirmPostiveTR);
		ImageView status = panel.findViewById(R.id.panelgfxStatusIV);
		return ((TextView) panel.findViewById(R.id.speedTV)).getText() + " " + ((TextView) panel.findViewById(R.id.kmhmphTV)).getText()
				+ " | " + ((TextView) panel.findViewById(R.id.panelNextCamName)).getText() + " | bars red: " + red + " of 5 | image: "
				+ name(status, status.getDrawable()) + " | stars: " + name(panel.starIV, panel.starIV.getDrawable())
				+ (panel.sectionControlLayout.isShown() ? " | section control" : "") + (prompt.isShown() ? " | confirm prompt" : "");
	}

	private static String name(View view, Drawable drawable) {
		// Gives the resource entry name when the drawable came from a resource, the class name
		// when it was built in code, and "-" when there is no drawable.
		int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? view.getResources().getResourceEntryName(res) : drawable == null ? "-" : drawable.getClass().getSimpleName();
	}

	private static String vibration(Vibrator vibrator) {
		long[] pattern = shadowOf(vibrator).getPattern();
		// A pattern vibration prints as its pattern; otherwise the shadow's duration in ms is
		// printed.
		return pattern != null ? "pattern " + Arrays.toString(pattern) + " ms" : shadowOf(vibrator).getMilliseconds() + " ms";
	}

	private static String notificationText(NotificationManager manager, int id) {
		Notification notification = shadowOf(manager).getNotification(id);
		// Returns null when no notification with that id is posted and an empty string when it has
		// no EXTRA_TEXT; the fix loop treats these two cases differently.
		if (notification == null) {
			return null;
		}
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		return text == null ? "" : text.toString();
	}
}
