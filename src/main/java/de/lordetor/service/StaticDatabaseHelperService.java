/*
 * Replaces the app's lordetor.sqlite database file with a downloaded static.sqlite from the same
 * database directory, on a worker thread started through the binder. The downloaded data is
 * checked by opening a MiscDB before the copy, and the target is opened again afterwards to check
 * the result. When the worker finishes, it posts the client's runnable to the client's handler.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import de.lordetor.database.MiscDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class StaticDatabaseHelperService extends Service {

	private static final String TARGET_DB = "lordetor.sqlite";
	private static final String DOWNLOADED_STATIC_DB_FILENAME = "static.sqlite";
	
	private final IBinder mStaticDatabaseHelperBinder = new StaticDatabaseHelperBinder();

	private Handler mCallbackHandler;
	private Runnable mRunnable;
	
	/**
	 * Written by the worker thread and read by copyDatabase on the caller's thread; volatile keeps
	 * the value visible to both.
	 */
	private volatile boolean mIsBusy;

	public IBinder onBind(Intent intent) {
		return mStaticDatabaseHelperBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public class StaticDatabaseHelperBinder extends Binder implements IStaticDatabaseHelperService {

		public void setActivityCallbackHandler(Handler handler) {
			mCallbackHandler = handler;
		}

		public void setRunnable(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void copyDatabase() {
			if (!mIsBusy) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						mIsBusy = true;
						_copyDataBase();
						mCallbackHandler.post(mRunnable);
						mIsBusy = false;
					}
				};
				thread.start();
			}
		}
	}

	private void _copyDataBase() {		
		copyDataBase(getApplication());
	}

	/**
	 * Returns false, without copying anything, when the first check throws SQLiteException.
	 */
	public boolean copyDataBase(Context context) {
		long startTime = Calendar.getInstance().getTimeInMillis();
		
		// We open the database and immediately close it after opening it. A new table will be created if needed. 
		// It is only done to ensure that we do not copy a damaged database. 
		try {
			MiscDB staticDB = new MiscDB(context, 3);
			SQLiteDatabase myDB = staticDB.getWritableDatabase();
			myDB.close();
			staticDB.close();
		} catch (SQLiteException e2) {
			Log.e("StaticDatabaseHelper", "Downloaded database is not valid - no migration", e2);
			return false;
		}
		
		
		try {
			// Both paths come from getDatabasePath, so the source and the target sit in the app's
			// database directory.
			File myInputFile = context.getDatabasePath(DOWNLOADED_STATIC_DB_FILENAME);
			InputStream myInput = new FileInputStream(myInputFile);
			
			File myOutputFile = context.getDatabasePath(TARGET_DB);
			OutputStream myOutput = new FileOutputStream(myOutputFile);

			// Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
			// takes three reads of 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// The output is flushed and closed before the target is reopened below, so the check
			// sees the whole file.
			myOutput.flush();
			myOutput.close();
			myInput.close();

			// We open the database and immediately close it after opening it. A new table will be created if needed. 
			// It is only done to ensure that the copied database is valid. 
			try {
				MiscDB myLordetorDB = new MiscDB(context, 1);
				SQLiteDatabase myDB = myLordetorDB.getWritableDatabase();
				myDB.close();
				myLordetorDB.close();
				
				long endTime = Calendar.getInstance().getTimeInMillis();
				// The elapsed time uses integer division, so 2500 ms is logged as 2 seconds.
				Log.i("StaticDatabaseHelper", "The database " + myInputFile.toString() + " has been copied to " + myOutputFile.toString() + " - Seconds needed: " + (endTime - startTime) / 1000);
			} catch (SQLiteException e2) {
				Log.e("StaticDatabaseHelper", "Target database is not valid - no migration", e2);
			}
		} catch (FileNotFoundException e) {
			Log.e("StaticDatabaseHelper", "The source file " + DOWNLOADED_STATIC_DB_FILENAME + " can not been found: " + e.getMessage(), e);
		} catch (IOException e) {
			Log.e("StaticDatabaseHelper", "IOException: " + e.getMessage(), e);
		}
		return true;
	}
}
