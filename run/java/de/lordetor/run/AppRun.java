package de.lordetor.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briraria.plus.R;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.lordetor.AppStarter;
import de.lordetor.StubServers;
import de.lordetor.activity.MainScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.panel.AbstractMultiSizePanel;
import de.lordetor.panel.MultiSizePanel;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.probeserver.ProbeServer;

/**
 * The run command (README, "Run"): starts the stand-in servers and the app from its launcher (SplashScreen, then
 * MainScreen), feeds the GPS track of -Dtrack (one fix a line: latitude, longitude, speed in km/h, bearing) through the
 * location provider, one fix a second of the app's time, and prints after each fix what MainScreen shows, the warning
 * played and the notifications. Not a test: it checks nothing. Settings as a user would set them: voice warnings,
 * vibration and warnings on the watch (which posts the warning notification) on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	private static final int GPS_NOTIFICATION = 892943795;
	private static final int WARNING_NOTIFICATION = 892943796;

	private final List<String> sounds = new ArrayList<>();
	private MainScreen screen;

	@Test
	public void run() throws Exception {
		StubServers.startAppServer();
		ProbeServer probeServer = new ProbeServer(8081, "target/probe-server.log").start();
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("voiceSounds", true)
				.putBoolean("vibration", true).putBoolean("showWarningsOnSmartwatchPreference", true).commit();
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
			main.pause().stop();
			ShadowLooper.idleMainLooper();
			System.out.println("Run: MainScreen goes to the background; panel: " + panel());
		}
		System.out.println("MainScreen: " + text(R.id.streetStatusTV));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String lastVibration = vibration(vibrator);
		String lastWarningNotification = null;
		String lastGpsNotification = null;
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("track", "run/track.csv")))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] v = line.split(",");
			float kmh = Float.parseFloat(v[2].trim());
			AppStarter.fix(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()), kmh / 3.6f, Float.parseFloat(v[3].trim()));
			System.out.printf("fix %d: %s, %s, %.0f km/h, bearing %s, GPS status %d%n", ++n, v[0].trim(), v[1].trim(), kmh, v[3].trim(),
					GPSStatusHolder.getInstance().lastGPSStatus);
			System.out.println("  screen: " + text(R.id.speedTV) + " " + text(R.id.kmhTV) + " | " + text(R.id.streetStatusTV) + " "
					+ text(R.id.distanceTV1) + " " + image(R.id.camTypeIV1) + " | next: " + text(R.id.streetTV) + " " + text(R.id.distanceTV2)
					+ " | bars red: " + redBars() + " of 5 | arrow: " + image(R.id.ic_arrow) + " | stars: " + image(R.id.ic_star));
			if (panelSize != null) {
				System.out.println("  panel: " + panel());
			}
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
			String warningNotification = notificationText(notifications, WARNING_NOTIFICATION);
			if (warningNotification != null && !warningNotification.equals(lastWarningNotification)) {
				System.out.println("  warning notification: " + warningNotification);
			}
			lastWarningNotification = warningNotification;
			String gpsNotification = notificationText(notifications, GPS_NOTIFICATION);
			if (gpsNotification != null && !gpsNotification.equals(lastGpsNotification)) {
				System.out.println("  GPS status notification: " + (gpsNotification.isEmpty() ? "(fix)" : gpsNotification));
			}
			lastGpsNotification = gpsNotification;
		}
		if (panelSize != null) {
			main.restart().resume();
			ShadowLooper.idleMainLooper();
			System.out.println("Run: MainScreen comes back; panel: " + panel());
		}
		System.out.println("Run: " + n + " fixes; telemetry probes received: " + probeServer.getProbeCount()
				+ "; stand-in app server: " + StubServers.state());
		AppStarter.stop();
		probeServer.stop();
	}

	/** Each sound lasts 0.5 s; its raw resource is known by its place in the resource apk. */
	private void listenToSounds(Application app) throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
		Map<DataSource, String> names = new HashMap<>();
		for (Field field : R.raw.class.getFields()) {
			try (AssetFileDescriptor afd = app.getResources().openRawResourceFd(field.getInt(null))) {
				names.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), field.getName());
			} catch (Exception compressed) {
				// not a sound
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
			info.scheduleEventAtOffset(1, (player, shadow) -> played(player, names.getOrDefault(source, "danger.sound")));
			return info;
		});
	}

	private void played(MediaPlayer player, String name) {
		synchronized (sounds) {
			sounds.add(name + (player == LordetorWarningNotificationSoundPlayer.getInstance().myMediaPlayer ? " (warning)" : " (GPS status)"));
		}
	}

	private String text(int id) {
		TextView view = screen.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}

	private String image(int id) {
		ImageView view = screen.findViewById(id);
		Drawable drawable = view.getDrawable();
		if (view.getVisibility() != View.VISIBLE || drawable == null) {
			return "-";
		}
		int res = shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? screen.getResources().getResourceEntryName(res) : drawable.getClass().getSimpleName();
	}

	private int redBars() {
		int red = 0;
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
		if (panel == null || !panel.isAttachedToWindow()) {
			return "gone";
		}
		if (!panel.isShown()) {
			return "hidden";
		}
		int red = 0;
		for (int id : new int[] { R.id.distance1TV, R.id.distance2TV, R.id.distance3TV, R.id.distance4TV, R.id.distance5TV }) {
			View bar = panel.findViewById(id);
			if (bar.isShown() && name(bar, bar.getBackground()).endsWith("_distancebar_red")) {
				red++;
			}
		}
		View prompt = panel.findViewById(panel instanceof MultiSizePanel ? R.id.panelConfirmTR : R.id.panelConfirmPostiveTR);
		ImageView status = panel.findViewById(R.id.panelgfxStatusIV);
		return ((TextView) panel.findViewById(R.id.speedTV)).getText() + " " + ((TextView) panel.findViewById(R.id.kmhmphTV)).getText()
				+ " | " + ((TextView) panel.findViewById(R.id.panelNextCamName)).getText() + " | bars red: " + red + " of 5 | image: "
				+ name(status, status.getDrawable()) + " | stars: " + name(panel.starIV, panel.starIV.getDrawable())
				+ (panel.sectionControlLayout.isShown() ? " | section control" : "") + (prompt.isShown() ? " | confirm prompt" : "");
	}

	private static String name(View view, Drawable drawable) {
		int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? view.getResources().getResourceEntryName(res) : drawable == null ? "-" : drawable.getClass().getSimpleName();
	}

	private static String vibration(Vibrator vibrator) {
		long[] pattern = shadowOf(vibrator).getPattern();
		return pattern != null ? "pattern " + Arrays.toString(pattern) + " ms" : shadowOf(vibrator).getMilliseconds() + " ms";
	}

	private static String notificationText(NotificationManager manager, int id) {
		Notification notification = shadowOf(manager).getNotification(id);
		if (notification == null) {
			return null;
		}
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		return text == null ? "" : text.toString();
	}
}
