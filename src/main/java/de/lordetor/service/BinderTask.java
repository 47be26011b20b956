/*
 * Runs one of two background jobs on its own thread, chosen by an integer fixed at construction: 0
 * downloads a database over HTTPS and migrates it, and any other value runs a confirm call on a
 * report service. The download path reopens the download service's four database helpers and
 * streams the response body to disk, unzipping it when the server reports gzip. It then either
 * validates the static copy and records the download time, or copies the mobile rows into the
 * lordetor and misc databases inside two transactions that commit only on success. Each path sets
 * a busy flag on its service before working and clears it afterwards, and reports back by posting
 * the service's runnable to its callback handler.
 */
package de.lordetor.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Binder;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.InternetReachability.UnBlockTask;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.PropertyHelper;
import de.lordetor.database.MiscDB;
import de.lordetor.logging.L;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.zip.GZIPInputStream;

/**
 * A one-shot worker thread holding everything run() needs. The same boolean means "collect static
 * data" on the download path and "post the reload callback" on the confirm path.
 */
public class BinderTask extends Thread {
    /**
     * Cast to a download-service binder or a report-service binder depending on classId, so the
     * two must match or the cast fails at run time.
     */
    private final Binder owner;
    private final String databaseUrl;
    private final boolean sendConfirmBroadcast;
    /**
     * Job selector: 0 picks the download, and every other value, negative ones included, picks the
     * confirm.
     */
    private final int classId;

    public BinderTask(Binder owner, String databaseUrl, boolean sendConfirmBroadcast, int classId) {
        this.classId = classId;
        this.owner = owner;
        this.databaseUrl = databaseUrl;
        this.sendConfirmBroadcast = sendConfirmBroadcast;
    }

    @Override
    public void run() {
        // Dispatches once per thread start, and the chosen job runs to completion on this thread.
        switch (classId) {
            case 0:
                doDownloadDatabases(this.owner, this.databaseUrl, this.sendConfirmBroadcast);
                break;
            default:
                doConfirmLordetor(this.owner, this.databaseUrl, this.sendConfirmBroadcast);
        }
    }

