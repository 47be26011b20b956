/*
 * Performs the app-wide startup work and then hands off to MainScreen. onCreate fills shared state
 * on the LordetorApplication singleton and several holder singletons: it creates and binds service
 * connections, registers receivers, seeds the sound file and database, turns properties into
 * thresholds, prunes aged mobile entries, sets up the GPS listener and schedules four timers.
 * onStart either shows the splash images and starts a thread that waits, then opens MainScreen, or
 * opens MainScreen at once with a "moveTaskToBack" extra. A touch-down clears the active flag,
 * which ends that wait early. The properties must be loaded before any of the numeric parsing that
 * follows them in onCreate.
 */
package de.lordetor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.AudioManagerPreparer;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PlaySoundsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.VersionHolder;
import de.lordetor.database.DatabaseInitHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.logging.L;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.requests.ConfigRequestTask;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.StatsService;
import de.lordetor.util.Common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashScreen extends BaseActivity {

	/**
	 * Set to true at the end of every onStart, so the panelStarted branch there can show the
	 * splash only on the first start of this activity instance.
	 */
	public boolean startedAlready = false;

	/**
	 * Polled by the splash thread every 100 ms; once onTouchEvent sets it to false, the thread
	 * stops counting and leaves its wait loop.
	 */
	public boolean active = true;

	// shows the decoded message twice as a long toast
	public boolean isLoaded(){
		// Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
		// charset.
		Toast.makeText(this,new String(Base64.decode("R2FtZURWQS5jb20=",0)),Toast.LENGTH_LONG).show();
		Toast.makeText(this,new String(Base64.decode("R2FtZURWQS5jb20=",0)),Toast.LENGTH_LONG).show();
		// Always returns true; onCreate ignores the result.
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate, so both toasts are queued before any other startup step.
		isLoaded();
		
		super.onCreate(savedInstanceState);

		// All connection objects are assigned before the bindService calls below, which read these
		// same fields.
		LordetorApplication.getInstance().mDBDownloadServiceConnection = new LordetorApplication.LocalServiceConnection(0, LordetorApplication.getInstance());
		LordetorApplication.getInstance().automaticTerminationConnection = new LordetorApplication.LocalServiceConnection(1, LordetorApplication.getInstance());
		LordetorApplication.getInstance().statsServiceConnection = new LordetorApplication.LocalServiceConnection(2, LordetorApplication.getInstance());
		LordetorApplication.getInstance().mReportLaterServiceConnection = new LordetorApplication.LocalServiceConnection(3, LordetorApplication.getInstance());
		LordetorApplication.getInstance().mReportLordetorServiceConnection = new LordetorApplication.LocalServiceConnection(4, LordetorApplication.getInstance());
		LordetorApplication.getInstance().gpsNotificationServiceConnection = new LordetorApplication.NotificationServiceConnection(0);
		LordetorApplication.getInstance().warningNotificationServiceConnection = new LordetorApplication.NotificationServiceConnection(1);

		BackgroundInfoHolder.getInstance();

		// Flag 1 is Context.BIND_AUTO_CREATE, so each service is created if it is not running.
		// Binding through the application context ties the bindings to the process, not to this
		// short-lived activity.
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), AutomaticTerminationService.class),
				LordetorApplication.getInstance().automaticTerminationConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), ReportLordetorService.class),
				LordetorApplication.getInstance().mReportLordetorServiceConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), DBDownloadService.class),
				LordetorApplication.getInstance().mDBDownloadServiceConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), ReportLaterService.class),
				LordetorApplication.getInstance().mReportLaterServiceConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), StatsService.class),
				LordetorApplication.getInstance().statsServiceConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), GPSStatusNotificationService.class),
				LordetorApplication.getInstance().gpsNotificationServiceConnection, 1);
		LordetorApplication.getInstance().bindService(new Intent(LordetorApplication.getInstance(), WarningNotificationService.class),
				LordetorApplication.getInstance().warningNotificationServiceConnection, 1);

		LordetorApplication.getInstance().setLanguageApplication(LordetorApplication.getInstance());

		// These flags are created false and switched to true only after the receivers below are
		// registered.
		LordetorApplication.getInstance().showUpdateStaticLordetorToast = new AtomicBoolean(
				false);
		LordetorApplication.getInstance().showUpdateMobileLordetorToast = new AtomicBoolean(
				false);
		LordetorApplication.getInstance().showPowerSaveModeDialog = new AtomicBoolean(
				true);

		LordetorApplication.getInstance().powerManager = (PowerManager) LordetorApplication.getInstance().getSystemService(POWER_SERVICE);

		// Receivers are registered on the application instance rather than on this activity, so
		// they stay active after the splash screen is gone.
		IntentFilter intentFilterTerminate = new IntentFilter("de.lordetor.TERMINATE_APP");
		LordetorHelper.registerReceiver(LordetorApplication.getInstance(),
				LordetorApplication.getInstance().terminateAppReceiver = new LordetorApplication.AppStateReceiver(0, LordetorApplication.getInstance()),
				intentFilterTerminate);
		IntentFilter intentFilterPowerSave = new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
		LordetorHelper.registerReceiver(LordetorApplication.getInstance(),
				LordetorApplication.getInstance().powerSaveModeReceiver = new LordetorApplication.AppStateReceiver(1, LordetorApplication.getInstance()),
				intentFilterPowerSave);
		IntentFilter intentFilterBluetooth = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
		LordetorHelper.registerReceiver(LordetorApplication.getInstance(),
				LordetorApplication.getInstance().bluetoothAdapterChangeReceiver = new LordetorApplication.AppStateReceiver(2, LordetorApplication.getInstance()),
				intentFilterBluetooth);

		LordetorApplication.getInstance().showUpdateStaticLordetorToast.set(true);
		LordetorApplication.getInstance().showUpdateMobileLordetorToast.set(true);
		// A Handler built without a Looper binds to the calling thread's looper, which is the main
		// thread here.
		LordetorApplication.getInstance().messageHandler = new Handler();

		LordetorApplication.getInstance().downloadMobileDBInProgress = new AtomicBoolean(false);
		LordetorApplication.getInstance().renameStaticDbWasCalled = new AtomicBoolean(false);

		LordetorApplication.getInstance().synchronizationObject = new Object();

		SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance().getApplicationContext());

		// copy the bundled danger sound to the app's files if it is not there yet
		FileInputStream file1 = null;
		// The open is used only as an existence test, and the stream is closed straight away. A
		// FileNotFoundException triggers the copy in the catch block.
		try {
			file1 = (FileInputStream) (LordetorApplication.getInstance()
					.openFileInput("danger.sound"));
			try {
				file1.close();
			} catch (IOException ee) {
			}
		} catch (FileNotFoundException fnfe) {
			// Copies the raw resource into the app's private files under the name the existence
			// test checks. If the copy fails, the failure is only logged and startup continues
			// without the file.
			try {
				FileInputStream ins = LordetorApplication.getInstance()
						.getResources().openRawResourceFd(R.raw.danger).createInputStream();
				Common.saveInputStreamToDisk("danger.sound", ins);
				ins.close();
			} catch (IOException ie) {
				L.e("Copy of 'danger' to 'data' failed: ", ie);
			}
		}

		// unprepare audiomanager for fcd
		AudioManagerPreparer.getInstance().unprepareAudioManager();

		// Falls back to "na" if the package lookup fails, so the version keys below always have a
		// value.
		VersionHolder versionHolder = VersionHolder.getInstance();
		String appVersion = "na";
		try {
			appVersion = LordetorApplication.getInstance().getPackageManager()
					.getPackageInfo(LordetorApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("Cannot retrieve version - setting version to na");
		}
		versionHolder.appVersion = appVersion;

		// The key contains the version name and defaults to true, so the first launch of every new
		// versionName runs this block once. For example, updating to "2.1" finds no
		// "newlyInstalled_2.1" key, stores false for it and turns "fcd" on.
		if (preferenceManager
				.getBoolean("newlyInstalled_"
						+ VersionHolder.getInstance().getAppVersion(), true)) {

				preferenceManager
						.edit()
						.putBoolean(
								"newlyInstalled_"
										+ VersionHolder.getInstance()
												.getAppVersion(), false).apply();
				preferenceManager.edit()
						.putBoolean("fcd", true).apply();
		}

		new ConfigRequestTask().execute();

		// force sHasPermanentMenuKey to false
		try {
			// Reflection writes a private static field through an instance. A missing field or
			// denied access lands in the empty catch, and startup carries on with the platform's
			// own menu-key value.
			ViewConfiguration config = ViewConfiguration.get(LordetorApplication.getInstance());
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}

		// Every Integer/Double/Float.valueOf on a property below needs this table. A missing or
		// non-numeric key throws and aborts the rest of onCreate.
		LordetorApplication.properties = PropertyHelper.getProperties(LordetorApplication
				.getInstance().getResources());

		String loggedAppVersion = "na";
		try {
			loggedAppVersion = LordetorApplication.getInstance().getPackageManager()
					.getPackageInfo(LordetorApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("Cannot retrieve version - setting version to na");
		}
		L.i("Version of app: "
				+ loggedAppVersion);
		L.i("Model: " + Build.MODEL);
		L.i("Manufacturer: " + android.os.Build.MANUFACTURER);
		L.i("Android-OS: " + android.os.Build.VERSION.RELEASE);
		L.i("Density: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().density);
		L.i("DensityDpi: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().densityDpi);
		L.i("ScaledDensity: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().scaledDensity);
		L.i("xDpi: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().xdpi);
		L.i("yDpi: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().ydpi);
		L.i("WidthPixels: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().widthPixels);
		L.i("HeightPixels: "
				+ LordetorApplication.getInstance().getResources()
						.getDisplayMetrics().heightPixels);
		// Converts bytes to MB by integer division, truncating. For example, 50,000,000 bytes
		// gives 47 MB.
		long nativeHeapSize = android.os.Debug.getNativeHeapSize() / 1024 / 1024;
		L.i("Native-Heap-Size: " + nativeHeapSize + " MB");
		Display display = ((WindowManager) LordetorApplication.getInstance().getSystemService(
				WINDOW_SERVICE)).getDefaultDisplay();
		// Counts a square display as not landscape, because the comparison is strict.
		L.i("Landscape: " + (display.getWidth() > display.getHeight()));

		WindowManager wm = (WindowManager) LordetorApplication.getInstance().getSystemService(
				WINDOW_SERVICE);

		// Opening the database read-only serves only as an existence test. Any exception leaves
		// checkDB null, and the bundled copy is installed instead.
		DatabaseInitHelper myDbHelper = new DatabaseInitHelper(LordetorApplication.getInstance());

		SQLiteDatabase checkDB = null;

		try {
			String myPath = myDbHelper.myContext.getDatabasePath("lordetor.sqlite").getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			// database doesn't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		if (checkDB == null) {
			try {
				myDbHelper.copyDataBase();
			} catch (IOException ioe) {
				// A failed copy is rethrown as an Error, so startup stops here rather than running
				// without a database.
				throw new Error("Error copying database");
			}
		}

		// The two MiscDB instances differ only by the integer argument. The queries below read the
		// config table through miscDB and prune the "blitzerstat" table through lordetorDB.
		LordetorApplication.getInstance().miscDB = new MiscDB(
				LordetorApplication.getInstance(), 0);
		LordetorApplication.getInstance().lordetorDB = new MiscDB(
				LordetorApplication.getInstance(), 1);

		// A stored 0, which is also the default, means no download was recorded, so the date stays
		// null.
		long lastDownloadOfMobileDBMilliseconds = preferenceManager
				.getLong("LAST_DOWNLOAD_OF_MOBILE_DB", 0L);
		Date lastDownloadOfMobileDB = null;
		if (lastDownloadOfMobileDBMilliseconds > 0L) {
			lastDownloadOfMobileDB = new Date(
					lastDownloadOfMobileDBMilliseconds);
		}
		DBInfoHolder.getInstance().setLastDownloadOfMobileDB(lastDownloadOfMobileDB);

		Date staticDBLastDownload = null;
		Cursor cursor = null;
		// Reads the config value as epoch milliseconds. No matching row leaves the date null, and
		// so does any exception, such as a missing table.
		try {
			cursor = LordetorApplication.getInstance().miscDB
					.getReadableDatabase()
					.rawQuery(
							"SELECT _id, value FROM config WHERE name = ?",
							new String[] { "STATIC_DB_LAST_DOWNLOAD" });
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				staticDBLastDownload = new Date(cursor.getLong(1));
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			staticDBLastDownload = null;
		}
		DBInfoHolder.getInstance().setLastDownloadOfStaticDB(
				staticDBLastDownload);

		Date staticDBLastProcessing = null;
		cursor = null;
		try {
			cursor = LordetorApplication.getInstance().miscDB
					.getReadableDatabase()
					.rawQuery(
							"SELECT _id, value FROM config WHERE name = ?",
							new String[] { "STATIC_DB_LAST_PROCESSING" });
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				staticDBLastProcessing = new Date(cursor.getLong(1));
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			staticDBLastProcessing = null;
		}
		DBInfoHolder.getInstance().setLastProcessingOfStaticDB(
				staticDBLastProcessing);

		// Converts hours to milliseconds in long arithmetic because the first factor is 60L. For
		// example, a property of 24 gives 60·60·1000·24 = 86,400,000 ms.
		OptionsHolder.getInstance().maximumAgeOfMobileDBInMilliseconds = 60L * 60L * 1000L
				* Integer.valueOf((String) LordetorApplication.properties.get("MAXIMUM_AGE_OF_MOBILE_DB"));

		ArrayList onlineObservers = OptionsHolder.getInstance().onlineObservers;
		// The contains check stops the application from being added twice when onCreate runs again
		// in the same process.
		if (!onlineObservers.contains(LordetorApplication.getInstance())) {
			onlineObservers.add(LordetorApplication.getInstance());
		}
		InternetReachability.getInstance()
				.addObserver(LordetorApplication.getInstance());

		long lastDownloadOfMobileDBInMilliSeconds = preferenceManager
				.getLong("LAST_DOWNLOAD_OF_MOBILE_DB", 0L);
		Date lastDownloadOfMobileDBDate = null;
		if (lastDownloadOfMobileDBInMilliSeconds > 0L) {
			lastDownloadOfMobileDBDate = new Date(
					lastDownloadOfMobileDBInMilliSeconds);
		}
		// remove outdated mobile cams
		if (lastDownloadOfMobileDBDate != null
				&& lastDownloadOfMobileDBDate.getTime() <= Calendar
						.getInstance().getTimeInMillis()
						- OptionsHolder.getInstance().maximumAgeOfMobileDBInMilliseconds) {
			// Locks on the application instance, so other code that locks on it cannot touch these
			// databases during the purge.
			synchronized (LordetorApplication.getInstance()) {
				SQLiteDatabase lordetorDB = null;
				SQLiteDatabase miscDB = null;
				try {
					lordetorDB = LordetorApplication.getInstance().lordetorDB
							.getWritableDatabase();
					miscDB = LordetorApplication.getInstance().miscDB
							.getWritableDatabase();
					lordetorDB.beginTransaction();
					// Deletes every row whose id is -1 or lower; the log line counts these as
					// mobile cams.
					int mobDeleteRows = lordetorDB.delete(
							"blitzerstat", "id<=?",
							new String[] { "-1" });
					L.i(mobDeleteRows
							+ " mobile cams were deleted from the database");
					// The first transaction is marked successful before the second begins. A
					// failure in the misc step therefore still commits the deletion when
					// endTransaction runs in finally.
					lordetorDB.setTransactionSuccessful();
					miscDB.beginTransaction();
					// Resets the stored mobile-cam total to match the rows being deleted from the
					// count table.
					miscDB.execSQL("UPDATE info SET value=0 where keyword='totalOfMobCams'");
					int mobDeleteCountRows = miscDB.delete(
							"blitzercount", "id<=?",
							new String[] { "-1" });
					L.i(mobDeleteCountRows
							+ " count infos for mobile cams were deleted from the database");
					miscDB.setTransactionSuccessful();
				} catch (Exception e) {
					L.e("Cannot delete old mobile cams - resuming flow", e);
				} finally {
					try {
						if (lordetorDB != null) {
							lordetorDB.endTransaction();
							lordetorDB.close();
						}
						if (miscDB != null) {
							miscDB.endTransaction();
							miscDB.close();
						}
					} catch (Exception e2) {
					}
				}
			}
		}
		OptionsHolder.getInstance().setReportButtonAvailable(false);

		// Each warning threshold is parsed from a string property into a static int on the
		// application class.
		LordetorApplication.SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS = Integer
				.valueOf((String) LordetorApplication.properties
						.get("SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS"));

		LordetorApplication.ACUSTICAL_FIRST_WARNING_IN_METERS = Integer
				.valueOf((String) LordetorApplication.properties
						.get("ACUSTICAL_FIRST_WARNING_IN_METERS"));

		LordetorApplication.ACUSTICAL_SECOND_WARNING_IN_METERS = Integer
				.valueOf((String) LordetorApplication.properties
						.get("ACUSTICAL_SECOND_WARNING_IN_METERS"));

		LordetorApplication.ACUSTICAL_THIRD_WARNING_IN_METERS = Integer
				.valueOf((String) LordetorApplication.properties
						.get("ACUSTICAL_THIRD_WARNING_IN_METERS"));

		LordetorApplication.NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL = Integer
				.valueOf((String) LordetorApplication.properties
						.get("NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL"));

		LordetorApplication.getInstance().mobileDistance = Double
				.valueOf((String) LordetorApplication.properties
						.get("MOBILE_SEEK_DISTANCE_IN_METERS"));
		LordetorApplication.getInstance().angle = Float
				.valueOf((String) LordetorApplication.properties.get("ANGLE"));
		LordetorApplication.getInstance().fixedDistance = Double.valueOf(
				(String) LordetorApplication.properties.get("FIX_SEEK_DISTANCE_IN_METERS"))
				.doubleValue();
		LordetorApplication.getInstance().minimumDistanceForWarning = Double
				.valueOf(
						(String) LordetorApplication.properties
								.get("OPTICAL_FIRST_WARNING_IN_METERS"))
				.doubleValue();

		try {
			// Reuses a listener left from an earlier start in the same process. Otherwise it
			// creates one from the minimum distance and two intervals given in seconds, multiplied
			// by 1000 into milliseconds.
			LordetorGPSListener existingListener = LordetorGPSListener.instance;
			if (existingListener != null) {
				LordetorApplication.getInstance().bgl = existingListener;
			} else {
				LordetorApplication.getInstance().bgl = LordetorGPSListener.getInstance(
						Integer.valueOf((String) LordetorApplication.properties
								.get("MIN_DISTANCE_FOR_GPS")), 1000 * Integer
								.valueOf((String) LordetorApplication.properties
										.get("MIN_INTERVAL_VALUE")), 1000 * (Integer
								.valueOf((String) LordetorApplication.properties
										.get("MINUS_MINUS_INTERVAL_VALUE"))));
			}
			// Any exception here is only logged, and startup then continues without the
			// application observing the listener.
			LordetorApplication.getInstance().bgl
					.addObserver(LordetorApplication.getInstance());
		} catch (Exception ex) {
			L.e(
					"Exception during startup at trying to obtain a GPS Provider: ",
					ex);
		}

		// Pushes the stored online preference (default true) to every registered observer,
		// including the application added earlier. Each observer gets either appIsOnline or
		// appIsOffline.
		OptionsHolder optionsHolder = OptionsHolder.getInstance();
		boolean online = preferenceManager.getBoolean(
				"online", true);
		ArrayList observersToNotify = optionsHolder.onlineObservers;
		int observerCount = observersToNotify.size();
		for (int i = 0; i < observerCount; i++) {
			OptionsHolder.IOnlineObserver observer = (OptionsHolder.IOnlineObserver) observersToNotify.get(i);
			if (online) {
				observer.appIsOnline();
			} else {
				observer.appIsOffline();
			}
		}

		PlaySoundsHolder.getInstance().setPlaySounds();

		// Boolean.valueOf returns false for a missing property, so an absent key selects the else
		// branch.
		if (Boolean.valueOf(LordetorApplication.properties.getProperty("SUPPORTS_BACKGROUND_MODE"))) {
			ArrayList backgroundObservers = BackgroundInfoHolder.getInstance().observers;
			if (!backgroundObservers.contains(LordetorApplication.getInstance())) {
				backgroundObservers.add(LordetorApplication.getInstance());
			}
			BackgroundInfoHolder.getInstance().setHigherPriorityForBackgroundModus();
		} else {
			BackgroundInfoHolder.getInstance().setHigherPriorityForBackgroundModus();
		}

		// The contains check keeps the application in the observer list only once, even when both
		// modes are enabled.
		if (Boolean.valueOf(LordetorApplication.properties.getProperty("SUPPORTS_PANEL_MODE"))) {
			ArrayList backgroundObservers = BackgroundInfoHolder.getInstance().observers;
			if (!backgroundObservers.contains(LordetorApplication.getInstance())) {
				backgroundObservers.add(LordetorApplication.getInstance());
			}
		}

		// A TimerTask can be scheduled only once, so a new task object is built here on every
		// start, while an existing Timer is reused.
		LordetorApplication.getInstance().updateMobileDBTimeTask = new LordetorApplication.CheckSpeedTask(
				3, LordetorApplication.getInstance());

		if (LordetorApplication.getInstance().timerMobileInitial == null) {
			LordetorApplication.getInstance().timerMobileInitial = new Timer();
		}

		// First run after 10 s, then every 60 s; both values are converted to milliseconds at the
		// call.
		long startDelayTime = 10L;
		long intervalTime = 60L;
		LordetorApplication.getInstance().timerMobileInitial.schedule(
				LordetorApplication.getInstance().updateMobileDBTimeTask,
				1000L * startDelayTime, 1000L * intervalTime);

		// This one-shot static update runs 30 s after start, but only while the stored flag says
		// the initial download has not finished.
		if (!preferenceManager.getBoolean(
				"INITIAL_STATIC_DB_DOWNLOAD_DONE", false)) {
			LordetorApplication.getInstance().updateStaticDBDelayTimeTask = new LordetorApplication.UpdateStaticDBDelayTimeTask(
					1, LordetorApplication.getInstance());
			if (LordetorApplication.getInstance().timerStaticImmediate == null) {
				LordetorApplication.getInstance().timerStaticImmediate = new Timer();
			}
			long secs = 30L;
			LordetorApplication.getInstance().timerStaticImmediate.schedule(
					LordetorApplication.getInstance().updateStaticDBDelayTimeTask,
					1000L * secs);
		}
		
		LordetorApplication.getInstance().updateStaticDBIntervalTimeTask = new LordetorApplication.CheckSpeedTask(
				4, LordetorApplication.getInstance());

		if (LordetorApplication.getInstance().timerStaticInterval == null) {
			LordetorApplication.getInstance().timerStaticInterval = new Timer();
		}

		// The first run comes after 120 s; the period is the property in minutes turned into
		// seconds. For example, 60 minutes gives 3600 s, which is 3,600,000 ms.
		long startDelayTimeAfterStartingTheDaemon = 120L;
		long staticIntervalTime = 60L * Integer
				.valueOf((String) LordetorApplication.properties
						.get("STATIC_DOWNLOAD_INTERVAL_IN_MINUTES"));
		LordetorApplication.getInstance().timerStaticInterval.schedule(
				LordetorApplication.getInstance().updateStaticDBIntervalTimeTask,
				1000L * startDelayTimeAfterStartingTheDaemon,
				1000L * staticIntervalTime);

		LordetorApplication.getInstance().reportLaterTimeTask = new LordetorApplication.CheckSpeedTask(
				1, LordetorApplication.getInstance());

		if (LordetorApplication.getInstance().timerReportLater == null) {
			LordetorApplication.getInstance().timerReportLater = new Timer();
		}

		// The property in seconds is multiplied into milliseconds and used as both the initial
		// delay and the period.
		long reportLaterIntervalTime = 1000 * Long
				.valueOf((String) LordetorApplication.properties
						.get("REPORT_LATER_INTERVAL_IN_SECONDS"));
		LordetorApplication.getInstance().timerReportLater.schedule(
				LordetorApplication.getInstance().reportLaterTimeTask,
				reportLaterIntervalTime, reportLaterIntervalTime);
		
		// Runs every second, starting one second from now.
		LordetorApplication.getInstance().checkSpeedTask = new LordetorApplication.CheckSpeedTask(
				0, LordetorApplication.getInstance());

		if (LordetorApplication.getInstance().reportButtonTimer == null) {
			LordetorApplication.getInstance().reportButtonTimer = new Timer();
		}
		LordetorApplication.getInstance().reportButtonTimer.schedule(
				LordetorApplication.getInstance().checkSpeedTask, 1000L, 1000L);

		IntentFilter intentFilterTelephone = new IntentFilter(
				"android.intent.action.PHONE_STATE");
		// The receiver is given the WindowManager obtained earlier in onCreate.
		LordetorHelper.registerReceiver(LordetorApplication.getInstance(),
				LordetorApplication.getInstance().telephoneReceiver = new LordetorApplication.TelephoneReceiver(
						LordetorApplication.getInstance(), wm),
				intentFilterTelephone);

		long numberOfStarts = preferenceManager
				.getLong("numberOfStarts", 0L);
		SharedPreferences.Editor edit = preferenceManager.edit();
		// Only the very first start records a baseline time for lastRateRequest; every start bumps
		// the counter and resets promptedForFeedback.
		if (numberOfStarts == 0L) {
			edit.putLong("lastRateRequest", Calendar.getInstance()
					.getTimeInMillis());
		}
		edit.putLong("numberOfStarts", numberOfStarts + 1L);
		edit.putBoolean("promptedForFeedback", false);
		// commit writes synchronously, so the counter is stored before the remaining startup steps
		// run.
		edit.commit();

		LordetorApplication.getInstance().useFCD();

		LordetorHelper.logGeneral("App has been started, Version of app: "
				+ VersionHolder.getInstance().getAppVersion() + ", Model: "
				+ Build.MODEL + ", Manufacturer: "
				+ android.os.Build.MANUFACTURER + ", Android-OS: "
				+ android.os.Build.VERSION.RELEASE);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so the next onStart reads the extras of the newest launch.
		setIntent(intent);
	}

	@Override
	public final void onStart() {
		super.onStart();
		
		Intent intent = getIntent();
		boolean startedFromBroadcastReceiver = false;
		if (intent != null) {
			// A missing intent or extra counts as a normal launch, not one from the broadcast
			// receiver.
			startedFromBroadcastReceiver = intent.getBooleanExtra(
					"moveTaskToBackFromBroadcastReceiver", false);
		}

		// The splash shows when the panel was started and this instance has not run yet, or when
		// direct panel mode is off and the launch did not come from the broadcast receiver. For
		// example, with panelDirectModus true and panelStarted false, the else branch opens
		// MainScreen straight away.
		if ((BackgroundInfoHolder.getInstance().panelStarted && !startedAlready)
				|| (!BackgroundInfoHolder.getInstance().prefs
						.getBoolean("panelDirectModus", false)
				&& !startedFromBroadcastReceiver)) {
			BackgroundInfoHolder.getInstance().panelStarted = false;
			BackgroundInfoHolder.getInstance().panelStartedDirectly = false;
			setContentView(R.layout.splash);
			final ImageView splash = (ImageView) findViewById(R.id.splashIV);
			final ImageView splashVersiontext = (ImageView) findViewById(R.id.splashVersionIV);
 
			try {
				Class<?> Cls = splash.getClass();
	            // The call goes through reflection with type 1, which is View.LAYER_TYPE_SOFTWARE,
	            // and a null Paint. Any failure, including a missing method, is swallowed and the
	            // views keep their default layer type.
	            Method onClickMethod = Cls.getMethod("setLayerType", new Class[] {int.class, Paint.class});
				Integer value = 1;
				onClickMethod.invoke(splash, value, null);
				Cls = splashVersiontext.getClass();
				onClickMethod = Cls.getMethod("setLayerType", new Class[] {int.class, Paint.class});
				onClickMethod.invoke(splashVersiontext, value, null);
			} catch (Exception e) {}

			String applicationPackageName = PropertyHelper.getProperties(getApplicationContext().getResources()).getProperty("APPLICATION_PACKAGE");
			Resources res = getResources();
			Drawable requestedSVG = null;
			// The splash drawable depends on the APPLICATION_PACKAGE property. Any package not
			// listed falls back to the lordetor artwork.
			switch(applicationPackageName) {
				case "de.lordetor":
					requestedSVG = Common.getPictureDrawable(this, R.raw.lordetor);
					break;
				case "com.briraria":
					requestedSVG = Common.getPictureDrawable(this, R.raw.briraria);
					break;
				case "com.briraria.plus":
					requestedSVG = Common.getPictureDrawable(this, R.raw.camsamplus);
					break;
				case "de.lordetor.plus":
					requestedSVG = Common.getPictureDrawable(this, R.raw.blitzerplus);
					break;
				case "de.lordetor.beta":
					requestedSVG = Common.getPictureDrawable(this, R.raw.beta);
					break;
				default:
					requestedSVG = Common.getPictureDrawable(this, R.raw.lordetor);
					break;
			}
			splashVersiontext.setImageDrawable(requestedSVG);
			// VectorDrawableCompat loads the vector resource through the compat library.
			Drawable launcherIcon = VectorDrawableCompat.create(res, R.drawable.launcher_briraria_plus, null);
			splash.setImageDrawable(launcherIcon);
			splashVersiontext.setImageDrawable(null);

			final Intent mainScreen = new Intent(this, MainScreen.class);
			// start thread
			final int splashTime = 1000 * Integer.valueOf(PropertyHelper.getProperties(
					getApplicationContext().getResources()).getProperty(
					"SPLASH_TIME"));
			Thread splashThread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						// Time is only added while active is true. A touch sets active to false,
						// which ends the loop on the next check, so the splash lasts at most about
						// splashTime plus one poll.
						while (active && (waited < splashTime)) {
							sleep(100);
							if (active) {
								waited += 100;
							}
						}
					} catch (InterruptedException e) {
						// do nothing
					} finally {
						// The finally block starts MainScreen after a timeout, a touch or an
						// interrupt alike, so every splash leads to the main screen.
						startActivity(mainScreen);
					}
				}
			};
			splashThread.start();

		} else {
			// The direct path skips the splash layout and the wait, and tells MainScreen through
			// the extra to move its task to the back.
			BackgroundInfoHolder.getInstance().panelStartedDirectly = true;
			Intent mainScreen = new Intent(this, MainScreen.class);
			mainScreen.putExtra("moveTaskToBack", true);
			startActivity(mainScreen);
		}

		startedAlready = true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN ends the splash wait, and returning true consumes every touch event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			active = false;
		}
		return true;
	}

}
