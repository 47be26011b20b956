/*
 * Sends the queued report URIs stored in the blitzerreport table of MiscDB, one HTTP GET per row,
 * and deletes each row whose request returns status 200. The work happens in _doReportLater, which
 * ReportLaterThread calls on its own thread through the binder. The service holds the callback
 * handler, the runnable posted when a pass ends, and the busy flag the thread sets around the
 * pass. While the app is set offline or has no active connection, nothing is sent and the rows
 * stay queued.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import de.lordetor.activity.ReportScreen;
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
 * Der ReportLaterService meldet die gespeicherten, noch nicht gemeldeten Lordetor
 * an den Server.
 * 
 * 
 */
public class ReportLaterService extends Service {

    /**
     * Created in onCreate and returned from onBind.
     */
    public ReportLaterServiceBinder mReportLaterServiceBinder;

    public Handler mCallbackHandler;
    public ReportScreen.LordetorReportRunnable mRunnable;

    /**
     * Declared volatile because ReportLaterThread writes it while other threads may read it.
     */
    public volatile boolean mIsBusy;

    public ReportLaterService() {

    }

    public void _doReportLater() {

        // Both checks must pass; otherwise the method returns at once and the queue is left
        // untouched.
        if (OptionsHolder.getInstance().isOnline() && Common.hasActiveInternetConnection()) {
            try {
                SQLiteOpenHelper dbHelper = new MiscDB(this, 0);
                Cursor cursor =
                        dbHelper.getReadableDatabase().rawQuery("SELECT _id, uri FROM blitzerreport",
                                new String[] {});
                // Rows are read in the order the query returns them, and each row gets its own
                // client and request.
                while (cursor.moveToNext()) {
                    HttpClient httpClient = new DefaultHttpClient();
                    String uri = cursor.getString(1);
                    HttpGet httpGet = new HttpGet(cursor.getString(1));
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // Any status other than 200 logs the response body, records a failed request
                    // and keeps the row for the next pass. For example, a 500 answer leaves the
                    // row queued.
                    if (httpResponse.getStatusLine().getStatusCode() != 200) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        httpResponse.getEntity().writeTo(bos);
                        L.e(bos.toString());
                        LordetorHelper.logHttpRequest(uri, false);
                        continue;
                    } else {
                        LordetorHelper.logHttpRequest(uri, true);
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // Deletes by the row's _id, so only the URI just sent leaves the queue,
                        // even though the read cursor is still open.
                        int success =
                                database.delete("blitzerreport", "_id=?",
                                        new String[] { new Integer(cursor.getInt(0)).toString() });
                        if (success > 0) {
                            cursor.getInt(0);
                        }
                    }
                }
                cursor.close();
                dbHelper.close();
            } catch (Exception e) {
                L.e("Exception in reporting later: " + e.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mReportLaterServiceBinder;
    }

    @Override
    public void onCreate() {

        mReportLaterServiceBinder = new ReportLaterServiceBinder(this);

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Binder handed to the application; ReportLaterThread reaches the service through it.
     */
    public static class ReportLaterServiceBinder extends Binder {

        private final ReportLaterService service;

        public ReportLaterServiceBinder(ReportLaterService service) {
            this.service = service;
        }

        public ReportLaterService getService() {
            return service;
        }
    }

}
