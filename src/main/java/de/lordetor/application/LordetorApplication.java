/*
 * Ties the app's background work together around one application object. It owns the overlay panel
 * drawn over other apps, turns each GPS fix into the nearest warning with sound, vibration and a
 * notification-bar alert, and runs the FCD sampling and upload timers. Bound service connections
 * publish their binders into static fields, which timer tasks and static helpers read without
 * holding the application object. Timer tasks, each picking its job by a classId, schedule the
 * mobile and static database downloads. Online and internet observers bind or unbind the stats
 * service as connectivity changes, and terminateApp takes down the panel, timers, services,
 * receivers, databases and media players in one pass.
 */
package de.lordetor.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.toolbox.Volley;
import com.briraria.plus.R;
import com.google.android.gms.awareness.fence.FenceState;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.ConfirmDispatcher;
import de.lordetor.activity.ContributeButtonDispatcher;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.ReportScreen;
import de.lordetor.activity.ShowConfirmViewDispatcher;
import de.lordetor.activity.SplashScreen;
import de.lordetor.activity.preference.SharedPreferenceReader;
import de.lordetor.activity.preference.WidgetSizeHolder;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.IDownloadRunnable;
import de.lordetor.common.JsonConfigHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.common.Constants;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.GPSStatusSoundPlayer;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.database.MiscDB;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.Calculator;
import de.lordetor.location.DrivingFence;
import de.lordetor.location.Lordetor;
import de.lordetor.location.LordetorArea;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.Coordinate;
import de.lordetor.location.GPSSpeedDetector;
import de.lordetor.logging.L;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.WarningNotificationHelper;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.panel.AbstractMultiSizePanel;
import de.lordetor.panel.MultiSizePanel;
import de.lordetor.panel.MultiSizePanelPortrait;
import de.lordetor.panel.PanelLastLordetorToConfirmHolder;
import de.lordetor.requests.FCDGarvidexPostRequest;
import de.lordetor.requests.fcd.FCDData;
import de.lordetor.requests.fcd.Fcd;
import de.lordetor.requests.fcd.Fcdstatus;
import de.lordetor.requests.model.config.JsonConfig;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.BinderTask;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.ReportLaterThread;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.StaticDatabaseHelper;
import de.lordetor.service.StatsService;
import de.lordetor.util.Common;
import de.lordetor.util.DelayedRunnable;

import io.valnetra.GPSStatusNotificationUpdater;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.EmptyList;

import net.ixdavel.telemetry.TaggingTelemetryController;
import net.ixdavel.telemetry.TelemetryControllerFactory;
import net.ixdavel.telemetry.accelerometer.AccelerometerSensorProbeTagger;
import net.ixdavel.telemetry.communication.grpc.GrpcProbeSender;
import net.ixdavel.telemetry.infrastructure.TelemetryConfig;
import net.ixdavel.telemetry.location.ScheduledLocationProvider;

public class LordetorApplication extends Application implements BackgroundInfoHolder.IBackgroundInfoHolderObserver, InternetReachability.IInternetReachabilityObserver, LordetorGPSListener.ILordetorGPSListenerObserver, OptionsHolder.IOnlineObserver {
    /**
     * Set in the constructor, so it is valid as soon as Android creates the application object,
     * before onCreate runs; getInstance and static helpers such as StaticDownloadRunnable reach
     * the application through it.
     */
    public static LordetorApplication instance;
    /**
     * Starts true; while it is false, checkPowerSaveMode dismisses a showing dialog and then
     * returns before reading the ignore count, so no new power-save prompt appears.
     */
    public static AtomicBoolean showPowerSaveModeDialog = new AtomicBoolean(true);
    /**
     * Consumed with compareAndSet(true, false) in StaticDownloadRunnable.run, so the static update
     * toast appears at most once for each time this flag is set to true.
     */
    public static AtomicBoolean showUpdateStaticLordetorToast;
    /**
     * Consumed the same way by MobileDownloadRunnable.run: one mobile update toast per time the
     * flag is set to true.
     */
    public static AtomicBoolean showUpdateMobileLordetorToast;
    /**
     * Created lazily by startFCD and kept for the life of the application; startFCD and stopFCD
     * only read its active flag and post a TelemetryRunnable, so the actual start and stop run on
     * viewHandler's thread.
     */
    public TaggingTelemetryController telemetryController;
    /**
     * Both radii are handed to Calculator.calculateLordetorInTargetArea with every fix,
     * mobileDistance before fixedDistance.
     */
    public double fixedDistance;
    public double mobileDistance;
    /**
     * Upper bound in metres for the first entry of the warning list: updateWithNewLocation warns
     * only when that entry's rounded distance is at or below this value.
     */
    public double minimumDistanceForWarning;
    public Timer reportButtonTimer;
    public Timer timerStaticInterval;
    public Timer timerStaticImmediate;
    /**
     * Holds a CheckSpeedTask built with classId 4, which takes the default branch of run and
     * checks whether the static database is due; it runs on timerStaticInterval, and that branch
     * re-creates both fields when the database can't be opened.
     */
    public CheckSpeedTask updateStaticDBIntervalTimeTask;
    public UpdateStaticDBDelayTimeTask updateStaticDBDelayTimeTask;
    /**
     * Holds the CheckSpeedTask with classId 3 that downloads the mobile database; its run clears
     * this field when it cancels timerMobileInitial, and a null field makes it schedule a new
     * periodic copy on timerMobile.
     */
    public CheckSpeedTask updateMobileDBTimeTask;
    public Timer timerMobile;
    public Timer timerMobileInitial;
    public Timer timerReportLater;
    public CheckSpeedTask reportLaterTimeTask;
    public CheckSpeedTask checkSpeedTask;
    /**
     * Runs FCDSampleTask from the first fix on at the FCD interval, while fcdDataPostTimer runs
     * UpdateStaticDBDelayTimeTask with classId 0 every 60 seconds to upload samples;
     * updateWithNewLocation replaces both when it creates a new FCD status.
     */
    public Timer fcdDataTimer;
    public Timer fcdDataPostTimer;
    /**
     * Latest fix from updateWithNewLocation; the mobile download fills the position, speed and
     * bearing placeholders of its URL from it, and terminateApp clears it.
     */
    public Location mLocation = null;
    /**
     * Both helpers are closed by renameStaticDb after its rename step and again by terminateApp;
     * miscDB holds the config table with the STATIC_DB_LAST_PROCESSING and STATIC_DB_LAST_DOWNLOAD
     * rows.
     */
    public MiscDB miscDB;
    public MiscDB lordetorDB;
    /**
     * GPS listener this application observes; terminateApp removes this observer and disables the
     * listener but keeps the reference.
     */
    public LordetorGPSListener bgl;
    /**
     * The overlay panel, or null when none is built; createPanel sets it and removePanel clears
     * it.
     */
    public AbstractMultiSizePanel panelView = null;

    /**
     * Read by checkPowerSaveMode through isPowerSaveMode without a null check, so it has to be set
     * before the first power-save check runs.
     */
    public PowerManager powerManager;
    /**
     * Dialog forms of the power-save and enable-GPS prompts, used when no panel runs and an
     * activity other than the splash screen is shown; gpsDisabled opens a new enable-GPS dialog
     * only while that field is null.
     */
    public LordetorAlertDialog powerSaveModeDialog;
    public LordetorAlertDialog enableGpsDialog;

    /**
     * terminateApp unregisters each receiver field inside its own try and then sets it to null.
     */
    public TelephoneReceiver telephoneReceiver;
    public AppStateReceiver powerSaveModeReceiver;
    public AppStateReceiver terminateAppReceiver;
    public AppStateReceiver bluetoothAdapterChangeReceiver;

    /**
     * Claimed with compareAndSet(false, true) by the mobile download task and released by
     * MobileDownloadRunnable.setDataLoaded, or at once when the download service is already busy,
     * so this flag lets only one mobile download start at a time.
     */
    public AtomicBoolean downloadMobileDBInProgress;
    /**
     * Set once by renameStaticDb and not reset anywhere in this class, so the rename step runs at
     * most once per application object.
     */
    public AtomicBoolean renameStaticDbWasCalled;
    /**
     * Static binders written by LocalServiceConnection and NotificationServiceConnection on
     * connect and set back to null on disconnect; static helpers such as confirmLordetor and
     * initDownloadOfStaticDB read them without the application object and do nothing while they
     * are null.
     */
    public static ReportLordetorService.ReportLordetorServiceBinder mReportLordetorServiceBinder;
    public static DBDownloadService.DBDownloadServiceBinder mDBDownloadServiceBinder;
    public static GPSStatusNotificationService.GPSNotificationServiceBinder mGPSNotificationServiceBinder;
    public static WarningNotificationService.WarningNotificationServiceBinder mWarningNotificationServiceBinder;
    /**
     * Unlike the binders above this one is an instance field; CheckSpeedTask with classId 1
     * returns at once while it is null.
     */
    public ReportLaterService.ReportLaterServiceBinder mReportLaterServiceBinder;
    /**
     * True while the panel is meant to be in the window: createPanel sets it, TelephoneReceiver
     * clears it during a call and sets it again on IDLE, and removePanel clears it;
     * onConfigurationChanged rebuilds the panel only when it is true.
     */
    public static boolean panelActive = false;

    /**
     * Alerts shown as window overlays while the panel runs (there may be no activity for a dialog
     * then); null while not shown.
     */
    public static View enableGpsOverlay;
    public static View powerSaveModeOverlay;
    public static View closeAppOverlay;

    /**
     * Each connection carries a classId that picks the service it handles; these fields are passed
     * to bindService and unbindService, and terminateApp unbinds each one before stopping its
     * service.
     */
    public LocalServiceConnection mReportLordetorServiceConnection;
    public LocalServiceConnection mDBDownloadServiceConnection;
    public NotificationServiceConnection gpsNotificationServiceConnection;
    public NotificationServiceConnection warningNotificationServiceConnection;
    public LocalServiceConnection mReportLaterServiceConnection;
    public LocalServiceConnection statsServiceConnection;
    public LocalServiceConnection automaticTerminationConnection;

    /**
     * Static configuration read for the confirm, mobile and static download URLs and the download
     * intervals; those paths read it without a null check, so it has to be loaded before any of
     * them runs.
     */
    public static Properties properties;

    /**
     * Given to the report, report-later and DB download services as their callback handler;
     * CheckSpeedTask also posts its DelayedRunnables 5 and 7 to it.
     */
    public Handler messageHandler;

    /**
     * Lock shared by updateWithNewLocation and updateGPSFix, so warning sounds, vibration,
     * notification-bar updates and GPS status sounds from the two paths are not played at the same
     * time.
     */
    public Object synchronizationObject;

