/*
 * Runs a live status screen: it shows current speed, five distance bars coloured by the first
 * entry Calculator returns for the current position, static and mobile counts in the system and
 * nearby, database download dates, and either a user count or an offline marker. The activity
 * registers as an observer with the shared LordetorGPSListener, with DBInfoHolder and with
 * InternetReachability, and most view writes are posted to viewHandler so that callbacks and Timer
 * threads never touch views directly. onCreate reads every threshold and interval from properties,
 * opens the databases and starts the timers, and only then calls setupViews, which needs all of
 * these in place. Three timers run: one zeroes the speed, one enables the report button after
 * sustained speed, and one auto-dismisses the alert dialog. onDestroy undoes each registration,
 * cancels the timers and closes the databases.
 */
package de.lordetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.LordetorHelper;
import de.lordetor.common.Constants;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.GPSInfoHelper;
import de.lordetor.common.GPSStatusHolder;
import de.lordetor.common.IInternetReachabilityObserverActivity;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.database.MiscDB;
import de.lordetor.location.Lordetor;
import de.lordetor.location.LordetorGPSListener;
import de.lordetor.location.LordetorGPSListener.MyGpsStatus;
import de.lordetor.location.Calculator;
import de.lordetor.location.Coordinate;
import de.lordetor.location.CurrentLordetor;
import de.lordetor.notification.NotificationHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class InfoScreen extends BaseActivity implements ILocationObserverActivity, IDatabaseObserverActivity,
        IInternetReachabilityObserverActivity {

    /**
     * Read from CONTRIBUTE_WHEN_NOT_MOVING; when true, onClickContribute opens the confirmation
     * screen without checking report-button availability or GPS status.
     */
    private boolean contributeWhenNotMoving = false;
    /**
     * Process-wide listener reused across activity instances; this class only attaches and
     * detaches itself as an observer and never stops it.
     */
    private LordetorGPSListener bgl;
    /**
     * Most recent fix delivered to updateWithNewLocation; read by both speed timers and handed to
     * ReportScreen as an extra.
     */
    private Location mLocation = null;
    /**
     * Screen-local GPS status, restored from saved state or set to GPS_MINUS_MINUS on a fresh
     * start; GPS_MINUS never overwrites it, so the contribute check keeps the last PLUS or
     * MINUS_MINUS value.
     */
    private MyGpsStatus lastGPSStatus;
    /**
     * Bundle keys used by onSaveInstanceState and onCreate; both methods must use the same strings
     * for restore to work.
     */
    private String lastGPSStatusString = "lastGPSStatus";
    private final String alreadyStartedString = "alreadyStarted";

    private LocationManager locationManager;
    private SQLiteDatabase db;
    private SQLiteDatabase db2;
    private MiscDB lordetorDB;
    private MiscDB miscDB;
    private Handler viewHandler = new Handler();
    private Timer timerSpeed = new Timer();
    private Timer reportButtonTimer;
    /**
     * Coordinates of the fix before mLocation; they stay 0 until two non-null fixes have arrived,
     * and UpdateSpeedTimeTask compares against them.
     */
    private double lastLong = 0;
    private double lastLat = 0;
    /**
     * Search parameters passed to Calculator on every location update.
     */
    private float angle;
    private double mobileDistance;
    private double fixedDistance;
    private double redLightDistance;
    private AlertDialog noMoveAlert;
    private Timer removeNoMoveAlertTimer;
    /**
     * Optical band limits in metres; the nested bands in updateScreen only split the range cleanly
     * when SECOND > THIRD > FOURTH > FIFTH > SIXTH.
     */
    private int OPTICAL_SECOND_WARNING_IN_METERS;
    private int OPTICAL_THIRD_WARNING_IN_METERS;
    private int OPTICAL_FOURTH_WARNING_IN_METERS;
    private int OPTICAL_FIFTH_WARNING_IN_METERS;
    private int OPTICAL_SIXTH_WARNING_IN_METERS;
    /**
     * Acoustic limits and speed gate, passed unchanged to LordetorHelper.playNotification.
     */
    private int SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS;
    private int NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL;
    private int ACUSTICAL_FIRST_WARNING_IN_METERS;
    private int ACUSTICAL_SECOND_WARNING_IN_METERS;
    private int ACUSTICAL_THIRD_WARNING_IN_METERS;
    private Properties properties;
    private TextView speedTV = null;
    private TextView kmhTV = null;
    private TextView numberOfUsersTV = null;
    private ImageView userImageIV = null;
    private ImageButton contributeIB = null;
    /**
     * Reachability callbacks write this flag and posted runnables read it, so volatile keeps each
     * write visible across threads.
     */
    private volatile boolean lastInternetAvailableState;
    /**
     * Five bars filled left to right; row 1 turns red first as the distance shrinks.
     */
    private TableRow distance1TR;
    private TableRow distance2TR;
    private TableRow distance3TR;
    private TableRow distance4TR;
    private TableRow distance5TR;

    /**
     * Inflates the layout for the current orientation and rebinds every view field, so after a
     * rotation all earlier view references are replaced. It reads the databases, so it must run
     * after onCreate has opened them.
     */
    public void setupViews() {
        if (isLandscape()) {
            setContentView(R.layout.infoscreen_landscape);
        } else {
            setContentView(R.layout.infoscreen);
        }
        numberOfUsersTV = (TextView) findViewById(R.id.numberOfUsersTV);

        distance1TR = (TableRow) findViewById(R.id.distance1);
        distance2TR = (TableRow) findViewById(R.id.distance2);
        distance3TR = (TableRow) findViewById(R.id.distance3);
        distance4TR = (TableRow) findViewById(R.id.distance4);
        distance5TR = (TableRow) findViewById(R.id.distance5);
        speedTV = (TextView) findViewById(R.id.speedTV);
        kmhTV = (TextView) findViewById(R.id.kmhTV);
        userImageIV = (ImageView) findViewById(R.id.ic_user);
        contributeIB = (ImageButton) findViewById(R.id.contributeIB);
        // Speed stays hidden until updateScreen receives a location.
        speedTV.setVisibility(View.INVISIBLE);
        kmhTV.setVisibility(View.INVISIBLE);
        numberOfUsersTV.setText(Integer.valueOf(getNumberOfUsers()).toString());
        setCamSystemInfo();
        setCamAroundNumbers();

        // A freshly inflated layout shows the default button image, so the active image is
        // reapplied when the button was already enabled.
        if (OptionsHolder.getInstance().isReportButtonAvailable()) {
            if (isLandscape()) {
                contributeIB.setImageResource(R.drawable.button_ic_contributes_states_active_ls);
            } else {
                contributeIB.setImageResource(R.drawable.button_ic_contribute_states_active);
            }
        }
        // Reachability callbacks only post on a state flip, so the new layout has to be set from
        // the stored flag here.
        if (lastInternetAvailableState) {
            userImageIV.setVisibility(View.VISIBLE);
            numberOfUsersTV.setText(Integer.valueOf(getNumberOfUsers()).toString());
        } else {
            userImageIV.setVisibility(View.GONE);
            numberOfUsersTV.setText(R.string.offlineText);
        }
        // Replays the shared last location so speed and bars appear at once instead of waiting for
        // the next fix.
        if (LocationHolder.getInstance().getLocation() != null) {
            updateWithNewLocation(LocationHolder.getInstance().getLocation());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(this.getClass().getName(), "Initializing InfoScreen");
        // At the beginning just assume there is internet!
        lastInternetAvailableState = true;
        InternetReachability.getInstance().addObserver(this);
        // Two helpers built with different second arguments. The first backs db and the static
        // count; the second backs db2, the mobile count and the user count.
        lordetorDB = new MiscDB(getContext(), 1);
        miscDB = new MiscDB(getContext(), 0);
        db = lordetorDB.getReadableDatabase();
        db2 = miscDB.getReadableDatabase();
        // The values below are parsed outside any try block, so a missing or malformed key throws
        // out of onCreate.
        properties = PropertyHelper.getProperties(getApplicationContext().getResources());
        angle = Float.valueOf((String) properties.get("ANGLE"));
        contributeWhenNotMoving = Boolean.valueOf(properties.getProperty("CONTRIBUTE_WHEN_NOT_MOVING"));
        mobileDistance = Double.valueOf((String) properties.get("MOBILE_SEEK_DISTANCE_IN_METERS"));
        fixedDistance = Double.valueOf((String) properties.get("FIX_SEEK_DISTANCE_IN_METERS"));
        redLightDistance = Double.valueOf((String) properties.get("REDLIGHT_SEEK_DISTANCE_IN_METERS"));
        OPTICAL_SECOND_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_SECOND_WARNING_IN_METERS"));
        OPTICAL_THIRD_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_THIRD_WARNING_IN_METERS"));
        OPTICAL_FOURTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_FOURTH_WARNING_IN_METERS"));
        OPTICAL_FIFTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_FIFTH_WARNING_IN_METERS"));
        OPTICAL_SIXTH_WARNING_IN_METERS = Integer.valueOf((String) properties.get("OPTICAL_SIXTH_WARNING_IN_METERS"));

        SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS = Integer.valueOf((String) properties
                .get("SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS"));
        ACUSTICAL_FIRST_WARNING_IN_METERS = Integer.valueOf((String) properties.get("ACUSTICAL_FIRST_WARNING_IN_METERS"));
        ACUSTICAL_SECOND_WARNING_IN_METERS = Integer
                .valueOf((String) properties.get("ACUSTICAL_SECOND_WARNING_IN_METERS"));
        ACUSTICAL_THIRD_WARNING_IN_METERS = Integer.valueOf((String) properties.get("ACUSTICAL_THIRD_WARNING_IN_METERS"));
        NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL = Integer.valueOf((String) properties
                .get("NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL"));

        DBInfoHolder.getInstance().addObserver(this);

        // alreadyStarted is only in the bundle when onSaveInstanceState ran, which separates a
        // recreation from a first launch.
        if (savedInstanceState != null && savedInstanceState.getBoolean(alreadyStartedString)) {
            Log.i(this.getClass().getName(), "View has been already started, starting again");
            lastGPSStatus = (MyGpsStatus) savedInstanceState.getSerializable(lastGPSStatusString);
        } else {
            Log.i(this.getClass().getName(), "View has not been started already, so it is not started again");
            lastGPSStatus = MyGpsStatus.GPS_MINUS_MINUS;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_FINE);
            String provider = locationManager.getBestProvider(crit, true);
            if (provider != null && !provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            }

            int MIN_DISTANCE_FOR_GPS = Integer.valueOf((String) properties.get("MIN_DISTANCE_FOR_GPS"));
            // The property values are in seconds and are converted to milliseconds; a value of "5"
            // becomes 5000.
            int MIN_INTERVAL_VALUE = Integer.valueOf((String) properties.get("MIN_INTERVAL_VALUE")) * 1000;
            int MINUS_MINUS_INTERVAL_VALUE = Integer.valueOf(
                    (String) properties.get("MINUS_MINUS_INTERVAL_VALUE")).intValue() * 1000;

            // initialize GPS listener only once
            if (LordetorGPSListener.getExistingInstance() != null) {
                bgl = LordetorGPSListener.getExistingInstance();
            } else {
                bgl = LordetorGPSListener.getInstance(locationManager, MIN_DISTANCE_FOR_GPS, MIN_INTERVAL_VALUE,
                        MINUS_MINUS_INTERVAL_VALUE);
            }

            // After registration, updateWithNewLocation and updateGPSFix are called for this
            // screen.
            bgl.addObserver(this);

            // Zeroing the speed only matters until the report button is unlocked. The first delay
            // and the period are both SPEED_CHECK_IN_SECONDS × 1000, so "3" means a first run at
            // 3000 ms and then one every 3000 ms.
            if (!OptionsHolder.getInstance().isReportButtonAvailable()) {
                timerSpeed.schedule(new UpdateSpeedTimeTask(), Long.valueOf((String) properties
                        .get("SPEED_CHECK_IN_SECONDS")) * 1000, Long.valueOf((String) properties
                        .get("SPEED_CHECK_IN_SECONDS")) * 1000);
            }
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Exception during startup at trying to obtain a GPS Provider: "
                    + e.getMessage(), e);
        }
        // Always started, even when the button is already available; the task then enables the
        // button on its first tick and cancels itself.
        reportButtonTimer = new Timer();
        reportButtonTimer.schedule(new CheckSpeedTask(), 1000, 1000);
        // Runs last because it reads the databases, properties-based fields and
        // lastInternetAvailableState set above.
        setupViews();
    }

    @Override
    public void updateLastDownloadDateOfStaticDB(Date lastDownloadOfStaticDB) {
        setCamSystemInfo();
        setCamAroundNumbers();
    }

    @Override
    public void updateLastDownloadDateOfMobileDB(Date lastDownloadOfMobileDB) {
        setCamSystemInfo();
        setCamAroundNumbers();

        // While offline the offline text stays in place, so the user count is only refreshed when
        // the last known state is online.
        viewHandler.post(new Runnable() {

            public void run() {
                if (lastInternetAvailableState) {
                    numberOfUsersTV.setText(Integer.valueOf(getNumberOfUsers()).toString());
                }
            }
        });
    }

    @Override
    public void updateLastProcessingDateOfStaticDB(Date lastProcessingDate) {
        setCamSystemInfo();
        setCamAroundNumbers();

    }

    @Override
    public void updateWithNewLocation(Location location) {
        if (location != null && mLocation != null) {
            lastLat = mLocation.getLatitude();
            lastLong = mLocation.getLongitude();
        }
        mLocation = location;
        updateScreen(location);
    }

    @Override
    public void updateStatus(int status) {
        Log.v(this.getClass().getName(), "GPS-Status: " + status);
    }

    @Override
    public void updateLog(String logData) {
        Log.v(this.getClass().getName(), "GPS-Fix-Detection: " + logData);
    }

    @Override
    public void updateGPSFix(final MyGpsStatus fixAcquired) {
        if (GPSStatusHolder.getInstance().getLastGPSStatus() != fixAcquired) {
            GPSStatusHolder.getInstance().updateGPSStatus(fixAcquired);
            viewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Losing the fix clears the shared location, so setupViews no longer replays a
                    // stale position; it also greys the bars, hides the speed and zeroes the
                    // nearby counts.
                    if (fixAcquired == MyGpsStatus.GPS_MINUS_MINUS) {
                        LocationHolder.getInstance().setLocation(null);
                        updateLog(Calendar.getInstance().getTime() + ": Received GPS--");
                        GPSInfoHelper.playGPSStatusChange(fixAcquired, getBaseContext());
                        cleanScreenForNoGPS();
                        removeCamAroundNumbers();
                        lastGPSStatus = fixAcquired;
                    } else if (fixAcquired == MyGpsStatus.GPS_PLUS) {
                        updateLog(Calendar.getInstance().getTime() + ": Received GPS+");
                        GPSInfoHelper.playGPSStatusChange(fixAcquired, getBaseContext());
                        // The bars are greyed only on a real transition into PLUS, so a PLUS
                        // repeated after a MINUS does not wipe bars that are already showing.
                        if (lastGPSStatus != MyGpsStatus.GPS_PLUS) {
                            cleanScreenForGPS();
                        }
                        lastGPSStatus = fixAcquired;
                    } else if (fixAcquired == MyGpsStatus.GPS_MINUS) {
                        updateLog(Calendar.getInstance().getTime() + ": Received GPS-");
                    }
                }
            });
            NotificationHelper.updateNotification(this);
        }
    }

    /**
     * Resets all bars to grey and hides speed, undoing what updateScreen painted.
     */
    private void cleanScreenForNoGPS() {
        distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance4TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance5TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        speedTV.setVisibility(View.INVISIBLE);
        kmhTV.setVisibility(View.INVISIBLE);
    }

    public void onClickMenu(View v) {
        Intent intentMenu = new Intent(getApplicationContext(), MenuScreen.class);
        // Request code 0 is ignored by onActivityResult.
        startActivityForResult(intentMenu, 0);
    }

    public void onClickMain(View v) {
        // Passing 0, 0 suppresses the exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the confirmation screen with request code 90 when contributing is allowed, either
     * unconditionally by property or once the button is enabled and GPS is not MINUS_MINUS.
     * Otherwise it shows a blocking alert that closes on its own after a delay.
     */
    public void onClickContribute(View v) {
        if (contributeWhenNotMoving) {
            Intent intentPositionConfirm = new Intent(getApplicationContext(), PositionConfirmScreen.class);
            startActivityForResult(intentPositionConfirm, 90);
        } else if (OptionsHolder.getInstance().isReportButtonAvailable() && lastGPSStatus != MyGpsStatus.GPS_MINUS_MINUS) {
            Intent intentPositionConfirm = new Intent(getApplicationContext(), PositionConfirmScreen.class);
            startActivityForResult(intentPositionConfirm, 90);
        } else {
            // Remove already running "RemoveNoMovementAlert"
            if (removeNoMoveAlertTimer != null) {
                removeNoMoveAlertTimer.cancel();
            }
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

            String dialogString;
            // The message depends on the cause: a GPS status other than MINUS_MINUS means the
            // button is still locked for lack of movement, while MINUS_MINUS means the position is
            // too inexact.
            if (lastGPSStatus != MyGpsStatus.GPS_MINUS_MINUS) {
                dialogString = this.getString(R.string.notPossibleNoMovement);
            } else {
                dialogString = this.getString(R.string.noReportingSinceGpsUnexact);
            }
            alt_bld.setMessage(dialogString)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            noMoveAlert = alt_bld.create();
            noMoveAlert.setTitle(R.string.notPossibleText);
            noMoveAlert.setIcon(R.drawable.dialog);
            noMoveAlert.show();

            // Schedules a single dismissal after
            // REMOVE_NO_MOVEMENT_ALERT_AUTOMCATICALLY_IN_SECONDS; a value of "5" means 5000 ms.
            removeNoMoveAlertTimer = new Timer();
            removeNoMoveAlertTimer.schedule(new RemoveNoMoveAlertTask(), Long.valueOf((String) properties
                    .get("REMOVE_NO_MOVEMENT_ALERT_AUTOMCATICALLY_IN_SECONDS")) * 1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(alreadyStartedString, true);
        outState.putSerializable(lastGPSStatusString, lastGPSStatus);
        super.onSaveInstanceState(outState);
    }

    /**
     * Same grey reset as cleanScreenForNoGPS, but the speed stays visible because a fix exists.
     */
    private void cleanScreenForGPS() {
        distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance4TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
        distance5TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_grey));
    }

    /**
     * Shows the converted speed, recomputes the entries in the search area, and colours the bars
     * and triggers sound from the first entry only. An empty list or a null distance leaves the
     * bars as they were.
     */
    private void updateScreen(Location location) {
        speedTV.setVisibility(View.VISIBLE);
        kmhTV.setVisibility(View.VISIBLE);
        speedTV.setText(Constants.dfSpeed0DigitNoThousandSeperator.format(location.getSpeed()
                * Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR.doubleValue()));
        // Coordinate takes longitude first, then latitude.
        Coordinate startCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
        List<Lordetor> lordetorList = Calculator.calculateLordetorInTargetArea(location, startCoordinate, mobileDistance,
                fixedDistance, angle, lordetorDB, miscDB);
        setCamAroundNumbers();
        if (lordetorList.size() > 0) {
            Lordetor lordetor = lordetorList.get(0);
            if (lordetor.getDistanceInMeters() != null) {
                // All bars are set green first; the band checks below then turn the leading rows
                // red.
                distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_green));
                distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_green));
                distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_green));
                distance4TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_green));
                distance5TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_green));
                // Each band adds one red row. Say SECOND=500, THIRD=400, FOURTH=300, FIFTH=200 and
                // SIXTH=100: 600 leaves all green, 450 reddens row 1, 350 reddens rows 1–2, 250
                // reddens rows 1–3, 150 reddens rows 1–4, and 50 reaches the final branch and
                // reddens all five.
                if (lordetor.getDistanceInMeters() <= OPTICAL_SECOND_WARNING_IN_METERS
                        && lordetor.getDistanceInMeters() > OPTICAL_THIRD_WARNING_IN_METERS) {
                    distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                } else {
                    if (lordetor.getDistanceInMeters() <= OPTICAL_THIRD_WARNING_IN_METERS
                            && lordetor.getDistanceInMeters() > OPTICAL_FOURTH_WARNING_IN_METERS) {
                        distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                        distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                    } else {
                        if (lordetor.getDistanceInMeters() <= OPTICAL_FOURTH_WARNING_IN_METERS
                                && lordetor.getDistanceInMeters() > OPTICAL_FIFTH_WARNING_IN_METERS) {
                            distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                            distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                            distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                        } else {
                            if (lordetor.getDistanceInMeters() <= OPTICAL_FIFTH_WARNING_IN_METERS
                                    && lordetor.getDistanceInMeters() > OPTICAL_SIXTH_WARNING_IN_METERS) {
                                distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                distance4TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                            } else {
                                // Distances at or below SIXTH fall through every band above and
                                // end here, so they also get five red rows.
                                if (lordetor.getDistanceInMeters() <= OPTICAL_FIFTH_WARNING_IN_METERS) {
                                    distance1TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                    distance2TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                    distance3TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                    distance4TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                    distance5TR.setBackgroundDrawable(getResources().getDrawable(R.drawable.distance_red));
                                }
                            }
                        }
                    }
                }
                // The speed is cast to int, which truncates the km/h value (27.9 becomes 27)
                // before it is compared with NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL.
                LordetorHelper.playNotification(
                        lordetor,
                        getBaseContext(),
                        ACUSTICAL_FIRST_WARNING_IN_METERS,
                        ACUSTICAL_SECOND_WARNING_IN_METERS,
                        ACUSTICAL_THIRD_WARNING_IN_METERS,
                        SPECIAL_ACUSTICAL_FIRST_WARNING_IN_METERS,
                        (int) (mLocation.getSpeed() * Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR),
                        NEEDED_SPEED_FOR_SPECIAL_ACUSTICAL);
            }
        }
    }

    private Context getContext() {
        return this;
    }

    /**
     * Observers are removed and timers cancelled so no callback or task touches this destroyed
     * activity. reportButtonTimer is cancelled here as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.infoscreenLayout));
        InternetReachability.getInstance().removeObserver(this);

        if (timerSpeed != null) {
            timerSpeed.cancel();
        }
        if (removeNoMoveAlertTimer != null) {
            removeNoMoveAlertTimer.cancel();
        }
        if (reportButtonTimer != null) {
            reportButtonTimer.cancel();
        }
        if (lordetorDB != null) {
            lordetorDB.close();
        }
        if (miscDB != null) {
            miscDB.close();
        }
        if (bgl != null) {
            bgl.removeObserver(this);
        }
        DBInfoHolder.getInstance().removeObserver(this);
        db.close();
        db2.close();
        // appToBeFinished comes from BaseActivity. When it is set, the notification is removed and
        // the whole process is killed after cleanup.
        if (appToBeFinished) {
            getApplication().onTerminate();
            NotificationHelper.removeNotificationWithoutCheck(this);
            // Completely quit the App
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Counts rows with ID > 0 in db. An SQLiteException is logged and yields 0.
     */
    private int getAmountOfStaticCams() {
        int result = 0;
        try {
            Cursor cursorS = db.rawQuery("SELECT COUNT(*) FROM blitzerstat WHERE ID>" + 0, new String[] {});
            if (cursorS.getCount() > 0) {
                cursorS.moveToNext();
                result = cursorS.getInt(0);
            }
            cursorS.close();
        } catch (SQLiteException e1) {
            Log.e("LordetorStatus", "SQLException caught: " + e1.getMessage());
        }
        return result;
    }

    /**
     * Reads the stored count string from db2's info table. A missing row, a null value or a
     * non-numeric value all give 0.
     */
    private int getAmountOfMobileCams() {
        int result = 0;
        Cursor cursorM = db2.rawQuery("SELECT value FROM info where keyword='totalOfMobCams'", new String[] {});
        if (cursorM.getCount() > 0) {
            cursorM.moveToNext();
            String amount = cursorM.getString(0);
            if (amount != null) {
                try {
                    result = Integer.parseInt(amount);
                } catch (NumberFormatException e) {
                    // ignore as then 0 will be returned
                }
            }
        } else {
            result = 0;
        }
        cursorM.close();
        return result;
    }

    /**
     * The three posted runnables query the databases and DBInfoHolder when they run on the
     * handler's thread, not when this method is called. Dates use the default locale's short
     * date-time format, and "n/a" means no download has been recorded.
     */
    private void setCamSystemInfo() {
        viewHandler.post(new Runnable() {
            public void run() {
                DateFormat formater = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale
                        .getDefault());
                String mobileDBLastDownloadValue = "n/a";
                if (DBInfoHolder.getInstance().getLastDownloadOfMobileDB() != null) {
                    mobileDBLastDownloadValue = formater.format(DBInfoHolder.getInstance().getLastDownloadOfMobileDB());
                }
                TextView lastDownloadOfMobileCAMDBTV = (TextView) findViewById(R.id.lastDownloadOfMobileCamsDBTV);
                lastDownloadOfMobileCAMDBTV.setText(mobileDBLastDownloadValue);

                String staticDBLastDownloadValue = "n/a";
                if (DBInfoHolder.getInstance().getLastDownloadOfStaticDB() != null) {
                    staticDBLastDownloadValue = formater.format(DBInfoHolder.getInstance().getLastDownloadOfStaticDB());
                }
                TextView lastDownloadOfStaticCAMDBTV = (TextView) findViewById(R.id.lastDownloadOfStaticCamsDBTV);
                lastDownloadOfStaticCAMDBTV.setText(staticDBLastDownloadValue);
            }
        });
        viewHandler.post(new Runnable() {
            public void run() {
                TextView staticLordetorValueView = (TextView) findViewById(R.id.staticCamsInSystemTV);
                staticLordetorValueView.setText(Integer.valueOf(getAmountOfStaticCams()).toString());
            }
        });
        viewHandler.post(new Runnable() {
            public void run() {
                TextView mobileLordetorValueView = (TextView) findViewById(R.id.mobileCamsInSystemTV);
                mobileLordetorValueView.setText(Integer.valueOf(getAmountOfMobileCams()).toString());
            }
        });

    }

    /**
     * Zeroes both nearby counts and fills the "[x]" placeholder of the area text with 0.
     */
    private void removeCamAroundNumbers() {
        viewHandler.post(new Runnable() {
            public void run() {
                TextView mobileLordetorValueInAreaView = (TextView) findViewById(R.id.mobileCamsAroundTV);
                mobileLordetorValueInAreaView.setText(Integer.valueOf(0).toString());
            }
        });

        viewHandler.post(new Runnable() {
            public void run() {
                TextView staticLordetorValueInAreaView = (TextView) findViewById(R.id.staticCamsAroundTV);
                staticLordetorValueInAreaView.setText(Integer.valueOf(0).toString());
            }
        });
        viewHandler.post(new Runnable() {
            public void run() {
                TextView tvInfoText = (TextView) findViewById(R.id.amountOfLordetorInArea);
                DecimalFormat dfDistance = new DecimalFormat("#,###");
                int x = 0;
                tvInfoText.setText(getString(R.string.amountOfLordetorInArea).replace("[x]",
                        dfDistance.format(LordetorHelper.roundToTen(x))));
            }
        });

    }

    /**
     * Counts come from the shared CurrentLordetor list. Entries that are not mobile are counted as
     * static.
     */
    private void setCamAroundNumbers() {
        // Counts are taken on the calling thread and copied into finals, so the posted runnables
        // show the list as it was at call time. For example, two mobile entries and one static
        // entry display 2 and 1.
        List<Lordetor> lordetorList = CurrentLordetor.getInstance().getLordetorList();
        int mobileCam = 0;
        int staticCam = 0;
        for (Iterator<Lordetor> iterator = lordetorList.iterator(); iterator.hasNext();) {
            Lordetor lordetor = (Lordetor) iterator.next();
            if (lordetor.isMobile()) {
                mobileCam++;
            } else {
                staticCam++;
            }
        }
        final int mobileLordetorToDisplay = mobileCam;
        final int staticLordetorToDisplay = staticCam;

        viewHandler.post(new Runnable() {
            public void run() {
                TextView mobileLordetorValueInAreaView = (TextView) findViewById(R.id.mobileCamsAroundTV);
                mobileLordetorValueInAreaView.setText(Integer.valueOf(mobileLordetorToDisplay).toString());
            }
        });

        viewHandler.post(new Runnable() {
            public void run() {
                TextView staticLordetorValueInAreaView = (TextView) findViewById(R.id.staticCamsAroundTV);
                staticLordetorValueInAreaView.setText(Integer.valueOf(staticLordetorToDisplay).toString());
            }
        });
        viewHandler.post(new Runnable() {
            public void run() {
                TextView tvInfoText = (TextView) findViewById(R.id.amountOfLordetorInArea);
                DecimalFormat dfDistance = new DecimalFormat("#,###");
                // Unlike the counts, the distance is read when the runnable runs. It is truncated
                // to int, rounded by roundToTen, and grouped by "#,###", so 12340 shows as
                // "12,340" in an English locale.
                int x = new Double(CurrentLordetor.getInstance().getDistanceForLordetorList()).intValue();
                tvInfoText.setText(getString(R.string.amountOfLordetorInArea).replace("[x]",
                        dfDistance.format(LordetorHelper.roundToTen(x))));
            }
        });

    }

    /**
     * Same lookup as getAmountOfMobileCams but for the keyword 'totalOfUser5min'. A missing row,
     * null or unparsable value gives 0.
     */
    private int getNumberOfUsers() {
        int result = 0;
        Cursor cursorU = miscDB.getReadableDatabase().rawQuery(
                "SELECT value FROM info where keyword='totalOfUser5min'", new String[] {});
        if (cursorU.getCount() > 0) {
            cursorU.moveToNext();
            String numberOfUsers = cursorU.getString(0);
            if (numberOfUsers != null) {
                try {
                    result = Integer.parseInt(numberOfUsers);
                } catch (NumberFormatException e) {
                    // ignore as then 0 will be used
                }
            }
        } else {
            result = 0;
        }
        cursorU.close();
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds the views to the layout for the new orientation; setupViews also replays the
        // last location.
        super.onConfigurationChanged(newConfig);
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any return from the confirmation screen (code 90) marks the report as selected and opens
        // ReportScreen, whatever resultCode is. The passed Location may be null if no fix has
        // arrived yet.
        if (requestCode == 90) {
            OptionsHolder.getInstance().setReportSelected(true);
            Intent intentReport = new Intent(getApplicationContext(), ReportScreen.class);
            // Extra information
            intentReport.putExtra("LOCATION_EXTRA", mLocation);
            startActivityForResult(intentReport, 0);
        }
    }

    /**
     * Ticks every second on the timer thread and does its work on viewHandler. The counter lives
     * in ViewElementsHolder, so it carries over to a recreated screen. Example: fast, fast, slow,
     * fast, fast gives 1, 2, 1, 2, 3, and the next tick sees 3 and enables the button.
     */
    private class CheckSpeedTask extends TimerTask {
        public void run() {
            viewHandler.post(new Runnable() {
                public void run() {
                    // The report button is enabled once the speed counter reaches three
                    if (ViewElementsHolder.getInstance().getSpeedCountSuccess() < 3) {
                        // A missing location counts as not fast enough; the threshold is 10 km/h
                        // after conversion.
                        if (mLocation != null
                                && mLocation.getSpeed() * Constants.METERS_PER_SECOND_2_KILOMETER_PER_HOUR > 10.) {
                            Log.i(this.getClass().getName(), "Fast enough, increasing report button counter");
                            ViewElementsHolder.getInstance().incSpeedCountSuccessByOne();
                        } else {
                            Log.v(this.getClass().getName(), "Not fast enough, decreasing report button counter");
                            // The counter is floored at 0 and never goes negative.
                            if (ViewElementsHolder.getInstance().getSpeedCountSuccess() > 0) {
                                ViewElementsHolder.getInstance().decSpeedCountSuccessByOne();
                            }
                        }
                    } else {
                        Log.v(this.getClass().getName(), "CheckSpeedTask - speed was okay to enable report button");
                        OptionsHolder.getInstance().setReportButtonAvailable(true);
                        if (isLandscape()) {
                            contributeIB.setImageResource(R.drawable.button_ic_contributes_states_active_ls);
                        } else {
                            contributeIB.setImageResource(R.drawable.button_ic_contribute_states_active);
                        }
                        // Cancel this task now (no further repeat is
                        // necessary)
                        reportButtonTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * Runs only when the report button is not yet available. If the latest fix has the position of
     * the fix before it, the shown speed is forced to "0". This matches exact double equality of
     * latitude and longitude.
     */
    private class UpdateSpeedTimeTask extends TimerTask {
        /**
         * Runs on the timer thread and only posts the view write. lastLat and lastLong change only
         * when a new fix arrives, so "0" is shown only when the two latest fixes have identical
         * coordinates.
         */
        public void run() {
            // lastLat and lastLong hold the fix before the most recent one.
            if (mLocation != null && mLocation.getLongitude() == lastLong && mLocation.getLatitude() == lastLat) {
                viewHandler.post(new Runnable() {
                    public void run() {
                        Log.i(this.getClass().getName(), "UpdateSpeedTimeTask - setting speed to zero");
                        speedTV.setText("0");
                    }
                });
            }
        }
    }

    private class RemoveNoMoveAlertTask extends TimerTask {
        /**
         * One-shot task that posts the dismissal to viewHandler so the dialog is closed on the
         * handler's thread.
         */
        public void run() {
            viewHandler.post(new Runnable() {
                public void run() {
                    Log.i(this.getClass().getName(), "RemoveNoMoveAlert automatically");
                    if (noMoveAlert != null) {
                        // Dismissing can fail once the dialog is no longer attached
                        try {
                            noMoveAlert.dismiss();
                        } catch (IllegalArgumentException e) {
                            Log.i(this.getClass().getName(),
                                    "Caught IllegalArgumentException for the RemoveNoMoveAlertTask");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void internetIsNotAvailable() {
        // Reacts only to an online-to-offline flip. Setting the flag before posting means repeated
        // callbacks do not queue duplicate updates.
        if (lastInternetAvailableState) {
            lastInternetAvailableState = false;
            viewHandler.post(new Runnable() {
                public void run() {
                    userImageIV.setVisibility(View.GONE);
                    numberOfUsersTV.setText(R.string.offlineText);
                }
            });
        }
    }

    @Override
    public void internetIsAvailable() {
        // Mirror of internetIsNotAvailable. The user count is read from the database when the
        // posted runnable runs.
        if (!lastInternetAvailableState) {
            lastInternetAvailableState = true;
            viewHandler.post(new Runnable() {
                public void run() {
                    userImageIV.setVisibility(View.VISIBLE);
                    numberOfUsersTV.setText(Integer.valueOf(getNumberOfUsers()).toString());
                }
            });
        }
    }
}
