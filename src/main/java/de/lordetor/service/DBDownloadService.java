/*
 * Acts as a bound service whose one binder lets clients register a callback handler and a result
 * runnable and then ask for a download, which runs in a background task. The atomic busy flag
 * keeps a second request out while one is in progress. The static helper masks a url's key before
 * logging.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import de.lordetor.common.IDownloadRunnable;
import de.lordetor.database.MiscDB;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Der DBDownloadService lädt die stationäre und die mobile Datenbank im Hintergrund herunter.
 * Die Arbeit selbst macht ein BinderTask; das Ergebnis geht an mRunnable, das über
 * mCallbackHandler gestartet wird.
 */
public class DBDownloadService extends Service {

    /**
     * Created in onCreate, so onBind returns the same binder to every client.
     */
    public DBDownloadServiceBinder mDBDownloadServiceBinder;

    public Handler mCallbackHandler;
    public IDownloadRunnable mRunnable;

    // true while a download runs; only one download at a time
    public final AtomicBoolean mIsBusy = new AtomicBoolean(false);

    public MiscDB miscDB;
    public MiscDB lordetorDB;
    public MiscDB mobileDB;
    public MiscDB staticDB;

    public DBDownloadService() {

    }

    /**
     * Returns the url with the value of its key parameter removed, so that it can be logged.
     */
    public static String getUrlWithoutKey(String url) {
        if (url == null) {
            return null;
        }
        // Empties every key= value up to the next &; e.g. a=1&key=abc&b=2 becomes a=1&key=&b=2.
        // The pattern also matches inside longer names, so apikey=x becomes apikey=.
        return url.replaceAll("key=[^&]*", "key=");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mDBDownloadServiceBinder;
    }

    @Override
    public void onCreate() {
        mDBDownloadServiceBinder = new DBDownloadServiceBinder(this);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Binder handed to the application and to Profi; the download task reaches the service
     * through it.
     */
    public static class DBDownloadServiceBinder extends Binder {

        public final DBDownloadService service;

        public DBDownloadServiceBinder(DBDownloadService service) {
            this.service = service;
        }

        /**
         * Stored on the service, so a later call replaces the handler for all clients sharing this
         * binder.
         */
        public void setActivityCallbackHandler(Handler handler) {
            service.mCallbackHandler = handler;
        }

        public void setRunnable(IDownloadRunnable runnable) {
            service.mRunnable = runnable;
        }

        /**
         * Starts the download of the given url unless a download is already running.
         * collectStaticData selects the static database, otherwise the mobile one is loaded.
         */
        public void downloadDatabase(String url, boolean collectStaticData) {
            // compareAndSet lets exactly one caller start; a request made while busy is dropped,
            // not queued.
            if (service.mIsBusy.compareAndSet(false, true)) {
                new BinderTask(this, url, collectStaticData, 0).start();
            }
        }
    }

}
