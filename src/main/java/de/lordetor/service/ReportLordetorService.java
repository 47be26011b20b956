/*
 * Sends a single report or confirmation URI to the server as an HTTP GET. If the app is offline,
 * has no connection, gets a non-200 status, or hits an exception, it appends the URI to the
 * blitzerreport table of MiscDB instead. That table is the queue ReportLaterService drains later.
 * The two send methods differ only in their log text. Callers reach the service through the
 * binder's public service field, and it holds the shared handler, runnable and busy flags.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.database.MiscDB;
import de.lordetor.logging.L;
import de.lordetor.util.Common;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Der ReportLordetorService meldet und bestätigt Lordetor beim Server.
 * 
 * 
 */
public class ReportLordetorService extends Service {

    public ReportLordetorServiceBinder mReportLordetorServiceBinder;

    public Handler mCallbackHandler;
    public Runnable mRunnable;

    /**
     * Volatile flags shared across threads; this class declares them but never sets them.
     */
    public volatile boolean confirmBusy;
    public volatile boolean reportBusy;

    // Wenn die App nicht online ist oder das Senden fehlschlägt, wird die URI intern
    // gespeichert und erst später gesendet

    public ReportLordetorService() {

    }

    /**
     * The request runs on the calling thread, and Android forbids network access on the main
     * thread, so callers must use a worker thread.
     */
    public void _doConfirm(String uri) {
        if (OptionsHolder.getInstance().isOnline() && Common.hasActiveInternetConnection()) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(httpGet);
                // Only status 200 counts as sent, and a sent URI is not stored. For example, a 404
                // logs the body, queues the URI and records a failed request.
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(bos);
                    L.e("URI " + uri + " not sent. HTTP CLIENT-Result: " + bos.toString());
                    insertURIIntoDB(uri);
                    LordetorHelper.logHttpRequest(uri, false);
                } else {
                    L.i("Lordetor-Confirmation " + uri + " sent sucessfully....");
                    LordetorHelper.logHttpRequest(uri, true);
                }
            } catch (Exception e) {
                L.e("Exception at confirming a  lordetor with uri "
                        + uri + " Exception is: " + e.getMessage());
                L.e("Writing uri to the database for later sending");
                insertURIIntoDB(uri);
                LordetorHelper.logHttpRequest(uri, false);
            }
        } else {
            L.i("App is set to be NOT online, so the URI " + uri + " is only stored for later sending");
            insertURIIntoDB(uri);
        }
    }

    /**
     * Follows the same path as _doConfirm: only status 200 counts as sent, and every other outcome
     * queues the URI.
     */
    public void _doReport(String uri) {
        if (OptionsHolder.getInstance().isOnline() && Common.hasActiveInternetConnection()) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    httpResponse.getEntity().writeTo(bos);
                    L.e("URI " + uri + " not sent. HTTP CLIENT-Result: " + bos.toString());
                    insertURIIntoDB(uri);
                    LordetorHelper.logHttpRequest(uri, false);
                } else {
                    L.i("Lordetor-Report " + uri + " sent sucessfully....");
                    LordetorHelper.logHttpRequest(uri, true);
                }
            } catch (Exception e) {
                L.e("Exception at reporting a lordetor with uri "
                        + uri + " Exception is: " + e.getMessage());
                L.i("Writing uri to the database for later sending");
                LordetorHelper.logHttpRequest(uri, false);
                insertURIIntoDB(uri);
            }
        } else {
            L.i("App is set to be NOT online, so the URI " + uri + " is stored for later sending");
            insertURIIntoDB(uri);
        }
    }

    /**
     * Opens a new helper and writable database on each call and closes both afterwards, so each
     * URI becomes its own row. A duplicate URI gives a duplicate row, and each row is sent
     * separately later.
     */
    public void insertURIIntoDB(String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        SQLiteOpenHelper dbHelper = new MiscDB(this.getApplication(), 0);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("blitzerreport", null, values);
        db.close();
        dbHelper.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mReportLordetorServiceBinder;
    }

    @Override
    public void onCreate() {
        mReportLordetorServiceBinder = new ReportLordetorServiceBinder(this);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Binder handed to the application; the confirm task reaches the service through it.
     */
    public static class ReportLordetorServiceBinder extends Binder {

        /**
         * Public, so callers read the service directly rather than through a getter as
         * ReportLaterServiceBinder provides.
         */
        public final ReportLordetorService service;

        public ReportLordetorServiceBinder(ReportLordetorService service) {
            this.service = service;
        }
    }

}