    /**
     * Downloads one database file and migrates it. When collectStaticDataInThisRun is true the
     * body is written to static.sqlite and static2.sqlite and only validated; otherwise it is
     * written to mobile.sqlite and its rows are copied into the lordetor and misc databases. The
     * result always reaches mRunnable, and mIsBusy is cleared at the end.
     */
    private void doDownloadDatabases(Binder owner, String databaseUrl, boolean collectStaticDataInThisRun) {
        // With classId 0 the owner must be a DBDownloadServiceBinder, otherwise this cast throws
        // before the busy flag is touched.
        DBDownloadService.DBDownloadServiceBinder dbDownloadServiceBinder = (DBDownloadService.DBDownloadServiceBinder) owner;
        // Set first and cleared only on the method's last line, after the result has been posted.
        dbDownloadServiceBinder.service.mIsBusy.set(true);

        DBDownloadService dbDownloadService = dbDownloadServiceBinder.service;

        boolean success = true;
        DBDownloadService.getUrlWithoutKey(databaseUrl);

        // reopen all database helpers
        if (dbDownloadService.miscDB != null) {
            // Helpers from an earlier run are closed before new ones replace the service's fields,
            // so their connections are released before the files below are overwritten.
            dbDownloadService.miscDB.close();
        }

        if (dbDownloadService.lordetorDB != null) {
            dbDownloadService.lordetorDB.close();
        }

        if (dbDownloadService.mobileDB != null) {
            dbDownloadService.mobileDB.close();
        }

        if (dbDownloadService.staticDB != null) {
            dbDownloadService.staticDB.close();
        }

        dbDownloadService.miscDB = new MiscDB(LordetorApplication.getInstance(), 0);
        dbDownloadService.lordetorDB = new MiscDB(LordetorApplication.getInstance(), 1);
        // The mobile helper is bound by file name so it reads the mobile.sqlite written further
        // down; the others are picked by MiscDB's integer argument.
        dbDownloadService.mobileDB = new MiscDB(LordetorApplication.getInstance(), "mobile.sqlite", null, 1);
        dbDownloadService.staticDB = new MiscDB(LordetorApplication.getInstance(), 3);

        HttpsURLConnection urlConnection = null;
        // -1 stands for "no response"; any value other than 200 later counts as a failed download.
        int responseCode = -1;
        InputStream inputStream = null;
        try {
            URL url = new URL(databaseUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Requests gzip. Setting the header by hand turns off the transparent unzipping, so a
            // gzip body is unzipped here before it is written to disk.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            // Only HTTP 200 counts as OK; an error status makes getInputStream() throw.
            responseCode = urlConnection.getResponseCode();
            // The encoding check ignores case, and a missing Content-Encoding header gives null,
            // which fails the check, so the raw stream is used.
            inputStream = new BufferedInputStream("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()) ? new GZIPInputStream(urlConnection.getInputStream()) : urlConnection.getInputStream());
        } catch (Exception e) {
            // On any failure responseCode is set back to -1, so the next block logs the request as
            // failed and sets success to false.
            responseCode = -1;
            // inputStream stays null on this path, but the -1 response code keeps the next block
            // from reading it.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        try {
            // For example a 404, a 304 or the -1 from a failed connect all end here with success
            // false and no file written.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LordetorHelper.logHttpRequest(databaseUrl, false);
                success = false;
            } else {
                DBDownloadService.getUrlWithoutKey(databaseUrl);

                // Static run: the same bytes go to two files in a single pass over the stream, so
                // both copies are identical.
                if (collectStaticDataInThisRun) {
                    java.io.File base1 = dbDownloadService.getApplication().getDatabasePath("static.sqlite");
                    java.io.File targetFile = new java.io.File(base1.getAbsolutePath());
                    java.io.File base2 = dbDownloadService.getApplication().getDatabasePath("static2.sqlite");
                    java.io.File targetFile2 = new java.io.File(base2.getAbsolutePath());
                    java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(targetFile);
                    java.io.FileOutputStream fileOutputStream2 = new java.io.FileOutputStream(targetFile2);
                    byte[] byteBuffer = new byte[1024];
                    int byteCount;
                    // InputStream.read with a non-zero length blocks until at least one byte
                    // arrives or returns -1 at end of stream, so the loop ends at end of stream.
                    while ((byteCount = inputStream.read(byteBuffer, 0, byteBuffer.length)) > 0) {
                        fileOutputStream.write(byteBuffer, 0, byteCount);
                        fileOutputStream2.write(byteBuffer, 0, byteCount);
                    }
                    fileOutputStream.close();
                    fileOutputStream2.close();
                } else {
                    java.io.File base = dbDownloadService.getApplication().getDatabasePath("mobile.sqlite");
                    java.io.File targetFile = new java.io.File(base.getAbsolutePath());
                    java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(targetFile);
                    byte[] byteBuffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = inputStream.read(byteBuffer, 0, byteBuffer.length)) > 0) {
                        fileOutputStream.write(byteBuffer, 0, byteCount);
                    }
                    fileOutputStream.close();
                }

                // The stream and the connection are released before any database work starts.
                inputStream.close();
                urlConnection.disconnect();
                DBDownloadService.getUrlWithoutKey(databaseUrl);

                SQLiteDatabase lbmDBWritable = null;
                SQLiteDatabase newMiscDBWritable = null;
                SQLiteDatabase newLordetorDBWritable = null;
                Cursor staticDBCursor;

                // The log entry records only that the transfer succeeded; a later migration
                // failure does not change it.
                LordetorHelper.logHttpRequest(databaseUrl, true);

                if (collectStaticDataInThisRun) {
                    // Reset so that a static run counts as successful only once validation passes
                    // and the timestamp is stored.
                    success = false;
                    // collectStaticDataInThisRun == TRUE
                    staticDBCursor = null;

                    // now perform an integrity check:

                    try {
                        SQLiteDatabase staticDBWritable = dbDownloadService.staticDB.getReadableDatabase();
                        // An aggregate COUNT always returns one row, so this passes whenever the
                        // query runs; an unreadable file or a missing blitzerstat table throws
                        // SQLiteException instead, which is caught below.
                        staticDBCursor = staticDBWritable.rawQuery("SELECT COUNT(id) FROM blitzerstat WHERE id=1", new String[] { });
                        if (staticDBCursor.getCount() > 0) {
                            // Only a return value of 1 counts as valid; any other value leaves
                            // success false and writes nothing to the misc database.
                            boolean migrationValid = LordetorApplication.getInstance().checkStaticDbOrLordetorDb(dbDownloadService.staticDB) == 1;
                            if (migrationValid) {
                                lbmDBWritable = dbDownloadService.miscDB.getWritableDatabase();
                                lbmDBWritable.beginTransaction();

                                ContentValues values1 = new ContentValues();
                                long timeNow = Calendar.getInstance().getTimeInMillis();
                                // remember in the misc database when the last download was:
                                values1.put("value", timeNow);
                                // Update first, insert on a miss: on the first run update()
                                // returns 0 rows, so a row with name STATIC_DB_LAST_DOWNLOAD and
                                // value timeNow is inserted; later runs only overwrite the value.
                                if (lbmDBWritable.update("config", values1, "name=?", new String[] { "STATIC_DB_LAST_DOWNLOAD" }) < 1) {
                                    values1.put("name", "STATIC_DB_LAST_DOWNLOAD");
                                    lbmDBWritable.insert("config", null, values1);
                                }

                                lbmDBWritable.setTransactionSuccessful();
                                // The in-memory holder gets the same instant that was written to
                                // the config table.
                                DBInfoHolder.getInstance().setLastDownloadOfStaticDB(new Date(timeNow));
                                success = true;
                            }
                        }
                    } catch (SQLiteException e) {
                        // This handler swallows the exception, so a bad static file leaves success
                        // false without reaching the outer handler that blocks internet access.
                        L.e("Downloaded static database is NOT valid - so DO NOT migrate it at the end of this app");
                    }
                    finally {
                        if (staticDBCursor != null) {
                            staticDBCursor.close();
                        }

                        // lbmDBWritable is only non-null once its transaction has begun;
                        // endTransaction commits only if setTransactionSuccessful was reached,
                        // otherwise it rolls back.
                        if (lbmDBWritable != null) {
                            lbmDBWritable.endTransaction();
                            lbmDBWritable.close();
                        }
                    }
                } else {
                    // collectStaticDataInThisRun == FALSE
                    // migrate downloaded mobile.sqlite database into the lordetor database
                    try {
                        // -----------------------------------------------------------------------
                        // open the target databases, each within its own transaction
                        // -----------------------------------------------------------------------
                        SQLiteStatement compiledStatement;
                        // Two separate transactions on two databases; they are ended one after the
                        // other in the finally block, lordetor first, so the pair is not committed
                        // atomically.
                        newLordetorDBWritable = dbDownloadService.lordetorDB.getWritableDatabase();
                        newLordetorDBWritable.beginTransaction(); // TRANSACTION - 1 (LORDETOR-DB)
                        newMiscDBWritable = dbDownloadService.miscDB.getWritableDatabase();
                        newMiscDBWritable.beginTransaction(); // TRANSACTION - 2 (MISC-DB)

                        // open mobile database
                        SQLiteDatabase mobileDBReadable = dbDownloadService.mobileDB.getReadableDatabase();
                        // The column order fixes the cursor indexes used below: 0 lat, 1 long, 2
                        // id, 3 hdg, 4 spd, 5 type, 6 curve, 7 street, 8 count.
                        Cursor cursor = mobileDBReadable.rawQuery("SELECT lat, long, id, hdg, spd, type, curve, street, count FROM blitzermob", new String[]{});

                        // Mobile rows are stored with negated ids below, so id<=-1 removes what an
                        // earlier migration added and keeps rows with id 0 or higher; info is
                        // emptied completely because it is refilled from the mobile file.
                        newLordetorDBWritable.delete("blitzerstat", "id<=?", new String[] { "-1" });
                        newMiscDBWritable.delete("blitzercount", "id<=?", new String[] { "-1" });
                        newMiscDBWritable.delete("info", null, null);
                        // insert lordetor from the downloaded mobile db into the lordetor db --> so first compile it for fast inserting:
                        compiledStatement = newLordetorDBWritable.compileStatement("INSERT INTO blitzerstat (lat, long, id, hdg, spd, type, curve, street, hdgtype) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
                        SQLiteStatement compiledStatementBlitzcount = newMiscDBWritable.compileStatement("INSERT INTO blitzercount (id, count) values (?, ?)");

                        // migrate now
                        while (cursor.moveToNext()) {
                            compiledStatement.bindDouble(1, cursor.getFloat(0));
                            compiledStatement.bindDouble(2, cursor.getFloat(1));
                            // Ids are negated, for example mobile id 42 becomes -42, keeping
                            // mobile rows in the negative range the delete above relies on;
                            // blitzercount uses the same -42 so the two tables can be matched.
                            compiledStatement.bindLong(3, (-1) * cursor.getInt(2));

                            // A null heading is stored as -1 (any direction), not as 0 (north).
                            compiledStatement.bindLong(4, cursor.isNull(3) ? -1 : cursor.getInt(3));
                            // bindString rejects null, so a null speed is stored as an empty
                            // string.
                            compiledStatement.bindString(5, cursor.getString(4) != null ? cursor.getString(4) : "");


                            // map the mobile type to the type used in the lordetor db
                            switch (cursor.getInt(5)) {
                                // Mobile types 1 to 6 are translated to 7, 11, 8, 0, 99 and 1; any
                                // other type falls to the default and is stored unchanged, for
                                // example 9 stays 9.
                                case 1:
                                    compiledStatement.bindLong(6, 7L);
                                    break;
                                case 2:
                                    compiledStatement.bindLong(6, 11L);
                                    break;
                                case 3:
                                    compiledStatement.bindLong(6, 8L);
                                    break;
                                case 4:
                                    compiledStatement.bindLong(6, 0L);
                                    break;
                                case 5:
                                    compiledStatement.bindLong(6, 99L);
                                    break;
                                case 6:
                                    compiledStatement.bindLong(6, 1L);
                                    break;
                                default:
                                    compiledStatement.bindLong(6, cursor.getInt(5));
                                    break;
                            }

                            compiledStatement.bindLong(7, cursor.getInt(6)); // curve
                            // bindString rejects null, so a null street is stored as an empty
                            // string, like the speed.
                            compiledStatement.bindString(8, cursor.getString(7) != null ? cursor.getString(7) : ""); // street

                            compiledStatement.bindLong(9, 0); // hdgtype is 0 for all types

                            // The compiled statement is reused for every row; all nine parameters
                            // are rebound each pass, so nothing carries over from the previous
                            // row.
                            compiledStatement.executeInsert();

                            // fill blitzercount table:
                            compiledStatementBlitzcount.bindLong(1, (-1) * cursor.getInt(2));
                            // Index 8 is the count column from the query above, stored under the
                            // same negated id as the blitzerstat row.
                            compiledStatementBlitzcount.bindLong(2, cursor.getInt(8));
                            compiledStatementBlitzcount.executeInsert();
                        }

                        // close cursor
                        cursor.close();

                        // now start with table info
                        mobileDBReadable = dbDownloadService.mobileDB.getReadableDatabase();
                        // info rows keep their ids and text exactly as they are in the mobile
                        // file.
                        cursor = mobileDBReadable.rawQuery("SELECT id, keyword, value FROM info", new String[] { });

                        try {
                            compiledStatement = newMiscDBWritable.compileStatement("INSERT INTO info (id, keyword, value) values (?, ?, ?)");
                            // migrate now
                            while (cursor.moveToNext()) {
                                compiledStatement.bindLong(1, cursor.getLong(0));
                                // A null keyword or value makes bindString throw
                                // IllegalArgumentException; the inner catch does not handle it, so
                                // the cursor is closed in the finally and the outer handler sets
                                // success false and both transactions roll back.
                                compiledStatement.bindString(2, cursor.getString(1));
                                compiledStatement.bindString(3, cursor.getString(2));
                                compiledStatement.executeInsert();
                            }
                        } catch (IllegalStateException e) {
                            // maybe it wasn't opened for writing, again... next try...
                            try {
                                // The retry reopens the misc database and starts a new
                                // transaction, then continues from the cursor's current position
                                // rather than from the first row; any failure in it is dropped and
                                // does not change success.
                                newMiscDBWritable.close();
                                newMiscDBWritable = dbDownloadService.miscDB.getWritableDatabase();
                                newMiscDBWritable.beginTransaction(); // TRANSACTION - 2 (MISC-DB)
                                compiledStatement = newMiscDBWritable.compileStatement("INSERT INTO info (id, keyword, value) values (?, ?, ?)");
                                // migrate now
                                while (cursor.moveToNext()) {
                                    compiledStatement.bindLong(1, cursor.getLong(0));
                                    compiledStatement.bindString(2, cursor.getString(1));
                                    compiledStatement.bindString(3, cursor.getString(2));
                                    compiledStatement.executeInsert();
                                }
                            } catch (Exception ex1) {
                                // ignore
                            }
                        } finally {
                            // Runs on every exit from the info copy, including the exception paths
                            // handled by the outer catch.
                            cursor.close();
                        }

                        // --------
                        // remember when the last download was:
                        DBInfoHolder.getInstance().setLastDownloadOfMobileDB(Calendar.getInstance().getTime());
                    } catch (SQLiteException e) {
                        // Each of these three handlers sets success false, which the finally block
                        // uses to roll back both transactions.
                        L.e("Downloaded mobile database is not valid - no migration: ", e);
                        success = false;
                    } catch (IllegalStateException e) {
                        L.e("Wrong operation on SQLiteDatabase: ", e);
                        success = false;
                    } catch (IllegalArgumentException e) {
                        L.e("Downloaded mobile database is not valid - no migration: ", e);
                        success = false;
                    } finally {
                        if (newLordetorDBWritable != null) {
                            try {
                                // Commit is marked only when the migration succeeded; after an
                                // exception the deletes and inserts roll back and the previous
                                // mobile rows stay.
                                if (success) {
                                    newLordetorDBWritable.setTransactionSuccessful();
                                }
                                newLordetorDBWritable.endTransaction();
                                newLordetorDBWritable.close();
                            } catch (Exception ignored) {
                                // ignore
                            }
                        }

                        // The misc transaction follows the same commit rule as the lordetor one,
                        // so blitzercount and info keep their earlier rows when the migration
                        // fails.
                        if (newMiscDBWritable != null) {
                            try {
                                if (success) {
                                    newMiscDBWritable.setTransactionSuccessful();
                                }
                                newMiscDBWritable.endTransaction();
                                newMiscDBWritable.close();
                            } catch (Exception ignored) {
                                // ignore
                            }
                        }
                    }
                }
            }
        } catch (IOException e2) {
            // Covers failures while reading the stream or writing the files; getUrlWithoutKey is
            // used so the logged URL leaves out the key.
            L.e("ERROR: Download of " + DBDownloadService.getUrlWithoutKey(databaseUrl) + " has NOT been finished successfully. IOException: ", e2);
            success = false;
        } catch (SQLiteException e3) {
            // Only mobile runs block internet access, and only when it is not already blocked, so
            // a running unblock timer is not restarted by repeated failures.
            if (!collectStaticDataInThisRun) {
                // block the internet access until the mobile download interval has passed
                InternetReachability reachability = InternetReachability.getInstance();
                if (!reachability.isBlocked) {
                    reachability.isBlocked = true;
                    // The timer lives in a static field shared with other code, so the old one is
                    // cancelled before being replaced.
                    if (InternetReachability.unblockTimer != null) {
                        InternetReachability.unblockTimer.cancel();
                    }
                    InternetReachability.unblockTimer = new Timer();
                    // The property is in seconds and is multiplied by 1000 for Timer.schedule: for
                    // example "600" gives a delay of 600000 ms.
                    int delay = Integer.parseInt((String) PropertyHelper.getProperties(LordetorApplication.getInstance().getResources())
                            .get("MOBILE_DOWNLOAD_INTERVAL_IN_SECONDS")) * 1000;
                    InternetReachability.unblockTimer.schedule(new UnBlockTask(reachability, 0), delay);
                }
            }

            L.e("ERROR: Download of " + DBDownloadService.getUrlWithoutKey(databaseUrl) + " has NOT been finished successfully. SQLiteException: ", e3);
            success = false;
        }

        // The helpers are closed again after both the success and failure paths; exceptions are
        // ignored so the result is still posted below.
        try {
            if (dbDownloadService.miscDB != null) {
                dbDownloadService.miscDB.close();
            }

            if (dbDownloadService.lordetorDB != null) {
                dbDownloadService.lordetorDB.close();
            }

            if (dbDownloadService.mobileDB != null) {
                dbDownloadService.mobileDB.close();
            }

            if (dbDownloadService.staticDB != null) {
                dbDownloadService.staticDB.close();
            }
        } catch (Exception ignored) {
            // ignore
        }

        // now the download finished...
        dbDownloadService.mRunnable.setDataLoaded(success);
        // The flag is stored on the service's shared runnable just before it is posted, so the
        // code on the handler's thread reads this run's result.
        dbDownloadService.mCallbackHandler.post(dbDownloadService.mRunnable);

        // Cleared only after the result has been posted, so a caller that checks mIsBusy cannot
        // start a new download while this one is still reporting.
        dbDownloadServiceBinder.service.mIsBusy.set(false);
    }


    /**
     * Sets the report service's confirmBusy flag, runs _doConfirm synchronously on this worker
     * thread, optionally posts the service's runnable, and then clears the flag.
     */
    private void doConfirmLordetor(Binder which, String url, boolean makeReloadListCallback) {
        ((ReportLordetorService.ReportLordetorServiceBinder) which).service.confirmBusy = true;

        ((ReportLordetorService.ReportLordetorServiceBinder) which).service._doConfirm(url);
        // Receives the constructor's boolean; when it is false the confirm still runs but no
        // callback is posted.
        if (makeReloadListCallback) {
            ((ReportLordetorService.ReportLordetorServiceBinder) which).service.mCallbackHandler.post(
                    ((ReportLordetorService.ReportLordetorServiceBinder) which).service.mRunnable);
        }

        ((ReportLordetorService.ReportLordetorServiceBinder) which).service.confirmBusy = false;
    }
}
