/*
 * Two ways to start the app for a test: start builds and binds every service itself and runs only
 * SplashScreen's onCreate, keeping the service controllers so end can destroy them;
 * startMainScreen goes through AppStarter instead. Both start the stub app server and clear the
 * device id first. The other helpers wait on background work, find views by text, build fixes in
 * km/h and read rows from the app's databases.
 */
package de.lordetor;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.lordetor.activity.MainScreen;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.database.MiscDB;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.StatsService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as its launcher starts it, up to the end of SplashScreen.onCreate (services bound to their binders, databases
 * installed, config requested, download timers set), talking to the stand-in server, as a new device each time; it ends
 * with the app's own terminateApp (also after AppStarter.start), and the services end too.
 */
public final class AppUnderTest {
	private static final Class<?>[] SERVICES = { AutomaticTerminationService.class, ReportLordetorService.class,
			DBDownloadService.class, ReportLaterService.class, StatsService.class, GPSStatusNotificationService.class,
			WarningNotificationService.class };
	/**
	 * Static across tests; end destroys and clears it, so end has to follow each start.
	 */
	private static final List<ServiceController<?>> services = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public static LordetorApplication start() throws Exception {
		StubServers.startAppServer();
		AppStarter.resetSingletons();
		UniqueIdProvider.uniqueId = null;
		Application app = RuntimeEnvironment.getApplication();
		for (Class<?> cls : SERVICES) {
			Intent intent = new Intent(app, (Class<? extends Service>) cls);
			ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
			services.add(controller);
			Service service = controller.get();
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
		}
		// Only create is run, so SplashScreen never reaches onStart or onResume; the idle then
		// runs what onCreate posted.
		Robolectric.buildActivity(SplashScreen.class).create();
		ShadowLooper.idleMainLooper();
		return LordetorApplication.getInstance();
	}

	/** The started app (AppStarter: SplashScreen, then MainScreen) against the stand-in server, as a new device. */
	public static MainScreen startMainScreen() throws Exception {
		StubServers.startAppServer();
		UniqueIdProvider.uniqueId = null;
		// AppStarter.start itself resets the singletons and binds the services, so only the server
		// and the id are handled here.
		return AppStarter.start().get();
	}

	public static void end() {
		LordetorApplication.getInstance().terminateApp();
		for (ServiceController<?> controller : services) {
			controller.destroy();
		}
		services.clear();
		// Idles last so callbacks posted during shutdown run before the next test.
		ShadowLooper.idleMainLooper();
	}

	/** Waits for work on the app's own threads (BinderTask, timers, Volley), running the main looper meanwhile. */
	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// Checks the condition every 20 ms for up to 10 s of real time, idling the main looper
		// between checks so results posted back to it land; the final idle runs callbacks posted
		// once done turns true.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The view of the tree under root that shows the text (a menu row or a dialog's button without an id). */
	public static View withText(View root, String text) {
		// contentEquals compares characters only, so styled or Spannable text still matches a
		// plain string.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// Depth-first in child order, returning the first match, so when several views show the
		// text the earliest in the tree wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A GPS fix, speed in km/h. */
	public static Location fix(double lat, double lon, float bearing, float kmh) {
		// The argument order differs from AppStarter.location, which takes speed before bearing;
		// 36 km/h becomes 10 m/s.
		return AppStarter.location(lat, lon, kmh / 3.6f, bearing);
	}

	/** The rows of a query on one of the app's databases (MiscDB type 0 misc, 1 lordetor), each as its columns' text. */
	public static List<List<String>> rows(int dbType, String sql, String... args) {
		// A new helper per call, closed in finally after try-with-resources has closed the cursor,
		// so no query leaves the database open.
		MiscDB db = new MiscDB(RuntimeEnvironment.getApplication(), dbType);
		List<List<String>> rows = new ArrayList<>();
		try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				List<String> row = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.add(c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			db.close();
		}
		return rows;
	}
}
