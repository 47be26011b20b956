package de.lordetor.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.briraria.plus.R;
import com.google.common.base.Joiner;
import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;
import com.larvalabs.svgandroid.SVG;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.ConfirmDispatcher;
import de.lordetor.activity.MainScreen;
import de.lordetor.activity.ReportScreen$$ExternalSyntheticOutline0;
import de.lordetor.activity.ShowConfirmViewDispatcher;
import de.lordetor.activity.SplashScreen;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.BackgroundInfoHolder$IBackgroundInfoHolderObserver;
import de.lordetor.common.LordetorWarningNotificationSoundPlayer;
import de.lordetor.common.Constants;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.GPSStatusSoundPlayer;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.InternetReachability$IInternetReachabilityObserver;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.OptionsHolder$IOnlineObserver;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.database.MiscDB;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.Lordetor;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.LordetorGPSListener$ILordetorGPSListenerObserver;
import de.lordetor.location.Coordinate;
import de.lordetor.location.GPSSpeedDetector;
import de.lordetor.notification.GPSStatusNotificationService;
import de.lordetor.notification.GPSStatusNotificationService$GPSNotificationServiceBinder;
import de.lordetor.notification.WarningNotificationService;
import de.lordetor.notification.WarningNotificationService$WarningNotificationServiceBinder;
import de.lordetor.panel.AbstractMultiSizePanel;
import de.lordetor.panel.MultiSizePanel;
import de.lordetor.panel.MultiSizePanelPortrait;
import de.lordetor.panel.PanelLastLordetorToConfirmHolder;
import de.lordetor.requests.config.JsonConfig;
import de.lordetor.requests.fcd.FCDData;
import de.lordetor.requests.fcd.Fcdstatus;
import de.lordetor.service.AutomaticTerminationService;
import de.lordetor.service.DBDownloadService;
import de.lordetor.service.DBDownloadService$DBDownloadServiceBinder;
import de.lordetor.service.ReportLordetorService;
import de.lordetor.service.ReportLordetorService$ReportLordetorServiceBinder;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLaterService$ReportLaterServiceBinder;
import de.lordetor.service.StatsService;

import io.grpc.internal.InsightBuilder;
import io.valnetra.Link;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ExceptionsKt;
import kotlin.LazyKt__LazyJVMKt;
import kotlin.collections.EmptyList;

import net.ixdavel.telemetry.TaggingTelemetryController;
import net.ixdavel.telemetry.TelemetryControllerFactory;
import net.ixdavel.telemetry.accelerometer.AccelerometerSensorProbeTagger;
import net.ixdavel.telemetry.communication.grpc.GrpcProbeSender;
import net.ixdavel.telemetry.infrastructure.TelemetryConfig;
import net.ixdavel.telemetry.location.ScheduledLocationProvider;

public class LordetorApplication extends Application implements BackgroundInfoHolder$IBackgroundInfoHolderObserver, InternetReachability$IInternetReachabilityObserver, LordetorGPSListener$ILordetorGPSListenerObserver, OptionsHolder$IOnlineObserver {
    public static LordetorApplication instance;
    public static AtomicBoolean showPowerSaveModeDialog = new AtomicBoolean(true);
    public static AtomicBoolean showUpdateStaticLordetorToast;
    public static AtomicBoolean showUpdateMobileLordetorToast;
    public TaggingTelemetryController telemetryController;
    public double fixedDistance;
    public double mobileDistance;
    public double minimumDistanceForWarning;
    public Timer reportButtonTimer;
    public Timer timerStaticInterval;
    public Timer timerStaticImmediate;
    public LordetorApplication$CheckSpeedTask updateStaticDBIntervalTimeTask;
    public LordetorApplication$10 updateStaticDBDelayTimeTask;
    public LordetorApplication$CheckSpeedTask updateMobileDBTimeTask;
    public Timer timerMobile;
    public Timer timerMobileInitial;
    public Timer timerReportLater;
    public LordetorApplication$CheckSpeedTask reportLaterTimeTask;
    public LordetorApplication$CheckSpeedTask checkSpeedTask;
    public Timer fcdDataTimer;
    public Timer fcdDataPostTimer;
    public Location mLocation = null;
    public MiscDB miscDB;
    public MiscDB lordetorDB;
    public LordetorGPSListener bgl;
    public AbstractMultiSizePanel panelView = null;

    public PowerManager powerManager;
    public LordetorAlertDialog powerSaveModeDialog;
    public LordetorAlertDialog enableGpsDialog;

