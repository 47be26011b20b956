/*
 * Test helper that boots the app as a launcher would: clear static singletons left by earlier
 * tests, bind each service to its own binder, run SplashScreen until it starts MainScreen, then
 * run MainScreen. start calls startSplash and then startMain; fix feeds GPS fixes in between.
 * Controllers created here are kept in started, so stop can end the app and destroy them all.
 */
package de.lordetor;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.StatsService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the app as the launcher does: SplashScreen (services bound to their real binders), then MainScreen. */
public final class AppStarter {
	/**
	 * The services whose binders bindServices registers; these are the only services this helper
	 * binds.
	 */
	public static final Class<?>[] SERVICES = { AutomaticTerminationService.class, ReportLordetorService.class,
			DBDownloadService.class, ReportLaterService.class, StatsService.class, GPSStatusNotificationService.class,
			WarningNotificationService.class };

	/**
	 * Static, so it outlives a single test; stop empties it.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	/**
	 * The test JVM keeps the app's static singletons from test to test, holding the last test's
	 * context, preferences and location manager: set every static non-final "...instance" field of
	 * the app's classes back to null (not the application, which each test creates anew).
	 */
	public static void resetSingletons() throws Exception {
		// The status thread is told to stop while its listener is still reachable, since the field
		// holding the listener is cleared below.
		if (LordetorGPSListener.instance != null && LordetorGPSListener.instance.statusThread != null) {
			LordetorGPSListener.instance.statusThread.stopThread = true;
		}
		Object app = RuntimeEnvironment.getApplication();
		String own = "de/lordetor/application/LordetorApplication.class";
		// Finds the class output root from a known class file's URL: a path ending in
		// de/lordetor/application/LordetorApplication.class loses that suffix, leaving the
		// directory the package trees below start from.
		String url = AppStarter.class.getClassLoader().getResource(own).getPath();
		File root = new File(url.substring(0, url.length() - own.length()));
		// Only these package trees are scanned; classes elsewhere keep their statics.
		for (String top : new String[] { "de/lordetor", "com/garvidex", "net/ixdavel", "io/valnetra" }) {
			reset(root, new File(root, top), app);
		}
	}

	/** Singletons set to a new instance in their field's initializer ("instance = new X()"). */
	private static final java.util.Set<String> EAGER = java.util.Set.of("de.lordetor.location.CurrentLordetor",
			"de.lordetor.location.ListLordetor", "de.lordetor.location.LordetorLocationListener",
			"de.lordetor.activity.OverlayActivityHolder");