    /**
     * Distance thresholds and the speed threshold are passed unchanged to
     * LordetorWarningNotificationSoundPlayer for each warning, together with the current speed in
     * whole km/h.
     */
    public static int ACUSTICAL_FIRST_WARNING_IN_METERS;
    public static int ACUSTICAL_SECOND_WARNING_IN_METERS;
    public static int ACUSTICAL_THIRD_WARNING_IN_METERS;
    public static int SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS;
    public static int NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL;

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * application, the main thread; telemetry start and stop and CheckSpeedTask with classId 2 use
     * it.
     */
    public final Handler viewHandler = new Handler();
    public float angle;

    public LordetorApplication() {
        instance = this;
    }

    public static synchronized LordetorApplication getInstance() {
        return instance;
    }

    /**
     * Compares the number of fixed cams stored in the info table with the rows of blitzerstat.
     * Returns 1 if both match, 2 on a disk I/O error, 3 on another SQLite error and 4 otherwise.
     */
    public static int checkStaticDbOrLordetorDb(SQLiteOpenHelper helper) {
        // The defaults differ, so a value that can't be read never matches the other: a missing
        // info row leaves -1 and an unreadable count leaves -2, and both end in result 4.
        int totalOfFixedCams = -1;
        int countOfBlitzers = -2;
        try {
            Cursor totalCursor = helper.getReadableDatabase().rawQuery("SELECT value FROM info where keyword='totalOfFixedCams'", new String[0]);
            // Only the first row is read; a value that is null or not a number keeps the default.
            if (totalCursor.getCount() > 0) {
                totalCursor.moveToNext();
                String value = totalCursor.getString(0);
                if (value != null) {
                    try {
                        totalOfFixedCams = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        // keep the default value
                    }
                }
            }
            totalCursor.close();
            // Counts rows with an id of at least 1, so rows with id 0 or below are not compared
            // against the stored total.
            Cursor countCursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(id) FROM blitzerstat WHERE id>=1", new String[0]);
            if (countCursor.getCount() > 0) {
                countCursor.moveToNext();
                String value = countCursor.getString(0);
                if (value != null) {
                    try {
                        countOfBlitzers = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        // keep the default value
                    }
                }
            }
            countCursor.close();
            helper.close();
        } catch (SQLiteDiskIOException e) {
            // SQLiteDiskIOException extends SQLiteException and is caught first, so a disk error
            // gets its own code 2 instead of 3.
            return 2;
        } catch (SQLiteException e) {
            return 3;
        } catch (Exception e) {
            // fall through to the comparison
        }
        // Example: info holds 1200 and blitzerstat has 1200 rows, giving 1; info holds 1200 but
        // the count query throws a non-SQLite exception, leaving -2 and giving 4.
        if (totalOfFixedCams == countOfBlitzers) {
            return 1;
        }
        return 4;
    }