    public LordetorApplication$1 telephoneReceiver;
    public LordetorApplication$21 powerSaveModeReceiver;
    public LordetorApplication$21 terminateAppReceiver;
    public LordetorApplication$21 bluetoothAdapterChangeReceiver;

    public AtomicBoolean downloadMobileDBInProgress;
    public AtomicBoolean renameStaticDbWasCalled;
    public static ReportLordetorService$ReportLordetorServiceBinder mReportLordetorServiceBinder;
    public static DBDownloadService$DBDownloadServiceBinder mDBDownloadServiceBinder;
    public static GPSStatusNotificationService$GPSNotificationServiceBinder mGPSNotificationServiceBinder;
    public static WarningNotificationService$WarningNotificationServiceBinder mWarningNotificationServiceBinder;
    public ReportLaterService$ReportLaterServiceBinder mReportLaterServiceBinder;
    public static boolean panelActive = false;

    public LordetorApplication$2 mReportLordetorServiceConnection;
    public LordetorApplication$2 mDBDownloadServiceConnection;
    public LordetorApplication$7 gpsNotificationServiceConnection;
    public LordetorApplication$7 warningNotificationServiceConnection;
    public LordetorApplication$2 mReportLaterServiceConnection;
    public LordetorApplication$2 statsServiceConnection;
    public LordetorApplication$2 automaticTerminationConnection;

    public static Properties properties;

    public Handler messageHandler;

    public Object synchronizationObject;

