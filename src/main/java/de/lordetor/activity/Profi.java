/*
 * Shows device details, the latest location fix with speed, heading and accuracy, up to three
 * nearby results from two MiscDB databases, and the dates of the last database download and
 * processing. onCreate fills the fixed device fields, opens both databases, binds
 * DBDownloadService and starts a repeating speed check. onResume and onPause add and remove the
 * activity as an observer of DBInfoHolder and the GPS listener, which then call
 * updateWithNewLocation and the updateLast methods. mLocation, lastLat and lastLong are shared
 * between the UI thread and the Timer threads, and the timer tasks post all view changes through
 * Handlers. onDestroy cancels both timers, unbinds and stops the service and closes the databases.
 */
package de.lordetor.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.preference.OrientationConfigHolder;
import de.lordetor.common.Constants;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.IDownloadRunnable;
import de.lordetor.common.LocalFadeOutAnimationListener;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.location.Lordetor;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.Calculator;
import de.lordetor.location.Coordinate;
import de.lordetor.location.CurrentLordetor;
import de.lordetor.location.ListLordetor;
import de.lordetor.service.DBDownloadService;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View to inform users about technical details
 */
public class Profi extends LordetorActivity implements
        ILocationObserverActivity, IDatabaseObserverActivity {

    /**
     * Opened with argument 1 and passed to Calculator as the first database; closed in onDestroy.
     */
    private MiscDB lordetorDB = null;

    /**
     * Opened with argument 0 and passed to Calculator as the second database; closed in onDestroy.
     */
    private MiscDB miscDB = null;

    /**
     * Most recent non-null fix; UpdateScreenTask reads it on the Timer thread to decide whether
     * the device has moved.
     */
    private Location mLocation = null;

    /**
     * Longitude of the fix received before mLocation; if it and lastLat both equal mLocation's
     * coordinates, the speed check treats the device as standing still.
     */
    private double lastLong = 0;

    /**
     * Latitude of the fix received before mLocation, compared together with lastLong.
     */
    private double lastLat = 0;

    /**
     * Assigned in onServiceConnected and null until then, so the download dialog's yes button
     * depends on the binding having completed.
     */
    private DBDownloadService.DBDownloadServiceBinder mDBDownloadServiceBinder;

    /**
     * Loaded once in onCreate; each value is a string parsed at the point of use, so a missing key
     * fails only when that code runs.
     */
    private Properties properties;

    /**
     * Written by updateScreen and by UpdateScreenTask, whose posted runnable overwrites the shown
     * speed with zero.
     */
    private TextView speedValueView;

    /**
     * Created on the UI thread, so runnables posted from UpdateScreenTask run where views may be
     * changed.
     */
    private final Handler speedValueHandler = new Handler();

    /**
     * Runs UpdateScreenTask repeatedly from onCreate until onDestroy cancels it.
     */
    private Timer updateScreenTimer = new Timer();

    /**
     * Watchdog for missing fixes; replaced by a new Timer on every fix, because a cancelled Timer
     * accepts no more tasks.
     */
    private Timer timerGPS = new Timer();

    private Animation fadeIn = null;

    private Animation fadeOut = null;

    /**
     * Passed to the download service binder as the activity's callback handler.
     */
    private final Handler messageHandler = new Handler();

    /**
     * Selects whether the download dialog uses TEST_DB_URL or STATIC_DB_URL.
     */
    private CheckBox checkBoxDownloadTestDB;

    /**
     * Filled by updateLastDownloadDateOfStaticDB and updateLastProcessingDateOfStaticDB with a
     * formatted date or "n/a".
     */
    private TextView lastStaticDownloadValueView;
    private TextView lastStaticProcessValueView;

    /**
     * Filled by updateLastDownloadDateOfMobileDB with a formatted date or "n/a".
     */
    private TextView lastMobileDownloadValueView;

    /**
     * The three result views and the three heading views form three fixed slots, so at most three
     * search results are displayed.
     */
    private TextView tvLordetorResult1;

    private TextView tvLordetorResult2;

    private TextView tvLordetorResult3;

    private TextView tvLordetorHead1;

    private TextView tvLordetorHead2;

    private TextView tvLordetorHead3;

    /**
     * Separator text put into each heading view whose slot is shown.
     */
    private final String lineBreaker = "---------------------------------------------------";

    /**
     * Created on the UI thread; CheckGPSTask and the three date updates post through it, so they
     * may be called from any thread.
     */
    private final Handler viewHandler = new Handler();

    /**
     * The order matters: the window feature is requested before setContentView, and properties are
     * loaded before updateScreen and the timer read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Without landscape support the screen is always portrait; otherwise PORTRAITONLY and
        // LANDSCAPEONLY fix the orientation, and any other mode leaves it to the system.
        if (!OptionsHolder.getInstance().isSupportsLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("PORTRAITONLY")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPEONLY")) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        setContentView(R.layout.profi);
        tvLordetorResult1 = (TextView) findViewById(R.id.lordetorInfo1);
        tvLordetorResult2 = (TextView) findViewById(R.id.lordetorInfo2);
        tvLordetorResult3 = (TextView) findViewById(R.id.lordetorInfo3);
        tvLordetorHead1 = (TextView) findViewById(R.id.lordetorInfo1Head);
        tvLordetorHead2 = (TextView) findViewById(R.id.lordetorInfo2Head);
        tvLordetorHead3 = (TextView) findViewById(R.id.lordetorInfo3Head);
        checkBoxDownloadTestDB = (CheckBox) findViewById(R.id.checkBoxDownloadTestDB);
        lastStaticDownloadValueView = (TextView) findViewById(R.id.lastStaticDownloadValue);
        lastStaticProcessValueView = (TextView) findViewById(R.id.lastStaticProcessValue);
        lastMobileDownloadValueView = (TextView) findViewById(R.id.lastMobileDownloadValue);

        TextView deviceNameView = (TextView) findViewById(R.id.deviceValue);
        deviceNameView.setText(android.os.Build.MODEL);

        TextView vendorView = (TextView) findViewById(R.id.vendorValue);
        vendorView.setText(android.os.Build.MANUFACTURER);

        TextView displayView = (TextView) findViewById(R.id.displayValue);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixel size reported by the default display, for example "1080 x 1920".
        displayView.setText(metrics.widthPixels + " x " + metrics.heightPixels);

        TextView androidVersionView = (TextView) findViewById(R.id.androidVersionValue);
        androidVersionView.setText(android.os.Build.VERSION.RELEASE);

        TelephonyManager tManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        TextView imeiValueView = (TextView) findViewById(R.id.imeiValue);
        // getDeviceId can return null, for example on devices without telephony, so "n/a" is shown
        // instead.
        // Since Android 10 only privileged apps may read the IMEI; the call then throws.
        String deviceId = null;
        try {
            deviceId = tManager.getDeviceId();
        } catch (SecurityException e) {
        }
        if (deviceId != null) {
            imeiValueView.setText(deviceId);
        } else {
            imeiValueView.setText("n/a");
        }

        // Must come before updateScreen and the timer below, which read ANGLE, the seek distances
        // and SPEED_CHECK_IN_SECONDS.
        properties = PropertyHelper.getProperties(this.getApplicationContext().getResources());
        lordetorDB = new MiscDB(this.getApplicationContext(), 1);
        miscDB = new MiscDB(this.getApplicationContext(), 0);

        speedValueView = (TextView) findViewById(R.id.speedValue);

        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        fadeOut.setAnimationListener(new LocalFadeOutAnimationListener());

        Intent dbDownloadServiceIntent = new Intent(getApplicationContext(),
                DBDownloadService.class);
        // Binding is asynchronous: mDBDownloadServiceBinder is set only later, in
        // onServiceConnected.
        bindService(dbDownloadServiceIntent, mDBDownloadServiceConnection,
                Context.BIND_AUTO_CREATE);

        // Shows dates already stored in DBInfoHolder without waiting for the next observer
        // callback.
        if (DBInfoHolder.getInstance().getLastDownloadOfStaticDB() != null) {
            this.updateLastDownloadDateOfStaticDB(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
        }

        if (DBInfoHolder.getInstance().getLastDownloadOfMobileDB() != null) {
            this.updateLastDownloadDateOfMobileDB(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
        }

        if (DBInfoHolder.getInstance().getLastProcessingOfStaticDB() != null) {
            this.updateLastProcessingDateOfStaticDB(DBInfoHolder.getInstance().getLastProcessingOfStaticDB());
        }
        // Starts from the last known location so the screen is filled before a new fix arrives;
        // lastLat and lastLong get the same position, so the first speed check shows 0 unless a
        // new fix has come in by then.
        mLocation = LocationHolder.getInstance().getLocation();
        if (mLocation != null) {
            updateScreen(mLocation);
            lastLat = mLocation.getLatitude();
            lastLong = mLocation.getLongitude();
        }
        // Initial delay and period are both SPEED_CHECK_IN_SECONDS times 1000; a value of "5"
        // gives a check every 5000 ms.
        updateScreenTimer.schedule(new UpdateScreenTask(), Long.valueOf(
                (String) properties.get("SPEED_CHECK_IN_SECONDS")).longValue() * 1000L,
                Long.valueOf((String) properties.get("SPEED_CHECK_IN_SECONDS")).longValue() * 1000L);

    }

    /**
     * Runs on the Timer thread: if the position has not changed between the last two fixes, it
     * shows 0.00 km/h instead of the speed last reported.
     */
    private class UpdateScreenTask extends TimerTask {
        @Override
        public void run() {
            if (mLocation != null) {
                // Exact double comparison: only identical coordinates count as standing still, and
                // any change keeps the last shown speed.
                if (mLocation.getLongitude() == lastLong &&
                        mLocation.getLatitude() == lastLat) {

                    // The text change is posted because views may only be changed on the UI
                    // thread.
                    speedValueHandler.post(new Runnable() {

                        public void run() {
                            Log.i(getClass().getName(), "UpdateScreenTask - setting speed to zero");
                            speedValueView.setText("0.00 " + getString(R.string.speedKMH));
                        }

                    });
                }

            }
        }
    }

    /**
     * Stops both timers first so that no task posts view changes after the views are torn down
     * below.
     */
    @Override
    protected void onDestroy() {
        if (timerGPS != null) {
            timerGPS.cancel();
        }
        updateScreenTimer.cancel();
        // A RuntimeException from unbinding or stopping the service is ignored, so the remaining
        // cleanup still runs.
        try {
            unbindService(mDBDownloadServiceConnection);
            stopService(new Intent(this.getApplicationContext(), DBDownloadService.class));
        } catch (RuntimeException re) {
        }

        // Observer removal repeats what onPause does.
        if (LordetorGPSListener.getExistingInstance() != null) {
            LordetorGPSListener.getExistingInstance().removeObserver(this);
        }

        if (lordetorDB != null) {
            lordetorDB.close();
        }
        if (miscDB != null) {
            miscDB.close();
        }
        super.onDestroy();
        DBInfoHolder.getInstance().removeObserver(this);
        // Clears drawable callbacks and removes the children of the scroll view so the view tree
        // can be released.
        unbindDrawables(findViewById(R.id.mainScrollViewProfi));
        System.gc();
    }

    /**
     * For a non-null fix it restarts the no-GPS watchdog, moves the previous fix's coordinates
     * into lastLat and lastLong, then stores the new fix; updateScreen runs even for null and then
     * only hides the result slots.
     */
    @Override
    public void updateWithNewLocation(Location location) {
        if (location != null) {
            // A cancelled Timer cannot schedule again, so every fix gets a new one; with
            // MAX_WAIT_FOR_NEW_GPS "30" the screen is cleared 30 s after the last fix and again
            // every 30 s.
            timerGPS.cancel();
            timerGPS = new Timer();
            timerGPS.schedule(new CheckGPSTask(), Long.valueOf(
                    (String) properties.get("MAX_WAIT_FOR_NEW_GPS")).longValue() * 1000L,
                    Long.valueOf((String) properties.get("MAX_WAIT_FOR_NEW_GPS")).longValue() * 1000L);
            // The old fix must be saved before mLocation is overwritten, or both would hold the
            // new coordinates and the speed check would always report standing still.
            if (mLocation != null) {
                lastLat = mLocation.getLatitude();
                lastLong = mLocation.getLongitude();
            }
            mLocation = location;
        }

        updateScreen(location);
        updateLog(Calendar.getInstance().getTime() + ": Received new location");
    }

    /**
     * Fires only when no fix has arrived within MAX_WAIT_FOR_NEW_GPS seconds; the cleanup is
     * posted to the UI thread.
     */
    private class CheckGPSTask extends TimerTask {
        @Override
        public void run() {
            viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(getClass().getName(),
                            "CheckGPSTask called - cleaning screen since there is no GPS-Data");
                    cleanScreenForNoGPS();
                }
            });
        }
    }

    /**
     * Resets the coordinate fields to their placeholder strings, hides all result slots and shows
     * the red no-bearing status; the provider text stays as it was.
     */
    private void cleanScreenForNoGPS() {
        ((TextView) findViewById(R.id.longitudeValue)).setText(R.string.longitudeValue);
        ((TextView) findViewById(R.id.latitudeValue)).setText(R.string.latitudeValue);
        ((TextView) findViewById(R.id.altitudeValue)).setText(R.string.altitudeValue);
        ((TextView) findViewById(R.id.headingValue)).setText(R.string.headingValue);
        ((TextView) findViewById(R.id.accuracyValue)).setText(R.string.accuracyValue);
        ((TextView) findViewById(R.id.speedValue)).setText(R.string.speedValue);
        tvLordetorResult1.setVisibility(View.GONE);
        tvLordetorResult2.setVisibility(View.GONE);
        tvLordetorResult3.setVisibility(View.GONE);
        tvLordetorHead1.setVisibility(View.GONE);
        tvLordetorHead2.setVisibility(View.GONE);
        tvLordetorHead3.setVisibility(View.GONE);

        TextView statusView = (TextView) findViewById(R.id.status);
        statusView.setText(R.string.noBearingValue);
        statusView.setTextColor(Color.RED);
    }

    /**
     * Character appended after each angle that updateScreen shows.
     */
    char degree = 0x00B0;

    /**
     * All six slot views are hidden first so that results from an earlier call do not stay visible
     * when the new list is shorter or empty.
     */
    private void updateScreen(Location location) {
        tvLordetorResult1.setVisibility(View.GONE);
        tvLordetorResult2.setVisibility(View.GONE);
        tvLordetorResult3.setVisibility(View.GONE);
        tvLordetorHead1.setVisibility(View.GONE);
        tvLordetorHead2.setVisibility(View.GONE);
        tvLordetorHead3.setVisibility(View.GONE);

        if (location != null) {

            TextView longitudeValueView = (TextView) findViewById(R.id.longitudeValue);
            // Grouping plus six decimals; a longitude of 8.5 is shown as "8.500000".
            DecimalFormat dfDegrees = new DecimalFormat("###,##0.000000");
            longitudeValueView.setText(dfDegrees.format(location.getLongitude()) + degree);

            TextView latitudeValueView = (TextView) findViewById(R.id.latitudeValue);
            latitudeValueView.setText(dfDegrees.format(location.getLatitude()) + degree);

            TextView altitudeValueView = (TextView) findViewById(R.id.altitudeValue);
            // One decimal place; an altitude of 3.26 is shown as "3.3 m".
            DecimalFormat dfMeters1Digit = new DecimalFormat("###,##0.0");
            altitudeValueView.setText(dfMeters1Digit.format(location.getAltitude()) + " m");

            // Location speed is in metres per second and is converted with the shared factor, so
            // the label is always km/h here.
            speedValueView.setText(Constants.dfSpeed1Digit.format(location.getSpeed() *
                    Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR.doubleValue())
                    + " "
                    + getString(R.string.speedKMH));

            TextView headingValueView = (TextView) findViewById(R.id.headingValue);
            headingValueView.setText(dfDegrees.format(location.getBearing()) + degree);

            TextView accuracyValueView = (TextView) findViewById(R.id.accuracyValue);
            accuracyValueView.setText(dfMeters1Digit.format(location.getAccuracy()) + " m");

            TextView providerValueView = (TextView) findViewById(R.id.providerValue);
            // Without a provider name the text from an earlier fix is kept.
            if (location.getProvider() != null) {
                providerValueView.setText(location.getProvider());
            }

            Coordinate startCoordinate = new Coordinate(location.getLongitude(),
                    location.getLatitude());

            float angle = Float.valueOf((String) properties.get("ANGLE"));

            final TextView statusView = (TextView) findViewById(R.id.status);

            // The search needs a heading: Calculator receives the location, both seek distances,
            // the ANGLE property and both databases; without a bearing the status turns red and no
            // slot is shown.
            if (location.hasBearing()) {
                List<Lordetor> lordetorList = Calculator.calculateLordetorInTargetArea(location,
                        startCoordinate, Double.valueOf((String) properties.get("MOBILE_SEEK_DISTANCE_IN_METERS")),
                        Double.valueOf((String) properties.get("FIX_SEEK_DISTANCE_IN_METERS")), angle, lordetorDB, miscDB);

                statusView.setTextColor(Color.CYAN);
                statusView.setText(getString(R.string.amountOfLordetorAroundMe) + " "
                        + Integer.valueOf(lordetorList.size()).toString());

                // The status counts every result, but only the first three fill slots; with 5
                // results it shows 5, and slots 1 to 3 are visible.
                int lordetorNumber = 1;
                for (Lordetor lordetor : lordetorList) {
                    if (lordetorNumber == 1) {
                        tvLordetorHead1.setVisibility(View.VISIBLE);
                        tvLordetorHead1.setText(lineBreaker);
                        tvLordetorResult1.setText(lordetor.toStringForProfiView());
                        tvLordetorResult1.setVisibility(View.VISIBLE);

                    }
                    else if (lordetorNumber == 2) {
                        tvLordetorHead2.setVisibility(View.VISIBLE);
                        tvLordetorHead2.setText(lineBreaker);
                        tvLordetorResult2.setText(lordetor.toStringForProfiView());
                        tvLordetorResult2.setVisibility(View.VISIBLE);

                    }
                    else if (lordetorNumber == 3) {
                        tvLordetorHead3.setVisibility(View.VISIBLE);
                        tvLordetorHead3.setText(lineBreaker);
                        tvLordetorResult3.setText(lordetor.toStringForProfiView());
                        tvLordetorResult3.setVisibility(View.VISIBLE);
                    }
                    lordetorNumber++;
                }
            }
            else {
                statusView.setText(R.string.noBearingValue);
                statusView.setTextColor(Color.RED);
            }
        }
    }

    /** Closes this view without a result. */
    public void onClickFinish(View v) {
        this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Asks for confirmation; on yes it installs a new StaticDownloadRunnable on the binder,
     * disables the download button and requests the test or static database URL, both with true as
     * the flag.
     */
    public void onClickDownloadDB(View v) {
        AlertDialog.Builder ad = new AlertDialog.Builder(Profi.this);
        ad.setTitle(R.string.continueQuestion);
        ad.setIcon(R.drawable.dialog);
        ad.setMessage(R.string.downloadQuestion);
        ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Created before the request, so its start time and the logged duration cover the
                // whole download.
                mDBDownloadServiceBinder.setRunnable(new StaticDownloadRunnable());
                final Button btn = (Button) findViewById(R.id.btn_download);
                // The button stays disabled until StaticDownloadRunnable.run enables it again.
                btn.setEnabled(false);
                if (checkBoxDownloadTestDB.isChecked()) {
                    Log.v(this.getClass().getName(), "Downloading Test-DB");
                    mDBDownloadServiceBinder.downloadDatabase(
                            (String) properties.get("TEST_DB_URL"), true);

                }
                else {
                    Log.v(this.getClass().getName(), "Downloading Real-DB");
                    mDBDownloadServiceBinder.downloadDatabase(
                            (String) properties.get("STATIC_DB_URL"),
                            true);
                }
            }
        });
        // No and cancel do nothing, so the button stays enabled.
        ad.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        ad.setCancelable(true);
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        ad.show();
    }

    /**
     * Measures a static download: setDataLoaded stores the result and the end time; run resets
     * CurrentLordetor and ListLordetor after a successful load and enables the download button
     * again in every case.
     */
    private class StaticDownloadRunnable implements Runnable, IDownloadRunnable {

        private boolean dataLoaded = false;

        private long endTime;

        private long startTime;

        StaticDownloadRunnable() {
            startTime = Calendar.getInstance().getTimeInMillis();
        }

        public void run() {
            if (dataLoaded) {
                // Whole seconds, truncated; 12800 ms gives 12.
                long duration = (endTime - startTime) / 1000;
                CurrentLordetor.getInstance().reset();
                ListLordetor.getInstance().reset();
                Log.v(this.getClass().getName(), "Download of static db has been done in " +
                        duration + " seconds");
            }
            final Button btn = (Button) findViewById(R.id.btn_download);
            // findViewById can return null once onDestroy has removed the views.
            if (btn != null) {
                btn.setEnabled(true);
            }

        }

        /**
         * Publishes the result to OptionsHolder as a new AtomicBoolean and records the end time on
         * every call.
         */
        public void setDataLoaded(boolean dataLoaded) {
            this.dataLoaded = dataLoaded;
            OptionsHolder.getInstance().setDownloadOfStaticDBDone(new AtomicBoolean(dataLoaded));
            endTime = Calendar.getInstance().getTimeInMillis();
        }

    }

    /**
     * Log entries are discarded in this view.
     */
    @Override
    public void updateLog(final String logentries) {
    }

    /** ServiceConnection für die Verbindung zum Hintergrunddienst */
    private ServiceConnection mDBDownloadServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            mDBDownloadServiceBinder = (DBDownloadService.DBDownloadServiceBinder) service;
            // Hands the binder messageHandler, which was created on the UI thread.
            mDBDownloadServiceBinder.setActivityCallbackHandler(messageHandler);
        }

        // On disconnect the old binder reference stays in place.
        @Override
        public void onServiceDisconnected(ComponentName className) {

        }

    };

    /**
     * Paired with onResume: while the activity is not in the foreground, it receives neither
     * location nor database date callbacks.
     */
    protected void onPause() {
        super.onPause();
        DBInfoHolder.getInstance().removeObserver(this);
        if (LordetorGPSListener.getExistingInstance() != null) {
            LordetorGPSListener.getExistingInstance().removeObserver(this);
        }

    }

    /**
     * The argument is not used: the posted runnable reads DBInfoHolder again when it runs and
     * shows a short German date-time format, or "n/a" if no date is stored.
     */
    public void updateLastDownloadDateOfStaticDB(Date d) {
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                DateFormat formater = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT, Locale.GERMANY);
                String staticDBLastDownloadValue = "n/a";
                if (DBInfoHolder.getInstance().getLastDownloadOfStaticDB() != null) {
                    staticDBLastDownloadValue = formater.format(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
                }

                lastStaticDownloadValueView.setText(staticDBLastDownloadValue);
            }
        });
    }

    /**
     * Like the static download date, but for the processing date stored in DBInfoHolder.
     */
    public void updateLastProcessingDateOfStaticDB(Date d) {
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                DateFormat formater = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT, Locale.GERMANY);
                String staticDBLastProcessingValue = "n/a";
                if (DBInfoHolder.getInstance().getLastProcessingOfStaticDB() != null) {
                    staticDBLastProcessingValue = formater.format(DBInfoHolder.getInstance().getLastProcessingOfStaticDB());
                }

                lastStaticProcessValueView.setText(staticDBLastProcessingValue);
            }
        });
    }

    /**
     * Like the static download date, but for the mobile database.
     */
    public void updateLastDownloadDateOfMobileDB(Date d) {
        viewHandler.post(new Runnable() {
            @Override
            public void run() {
                DateFormat formater = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT, Locale.GERMANY);
                String mobileDBLastDownloadValue = "n/a";
                if (DBInfoHolder.getInstance().getLastDownloadOfMobileDB() != null) {
                    mobileDBLastDownloadValue = formater.format(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
                }

                lastMobileDownloadValueView.setText(mobileDBLastDownloadValue);
            }
        });
    }

    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Registers only if a GPS listener already exists; one created later delivers no fixes here
     * until the next resume.
     */
    protected void onResume() {
        super.onResume();
        DBInfoHolder.getInstance().addObserver(this);
        if (LordetorGPSListener.getExistingInstance() != null) {
            LordetorGPSListener.getExistingInstance().addObserver(this);
        }
    }

    /**
     * GPS fix changes do not affect this view.
     */
    public void updateGPSFix(final LordetorGPSListener.MyGpsStatus fixAqcuired) {
        // no action needed
    }

    /**
     * Status changes are only logged.
     */
    @Override
    public void updateStatus(int status) {
        Log.i("Profi", "GPS-Status: " + status);

    }

    /**
     * Depth-first: background callbacks are cleared, and children are removed only after the loop,
     * because removing them inside it would shift indices and skip views.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