	private static void reset(File root, File dir, Object app) throws Exception {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or non-directory path, so an absent package tree is
		// skipped; class files inside a jar are never reached this way.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				reset(root, f, app);
			} else if (f.getName().endsWith(".class")) {
				// Relative path to binary name: de/lordetor/X$Y.class becomes de.lordetor.X$Y, so
				// nested classes load by their dollar names.
				String name = root.toPath().relativize(f.toPath()).toString().replace(".class", "").replace(File.separatorChar, '.');
				// Loaded without initialization, so a class with no matching field has none of its
				// static initializers run by the scan.
				Class<?> cls = Class.forName(name, false, AppStarter.class.getClassLoader());
				try {
					// getDeclaredFields resolves the field types and throws when one cannot be
					// loaded, so such a class is skipped as a whole.
					cls.getDeclaredFields();
				} catch (Throwable unloadable) {
					continue;
				}
				for (Field field : cls.getDeclaredFields()) {
					int m = field.getModifiers();
					// Matches names such as instance, sInstance or mInstance, whatever their case;
					// final fields are left because they cannot be set, primitive ones because
					// they cannot hold null.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()
							&& field.getName().toLowerCase().endsWith("instance")) {
						field.setAccessible(true);
						// These singletons get a new object from their no-argument constructor
						// instead of null.
						if (EAGER.contains(cls.getName()) && field.getType() == cls) {
							// made when the class loads, and its getInstance never makes it again
							java.lang.reflect.Constructor<?> make = cls.getDeclaredConstructor();
							make.setAccessible(true);
							field.set(null, make.newInstance());
						} else if (field.get(null) != app) {
							field.set(null, null);
						}
					}
				}
			}
		}
	}

	/** Robolectric's bindService hands out no binder of its own: create each service and give its onBind binder. */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<?> cls : SERVICES) {
			@SuppressWarnings("unchecked")
			Intent intent = new Intent(app, (Class<? extends Service>) cls);
			// create runs the service's onCreate before onBind is asked for its binder.
			Service service = Robolectric.buildService((Class<? extends Service>) cls, intent).create().get();
			// Registered so a bindService call for this intent receives the service's own binder.
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, cls), service.onBind(intent));
		}
	}

	/** The permissions a user grants on the first start (location, phone state, Bluetooth, notifications). */
	public static void grantPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.POST_NOTIFICATIONS);
	}

	/**
	 * One GPS fix through the location provider and the fix status checked at once (the GPS listener's status thread
	 * does it each second in real time), then 1.1 s of the app's time (the listener passes on at most one fix a second).
	 */
	public static void fix(double lat, double lon, float speedMetresPerSecond, float bearing) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The simulated location goes to the listeners registered on the shadow manager; idling
		// then runs what they posted to the main looper.
		Shadows.shadowOf(lm).simulateLocation(location(lat, lon, speedMetresPerSecond, bearing));
		ShadowLooper.idleMainLooper();
		if (LordetorGPSListener.instance != null) {
			// Called directly when a listener exists, since its status thread runs on real time
			// that the test does not wait for.
			LordetorGPSListener.instance.checkFixStatus();
		}
		// 1.1 s rather than 1 s, so the next fix is sure to fall past the one-second limit.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	/** A GPS fix of now, 5 m accurate. */
	public static Location location(double lat, double lon, float speedMetresPerSecond, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speedMetresPerSecond);
		location.setBearing(bearing);
		location.setAccuracy(5f);
		// Both clocks are set to now, so checks by wall time or by elapsed realtime both see a
		// fresh fix.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Runs SplashScreen until it opens MainScreen (its splash thread waits SPLASH_TIME in real time). */
	public static Intent startSplash() throws Exception {
		// Runs before bindServices and the splash, so everything created afterwards starts without
		// the previous test's singletons.
		resetSingletons();
		bindServices();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		started.add(splash);
		ShadowLooper.idleMainLooper();
		long deadline = System.currentTimeMillis() + 10000;
		Intent next;
		// Polls the shadow every 50 ms for up to 10 s of real time, returning null if the splash
		// never starts an activity.
		while ((next = Shadows.shadowOf(splash.get()).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		return next;
	}

	/**
	 * Ends the started app as its "finish" does (timers, GPS listener, services, notifications), then destroys its
	 * activities as Android does, which stops their own timers.
	 */
	public static void stop() {
		LordetorApplication.getInstance().terminateApp();
		// Idles so work that terminateApp posted runs before the activities go down.
		ShadowLooper.idleMainLooper();
		for (ActivityController<?> activity : started) {
			try {
				activity.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// not resumed any more
			}
		}
		started.clear();
	}

	/**
	 * The started app with its permissions granted: SplashScreen, then the MainScreen it opened, set up, and 2 s later
	 * its GPS listener on.
	 */
	public static ActivityController<MainScreen> start() throws Exception {
		// Permissions come first, since the splash and main screens are created afterwards and
		// check them then.
		grantPermissions();
		return startMain(startSplash());
	}

	/** MainScreen from the intent that SplashScreen started it with, set up, and 2 s later its GPS listener on. */
	public static ActivityController<MainScreen> startMain(Intent next) {
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, next).setup();
		started.add(main);
		// 2.1 s of main looper time covers the 2 s delay before the GPS listener starts.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		return main;
	}
}