    public static int ACUSTICAL_FIRST_WARNING_IN_METERS;
    public static int ACUSTICAL_SECOND_WARNING_IN_METERS;
    public static int ACUSTICAL_THIRD_WARNING_IN_METERS;
    public static int SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS;
    public static int NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL;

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
        // Distinct sentinels (-1 and -2) so that a value that never got parsed on either side can
        // never compare equal to the other.
        int totalOfFixedCams = -1;
        // Stays at -2 when the count query yields no row or a non-numeric value, which makes the
        // final comparison return 4.
        int countOfBlitzers = -2;
        try {
            // The info table stores the expected number of fixed cams as text, so it is parsed
            // rather than read as an int.
            Cursor totalCursor = helper.getReadableDatabase().rawQuery("SELECT value FROM info where keyword='totalOfFixedCams'", new String[0]);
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
            // Only ids of 1 and above are counted, so rows with id 0 or negative ids do not count
            // towards the match.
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
            // The helper is closed only on the success path; when an SQLite exception is thrown
            // the cursors and helper stay open.
            helper.close();
        } catch (SQLiteDiskIOException e) {
            return 2;
        } catch (SQLiteException e) {
            return 3;
        } catch (Exception e) {
            // fall through to the comparison
        }
        // Returns 1 only when both values were read and are equal; for example 1200 in info and
        // 1200 rows gives 1, while 1200 and 1199 gives 4.
        if (totalOfFixedCams == countOfBlitzers) {
            return 1;
        }
        return 4;
    }

    /**
     * True for any of the three portrait sizes; createPanel and onConfigurationChanged use it to
     * choose the portrait panel.
     */
    public static boolean showPortraitPanel() {
        return ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITSMALL") || ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITMEDIUM") || ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITLARGE");
    }

    public final AbstractMultiSizePanel getPanelView() {

        return panelView;

    }

    /**
     * Opens the main screen from the floating panel as a new task, with CLEAR_TOP so an existing
     * MainScreen is reused instead of stacked.
     */
    public void onClickReport(View v) {

        Intent intent = new Intent(this, MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Set before startActivity so the opened screen can tell that the request came from the
        // panel.
        ViewElementsHolder.getInstance().doContributeFromPanel = true;

        startActivity(intent);

    }

    /**
     * When the panel was started directly, the confirmation is sent from here for the last cam
     * shown in the panel's confirm view; otherwise it is passed on to ConfirmDispatcher.
     */
    public void onClickConfirmPositive(View v) {

        LazyKt__LazyJVMKt.hidePanel();

        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {

            Lordetor b = PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView;

            if (b != null) {
                // Plausible and not a finish/cancel report, so the status placeholder becomes 1.
                confirmLordetor(b.id, true, false);
            }

            if (panelView != null) {
                panelView.hideConfirmView();
            }

        } else {
            ConfirmDispatcher.getInstance().onClickConfirmPositive(v);
        }

    }

    /**
     * Mirror of onClickConfirmPositive, but reports the cam as not plausible (status 0).
     */
    public void onClickConfirmNegative(View v) {

        LazyKt__LazyJVMKt.hidePanel();

        if (BackgroundInfoHolder.getInstance().panelStartedDirectly) {

            Lordetor b = PanelLastLordetorToConfirmHolder.instance.lastLordetorForConfirmView;

            if (b != null) {
                confirmLordetor(b.id, false, false);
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

        // With readAgain false, defaults from the options XML are written only for keys that have
        // never been set, so existing user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.options, false);

        // Forced to false on every start, whatever was stored before.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("extendedWarningsInNotificationBar", false).apply();

        // create channels
        NotificationChannel gpsNotificationChannelObject = new NotificationChannel("LordetorChannelGps", getString(R.string.gpsStatus), NotificationManager.IMPORTANCE_DEFAULT);
        // The GPS status channel is created silent so that status updates make no sound; the
        // warning channel uses high importance and keeps the default sound.
        gpsNotificationChannelObject.setSound(null, null);
        NotificationChannel warningNotificationChannelObject = new NotificationChannel("LordetorChannelWarning", getString(R.string.camsAndDangers), NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(gpsNotificationChannelObject);
            notificationManager.createNotificationChannel(warningNotificationChannelObject);

            // delete the old notification channel
            notificationManager.deleteNotificationChannel("LordetorChannelDefault");
        }

    }

    /**
     * Detaches the panel from every holder that has it as an observer, stops its timers, closes
     * the panel's databases and removes its view. The flags are reset even when no panel exists.
     */
    public final void removePanel() {

        // remove the panel as observer from everything it listens to
        if (panelView != null) {

            panelView.stopTimers();
            AbstractMultiSizePanel panel = panelView;
            ShowConfirmViewDispatcher.instance.observers.remove(panel);
            InsightBuilder.getInstance().buffer.remove(panel);

            GPSSpeedDetector speedDetector = GPSSpeedDetector.getInstance();
            ArrayList speedObservers = speedDetector.observers;
            speedObservers.remove(panel);
            // Once the panel was the last speed observer, the detector's no-speed timer and task
            // are cancelled and it stops listening to GPS, so it does not keep running with no one
            // to notify.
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

            // The panel's GPS listener and databases are static on AbstractMultiSizePanel, so they
            // are cleared here and not on the instance.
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

            // The receiver may not have been registered; unregisterReceiver then throws
            // IllegalArgumentException, which is ignored.
            try {
                panel.getContext().unregisterReceiver(panel.screenOnOffReceiver);
            } catch (RuntimeException e) {
                // do nothing
            }

            // removeView throws IllegalArgumentException when the view is not attached to the
            // window manager; that is ignored so cleanup can go on.
            try {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(panelView);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
            panelView = null;
        }

        panelActive = false;
        BackgroundInfoHolder.getInstance().panelStarted = false;

    }

    /**
     * Applies the language stored in the "language" preference, or the device language when none
     * is stored, both to the default Locale and to the resources of the given context.
     */
    public final void setLanguageApplication(Context context) {

        String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("language", Locale.getDefault().getLanguage());

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

    }

    /**
     * Creates the overlay panel only when background panel mode is enabled and no panel is
     * running; panelStarted is set first so a second call cannot add a second overlay.
     */
    public final void createPanel() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelForBackgroundModus", false) && !BackgroundInfoHolder.getInstance().panelStarted) {

            // mark the panel as started
            BackgroundInfoHolder.getInstance().panelStarted = true;

            AbstractMultiSizePanel tmpView;

            if (showPortraitPanel()) {
                tmpView = new MultiSizePanelPortrait(this);
            } else {
                tmpView = new MultiSizePanel(this);
            }

            // Called through reflection so that a missing method or a failed call is ignored and
            // the panel is still shown without a hardware layer.
            try {
                Method m = tmpView.getClass().getMethod("setLayerType", int.class, Paint.class);
                m.invoke(tmpView, View.LAYER_TYPE_HARDWARE, null);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // do nothing
            }

            panelView = tmpView;

            tmpView.setOnLongClickListener(new LordetorApplication$19());

            // Set the touch listener
            tmpView.setOnTouchListener(new LordetorApplication$20(this, sharedPreferences));

            // NOT_FOCUSABLE keeps key input with the app underneath; TYPE_APPLICATION_OVERLAY
            // makes the panel draw over other apps.
            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
            params2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params2.format = PixelFormat.RGBA_8888;
            params2.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            // Sizes are given in dp and turned into pixels with the screen density; for example
            // MEDIUM at density 2.0 is 452 x 180 px. When no size matches, the default layout
            // params are used.
            if (ReportScreen$$ExternalSyntheticOutline0.m("MEDIUM")) {
                params2.width = (int) (226 * getResources().getDisplayMetrics().density);
                params2.height = (int) (90 * getResources().getDisplayMetrics().density);
            } else if (ReportScreen$$ExternalSyntheticOutline0.m("LARGE")) {
                // The float result is cut down by the int cast; at density 3.0 this gives 960 x
                // 382 px.
                params2.width = (int) (320.01599999999996 * getResources().getDisplayMetrics().density);
                params2.height = (int) (127.44 * getResources().getDisplayMetrics().density);
            } else if (ReportScreen$$ExternalSyntheticOutline0.m("SMALL")) {
                params2.width = (int) (151 * getResources().getDisplayMetrics().density);
                params2.height = (int) (60 * getResources().getDisplayMetrics().density);
            } else if (ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITSMALL")) {
                params2.width = (int) (60 * getResources().getDisplayMetrics().density);
                params2.height = (int) (240 * getResources().getDisplayMetrics().density);
            } else if (ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITMEDIUM")) {
                params2.width = (int) (90 * getResources().getDisplayMetrics().density);
                params2.height = (int) (360 * getResources().getDisplayMetrics().density);
            } else if (ReportScreen$$ExternalSyntheticOutline0.m("PORTRAITLARGE")) {
                params2.width = (int) (120 * getResources().getDisplayMetrics().density);
                params2.height = (int) (480 * getResources().getDisplayMetrics().density);
            }

            // A stored position of 0 counts as "not set", so a panel that was saved exactly at x=0
            // or y=0 is placed by default on that axis.
            if (sharedPreferences.getInt("xOverlay", 0) != 0) {
                params2.x = sharedPreferences.getInt("xOverlay", 0);
            }
            if (sharedPreferences.getInt("yOverlay", 0) != 0) {
                params2.y = sharedPreferences.getInt("yOverlay", 0);
            }

            float alphaValue = ((SharedPreferences) Joiner.getInstance().separator).getFloat("widgetAlphaValue", 1f);

            // Transparency is limited to at least 0.5 so the panel always stays visible.
            if (alphaValue < 0.5f) {
                alphaValue = 0.5f;
            }

            params2.alpha = alphaValue;
            // Set before the view is added so onConfigurationChanged already sees the panel as
            // active.
            panelActive = true;
            LazyKt__LazyJVMKt.addViewToWindowManager(tmpView, (WindowManager) getSystemService(WINDOW_SERVICE), params2);
            // In warnings-only mode the panel is added but kept hidden until unhidePanel makes it
            // visible.
            if (BackgroundInfoHolder.getInstance().prefs.getBoolean("panelOnlyForWarnings", false) && panelView != null) {
                panelView.setVisibility(View.GONE);
            }
        }
    }

    public final void unhidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shuts the whole app down: other components are told to close through the kill broadcast,
     * then observers, timers, services, receivers, notifications and media players are released in
     * turn. Each step stands on its own, so one failure does not stop the rest.
     */
    public final void terminateApp() {

        Intent intent = new Intent("de.lordetor.KILL_APP");
        intent.putExtra("de.lordetor.KILL_APP", true);
        getApplicationContext().sendBroadcast(intent);

        removePanel();

        InternetReachability.getInstance().removeObserver(this);
        BackgroundInfoHolder.getInstance().observers.remove(this);
        OptionsHolder.getInstance().onlineObservers.remove(this);

        GPSStatusHolder instance = GPSStatusHolder.getInstance();
        // Status 3 is the same value that updateGPSFix treats as the case that drops the location,
        // so the holders end up in the no-fix state.
        instance.lastGPSStatus = 3;
        instance.lastGPSStatusDate = Calendar.getInstance().getTime();

        LocationHolder locationHolder = LocationHolder.getInstance();
        // The location is written under the holder's lock, as in updateWithNewLocation, so readers
        // never see it half-changed.
        synchronized (locationHolder) {
            locationHolder.location = null;
        }

        LocationHolder.getInstance().lastLocationDate = null;
        ViewElementsHolder.getInstance().speedCountSuccess = 0;

        mLocation = null;

        if (BaseActivity.mFusedLocationClient != null && BaseActivity.mLocationCallback != null) {
            BaseActivity.mFusedLocationClient.removeLocationUpdates(BaseActivity.mLocationCallback);
        }

        // disconnect the Google API client
        if (BaseActivity.mGoogleApiClient != null) {

            BaseActivity.mGoogleApiClient.disconnect();

        }

        BaseActivity.instance = null;

        stopFCD();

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

        if (bgl != null) {
            bgl.observers.remove(this);
            bgl.disable();
        }

        // unbindService throws when the connection was never bound; each service has its own try
        // block so one failing unbind does not keep the others bound.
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
            GPSStatusNotificationService$GPSNotificationServiceBinder gpsBinder = LordetorApplication.mGPSNotificationServiceBinder;
            // The notification service is stopped through its binder first; if the binder is null,
            // the synchronized block throws a NullPointerException and the catch still unbinds and
            // stops the service.
            synchronized (gpsBinder) {
                gpsBinder.this$0.stopForeground(true);
                gpsBinder.this$0.stopSelf();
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

        try {
            // Runs before the databases below are closed, because it writes to miscDB.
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

        try {
            unregisterReceiver(null);
        } catch (RuntimeException e) {
            // do nothing
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        try {
            unregisterReceiver(telephoneReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        telephoneReceiver = null;

        try {
            unregisterReceiver(null);
        } catch (RuntimeException e) {
            // do nothing
        }

        try {
            unregisterReceiver(powerSaveModeReceiver);
        } catch (RuntimeException e) {
            // do nothing
        }
        powerSaveModeReceiver = null;

        try {
            unregisterReceiver(null);
        } catch (RuntimeException e) {
            // do nothing
        }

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

        Link.getInstance();

        if (LordetorApplication.mGPSNotificationServiceBinder != null) {
            // Cancels the GPS status notification by id in case cancelAll left it showing.
            LordetorApplication.mGPSNotificationServiceBinder.this$0.notificationManagerCompat.cancel(892943795);
        }

        UniqueIdProvider.getInstance$1().removeNotification();

        GPSStatusSoundPlayer gpsStatusSoundPlayer = GPSStatusSoundPlayer.getInstance();
        MediaPlayer gpsMediaPlayer = gpsStatusSoundPlayer.myMediaPlayer;
        if (gpsMediaPlayer != null) {
            // stop() throws IllegalStateException in some player states; the fallback still resets
            // and releases the player so its native resources are freed.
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
        // The static instance is cleared so the next getInstance() builds a new player after a
        // restart.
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
            // For example id -42 is sent as 42. Integer.MIN_VALUE stays negative after the
            // multiplication.
            urlConfirm = urlConfirm.replace("[id]", Integer.valueOf(id * -1).toString());
        } else {
            urlConfirm = urlConfirm.replace("[id]", Integer.valueOf(id).toString());
        }

        urlConfirm = urlConfirm.replace("[imei]", UniqueIdProvider.getInstance().getUniqueId());

        ReportLordetorService$ReportLordetorServiceBinder reportBinder = mReportLordetorServiceBinder;
        if (reportBinder != null && !reportBinder.this$0.confirmBusy) {

            new DBDownloadService$DBDownloadServiceBinder$1(reportBinder, urlConfirm, processAsConfirmation, 1).start();

        }

    }

    @Override
    public final void updateWithNewLocation(final Location location) {

        this.mLocation = location;

        LocationHolder locationHolder = LocationHolder.getInstance();
        synchronized (locationHolder) {
            locationHolder.location = location;
        }

        Coordinate currentLocation = new Coordinate(location.getLongitude(), location.getLatitude());

        LinkedList warningList = LazyKt__LazyJVMKt.calculateLordetorInTargetArea(location, currentLocation, mobileDistance, fixedDistance, angle, lordetorDB, miscDB);

        // Only the first list entry is checked; a null rounded distance means no warning for this
        // fix.
        if (warningList.size() > 0 && ((Lordetor) warningList.get(0)).getRoundedDistanceAsMetres() != null && ((Lordetor) warningList.get(0)).getRoundedDistanceAsMetres() <= minimumDistanceForWarning) {

            Lordetor warning = (Lordetor) warningList.get(0);

            // The warning sounds share synchronizationObject with the GPS status sounds, so the
            // two never play at the same time.
            synchronized (synchronizationObject) {

                DecimalFormat dfSpeed0DigitNoThousandSeperator = Constants.dfSpeed0DigitNoThousandSeperator;
                // getSpeed() is in m/s; times 3.6 gives km/h, cut down to an int, for example 13.9
                // m/s becomes 50.
                LordetorWarningNotificationSoundPlayer.getInstance().playNotification(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS, (int) (location.getSpeed() * 3.6), NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL);
                LordetorWarningNotificationSoundPlayer.vibrate(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS);
                LordetorWarningNotificationSoundPlayer.warnOnNotificationBar(warning, ACUSTICAL_FIRST_WARNING_IN_METERS, ACUSTICAL_SECOND_WARNING_IN_METERS, ACUSTICAL_THIRD_WARNING_IN_METERS, SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS);

            }

        }

        // Runs only while no FCD status exists; terminateApp clears it, so the timers are set up
        // again after a restart.
        if (FCDData.getInstance().getFcdstatus() == null) {

            long intervalMillis = 15000;

            if ((JsonConfig) SVG.getInstance().picture != null && ((JsonConfig) SVG.getInstance().picture).getConfig() != null) {
                try {
                    // The configured interval is in seconds; for example "20" becomes 20000 ms. If
                    // it is not a number, 15 s is used.
                    intervalMillis = Long.valueOf(((JsonConfig) SVG.getInstance().picture).getConfig().getIntervalFCD()) * 1000L;
                } catch (NumberFormatException e1) {
                    intervalMillis = 15000;
                }
            }

            Properties properties = ExceptionsKt.getProperties(getInstance().getResources());

            Fcdstatus fcdStatus = new Fcdstatus(0);
            fcdStatus.setKey(properties.getProperty("APP_KEY"));
            fcdStatus.setAve(VersionHolder.getInstance().getAppVersion());
            fcdStatus.setSes(UniqueIdProvider.getInstance().getUniqueId());

            fcdStatus.setCc(Locale.getDefault().getLanguage());
            fcdStatus.setIntervalFCD(String.valueOf(intervalMillis / 1000L));

            FCDData.getInstance().setFcdstatus(fcdStatus);
            FCDData.getInstance().setREPORT();

            // Any earlier timers are cancelled before new ones are made, so the tasks never run
            // twice.
            if (fcdDataTimer != null) {
                fcdDataTimer.cancel();
                fcdDataTimer = null;
            }

            fcdDataTimer = new Timer();
            // Collects FCD data right away and then every interval; sending runs on its own fixed
            // 60 s cycle, with the first send after 60 s.
            fcdDataTimer.schedule(new LordetorApplication$9(this), 0, intervalMillis);

            if (fcdDataPostTimer != null) {
                fcdDataPostTimer.cancel();
                fcdDataPostTimer = null;
            }

            fcdDataPostTimer = new Timer();
            fcdDataPostTimer.schedule(new LordetorApplication$10(0, this), 60000, 60000);

        }
    }

    @Override
    public final void appIsOnline() {

        // Binds the stats service only when the condition is met; with BIND_AUTO_CREATE, binding
        // creates the service if it is not running.
        if (FieldSet$$ExternalSyntheticOutline0.m()) {

            Intent i = new Intent(this, StatsService.class);

            bindService(i, statsServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public final void appIsOffline() {

        // Unbinding throws if the service was not bound; that case is ignored.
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

        Link.getInstance().updateNotification(false);

    }

    @Override
    public final void internetIsNotAvailable() {

        try {
            unbindService(statsServiceConnection);
        } catch (Exception e) {
            // do nothing

        }

        Link.getInstance().updateNotification(false);

    }

    @Override
    public final void updateGPSFix(int status) {

        GPSStatusHolder instance = GPSStatusHolder.getInstance();
        instance.lastGPSStatus = status;
        instance.lastGPSStatusDate = Calendar.getInstance().getTime();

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

            Link.getInstance().updateNotification(false);

        }

        useFCD();

    }

    @Override
    public final void gpsDisabled() {
        // With the panel running there may be no activity to attach a dialog to, so the alert is
        // shown as a window overlay instead.
        if (BackgroundInfoHolder.getInstance().panelStarted) {
            LazyKt__LazyJVMKt.showEnableGpsAlert(getInstance().getString(R.string.gps), getInstance().getString(R.string.disabledGPSWarningText), getInstance().getString(R.string.yes), getInstance().getString(R.string.no));
        } else if (BackgroundInfoHolder.getInstance().activityCounter != 0 && BaseActivity.instance != null && !(BaseActivity.instance instanceof SplashScreen) && enableGpsDialog == null) {

            enableGpsDialog = new LordetorAlertDialog(BaseActivity.instance);
            enableGpsDialog.setOnDismissListener(new DialogFragment$3(this, 1));
            enableGpsDialog.cancelable = false;
            enableGpsDialog.title = getString(R.string.gps);
            enableGpsDialog.contentText = getString(R.string.disabledGPSWarningText);
            enableGpsDialog.positiveText = getString(R.string.yes);
            enableGpsDialog.mPositiveClickListener = new LordetorApplication$12(1, this);
            enableGpsDialog.negativeText = getString(R.string.no);
            enableGpsDialog.mNegativeClickListener = new LordetorApplication$12(0, this);
            enableGpsDialog.show();

        }
    }

    @Override
    public final void gpsEnabled() {
        if (BackgroundInfoHolder.getInstance().panelStarted) {
            if (LazyKt__LazyJVMKt.enableGpsDialog != null) {
                WindowManager windowManager = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE);
                try {
                    windowManager.removeView(LazyKt__LazyJVMKt.enableGpsDialog);
                } catch (Exception e) {
                    // do nothing
                }
                LazyKt__LazyJVMKt.enableGpsDialog = null;
                // The panel is shown again only when no other overlay dialog is still open.
                if (LazyKt__LazyJVMKt.closeAppDialog == null && LazyKt__LazyJVMKt.powerSaveModeDialog == null) {
                    getInstance().unhidePanel();
                }
            }
        } else {
            dismissDialog(enableGpsDialog);
            enableGpsDialog = null;
        }

        // When Google location services are in use, location requests are created again now that
        // GPS is back.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("useGoogleLocationServices", false) && BaseActivity.instance instanceof BaseActivity) {
            BaseActivity.createLocationRequest();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Does nothing without a download binder or while a download is running.
     */
    public static void initDownloadOfStaticDB() {

        if (mDBDownloadServiceBinder != null) {

            mDBDownloadServiceBinder.setRunnable(new LordetorApplication$StaticDownloadRunnable());

            DBDownloadService$DBDownloadServiceBinder downloadBinder = mDBDownloadServiceBinder;
            String staticDbUrl = (String) properties.get("STATIC_DB_URL");
            if (!downloadBinder.this$0.mIsBusy.get()) {
                new DBDownloadService$DBDownloadServiceBinder$1(downloadBinder, staticDbUrl, true, 0).start();
            }

        }

    }

    /**
     * Runs once per app life because of the compareAndSet; it copies a finished static download
     * over the cam database and records the time inside a transaction on miscDB. Both databases
     * are closed even when nothing was done.
     */
    public final void renameStaticDb() {

        if (renameStaticDbWasCalled.compareAndSet(false, true) && miscDB != null && OptionsHolder.getInstance().prefs.getBoolean("DownloadOfStaticDBDone", false)) {

            try {

                SQLiteDatabase db = miscDB.getWritableDatabase();
                db.beginTransaction();

                if (ExceptionsKt.renameStaticDbToLordetorDb(getApplicationContext())) {

                    ContentValues contentValues = new ContentValues();
                    long lastProcessingOfStaticDb = Calendar.getInstance().getTimeInMillis();
                    contentValues.put("value", lastProcessingOfStaticDb);

                    // The row is updated first and inserted only when none exists, so there is
                    // never more than one STATIC_DB_LAST_PROCESSING row.
                    int countAffectedDbRow = db.update("config", contentValues, "name=?", new String[]{"STATIC_DB_LAST_PROCESSING"});

                    if (countAffectedDbRow < 1) {

                        contentValues.put("name", "STATIC_DB_LAST_PROCESSING");

                        if (db.insert("config", null, contentValues) > 0) {
                            ExceptionsKt.i("Information about processing the static database has been written to the db");
                        } else {
                            ExceptionsKt.i("Information about processing the static database has NOT been written to the db");
                        }

                    }

                    DBInfoHolder.getInstance().setLastProcessingOfStaticDB(new Date(lastProcessingOfStaticDb));

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor e = prefs.edit();
                    e.putBoolean("INITIAL_STATIC_DB_DOWNLOAD_DONE", true);
                    e.apply();

                    // The flag is cleared so the same download is not processed again on the next
                    // shutdown.
                    OptionsHolder.getInstance().prefs.edit().putBoolean("DownloadOfStaticDBDone", false).apply();

                } else {
                    db.delete("config", "_id=?", new String[]{"STATIC_DB_LAST_PROCESSING"});
                }

                db.setTransactionSuccessful();
                // When an exception is thrown in the try block, endTransaction is never reached
                // and the transaction stays open.
                db.endTransaction();
                db.close();

            } catch (Exception e) {
                ExceptionsKt.e("Copy of new static db failed: ", e);
            }

        }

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

        // Only the portrait panel is built again on rotation; the landscape panels keep their
        // view.
        if (panelActive && showPortraitPanel()) {
            removePanel();
            createPanel();
        }

    }

    /**
     * Closes any open power-save dialog, then asks again only while asking is allowed and the
     * stored count is 2 or below, so the user is asked at most three times before the question
     * stops.
     */
    public final void checkPowerSaveMode() {

        if (powerSaveModeDialog != null && powerSaveModeDialog.isShowing()) {
            dismissDialog(powerSaveModeDialog);
        }

        if (!showPowerSaveModeDialog.get()) {
            return;
        }

        int count = ((SharedPreferences) Joiner.getInstance().separator).getInt("showPowerSaveModeDialog", 0);

        if (count <= 2) {

            if (powerManager.isPowerSaveMode()) {

                if (BackgroundInfoHolder.getInstance().panelStarted) {
                    LazyKt__LazyJVMKt.showPowerSaveModeAlert(getInstance().getString(R.string.powerSaveModeTitle), getInstance().getString(R.string.powerSaveModeMessageYesNo), getInstance().getString(R.string.yes), getInstance().getString(R.string.no));
                } else if (BackgroundInfoHolder.getInstance().activityCounter != 0 && BaseActivity.instance != null && !(BaseActivity.instance instanceof SplashScreen)) {

                    powerSaveModeDialog = new LordetorAlertDialog(BaseActivity.instance);
                    powerSaveModeDialog.setOnDismissListener(new LordetorApplication$14());
                    powerSaveModeDialog.cancelable = false;
                    powerSaveModeDialog.title = getString(R.string.powerSaveModeTitle);
                    powerSaveModeDialog.contentText = getString(R.string.powerSaveModeMessageYesNo);
                    powerSaveModeDialog.positiveText = getString(R.string.yes);
                    powerSaveModeDialog.mPositiveClickListener = new LordetorApplication$12(2, this);
                    powerSaveModeDialog.negativeText = getString(R.string.no);
                    // The count is handed to the "no" listener so it can store the increased
                    // value.
                    powerSaveModeDialog.mNegativeClickListener = new LordetorApplication$15(count, this);
                    powerSaveModeDialog.show();

                }
            } else {

                // When power saving is off, whatever power-save dialog is showing is removed, and
                // the panel is shown again if no other overlay is open.
                if (!BackgroundInfoHolder.getInstance().panelStarted) {
                    dismissDialog(powerSaveModeDialog);
                } else if (LazyKt__LazyJVMKt.powerSaveModeDialog != null) {
                    WindowManager windowManager = (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE);
                    try {
                        windowManager.removeView(LazyKt__LazyJVMKt.powerSaveModeDialog);
                    } catch (Exception e) {
                        // do nothing
                    }
                    LazyKt__LazyJVMKt.powerSaveModeDialog = null;
                    if (LazyKt__LazyJVMKt.closeAppDialog == null && LazyKt__LazyJVMKt.enableGpsDialog == null) {
                        getInstance().unhidePanel();
                    }
                }

            }
        }
    }

    /**
     * Config value "0" always disables FCD and "1" always enables it; no config or any other value
     * follows the user's "fcd" setting, which is on by default.
     */
    public final synchronized void useFCD() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String fcd;
        if ((JsonConfig) SVG.getInstance().picture != null && ((JsonConfig) SVG.getInstance().picture).getConfig() != null) {
            fcd = ((JsonConfig) SVG.getInstance().picture).getConfig().getFCD();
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
            if (prefs.getBoolean("fcd", true)) {
                startFCD();
            } else {
                stopFCD();
            }
        }

    }

    /**
     * The controller is built lazily on the first call and the method then calls itself once; the
     * second call takes the first branch and starts it on the main thread if it is not active.
     */
    public final synchronized void startFCD() {

        if (telemetryController != null) {
            if (!telemetryController.active) {

                viewHandler.post(new LordetorApplication$$ExternalSyntheticLambda1(1, this));

            }
        } else {

            // The return value is not used.
            ExceptionsKt.getProperties(getResources());

            TelemetryConfig telemetryConfig;

            telemetryConfig = new TelemetryConfig(UniqueIdProvider.getInstance().getUniqueId());

            EmptyList listOfProbeTagger = EmptyList.INSTANCE;
            ThreadPoolExecutor executor = TelemetryControllerFactory.executor;

            GrpcProbeSender grpcProbeSender = new GrpcProbeSender(this);

            ScheduledLocationProvider scheduledLocationProvider = new ScheduledLocationProvider(this);

            ArrayList listProbeTagger = new ArrayList<>(listOfProbeTagger);
            listProbeTagger.add(new AccelerometerSensorProbeTagger(this));

            telemetryController = new TaggingTelemetryController(executor, grpcProbeSender, telemetryConfig, scheduledLocationProvider, listProbeTagger);

            startFCD();
        }

    }

    /**
     * Posts the stop to the main thread only when a controller exists and is active; the
     * controller itself is kept for later restarts.
     */
    public final synchronized void stopFCD() {

        if (telemetryController != null) {
            if (telemetryController.active) {

                viewHandler.post(new LordetorApplication$$ExternalSyntheticLambda1(0, this));
            }
        }
    }

}