    /**
     * Decides between MultiSizePanelPortrait and MultiSizePanel in createPanel, and whether
     * onConfigurationChanged rebuilds the panel; any other size string counts as landscape.
     */
    public static boolean showPortraitPanel() {
        return WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM") || WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE");
    }

    public final AbstractMultiSizePanel getPanelView() {

        return panelView;

    }

    public void onClickReport(View v) {

        // The activity is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TOP brings back an existing MainScreen by
        // closing the activities above it.
        Intent intent = new Intent(this, MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Set before startActivity so MainScreen can see that the contribute flow came from the
        // panel.
        ViewElementsHolder.getInstance().doContributeFromPanel = true;

        startActivity(intent);

    }

    public void onClickConfirmPositive(View v) {

        // hidePanel hides the panel only in warnings-only mode; in other modes the panel stays
        // visible.
        hidePanel();

        // When the panel was started directly, a cam stored in PanelLastLordetorToConfirmHolder is
        // answered here with status 1 through confirmLordetor; otherwise the answer goes to
        // ConfirmDispatcher for the screen that opened the prompt.
        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {

            Lordetor b = PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView;

            if (b != null) {
                confirmLordetor(b.id, true, false);
            } else {
                // The prompt was opened by MainScreen (ShowConfirmViewDispatcher): it answers for its cam.
                ConfirmDispatcher.getInstance().onClickConfirmPositive(v);
            }

            // The confirm view is hidden in both branches of the direct-panel case, whoever
            // handled the answer.
            if (panelView != null) {
                panelView.hideConfirmView();
            }

        } else {
            // Outside the direct-panel case the panel never answers by itself.
            ConfirmDispatcher.getInstance().onClickConfirmPositive(v);
        }

    }

    /**
     * Mirror of onClickConfirmPositive: the stored cam gets status 0 through confirmLordetor(id,
     * false, false), otherwise ConfirmDispatcher answers for the prompt's cam.
     */
    public void onClickConfirmNegative(View v) {

        hidePanel();

        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {

            Lordetor b = PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView;

            if (b != null) {
                confirmLordetor(b.id, false, false);
            } else {
                ConfirmDispatcher.getInstance().onClickConfirmNegative(v);
            }

            if (panelView != null) {
                panelView.hideConfirmView();
            }

        } else {
            ConfirmDispatcher.getInstance().onClickConfirmNegative(v);
        }

    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // With readAgain false, defaults from the options XML are written only the first time, so
        // values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.options, false);

        // Overwritten to false on every application start, whatever was stored before.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("extendedWarningsInNotificationBar", false).apply();

        // create channels
        NotificationChannel gpsNotificationChannelObject = new NotificationChannel("LordetorChannelGps", getString(R.string.gpsStatus), NotificationManager.IMPORTANCE_DEFAULT);
        // The GPS channel gets no sound, so posts on it are silent; the warning channel keeps the
        // default sound with high importance.
        gpsNotificationChannelObject.setSound(null, null);
        NotificationChannel warningNotificationChannelObject = new NotificationChannel("LordetorChannelWarning", getString(R.string.camsAndDangers), NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not reset the user's changes to that
        // channel, so this runs on every start.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(gpsNotificationChannelObject);
            notificationManager.createNotificationChannel(warningNotificationChannelObject);

            // delete the old notification channel
            notificationManager.deleteNotificationChannel("LordetorChannelDefault");
        }

    }

    public final void removePanel() {

        // remove the panel as observer from everything it listens to
        if (panelView != null) {

            // Timers stop first, so no scheduled panel update runs while the panel is being taken
            // apart.
            panelView.stopTimers();
            AbstractMultiSizePanel panel = panelView;
            // The panel is removed from each dispatcher and listener that holds it, so no callback
            // reaches a detached view.
            ShowConfirmViewDispatcher.instance.observers.remove(panel);
            ContributeButtonDispatcher.getInstance().observers.remove(panel);

            GPSSpeedDetector speedDetector = GPSSpeedDetector.getInstance();
            ArrayList speedObservers = speedDetector.observers;
            speedObservers.remove(panel);
            // The shared speed detector is shut down only when the panel was its last observer:
            // its zero-speed task and timer are cancelled and it leaves the GPS listener, so any
            // remaining observers keep getting speeds.
            if (speedObservers.size() == 0) {
                TimerTask setSpeedToZeroTask = GPSSpeedDetector.setSpeedToZeroTask;
                if (setSpeedToZeroTask != null) {
                    setSpeedToZeroTask.cancel();
                }
                Timer checkNoSpeedtimer = GPSSpeedDetector.checkNoSpeedtimer;
                if (checkNoSpeedtimer != null) {
                    checkNoSpeedtimer.cancel();
                }
                LordetorGPSListener speedDetectorListener = speedDetector.bgl;
                if (speedDetectorListener != null) {
                    speedDetectorListener.observers.remove(speedDetector);
                    speedDetector.bgl = null;
                }
            }

            InternetReachability.getInstance().removeObserver(panel);

            // The GPS listener and both database helpers are static on AbstractMultiSizePanel;
            // they are released here, and only the listener field is set back to null.
            LordetorGPSListener panelListener = AbstractMultiSizePanel.bgl;
            if (panelListener != null) {
                panelListener.observers.remove(panel);
                AbstractMultiSizePanel.bgl = null;
            }

            SQLiteOpenHelper panelLordetorDB = AbstractMultiSizePanel.lordetorDB;
            if (panelLordetorDB != null) {
                panelLordetorDB.close();
            }

            SQLiteOpenHelper panelMiscDB = AbstractMultiSizePanel.miscDB;
            if (panelMiscDB != null) {
                panelMiscDB.close();
            }

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered; that case is ignored.
                panel.getContext().unregisterReceiver(panel.screenOnOffReceiver);
            } catch (RuntimeException e) {
                // do nothing
            }

            // removeView throws IllegalArgumentException for a view that isn't attached, for
            // example while TelephoneReceiver has taken the panel off during a call.
            try {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(panelView);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
            panelView = null;
        }

        // Both flags are reset even when no panel exists, so createPanel can build a new one
        // afterwards.
        panelActive = false;
        BackgroundInfoHolder.getInstance().panelStarted = false;

    }

    public final void setLanguageApplication(Context context) {

        // The stored language code wins; without one the language of the current default locale is
        // used.
        String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("language", Locale.getDefault().getLanguage());

        Locale locale = new Locale(language);
        // Locale.setDefault changes the JVM-wide default, which later code reads, such as the
        // country field of the FCD status.
        Locale.setDefault(locale);
        // The configuration is copied before the locale is set, and updateConfiguration applies it
        // to the given context's resources.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

    }

    public final void createPanel() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Runs only in panel background mode and only once until removePanel clears panelStarted;
        // the flag is set before the view is built, so a second call returns at once.
        if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false) && !BackgroundInfoHolder.getInstance().panelStarted) {

            // mark the panel as started
            BackgroundInfoHolder.getInstance().panelStarted = true;

            AbstractMultiSizePanel tmpView;

            if (showPortraitPanel()) {
                // The portrait class is chosen for the three PORTRAIT sizes.
                tmpView = new MultiSizePanelPortrait(this);
            } else {
                tmpView = new MultiSizePanel(this);
            }

            try {
                // setLayerType is called through reflection; when the call fails the panel keeps
                // its default layer type.
                Method m = tmpView.getClass().getMethod("setLayerType", int.class, Paint.class);
                m.invoke(tmpView, View.LAYER_TYPE_HARDWARE, null);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // do nothing
            }

            panelView = tmpView;

            tmpView.setOnLongClickListener(new PanelLongClickListener());

            // Set the touch listener
            tmpView.setOnTouchListener(new PanelTouchListener(this, sharedPreferences));

            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
            // FLAG_NOT_FOCUSABLE leaves key input with the app beneath, while the panel still
            // receives its touches.
            params2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params2.format = PixelFormat.RGBA_8888;
            // TYPE_APPLICATION_OVERLAY draws over other apps; without the overlay permission
            // addViewToWindowManager logs the refusal and the panel is not shown.
            params2.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            // Sizes are in dp, scaled by display density and truncated by the int cast: MEDIUM at
            // density 2.0 is 452 by 180 px, LARGE at 2.0 is 640 by 254 px; an unknown size keeps
            // the defaults of the no-argument LayoutParams constructor.
            if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("MEDIUM")) {
                params2.width = (int) (226 * getResources().getDisplayMetrics().density);
                params2.height = (int) (90 * getResources().getDisplayMetrics().density);
            } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("LARGE")) {
                params2.width = (int) (320.01599999999996 * getResources().getDisplayMetrics().density);
                params2.height = (int) (127.44 * getResources().getDisplayMetrics().density);
            } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("SMALL")) {
                params2.width = (int) (151 * getResources().getDisplayMetrics().density);
                params2.height = (int) (60 * getResources().getDisplayMetrics().density);
            } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITSMALL")) {
                params2.width = (int) (60 * getResources().getDisplayMetrics().density);
                params2.height = (int) (240 * getResources().getDisplayMetrics().density);
            } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITMEDIUM")) {
                params2.width = (int) (90 * getResources().getDisplayMetrics().density);
                params2.height = (int) (360 * getResources().getDisplayMetrics().density);
            } else if (WidgetSizeHolder.getInstance().getSelectedWidgetSize().equals("PORTRAITLARGE")) {
                params2.width = (int) (120 * getResources().getDisplayMetrics().density);
                params2.height = (int) (480 * getResources().getDisplayMetrics().density);
            }

            // A stored 0 is treated as unset, which leaves the default position of 0 either way.
            if (sharedPreferences.getInt("xOverlay", 0) != 0) {
                params2.x = sharedPreferences.getInt("xOverlay", 0);
            }
            if (sharedPreferences.getInt("yOverlay", 0) != 0) {
                params2.y = sharedPreferences.getInt("yOverlay", 0);
            }

            // Transparency is floored at 0.5: a stored 0.3 becomes 0.5, 0.8 is used as stored, and
            // a missing value gives 1, fully opaque.
            float alphaValue = ((SharedPreferences) SharedPreferenceReader.getInstance().prefs).getFloat("widgetAlphaValue", 1f);

            if (alphaValue < 0.5f) {
                alphaValue = 0.5f;
            }

            params2.alpha = alphaValue;
            // panelActive is set just before the add; TelephoneReceiver reads it to know whether
            // the panel is in the window.
            panelActive = true;
            addViewToWindowManager(tmpView, (WindowManager) getSystemService(WINDOW_SERVICE), params2);
            // In warnings-only mode the panel starts hidden until unhidePanel shows it.
            if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelOnlyForWarnings", false) && panelView != null) {
                panelView.setVisibility(View.GONE);
            }
        }
    }

    public final void unhidePanel() {
        if (panelView != null) {
            // Unlike hidePanel, this ignores the warnings-only setting.
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel while it is to be shown for warnings only; unhidePanel makes it visible again.
     */
    public final void hidePanel() {
        if (panelView != null && BackgroundInfoHolder.getInstance().prefs.getBoolean("panelOnlyForWarnings", false)) {
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a view as an overlay window. Without the overlay permission the window manager refuses
     * the view; that is logged and the app goes on without it. IllegalStateException (the view is
     * still attached) is left to the caller.
     */
    public final void addViewToWindowManager(View view, WindowManager windowManager, ViewGroup.LayoutParams layoutParams) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (WindowManager.BadTokenException | SecurityException e) {
            L.e("The view can not be added to the window manager: ", e);
        }
    }

    public final void terminateApp() {

        // The broadcast goes out first, so receivers of this action hear of the shutdown before
        // the panel and services go away.
        Intent intent = new Intent("de.lordetor.KILL_APP");
        intent.putExtra("de.lordetor.KILL_APP", true);
        getApplicationContext().sendBroadcast(intent);

        removePanel();

        // After these removals no connectivity, background-mode or online callbacks reach this
        // object.
        InternetReachability.getInstance().removeObserver(this);
        BackgroundInfoHolder.getInstance().observers.remove(this);
        OptionsHolder.getInstance().onlineObservers.remove(this);

        GPSStatusHolder instance = GPSStatusHolder.getInstance();
        // GPS status 3, the value that updateGPSFix answers by clearing the location, is stored
        // with the current time.
        instance.lastGPSStatus = 3;
        instance.lastGPSStatusDate = Calendar.getInstance().getTime();

        LocationHolder locationHolder = LocationHolder.getInstance();
        // The same lock as in updateWithNewLocation guards the shared location.
        synchronized (locationHolder) {
            locationHolder.location = null;
        }

        LocationHolder.getInstance().lastLocationDate = null;
        ViewElementsHolder.getInstance().speedCountSuccess = 0;

        mLocation = null;

        // Location updates and the Google API client are stopped only when they exist.
        if (BaseActivity.mFusedLocationClient != null && BaseActivity.mLocationCallback != null) {
            BaseActivity.mFusedLocationClient.removeLocationUpdates(BaseActivity.mLocationCallback);
        }

        // disconnect the Google API client
        if (BaseActivity.mGoogleApiClient != null) {

            BaseActivity.mGoogleApiClient.disconnect();

        }

        // With no current activity, gpsDisabled and checkPowerSaveMode can't build dialogs after
        // shutdown.
        BaseActivity.instance = null;

        // stopFCD only posts a stop when the telemetry controller is active.
        stopFCD();

        // Each task and timer is cancelled and nulled, so start code that checks for null creates
        // fresh ones.
        if (reportLaterTimeTask != null) {
            reportLaterTimeTask.cancel();
            reportLaterTimeTask = null;
        }

        if (timerReportLater != null) {
            timerReportLater.cancel();
            timerReportLater = null;
        }

        if (timerStaticImmediate != null) {
            timerStaticImmediate.cancel();
            timerStaticImmediate = null;
        }

        if (updateStaticDBIntervalTimeTask != null) {
            updateStaticDBIntervalTimeTask.cancel();
            updateStaticDBIntervalTimeTask = null;
        }

        if (timerStaticInterval != null) {
            timerStaticInterval.cancel();
            timerStaticInterval = null;
        }

        if (checkSpeedTask != null) {
            checkSpeedTask.cancel();
            checkSpeedTask = null;
        }

        if (reportButtonTimer != null) {
            reportButtonTimer.cancel();
            reportButtonTimer = null;
        }

        if (fcdDataTimer != null) {
            fcdDataTimer.cancel();
            fcdDataTimer = null;
        }

        if (fcdDataPostTimer != null) {
            fcdDataPostTimer.cancel();
            fcdDataPostTimer = null;
        }

        // Clearing the FCD samples and setting the status to null makes the next
        // updateWithNewLocation set up the FCD status and both FCD timers again.
        if (FCDData.getInstance().getFcd() != null) {
            FCDData.getInstance().getFcd().clear();
        }

        FCDData.getInstance().setFcdstatus(null);

        if (updateMobileDBTimeTask != null) {
            updateMobileDBTimeTask.cancel();
            updateMobileDBTimeTask = null;
        }

        if (timerMobileInitial != null) {
            timerMobileInitial.cancel();
            timerMobileInitial = null;
        }

        if (timerMobile != null) {
            timerMobile.cancel();
            timerMobile = null;
        }

        // The listener is disabled, but the field still holds it.
        if (bgl != null) {
            bgl.observers.remove(this);
            bgl.disable();
        }

        // Each service is unbound and then stopped in its own try, so a connection that was never
        // bound skips only that one service.
        try {
            this.unbindService(mReportLordetorServiceConnection);
            this.stopService(new Intent(this, ReportLordetorService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            this.unbindService(mReportLaterServiceConnection);
            this.stopService(new Intent(this, ReportLaterService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            this.unbindService(mDBDownloadServiceConnection);
            this.stopService(new Intent(this, DBDownloadService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            this.unbindService(statsServiceConnection);
            this.stopService(new Intent(this, StatsService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            this.unbindService(automaticTerminationConnection);
            this.stopService(new Intent(this, AutomaticTerminationService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            // The GPS notification service leaves the foreground and stops itself under its
            // binder's lock; if the binder is null, the synchronized statement throws
            // NullPointerException and the catch still unbinds and stops the service.
            GPSStatusNotificationService.GPSNotificationServiceBinder gpsBinder = LordetorApplication.mGPSNotificationServiceBinder;
            synchronized (gpsBinder) {
                gpsBinder.notificationService.stopForeground(true);
                gpsBinder.notificationService.stopSelf();
            }
            this.unbindService(gpsNotificationServiceConnection);
            this.stopService(new Intent(this, GPSStatusNotificationService.class));
        } catch (RuntimeException e) {
            try {
                this.unbindService(gpsNotificationServiceConnection);
                this.stopService(new Intent(this, GPSStatusNotificationService.class));
            } catch (Exception e1) {
                // do nothing
            }
        }

        try {
            this.unbindService(warningNotificationServiceConnection);
            this.stopService(new Intent(this, WarningNotificationService.class));
        } catch (RuntimeException e) {
            // do nothing
        }

        // renameStaticDb runs before the helpers below are closed; it closes both helpers itself,
        // and on a second call only this closing runs.
        try {
            renameStaticDb();
        } catch (Exception e) {
            // do nothing
        }

        if (miscDB != null) {
            miscDB.close();
        }

        if (lordetorDB != null) {
            lordetorDB.close();
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        try {
            unregisterReceiver(telephoneReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        telephoneReceiver = null;

        try {
            unregisterReceiver(powerSaveModeReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        powerSaveModeReceiver = null;

        try {
            unregisterReceiver(terminateAppReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        terminateAppReceiver = null;

        try {
            unregisterReceiver(bluetoothAdapterChangeReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        bluetoothAdapterChangeReceiver = null;

        Context context = this.getApplicationContext();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancelAll();

        GPSStatusNotificationUpdater.getInstance();

        // The GPS notification service's own manager cancels its notification as well, when the
        // binder still exists.
        if (LordetorApplication.mGPSNotificationServiceBinder != null) {
            LordetorApplication.mGPSNotificationServiceBinder.notificationService.notificationManagerCompat.cancel(892943795);
        }

        WarningNotificationHelper.removeNotification();

        // Each sound player's MediaPlayer is stopped, reset and released; if stop throws, reset
        // and release are still tried one at a time and the field is nulled.
        GPSStatusSoundPlayer gpsStatusSoundPlayer = GPSStatusSoundPlayer.getInstance();
        MediaPlayer gpsMediaPlayer = gpsStatusSoundPlayer.myMediaPlayer;
        if (gpsMediaPlayer != null) {
            try {
                gpsMediaPlayer.stop();
                gpsStatusSoundPlayer.myMediaPlayer.reset();
                gpsStatusSoundPlayer.myMediaPlayer.release();
                gpsStatusSoundPlayer.myMediaPlayer = null;
            } catch (Exception e) {
                try {
                    gpsStatusSoundPlayer.myMediaPlayer.reset();
                } catch (Exception e1) {
                    // do nothing
                }
                try {
                    gpsStatusSoundPlayer.myMediaPlayer.release();
                } catch (Exception e1) {
                    // do nothing
                }
                gpsStatusSoundPlayer.myMediaPlayer = null;
            }
        }
        // The static instance is nulled after its player has been released.
        GPSStatusSoundPlayer.instance = null;

        LordetorWarningNotificationSoundPlayer warningSoundPlayer = LordetorWarningNotificationSoundPlayer.getInstance();
        MediaPlayer warningMediaPlayer = warningSoundPlayer.myMediaPlayer;
        if (warningMediaPlayer != null) {
            try {
                warningMediaPlayer.stop();
                warningSoundPlayer.myMediaPlayer.reset();
                warningSoundPlayer.myMediaPlayer.release();
                warningSoundPlayer.myMediaPlayer = null;
            } catch (Exception e) {
                try {
                    warningSoundPlayer.myMediaPlayer.reset();
                } catch (Exception e1) {
                    // do nothing
                }
                try {
                    warningSoundPlayer.myMediaPlayer.release();
                } catch (Exception e1) {
                    // do nothing
                }
                warningSoundPlayer.myMediaPlayer = null;
            }
        }
        LordetorWarningNotificationSoundPlayer.instance = null;

    }

    /**
     * Builds the confirmation URL from the LORDETOR_CONFIRM_URI template. Status is 3 for
     * finish/cancel (not sent as a confirmation), otherwise 1 for plausible and 0 for not
     * plausible. Nothing is sent while no report binder exists or a confirmation is already
     * running.
     */
    public static void confirmLordetor(int id, boolean plausibilityDefinedAsTrue, boolean finishOrCancelDefinedAsTrue) {

        String urlConfirm = (String) properties.get("LORDETOR_CONFIRM_URI");

        boolean processAsConfirmation = true;

        // Example: id -57 confirmed as plausible gives [status] 1 and [id] 57; finishing or
        // cancelling gives 3 whatever the plausibility flag says.
        if (finishOrCancelDefinedAsTrue) {
            urlConfirm = urlConfirm.replace("[status]", "3");
            processAsConfirmation = false;
        } else {
            if (plausibilityDefinedAsTrue) {
                urlConfirm = urlConfirm.replace("[status]", "1");
            } else {
                urlConfirm = urlConfirm.replace("[status]", "0");
            }
        }

        // negative ids are sent as their absolute value
        if (id < 0) {
            urlConfirm = urlConfirm.replace("[id]", Integer.valueOf(id * -1).toString());
        } else {
            urlConfirm = urlConfirm.replace("[id]", Integer.valueOf(id).toString());
        }

        // The device's unique id fills [imei].
        urlConfirm = urlConfirm.replace("[imei]", UniqueIdProvider.getInstance().getUniqueId());

        ReportLordetorService.ReportLordetorServiceBinder reportBinder = mReportLordetorServiceBinder;
        // While no report binder is bound, or a confirmation is busy, the request is dropped, not
        // queued.
        if (reportBinder != null && !reportBinder.service.confirmBusy) {

            // BinderTask in mode 1 sends the URL; processAsConfirmation false marks the finish or
            // cancel case.
            new BinderTask(reportBinder, urlConfirm, processAsConfirmation, 1).start();

        }

    }

    @Override
    public final void updateWithNewLocation(final Location location) {

        // The fix is stored on the application and, under the holder's lock, in LocationHolder for
        // other components.
        this.mLocation = location;

        LocationHolder locationHolder = LocationHolder.getInstance();
        synchronized (locationHolder) {
            locationHolder.location = location;
        }

        // Coordinate is built longitude first.
        Coordinate currentLocation = new Coordinate(location.getLongitude(), location.getLatitude());

        // Every fix runs the area search against both databases.
        LinkedList warningList = Calculator.calculateLordetorInTargetArea(location, currentLocation, mobileDistance, fixedDistance, angle, lordetorDB, miscDB);

        // Only the list's first entry is checked: with minimumDistanceForWarning 800, a first
        // entry at 650 m warns, while one at 900 m or one with no rounded distance doesn't.
        if (warningList.size() > 0 && ((Lordetor) warningList.get(0)).getRoundedDistanceAsMetres() != null && ((Lordetor) warningList.get(0)).getRoundedDistanceAsMetres() <= minimumDistanceForWarning) {

            Lordetor warning = (Lordetor) warningList.get(0);

            synchronized (synchronizationObject) {

                DecimalFormat dfSpeed0DigitNoThousandSeperator = Constants.dfSpeed0DigitNoThousandSeperator;
                // The fix's speed is in m/s and is passed as whole km/h: 25 m/s becomes 90, and
                // 13.9 m/s gives 50.04, truncated to 50.
                LordetorWarningNotificationSoundPlayer.getInstance().playNotification(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS, (int) (location.getSpeed() * 3.6), NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL);
                LordetorWarningNotificationSoundPlayer.vibrate(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS);
                LordetorWarningNotificationSoundPlayer.warnOnNotificationBar(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS);

            }

        }

        // FCD setup runs while no FCD status exists, that is on the first fix and again after
        // terminateApp has cleared the status.
        if (FCDData.getInstance().getFcdstatus() == null) {

            long intervalMillis = 15000;

            if ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig() != null && ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getConfig() != null) {
                try {
                    // The config interval is in seconds, so "20" gives 20000 ms; a non-numeric or
                    // null value throws NumberFormatException and falls back to 15000.
                    intervalMillis = Long.valueOf(((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getConfig().getIntervalFCD()) * 1000L;
                } catch (NumberFormatException e1) {
                    intervalMillis = 15000;
                }
            }

            // This local Properties hides the static field of the same name inside this block.
            Properties properties = PropertyHelper.getProperties(getInstance().getResources());

            Fcdstatus fcdStatus = new Fcdstatus(0);
            fcdStatus.setKey(properties.getProperty("APP_KEY"));
            fcdStatus.setAve(VersionHolder.getInstance().getAppVersion());
            fcdStatus.setSes(UniqueIdProvider.getInstance().getUniqueId());

            fcdStatus.setCc(Locale.getDefault().getLanguage());
            // The interval goes back into the status in seconds, so 15000 ms is sent as "15".
            fcdStatus.setIntervalFCD(String.valueOf(intervalMillis / 1000L));

            FCDData.getInstance().setFcdstatus(fcdStatus);
            FCDData.getInstance().setREPORT();

            // Existing timers are cancelled before new ones are made, so only one sampling timer
            // and one upload timer run.
            if (fcdDataTimer != null) {
                fcdDataTimer.cancel();
                fcdDataTimer = null;
            }

            fcdDataTimer = new Timer();
            // Sampling starts at once and repeats every interval.
            fcdDataTimer.schedule(new FCDSampleTask(this), 0, intervalMillis);

            if (fcdDataPostTimer != null) {
                fcdDataPostTimer.cancel();
                fcdDataPostTimer = null;
            }

            fcdDataPostTimer = new Timer();
            // Uploads start after 60 seconds and repeat every 60 seconds, whatever the sampling
            // interval is.
            fcdDataPostTimer.schedule(new UpdateStaticDBDelayTimeTask(0, this), 60000, 60000);

        }
    }

    @Override
    public final void appIsOnline() {

        // Binding the stats service needs both conditions: this path checks internet availability
        // and internetIsAvailable checks the online option, so whichever changes last binds the
        // service.
        if (isInternetAvailable()) {

            Intent i = new Intent(this, StatsService.class);

            bindService(i, statsServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public final void appIsOffline() {

        // unbindService throws when the connection isn't bound; that is ignored.
        try {
            unbindService(statsServiceConnection);
        } catch (Exception e) {
            // do nothing
        }

    }

    @Override
    public final void internetIsAvailable() {

        if (OptionsHolder.getInstance().isOnline()) {

            Intent i = new Intent(this, StatsService.class);
            bindService(i, statsServiceConnection, Context.BIND_AUTO_CREATE);

        }

        // The GPS notification is refreshed on both connectivity changes.
        GPSStatusNotificationUpdater.getInstance().updateNotification(false);

    }

    @Override
    public final void internetIsNotAvailable() {

        try {
            unbindService(statsServiceConnection);
        } catch (Exception e) {
            // do nothing

        }

        GPSStatusNotificationUpdater.getInstance().updateNotification(false);

    }

    /**
     * In background mode the main thread, which gets the GPS fixes and plays the warnings, runs
     * with foreground priority.
     */
    @Override
    public final void setHigherPriorityForBackgroundModus() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
    }

    @Override
    public final void setLowerPriorityForBackgroundModus() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    @Override
    public final void updateGPSFix(int status) {

        // Every status is recorded with its time, whatever its value.
        GPSStatusHolder instance = GPSStatusHolder.getInstance();
        instance.lastGPSStatus = status;
        instance.lastGPSStatusDate = Calendar.getInstance().getTime();

        // Status 3 clears the shared location and plays a status sound; status 1 only plays one;
        // other values play nothing and only refresh the notification.
        if (status == 3) {

            LocationHolder locationHolder = LocationHolder.getInstance();
            synchronized (locationHolder) {
                locationHolder.location = null;
            }

            synchronized (synchronizationObject) {
                GPSStatusSoundPlayer.getInstance().playGPSStatusChange(status, this);
            }

        } else if (status == 1) {

            synchronized (synchronizationObject) {
                GPSStatusSoundPlayer.getInstance().playGPSStatusChange(status, this);
            }

        }

        synchronized (synchronizationObject) {

            GPSStatusNotificationUpdater.getInstance().updateNotification(false);

        }

        // FCD is re-evaluated on each status change, so a changed config value or setting takes
        // effect here.
        useFCD();

    }

    @Override
    public final void gpsDisabled() {
        // With the panel running, the alert is an overlay; otherwise a dialog needs a visible
        // activity that isn't the splash screen, and the null check on enableGpsDialog keeps a
        // second dialog from opening.
        if (BackgroundInfoHolder.getInstance().panelStarted) {
            showEnableGpsAlert(getInstance().getString(R.string.gps), getInstance().getString(R.string.disabledGPSWarningText), getInstance().getString(R.string.yes), getInstance().getString(R.string.no));
        } else if (BackgroundInfoHolder.getInstance().activityCounter != 0 && BaseActivity.instance != null && !(BaseActivity.instance instanceof SplashScreen) && enableGpsDialog == null) {

            // Yes and no go to AppDialogClickListener with kinds 1 and 0, and dismissal goes to
            // DialogDismissListener with kind 1.
            enableGpsDialog = new LordetorAlertDialog(BaseActivity.instance);
            enableGpsDialog.setOnDismissListener(new DialogDismissListener(this, 1));
            enableGpsDialog.cancelable = false;
            enableGpsDialog.title = getString(R.string.gps);
            enableGpsDialog.contentText = getString(R.string.disabledGPSWarningText);
            enableGpsDialog.positiveText = getString(R.string.yes);
            enableGpsDialog.mPositiveClickListener = new AppDialogClickListener(1, this);
            enableGpsDialog.negativeText = getString(R.string.no);
            enableGpsDialog.mNegativeClickListener = new AppDialogClickListener(0, this);
            enableGpsDialog.show();

        }
    }

    @Override
    public final void gpsEnabled() {
        if (BackgroundInfoHolder.getInstance().panelStarted) {
            // The overlay is removed and its field cleared; the panel comes back only when neither
            // the close-app overlay nor the power-save overlay is still open.
            if (enableGpsOverlay != null) {
                WindowManager windowManager = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE);
                try {
                    windowManager.removeView(enableGpsOverlay);
                } catch (Exception e) {
                    // do nothing
                }
                enableGpsOverlay = null;
                if (closeAppOverlay == null && powerSaveModeOverlay == null) {
                    getInstance().unhidePanel();
                }
            }
        } else {
            // Without a panel, the dialog is dismissed if it is showing and the field is cleared,
            // so the next gpsDisabled can open a new one.
            dismissDialog(enableGpsDialog);
            enableGpsDialog = null;
        }

        // instanceof is false for null, so a location request is made only with the Google
        // location option on and a live activity.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("useGoogleLocationServices", false) && BaseActivity.instance instanceof BaseActivity) {
            BaseActivity.createLocationRequest();
        }
    }

    /**
     * True when a network is connected and the internet access is not blocked after a failed
     * mobile download.
     */
    public static boolean isInternetAvailable() {
        return InternetReachability.isNetworkAvailable() && !InternetReachability.getInstance().isBlocked;
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            // Errors from dismiss, for example when the dialog's window is gone, are swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void initDownloadOfStaticDB() {

        // Without a bound download service nothing happens, and no retry is scheduled here.
        if (mDBDownloadServiceBinder != null) {

            DBDownloadService.DBDownloadServiceBinder downloadBinder = mDBDownloadServiceBinder;
            String staticDbUrl = (String) properties.get("STATIC_DB_URL");
            // The callback is set only when this download really starts, so a running mobile
            // download keeps its own callback.
            if (downloadBinder.service.mIsBusy.compareAndSet(false, true)) {
                downloadBinder.setRunnable(new StaticDownloadRunnable());
                // BinderTask with the static flag true and mode 0 performs the download; the busy
                // flag has already been claimed above.
                new BinderTask(downloadBinder, staticDbUrl, true, 0).start();
            }

        }

    }

    public final void renameStaticDb() {

        // Three conditions: the first call on this application object, an open misc helper, and
        // DownloadOfStaticDBDone, which StaticDownloadRunnable.setDataLoaded sets after a
        // successful static download.
        if (renameStaticDbWasCalled.compareAndSet(false, true) && miscDB != null && OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false)) {

            try {

                SQLiteDatabase db = miscDB.getWritableDatabase();
                // The config update runs in one transaction on miscDB.
                db.beginTransaction();

                // On a successful rename the processing time is stored as an upsert: the row is
                // updated first and inserted when no row changed.
                if (StaticDatabaseHelper.renameStaticDbToLordetorDb(getApplicationContext())) {

                    ContentValues contentValues = new ContentValues();
                    long lastProcessingOfStaticDb = Calendar.getInstance().getTimeInMillis();
                    contentValues.put("value", lastProcessingOfStaticDb);

                    // update returns how many rows matched, so 0 means the row doesn't exist yet.
                    int countAffectedDbRow = db.update("config", contentValues, "name=?", new String[]{"STATIC_DB_LAST_PROCESSING"});

                    if (countAffectedDbRow < 1) {

                        contentValues.put("name", "STATIC_DB_LAST_PROCESSING");

                        if (db.insert("config", null, contentValues) > 0) {
                            L.i("Information about processing the static database has been written to the db");
                        } else {
                            L.i("Information about processing the static database has NOT been written to the db");
                        }

                    }

                    // The in-memory holder, the INITIAL_STATIC_DB_DOWNLOAD_DONE flag and the
                    // cleared DownloadOfStaticDBDone flag follow the database row, so the same
                    // download isn't processed twice.
                    DBInfoHolder.getInstance().setLastProcessingOfStaticDB(new Date(lastProcessingOfStaticDb));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor e = prefs.edit();
                    e.putBoolean("INITIAL_STATIC_DB_DOWNLOAD_DONE", true);
                    e.apply();

                    OptionsHolder.getInstance().prefs.edit().putBoolean("DownloadOfStaticDBDone", false).apply();

                } else {
                    // A failed rename removes the processing row.
                    db.delete("config", "name=?", new String[]{"STATIC_DB_LAST_PROCESSING"});
                }

                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();

            } catch (Exception e) {
                L.e("Copy of new static db failed: ", e);
            }

        }

        // Both helpers are closed whether or not the rename ran.
        if (lordetorDB != null) {
            lordetorDB.close();
        }

        if (miscDB != null) {
            miscDB.close();
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only an active portrait panel is removed and built again; a landscape panel stays as it
        // is.
        if (panelActive && showPortraitPanel()) {
            removePanel();
            createPanel();
        }

    }

    public final void checkPowerSaveMode() {

        // A showing dialog is dismissed first, so a new one can take its place.
        if (powerSaveModeDialog != null && powerSaveModeDialog.isShowing()) {
            dismissDialog(powerSaveModeDialog);
        }

        if (!showPowerSaveModeDialog.get()) {
            return;
        }

        // Counts how often the prompt was ignored: it appears while the count is 0, 1 or 2, and
        // from 3 on this method does nothing more.
        int count = ((SharedPreferences) SharedPreferenceReader.getInstance().prefs).getInt("showPowerSaveModeDialog", 0);

        if (count <= 2) {

            // In power-save mode the prompt is an overlay when the panel runs, otherwise a dialog
            // on a visible activity that isn't the splash screen.
            if (powerManager.isPowerSaveMode()) {

                if (BackgroundInfoHolder.getInstance().panelStarted) {
                    showPowerSaveModeAlert(getInstance().getString(R.string.powerSaveModeTitle), getInstance().getString(R.string.powerSaveModeMessageYesNo), getInstance().getString(R.string.yes), getInstance().getString(R.string.no));
                } else if (BackgroundInfoHolder.getInstance().activityCounter != 0 && BaseActivity.instance != null && !(BaseActivity.instance instanceof SplashScreen)) {

                    powerSaveModeDialog = new LordetorAlertDialog(BaseActivity.instance);
                    powerSaveModeDialog.setOnDismissListener(new PowerSaveModeDialogDismissListener());
                    powerSaveModeDialog.cancelable = false;
                    powerSaveModeDialog.title = getString(R.string.powerSaveModeTitle);
                    powerSaveModeDialog.contentText = getString(R.string.powerSaveModeMessageYesNo);
                    powerSaveModeDialog.positiveText = getString(R.string.yes);
                    powerSaveModeDialog.mPositiveClickListener = new AppDialogClickListener(2, this);
                    powerSaveModeDialog.negativeText = getString(R.string.no);
                    // The ignore listener gets the current count, and yes goes to
                    // AppDialogClickListener with kind 2.
                    powerSaveModeDialog.mNegativeClickListener = new PowerSaveModeIgnoreClickListener(count, this);
                    powerSaveModeDialog.show();

                }
            } else {

                // Outside power-save mode the prompt is taken back, as a dialog without a panel or
                // as an overlay with one, and the panel reappears only when no other overlay is
                // open.
                if (!BackgroundInfoHolder.getInstance().panelStarted) {
                    dismissDialog(powerSaveModeDialog);
                } else if (powerSaveModeOverlay != null) {
                    WindowManager windowManager = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE);
                    try {
                        windowManager.removeView(powerSaveModeOverlay);
                    } catch (Exception e) {
                        // do nothing
                    }
                    powerSaveModeOverlay = null;
                    if (closeAppOverlay == null && enableGpsOverlay == null) {
                        getInstance().unhidePanel();
                    }
                }

            }
        }
    }

    /**
     * The enable-GPS alert as a window overlay, used while the panel runs. Yes opens the location
     * settings.
     */
    public final void showEnableGpsAlert(String title, String message, String positiveText, String negativeText) {
        // A non-null field means the alert is already shown, so no second overlay is added.
        if (enableGpsOverlay == null) {
            enableGpsOverlay = addOverlayAlert(title, message, positiveText, negativeText, 0, 1);
        }
    }

    /**
     * The power-save alert as a window overlay, used while the panel runs. Yes opens the battery
     * saver settings, no counts one more ignore like the dialog.
     */
    public final void showPowerSaveModeAlert(String title, String message, String positiveText, String negativeText) {
        // Same guard as the GPS alert: one power-save overlay at a time.
        if (powerSaveModeOverlay == null) {
            powerSaveModeOverlay = addOverlayAlert(title, message, positiveText, negativeText, 2, 3);
        }
    }

    /**
     * Asks as a window overlay whether the app shall be closed; shown after a hold on the panel.
     */
    public final void showCloseAppAlert() {
        // Kinds 4 and 5 select the close and keep-running actions of OverlayAlertClickListener; a
        // second long press adds no second alert.
        if (closeAppOverlay == null) {
            closeAppOverlay = addOverlayAlert(getString(R.string.app_name), getString(R.string.closeAppQuestion), getString(R.string.yes), getString(R.string.no), 4, 5);
        }
    }

    /**
     * Builds an alert view with two buttons and adds it as an overlay over other apps; the panel is
     * hidden while an alert is open. The kinds select the OverlayAlertClickListener actions.
     */
    public final View addOverlayAlert(String title, String message, String positiveText, String negativeText, int positiveKind, int negativeKind) {
        // Inflated without a parent, so the layout params below decide the alert's size and place.
        View alertView = LayoutInflater.from(this).inflate(R.layout.overlay_alert, null);
        ((TextView) alertView.findViewById(R.id.overlayAlertTitle)).setText(title);
        ((TextView) alertView.findViewById(R.id.overlayAlertMessage)).setText(message);
        Button positiveButton = (Button) alertView.findViewById(R.id.overlayAlertPositive);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new OverlayAlertClickListener(positiveKind, this));
        Button negativeButton = (Button) alertView.findViewById(R.id.overlayAlertNegative);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new OverlayAlertClickListener(negativeKind, this));

        // Full width, content height, drawn over other apps and not focusable, so key input stays
        // with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        params.gravity = Gravity.CENTER;

        // The panel is hidden before the alert shows; removeOverlayAlert and the remove paths in
        // gpsEnabled and checkPowerSaveMode bring it back.
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
        addViewToWindowManager(alertView, (WindowManager) getSystemService(WINDOW_SERVICE), params);
        return alertView;
    }

    /**
     * Removes an overlay alert whose field has been cleared; the panel is shown again only when no
     * other overlay alert is still open.
     */
    public final void removeOverlayAlert(View alertView) {
        // Remove errors, such as a view that was never added, are ignored.
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(alertView);
        } catch (Exception e) {
            // do nothing
        }
        if (enableGpsOverlay == null && powerSaveModeOverlay == null && closeAppOverlay == null) {
            unhidePanel();
        }
    }

    public final synchronized void useFCD() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String fcd;
        // The FCD switch comes from the JSON config; a missing config or value counts as "2".
        if ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig() != null && ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getConfig() != null) {
            fcd = ((JsonConfig) JsonConfigHolder.getInstance().getJsonConfig()).getConfig().getFCD();
        } else {
            fcd = null;
        }

        if (fcd == null) {
            fcd = "2";
        }

        // "0" disables FCD, "1" forces it, anything else follows the user's setting
        if (fcd.equalsIgnoreCase("0")) {
            stopFCD();
        } else if (fcd.equalsIgnoreCase("1")) {
            startFCD();
        } else {
            // The user's fcd preference defaults to on.
            if (prefs.getBoolean("fcd", true)) {
                startFCD();
            } else {
                stopFCD();
            }
        }

    }

    public final synchronized void startFCD() {

        // With a controller present, only an inactive one is started, through a post to
        // viewHandler's thread.
        if (telemetryController != null) {
            if (!telemetryController.active) {

                viewHandler.post(new TelemetryRunnable(1, this));

            }
        } else {

            PropertyHelper.getProperties(getResources());

            TelemetryConfig telemetryConfig;

            telemetryConfig = new TelemetryConfig(UniqueIdProvider.getInstance().getUniqueId());

            // EmptyList can't be modified, so it is copied into an ArrayList before the
            // accelerometer tagger is added.
            EmptyList listOfProbeTagger = EmptyList.INSTANCE;
            ThreadPoolExecutor executor = TelemetryControllerFactory.executor;

            GrpcProbeSender grpcProbeSender = new GrpcProbeSender(this);

            ScheduledLocationProvider scheduledLocationProvider = new ScheduledLocationProvider(this);

            ArrayList listProbeTagger = new ArrayList<>(listOfProbeTagger);
            listProbeTagger.add(new AccelerometerSensorProbeTagger(this));

            telemetryController = new TaggingTelemetryController(executor, grpcProbeSender, telemetryConfig, scheduledLocationProvider, listProbeTagger);

            // The second call finds the controller and posts the start; the lock is re-entrant, so
            // recursing inside this synchronized method doesn't block.
            startFCD();
        }

    }

    public final synchronized void stopFCD() {

        if (telemetryController != null) {
            // Only an active controller is stopped; with none built yet, this does nothing.
            if (telemetryController.active) {

                viewHandler.post(new TelemetryRunnable(0, this));
            }
        }
    }

    /**
     * One receiver class serving two roles; the constructor used fixes the role and what owner and
     * windowManagerOrContext hold.
     */
    public static final class TelephoneReceiver extends BroadcastReceiver {
        // 0 handles phone state changes, 2 driving fence updates
        public final int classId;
        public final Object owner;
        /**
         * Holds a WindowManager for role 0; for role 2 the Context the receiver is registered with,
         * which unregister reads.
         */
        public Object windowManagerOrContext;

        public TelephoneReceiver(LordetorApplication lordetorApplication, WindowManager windowManager) {
            // Role 0 keeps the WindowManager used to take the panel off and add it back around
            // calls.
            this.classId = 0;
            this.owner = lordetorApplication;
            this.windowManagerOrContext = windowManager;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (this.classId) {
                case 0:
                    // Phone state is handled only in panel background mode.
                    if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false)
                            && intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                        String str = "state";
                        BaseBundle extras = intent.getExtras();
                        if (extras != null) {
                            String string = extras.getString(str);
                            // RINGING and OFFHOOK take the panel off; IDLE puts it back if the
                            // panel was started and is not already in the window.
                            if (!string.equals(TelephonyManager.EXTRA_STATE_RINGING)
                                    && !string.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                if (string.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                    try {
                                        if (!LordetorApplication.panelActive && BackgroundInfoHolder.getInstance().panelStarted) {
                                            LordetorApplication.panelActive = true;
                                            // The view is added again with the layout params it
                                            // kept from the add in createPanel.
                                            View view = ((LordetorApplication) owner).panelView;
                                            ((LordetorApplication) owner).addViewToWindowManager(view, (WindowManager) this.windowManagerOrContext,
                                                    view.getLayoutParams());
                                        }
                                    } catch (IllegalStateException unused) {
                                        L.e("Caught IllegalStateException - panel still on Main Window");
                                    }
                                }
                            } else if (LordetorApplication.panelActive) {
                                // During a call the panel is taken off the window, so it does not
                                // cover the call screen; the IDLE state adds it again.
                                LordetorApplication.panelActive = false;
                                try {
                                    ((WindowManager) this.windowManagerOrContext).removeView(((LordetorApplication) owner).panelView);
                                } catch (IllegalArgumentException unused) {
                                    // not attached
                                }
                            }
                        }
                    }
                    return;
                default:
                    // Fence updates are ignored once the receiver has been unregistered.
                    if (this.windowManagerOrContext != null) {
                        // The fence state and key are read from the broadcast intent.
                        FenceState fenceState = FenceState.extract(intent);
                        int intExtra = fenceState.getCurrentState();
                        String stringExtra = fenceState.getFenceKey();
                        // Only the driving fence entering state 2 (TRUE) starts the app; any other key
                        // or state is ignored.
                        if (TextUtils.equals(stringExtra, "com.briraria.plus.drivingFence") && intExtra == FenceState.TRUE) {
                            ((DrivingFence) owner).startApp(context);
                        }
                    }
                    return;
            }
        }

        /**
         * Clearing the field after unregistering makes later fence broadcasts fall into the
         * ignored branch, and makes a second call do nothing.
         */
        public synchronized void unregister() {
            Context context = (Context) this.windowManagerOrContext;
            if (context != null) {
                context.unregisterReceiver(this);
            }
            this.windowManagerOrContext = null;
        }

        public TelephoneReceiver(DrivingFence drivingFence, Context context) {
            // Role 2 keeps the DrivingFence, which starts the app, and the Context it is
            // registered with.
            this.classId = 2;
            this.owner = drivingFence;
            this.windowManagerOrContext = context;
        }
    }

    public static final class LocalServiceConnection implements ServiceConnection {
        // 0 DB download, 1 automatic termination, 2 stats, 3 report later, any other value report service
        public final int classId;
        public final LordetorApplication application;

        public LocalServiceConnection(int i, LordetorApplication lordetorApplication) {
            this.classId = i;
            this.application = lordetorApplication;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LordetorApplication lordetorApplication = this.application;
            switch (this.classId) {
                case 0: {
                    // The binder is published statically; the service's callback handler is
                    // replaced only while it is not busy, so a running download keeps the handler
                    // it started with, while the runnable is set to a new MobileDownloadRunnable
                    // on every connect.
                    LordetorApplication.mDBDownloadServiceBinder = (DBDownloadService.DBDownloadServiceBinder) iBinder;
                    Handler handler = lordetorApplication.messageHandler;
                    DBDownloadService dBDownloadService = LordetorApplication.mDBDownloadServiceBinder.service;
                    if (!dBDownloadService.mIsBusy.get()) {
                        dBDownloadService.mCallbackHandler = handler;
                    }
                    LordetorApplication.mDBDownloadServiceBinder.setRunnable(new MobileDownloadRunnable(this.application));
                    return;
                }
                case 1: {
                    AutomaticTerminationService.ServiceBinder serviceBinder = (AutomaticTerminationService.ServiceBinder) iBinder;
                    ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                    lordetorApplication.getClass();
                    return;
                }
                case 2: {
                    StatsService.ServiceBinder serviceBinder = (StatsService.ServiceBinder) iBinder;
                    ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                    lordetorApplication.getClass();
                    return;
                }
                case 3: {
                    // The report-later service gets the message handler and a fresh report
                    // runnable on every connect.
                    lordetorApplication.mReportLaterServiceBinder = (ReportLaterService.ReportLaterServiceBinder) iBinder;
                    Handler handler2 = lordetorApplication.messageHandler;
                    ReportLaterService reportLaterService = lordetorApplication.mReportLaterServiceBinder.getService();
                    reportLaterService.mCallbackHandler = handler2;
                    reportLaterService.mRunnable = new ReportScreen.LordetorReportRunnable(2);
                    if (OptionsHolder.getInstance().isOnline()) {
                        InternetReachability.getInstance().getClass();
                        InternetReachability.isNetworkAvailable();
                    }
                    return;
                }
                default: {
                    // The report service gets the message handler, with DelayedRunnable 4 as its
                    // callback.
                    LordetorApplication.mReportLordetorServiceBinder = (ReportLordetorService.ReportLordetorServiceBinder) iBinder;
                    Handler handler3 = lordetorApplication.messageHandler;
                    ReportLordetorService reportLordetorService = LordetorApplication.mReportLordetorServiceBinder.service;
                    reportLordetorService.mCallbackHandler = handler3;
                    reportLordetorService.mRunnable = new DelayedRunnable(4, this.application);
                    return;
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            LordetorApplication lordetorApplication = this.application;
            switch (this.classId) {
                case 0: {
                    // Nothing to clear when the binder is already gone.
                    if (LordetorApplication.mDBDownloadServiceBinder == null) {
                        return;
                    }
                    DBDownloadService dBDownloadService = LordetorApplication.mDBDownloadServiceBinder.service;
                    // The handler is cleared only when no download runs, so a running download can
                    // still report back.
                    if (!dBDownloadService.mIsBusy.get()) {
                        dBDownloadService.mCallbackHandler = null;
                    }
                    LordetorApplication.mDBDownloadServiceBinder.setRunnable(null);
                    LordetorApplication.mDBDownloadServiceBinder = null;
                    return;
                }
                case 1: {
                    ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                    lordetorApplication.getClass();
                    return;
                }
                case 2: {
                    ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                    lordetorApplication.getClass();
                    return;
                }
                case 3: {
                    // A disconnect without a stored binder has nothing to clear.
                    if (lordetorApplication.mReportLaterServiceBinder == null) {
                        return;
                    }
                    ReportLaterService reportLaterService = lordetorApplication.mReportLaterServiceBinder.getService();
                    reportLaterService.mCallbackHandler = null;
                    reportLaterService.mRunnable = null;
                    lordetorApplication.mReportLaterServiceBinder = null;
                    return;
                }
                default: {
                    if (LordetorApplication.mReportLordetorServiceBinder == null) {
                        return;
                    }
                    ReportLordetorService reportLordetorService = LordetorApplication.mReportLordetorServiceBinder.service;
                    reportLordetorService.mCallbackHandler = null;
                    reportLordetorService.mRunnable = null;
                    LordetorApplication.mReportLordetorServiceBinder = null;
                    return;
                }
            }
        }
    }

    public static final class UpdateStaticDBDelayTimeTask extends TimerTask {
        // 0 uploads pending FCD data, any other value refreshes the static database
        public final int classId;

        public UpdateStaticDBDelayTimeTask(int i, LordetorApplication lordetorApplication) {
            // The application argument isn't stored; the task reaches the application through
            // static fields.
            this.classId = i;
        }

        @Override
        public final void run() {
            // Any non-zero classId starts a static download when the online option and internet
            // are available; initDownloadOfStaticDB checks the service's busy flag itself.
            if (this.classId != 0) {
                if (OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable()) {
                    LordetorApplication.initDownloadOfStaticDB();
                }
                return;
            }
            ReportLordetorService.ReportLordetorServiceBinder reportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
            // drop entries older than 30 minutes
            if (FCDData.getInstance().getFcd().size() > 0) {
                // FCD times are in seconds: at now 10000, an entry at 8000 is 2000 s old and
                // removed, while one at 8300 is 1700 s old and stops the loop, so only old entries
                // at the head are dropped.
                while (FCDData.getInstance().getFcd().size() > 0 && System.currentTimeMillis() / 1000L - ((Fcd) FCDData.getInstance().getFcd().get(0)).getTime() > 1800L) {
                    FCDData.getInstance().getFcd().remove(0);
                }
            }
            // Samples are posted only with a status, at least one sample, the online option and
            // internet on, and GPS status 1.
            if (FCDData.getInstance().getFcdstatus() != null && FCDData.getInstance().getFcd().size() > 0 && OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable() && GPSStatusHolder.getInstance().lastGPSStatus == 1) {
                FCDGarvidexPostRequest fCDGarvidexPostRequest = new FCDGarvidexPostRequest();
                // lazily creates the shared holder bound to the application
                synchronized (VersionHolder.class) {
                    if (VersionHolder.lazyInstance == null) {
                        VersionHolder versionHolder = new VersionHolder();
                        VersionHolder.context = LordetorApplication.getInstance();
                        VersionHolder.lazyInstance = versionHolder;
                    }
                }
                // The Volley queue is created once and reused for later uploads.
                if (VersionHolder.mRequestQueue == null) {
                    VersionHolder.mRequestQueue = Volley.newRequestQueue(VersionHolder.context.getApplicationContext());
                }
                VersionHolder.mRequestQueue.add(fCDGarvidexPostRequest);
            }
        }
    }

    /**
     * One receiver for three broadcasts, picked by classId: 0 handles a terminate request, 1 a
     * power-save change, and any other value a Bluetooth adapter state change.
     */
    public static final class AppStateReceiver extends BroadcastReceiver {
        public final int classId;
        public final LordetorApplication application;

        public AppStateReceiver(int classId, LordetorApplication application) {
            super();
            this.classId = classId;
            this.application = application;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            int classId = this.classId;
            LordetorApplication application = this.application;
            switch (classId) {
                case 0:
                    BackgroundInfoHolder.getInstance().getClass();
                    String stringExtra = intent.getStringExtra("extraForTerminateBroadcast");
                    // The terminate broadcast acts only when its extra matches the random token
                    // held by BackgroundInfoHolder; a broadcast without that token is ignored.
                    if (stringExtra != null && stringExtra.equals(BackgroundInfoHolder.getInstance().randomTerminateBroadCastUUID)) {
                        ReportLordetorService.ReportLordetorServiceBinder mReportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                        application.getClass();
                        // The closed-app notice uses the GPS channel, so it appears silently.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.application, "LordetorChannelGps");
                        builder.setSmallIcon(R.drawable.notif_normal);
                        builder.setContentTitle(application.getString(R.string.app_name));
                        builder.setContentText(application.getString(R.string.appClosed));
                        // Tapping the notice opens SplashScreen in a fresh task, since CLEAR_TASK
                        // drops any leftover activities.
                        Intent splashIntent = new Intent(this.application, SplashScreen.class);
                        // NEW_TASK is required because the activity is started from a notification
                        // rather than from an activity.
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Newer Android versions reject a PendingIntent that declares no mutability
                        // flag.
                        PendingIntent contentIntent = PendingIntent.getActivity(application, Common.generateViewId(), splashIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        builder.setContentIntent(contentIntent);
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application.getApplicationContext());
                        // The notification is posted after terminateApp, whose cancelAll would remove
                        // it, so the user still sees that the app was closed.
                        application.terminateApp();
                        notificationManager.notify(529473629, builder.build());
                        return;
                    }
                    return;
                case 1:
                    // Power-save changes re-run the check that shows or withdraws the prompt.
                    application.checkPowerSaveMode();
                    return;
                default:
                    // Acts only when the adapter state extra is 13; a missing extra reads as 0 and
                    // is ignored.
                    if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 13) {
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                        HashSet autostartAddresses = new HashSet();
                        try {
                            // An IOException while deserialising leaves the empty set made above,
                            // so the loop below checks nothing.
                            autostartAddresses = (HashSet) Common.deserialize(defaultSharedPreferences.getString("bluetoothDeviceAutostartAddressSet", null));
                        } catch (IOException e) {
                            L.e("Cant deserialize autostartBluetoothDeviceAddressSet: ", e);
                        }
                        // With the autostop option on, the app terminates at the first stored
                        // device that reports connected; a device whose reflective check fails is
                        // skipped.
                        if (defaultSharedPreferences.getBoolean("bluetoothDeviceAutostop", false) && autostartAddresses != null) {
                            Iterator it = autostartAddresses.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                                BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(next);
                                if (remoteDevice != null) {
                                    try {
                                        // isConnected is called through reflection, and its result
                                        // is unboxed as a Boolean.
                                        if (((Boolean) BluetoothDevice.class.getMethod("isConnected", null).invoke(remoteDevice, null)).booleanValue()) {
                                            application.terminateApp();
                                            return;
                                        }
                                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * classId picks the job: 0 and 2 post DelayedRunnables to the message and view handlers, 1
     * starts report-later uploads, 3 downloads the mobile database, and any other value checks
     * whether the static database is due.
     */
    public static final class CheckSpeedTask extends TimerTask {
        public final int classId;
        public final LordetorApplication application;

        public CheckSpeedTask(int classId, LordetorApplication application) {
            super();
            this.classId = classId;
            this.application = application;
        }

        @Override
        public final void run() {
            switch (classId) {
                case 0:
                    this.application.messageHandler.post(new DelayedRunnable(5, this));
                    return;
                case 1:
                    // Report-later uploads need the bound service, the online option and internet;
                    // without any of them the run returns.
                    if (this.application.mReportLaterServiceBinder == null) {
                        return;
                    }
                    if (!OptionsHolder.getInstance().isOnline()) {
                        return;
                    }
                    if (!LordetorApplication.isInternetAvailable()) {
                        return;
                    }
                    ReportLaterService.ReportLaterServiceBinder mReportLaterServiceBinder = this.application.mReportLaterServiceBinder;
                    ReportScreen.LordetorReportRunnable reportLaterRunnable = new ReportScreen.LordetorReportRunnable(2);
                    ReportLaterService reportLaterService = mReportLaterServiceBinder.getService();
                    // The runnable is replaced on every run, even when the service is busy and no
                    // thread starts.
                    reportLaterService.mRunnable = reportLaterRunnable;
                    if (reportLaterService.mIsBusy) {
                        return;
                    }
                    new ReportLaterThread(mReportLaterServiceBinder).start();
                    return;
                case 2:
                    this.application.viewHandler.post(new DelayedRunnable(6, this));
                    return;
                case 3:
                    LordetorApplication lordetorApplication = this.application;
                    LordetorHelper.logGeneral("Trying to download mobile db");
                    // The online option, internet and a bound download service are all needed;
                    // otherwise only a log line is written.
                    if (OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable() && LordetorApplication.mDBDownloadServiceBinder != null) {
                        // The application flag keeps two timer runs from starting mobile downloads
                        // at once.
                        if (lordetorApplication.downloadMobileDBInProgress.compareAndSet(false, true)) {
                            Timer timerMobileInitial = lordetorApplication.timerMobileInitial;
                            // The first run comes from the one-shot timerMobileInitial: it is
                            // cancelled and updateMobileDBTimeTask is cleared, which makes the
                            // block below schedule the periodic task.
                            if (timerMobileInitial != null) {
                                timerMobileInitial.cancel();
                                lordetorApplication.timerMobileInitial = null;
                                lordetorApplication.updateMobileDBTimeTask = null;
                            }
                            MobileDownloadRunnable mobileDownloadRunnable = new MobileDownloadRunnable(this.application);
                            String url = (String)LordetorApplication.properties.get("MOBILE_DB_URL");
                            Location mLocation = lordetorApplication.mLocation;
                            // Placeholders come from the last fix: lat 52.52, lon 13.405, 25 m/s
                            // and bearing 271.6 give 52.52, 13.405, 90 and 271; without a fix they
                            // are emptied.
                            if (mLocation != null) {
                                String latString = Double.valueOf(mLocation.getLatitude()).toString();
                                url = url.replace("[lat]", latString);
                                String lonString = Double.valueOf(lordetorApplication.mLocation.getLongitude()).toString();
                                url = url.replace("[lon]", lonString);
                                double speed = lordetorApplication.mLocation.getSpeed();
                                DecimalFormat dfSpeed0DigitNoThousandSeperator = Constants.dfSpeed0DigitNoThousandSeperator;
                                int speedInt = Double.valueOf(speed * 3.6d).intValue();
                                url = url.replace("[cspeed]", String.valueOf(speedInt));
                                int directionInt = Double.valueOf(lordetorApplication.mLocation.getBearing()).intValue();
                                url = url.replace("[direction]", String.valueOf(directionInt));
                            } else {
                                url = url.replace("[lat]", "");
                                url = url.replace("[lon]", "");
                                url = url.replace("[cspeed]", "");
                                url = url.replace("[direction]", "");
                            }
                            url = url.replace("[imei]", UniqueIdProvider.getInstance().getUniqueId());
                            VersionHolder.getInstance().getClass();
                            String appVersion = VersionHolder.getAppVersion();
                            url = url.replace("[ver]", appVersion);
                            LordetorHelper.logGeneral("Initialising Download of mobile db from " + url);
                            DBDownloadService.DBDownloadServiceBinder currentDownloadServiceBinder = LordetorApplication.mDBDownloadServiceBinder;
                            if (currentDownloadServiceBinder.service.mIsBusy.compareAndSet(false, true)) {
                                // The callback is set only when this download really starts, so a
                                // running static download keeps its own callback.
                                currentDownloadServiceBinder.setRunnable(mobileDownloadRunnable);
                                new BinderTask(currentDownloadServiceBinder, url, false, 0).start();
                            } else {
                                // If the service is already busy, no new thread is started, and the
                                // next timer run tries again.
                                lordetorApplication.downloadMobileDBInProgress.set(false);
                            }
                        } else {
                            LordetorHelper.logGeneral("Mobile-DB Download already in progress");
                        }
                        TimerTask updateMobileDBTimeTask = lordetorApplication.updateMobileDBTimeTask;
                        // A periodic task is created only when none exists, on timerMobile, which
                        // is made here if it is missing.
                        if (updateMobileDBTimeTask == null) {
                            lordetorApplication.updateMobileDBTimeTask = new CheckSpeedTask(3, this.application);
                            Timer timerMobile = lordetorApplication.timerMobile;
                            if (timerMobile == null) {
                                lordetorApplication.timerMobile = new Timer();
                            }
                            try {
                                String intervalString = (String) LordetorApplication.properties.get("MOBILE_DOWNLOAD_INTERVAL_IN_SECONDS");
                                // The interval property is in seconds and serves as both delay and
                                // period, so "300" gives 300000 ms; scheduling on a cancelled
                                // timer, or a task already scheduled, throws
                                // IllegalStateException, which is ignored.
                                int millis = Integer.valueOf(intervalString).intValue() * 1000;
                                lordetorApplication.timerMobile.schedule(lordetorApplication.updateMobileDBTimeTask, millis, millis);
                            } catch (IllegalStateException ises) {
                            }
                        }
                    } else {
                        LordetorHelper.logGeneral("No internet-connection for downloading mobile db or background service not initialised");
                    }
                    return;
                default:
                    LordetorApplication lordetorApplication2 = this.application;
                    if (OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable()) {
                        String downloadTimeName = "STATIC_DB_LAST_DOWNLOAD";
                        SQLiteDatabase writableDatabase;
                        Cursor cursor;
                        try {
                            // The last static download time is read from the config table.
                            writableDatabase = lordetorApplication2.miscDB.getWritableDatabase();
                            cursor = writableDatabase.rawQuery("SELECT _id, value FROM config WHERE name = ?", new String[]{downloadTimeName});
                        } catch (Exception ex1) {
                            // If the database can't be opened or read, this check is rescheduled
                            // on a fresh timer: first run after 2 minutes, then every interval
                            // from the properties, so "1440" minutes gives 86400000 ms.
                            TimerTask updateStaticDBIntervalTimeTask = lordetorApplication2.updateStaticDBIntervalTimeTask;
                            if (updateStaticDBIntervalTimeTask != null) {
                                updateStaticDBIntervalTimeTask.cancel();
                                lordetorApplication2.updateStaticDBIntervalTimeTask = null;
                            }
                            Timer timerStaticInterval0 = lordetorApplication2.timerStaticInterval;
                            if (timerStaticInterval0 != null) {
                                timerStaticInterval0.cancel();
                                lordetorApplication2.timerStaticInterval = null;
                            }
                            lordetorApplication2.timerStaticInterval = new Timer();
                            CheckSpeedTask updateStaticDBIntervalTimeTask2 = new CheckSpeedTask(4, this.application);
                            lordetorApplication2.updateStaticDBIntervalTimeTask = updateStaticDBIntervalTimeTask2;
                            String intervalString = (String) LordetorApplication.properties.get("STATIC_DOWNLOAD_INTERVAL_IN_MINUTES");
                            int millis = Integer.valueOf(intervalString).intValue() * 60000;
                            lordetorApplication2.timerStaticInterval.schedule(lordetorApplication2.updateStaticDBIntervalTimeTask, 120000, millis);
                            return;
                        }
                        // With a stored time, the download is due once now is after that time plus
                        // the interval: a download at 08:00 with 60 minutes is due after 09:00, so
                        // at 08:30 DelayedRunnable 7 is posted instead.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToNext();
                            Calendar now = Calendar.getInstance();
                            long download = cursor.getLong(1);
                            Date downloadTimeDate = new Date(download);
                            cursor.close();
                            Calendar downloadTimeCalendar = Calendar.getInstance();
                            downloadTimeCalendar.setTime(downloadTimeDate);
                            int intervalInt = Integer.valueOf((String) LordetorApplication.properties.get("STATIC_DOWNLOAD_INTERVAL_IN_MINUTES")).intValue();
                            downloadTimeCalendar.add(Calendar.MINUTE, intervalInt);
                            if (!now.after(downloadTimeCalendar)) {
                                lordetorApplication2.messageHandler.post(new DelayedRunnable(7, this));
                                return;
                            }
                            L.i("Last download date of static DB is older than the interval - So download it...");
                            LordetorApplication.initDownloadOfStaticDB();
                            return;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Without a row, the current time is inserted as the last download and no
                        // download starts, so the first run only starts the interval.
                        Calendar latestDownloadCalendar = Calendar.getInstance();
                        long downloadTime = latestDownloadCalendar.getTimeInMillis();
                        ContentValues content1 = new ContentValues();
                        String downloadTimeValueName = "name";
                        content1.put(downloadTimeValueName, downloadTimeName);
                        Long downloadTimeValueLong = Long.valueOf(downloadTime);
                        content1.put("value", downloadTimeValueLong);
                        try {
                            writableDatabase.beginTransaction();
                            writableDatabase.insert("config", null, content1);
                            writableDatabase.setTransactionSuccessful();
                            DBInfoHolder.getInstance().setLastDownloadOfStaticDB(new Date(downloadTime));
                            L.i("Last date for getting static blitzers have been updated");
                        } catch (Exception ex2) {
                        } finally {
                            // The transaction is ended and the database closed here, on success and on
                            // failure.
                            try {
                                writableDatabase.endTransaction();
                                writableDatabase.close();
                            } catch (Exception ex3) {
                            }
                        }
                    }
                    return;
            }
        }
    }

    /**
     * Callback for one mobile download: setDataLoaded records the result and end time, and run
     * reports a successful load.
     */
    public static final class MobileDownloadRunnable implements Runnable, IDownloadRunnable {
        public final LordetorApplication application;
        public boolean dataLoaded;
        public long endTime;
        public final long startTime;

        public MobileDownloadRunnable(LordetorApplication application) {
            this.application = application;
            dataLoaded = false;
            // The start time is taken when the runnable is built, just before the download task
            // starts.
            startTime = Calendar.getInstance().getTimeInMillis();
        }

        @Override
        public final void run() {
            // run reports only after setDataLoaded(true); the duration is in whole seconds, so
            // 7900 ms gives 7.
            if (this.dataLoaded) {
                long durationInSeconds = (this.endTime - this.startTime) / 1000;
                LordetorArea instance = LordetorArea.getInstance();
                // The last area position is reset to zero, which appears to make LordetorArea rebuild
                // its area from the new data on the next fix.
                instance.lastLong = 0.0d;
                instance.lastLat = 0.0d;
                if (LordetorApplication.showUpdateMobileLordetorToast.compareAndSet(true, false)) {
                    Toast.makeText(this.application.getApplicationContext(), R.string.aktMobileLordetor, 0).show();
                }
                // commit writes the mobile download time synchronously, unlike the apply calls
                // elsewhere.
                PreferenceManager.getDefaultSharedPreferences(this.application.getApplicationContext()).edit().putLong("LAST_DOWNLOAD_OF_MOBILE_DB", Calendar.getInstance().getTimeInMillis()).commit();
                L.i("Download of mobile db has been done in " + durationInSeconds + " seconds");
            }
        }

        @Override
        public final void setDataLoaded(boolean dataLoaded) {
            this.dataLoaded = dataLoaded;
            this.endTime = Calendar.getInstance().getTimeInMillis();
            // Clearing the in-progress flag here lets the next timer run start a new download,
            // whether or not the data loaded.
            this.application.downloadMobileDBInProgress.set(false);
        }
    }

    /**
     * Callback for one static download, built fresh by initDownloadOfStaticDB each time a download
     * starts.
     */
    public static final class StaticDownloadRunnable implements Runnable, IDownloadRunnable {
        public boolean dataLoaded = false;
        public long endTime;
        public final long startTime = Calendar.getInstance().getTimeInMillis();

        @Override
        public final void run() {
            if (this.dataLoaded) {
                long durationInSeconds = (this.endTime - this.startTime) / 1000;
                LordetorArea instance = LordetorArea.getInstance();
                // The last area position is reset to zero, which appears to make LordetorArea rebuild
                // its area from the new static data.
                instance.lastLong = 0.0d;
                instance.lastLat = 0.0d;
                if (LordetorApplication.showUpdateStaticLordetorToast.compareAndSet(true, false)) {
                    Toast.makeText(LordetorApplication.getInstance(), R.string.aktStaticLordetor, 0).show();
                }
                L.i("Download of static db has been done in " + durationInSeconds + " seconds");
                DBInfoHolder.getInstance().setLastProcessingOfStaticDB(Calendar.getInstance().getTime());
                // Marks that the initial static download has happened, the same flag
                // renameStaticDb sets.
                PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).edit().putBoolean("INITIAL_STATIC_DB_DOWNLOAD_DONE", true).apply();
            }
        }

        @Override
        public final void setDataLoaded(boolean dataLoaded) {
            this.dataLoaded = dataLoaded;
            // The stored flag mirrors the result and is what renameStaticDb checks before
            // processing the new file; the end time is kept only on success.
            OptionsHolder.getInstance().prefs.edit().putBoolean("DownloadOfStaticDBDone", dataLoaded).apply();
            if (this.dataLoaded) {
                this.endTime = Calendar.getInstance().getTimeInMillis();
            }
        }
    }

    /**
     * Connection to one of the two notification services, chosen by the value passed at construction;
     * it stores or clears the binder, the only place where the GPS and warning notification binders
     * are set.
     */
    public static final class NotificationServiceConnection implements ServiceConnection {
        // 0 GPS status notification, any other value warning notification
        public final int classId;

        public NotificationServiceConnection(int i) {
            this.classId = i;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (this.classId == 0) {
                LordetorApplication.mGPSNotificationServiceBinder = (GPSStatusNotificationService.GPSNotificationServiceBinder) iBinder;
            } else {
                LordetorApplication.mWarningNotificationServiceBinder = (WarningNotificationService.WarningNotificationServiceBinder) iBinder;
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect the binder is null, so terminateApp skips the GPS service's own
            // cancel.
            if (this.classId == 0) {
                LordetorApplication.mGPSNotificationServiceBinder = null;
            } else {
                LordetorApplication.mWarningNotificationServiceBinder = null;
            }
        }
    }
}
