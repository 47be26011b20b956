package de.lordetor;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.StatsService;

import java.util.concurrent.TimeUnit;

/** Starts the app as the launcher does: SplashScreen (services bound to their real binders), then MainScreen. */
public final class AppStarter {
	public static final Class<?>[] SERVICES = { AutomaticTerminationService.class, ReportLordetorService.class,
			DBDownloadService.class, ReportLaterService.class, StatsService.class, GPSStatusNotificationService.class,
			WarningNotificationService.class };

	/** Robolectric's bindService hands out no binder of its own: create each service and give its onBind binder. */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<?> cls : SERVICES) {
			@SuppressWarnings("unchecked")
			Intent intent = new Intent(app, (Class<? extends Service>) cls);
			Service service = Robolectric.buildService((Class<? extends Service>) cls, intent).create().get();
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, cls), service.onBind(intent));
		}
	}

	/** Runs SplashScreen until it opens MainScreen (its splash thread waits SPLASH_TIME in real time). */
	public static Intent startSplash() throws InterruptedException {
		bindServices();
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		ShadowLooper.idleMainLooper();
		long deadline = System.currentTimeMillis() + 10000;
		Intent next;
		while ((next = Shadows.shadowOf(splash.get()).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		return next;
	}

	/** The started app: SplashScreen, then the MainScreen it opened, set up. */
	public static ActivityController<MainScreen> start() throws InterruptedException {
		Intent next = startSplash();
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class, next).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}
}
