package de.lordetor.application;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.protobuf.FieldSet$$ExternalSyntheticOutline0;

import de.lordetor.activity.ReportScreen$LordetorReportRunnable;
import de.lordetor.common.Constants;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.common.VersionHolder;
import de.lordetor.service.DBDownloadService$DBDownloadServiceBinder;
import de.lordetor.service.ReportLaterService;
import de.lordetor.service.ReportLaterService$ReportLaterServiceBinder;


import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;

/**
 * A single TimerTask class whose classId selects the job: 0 and 2 post work to a handler, 1
 * flushes reports that were queued for later, 3 downloads the mobile database, and any other value
 * checks the static database.
 */
public final class LordetorApplication$CheckSpeedTask extends TimerTask {
    public final int classId;
    public final LordetorApplication application;

    public LordetorApplication$CheckSpeedTask(int classId, LordetorApplication application) {
        super();
        this.classId = classId;
        this.application = application;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0:
                this.application.messageHandler.post(new AsyncSink$3(5, this));
                return;
            case 1:
                if (this.application.mReportLaterServiceBinder == null) {
                    return;
                }
                if (!OptionsHolder.getInstance().isOnline()) {
                    return;
                }
                if (!FieldSet$$ExternalSyntheticOutline0.m()) {
                    return;
                }
                ReportLaterService$ReportLaterServiceBinder mReportLaterServiceBinder = this.application.mReportLaterServiceBinder;
                ReportScreen$LordetorReportRunnable reportLaterRunnable = new ReportScreen$LordetorReportRunnable(2);
                ReportLaterService reportLaterService = mReportLaterServiceBinder.this$0;
                // The runnable is replaced even when the service is busy, so the running pass will
                // use this newest runnable.
                reportLaterService.mRunnable = reportLaterRunnable;
                if (reportLaterService.mIsBusy) {
                    return;
                }
                new ReportLaterService$ReportLaterServiceBinder$1(mReportLaterServiceBinder).start();
                return;
            case 2:
                this.application.viewHandler.post(new AsyncSink$3(6, this));
                return;
            case 3:
                LordetorApplication lordetorApplication = this.application;
                ResultKt.logGeneral("Trying to download mobile db");
                if (OptionsHolder.getInstance().isOnline() && FieldSet$$ExternalSyntheticOutline0.m() && LordetorApplication.mDBDownloadServiceBinder != null) {
                    // compareAndSet lets only one mobile download start at a time. The flag is
                    // reset by MobileDownloadRunnable.setDataLoaded.
                    if (lordetorApplication.downloadMobileDBInProgress.compareAndSet(false, true)) {
                        Timer timerMobileInitial = lordetorApplication.timerMobileInitial;
                        // The one-off initial timer is cancelled the first time a download starts.
                        // From then on, the repeating timerMobile takes over.
                        if (timerMobileInitial != null) {
                            timerMobileInitial.cancel();
                            lordetorApplication.timerMobileInitial = null;
                            lordetorApplication.updateMobileDBTimeTask = null;
                        }
                        DBDownloadService$DBDownloadServiceBinder dbDownloadServiceBinder = LordetorApplication.mDBDownloadServiceBinder;
                        LordetorApplication$MobileDownloadRunnable mobileDownloadRunnable = new LordetorApplication$MobileDownloadRunnable(this.application);
                        dbDownloadServiceBinder.setRunnable(mobileDownloadRunnable);
                        String url = (String)LordetorApplication.properties.get("MOBILE_DB_URL");
                        Location mLocation = lordetorApplication.mLocation;
                        if (mLocation != null) {
                            String latString = Double.valueOf(mLocation.getLatitude()).toString();
                            url = url.replace("[lat]", latString);
                            String lonString = Double.valueOf(lordetorApplication.mLocation.getLongitude()).toString();
                            url = url.replace("[lon]", lonString);
                            double speed = lordetorApplication.mLocation.getSpeed();
                            DecimalFormat dfSpeed0DigitNoThousandSeperator = Constants.dfSpeed0DigitNoThousandSeperator;
                            // The speed is converted from m/s to km/h and truncated, for example
                            // 27.8 m/s becomes 100.
                            int speedInt = Double.valueOf(speed * 3.6d).intValue();
                            url = url.replace("[cspeed]", String.valueOf(speedInt));
                            int directionInt = Double.valueOf(lordetorApplication.mLocation.getBearing()).intValue();
                            url = url.replace("[direction]", String.valueOf(directionInt));
                        } else {
                            // Without a location, the placeholders are removed and left empty
                            // rather than sent as literal tokens.
                            url = url.replace("[lat]", "");
                            url = url.replace("[lon]", "");
                            url = url.replace("[cspeed]", "");
                            url = url.replace("[direction]", "");
                        }
                        url = url.replace("[imei]", UniqueIdProvider.getInstance().getUniqueId());
                        VersionHolder.getInstance().getClass();
                        String appVersion = VersionHolder.getAppVersion();
                        url = url.replace("[ver]", appVersion);
                        ResultKt.logGeneral("Initialising Download of mobile db from " + url);
                        DBDownloadService$DBDownloadServiceBinder currentDownloadServiceBinder = LordetorApplication.mDBDownloadServiceBinder;
                        if (!currentDownloadServiceBinder.this$0.mIsBusy.get()) {
                            // If the service is already busy, no new thread is started, and
                            // downloadMobileDBInProgress stays true until that running download
                            // reports back.
                            new DBDownloadService$DBDownloadServiceBinder$1(currentDownloadServiceBinder, url, false, 0).start();
                        }
                    } else {
                        ResultKt.logGeneral("Mobile-DB Download already in progress");
                    }
                    TimerTask updateMobileDBTimeTask = lordetorApplication.updateMobileDBTimeTask;
                    // The repeating task is scheduled only once. Later runs find it set and do not
                    // stack further schedules.
                    if (updateMobileDBTimeTask == null) {
                        lordetorApplication.updateMobileDBTimeTask = new LordetorApplication$CheckSpeedTask(3, this.application);
                        Timer timerMobile = lordetorApplication.timerMobile;
                        if (timerMobile == null) {
                            lordetorApplication.timerMobile = new Timer();
                        }
                        try {
                            String intervalString = (String) LordetorApplication.properties.get("MOBILE_DOWNLOAD_INTERVAL_IN_SECONDS");
                            // The interval is given in seconds, for example 300 becomes 300000 ms,
                            // and is used for both the first delay and the period.
                            int millis = Integer.valueOf(intervalString).intValue() * 1000;
                            lordetorApplication.timerMobile.schedule(lordetorApplication.updateMobileDBTimeTask, millis, millis);
                        } catch (IllegalStateException ises) {
                        }
                    }
                } else {
                    ResultKt.logGeneral("No internet-connection for downloading mobile db or background service not initialised");
                }
                return;
            default:
                LordetorApplication lordetorApplication2 = this.application;
                if (OptionsHolder.getInstance().isOnline() && FieldSet$$ExternalSyntheticOutline0.m()) {
                    String downloadTimeName = "STATIC_DB_LAST_DOWNLOAD";
                    SQLiteDatabase writableDatabase;
                    Cursor cursor;
                    try {
                        writableDatabase = lordetorApplication2.miscDB.getWritableDatabase();
                        cursor = writableDatabase.rawQuery("SELECT _id, value FROM config WHERE name = ?", new String[]{downloadTimeName});
                    } catch (Exception ex1) {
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
                        LordetorApplication$CheckSpeedTask updateStaticDBIntervalTimeTask2 = new LordetorApplication$CheckSpeedTask(4, this.application);
                        lordetorApplication2.updateStaticDBIntervalTimeTask = updateStaticDBIntervalTimeTask2;
                        String intervalString = (String) LordetorApplication.properties.get("STATIC_DOWNLOAD_INTERVAL_IN_MINUTES");
                        int millis = Integer.valueOf(intervalString).intValue() * 60000;
                        lordetorApplication2.timerStaticInterval.schedule(lordetorApplication2.updateStaticDBIntervalTimeTask, 120000, millis);
                        return;
                    }
                    // An existing row means a static download has been done before; it is compared
                    // with now plus the interval in minutes.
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
                        // If the interval has not yet passed since the last download, no download
                        // runs and only the handler message is posted.
                        if (!now.after(downloadTimeCalendar)) {
                            lordetorApplication2.messageHandler.post(new AsyncSink$3(7, this));
                            return;
                        }
                        ExceptionsKt.i("Last download date of static DB is older than the interval - So download it...");
                        LordetorApplication.initDownloadOfStaticDB();
                        return;
                    }
                    // With no row yet, the current time is stored as the last download time and no
                    // download is started, so the first download waits one full interval.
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
                        writableDatabase.endTransaction();
                        writableDatabase.close();
                        DBInfoHolder.getInstance().setLastDownloadOfStaticDB(new Date(downloadTime));
                        ExceptionsKt.i("Last date for getting static blitzers have been updated");
                    } catch (Exception ex2) {
                    } finally {
                        // endTime and close run again in finally; a second call that fails is
                        // ignored.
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
