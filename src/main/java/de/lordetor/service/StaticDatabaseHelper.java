package de.lordetor.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import de.lordetor.database.MiscDB;
import de.lordetor.logging.L;

import java.io.File;
import java.util.Calendar;

public final class StaticDatabaseHelper {
    /**
     * Moves static2.sqlite to the name lordetor.sqlite. Returns false if the file is not a valid
     * SQLite database, is absent, or an exception occurs.
     */
    public static boolean renameStaticDbToLordetorDb(Context context) {
        Calendar beforeMigration = Calendar.getInstance();
        long beforeMigrationMillis = beforeMigration.getTimeInMillis();

        // verify that database file is valid
        try {
            // Opening the file through StaticDB makes SQLite reject a corrupt download before any
            // file is moved.
            SQLiteOpenHelper testDb = new MiscDB(context, 3);
            testDb.getWritableDatabase().close();
            testDb.close();
        } catch (SQLiteException e) {
            // not a valid SQLite database - no further processing necessary
            L.e("Downloaded database is not valid - no migration: ", e);
            return false;
        }

        boolean sqliteLordetorDbRenamed = false;

        try {
            // LordetorDB is opened first so that its create and upgrade steps run before
            // static2.sqlite takes its name.
            SQLiteOpenHelper lordetorDB = new MiscDB(context, 1);
            lordetorDB.getWritableDatabase().close(); // activates onCreate- and onUpgrade method
            lordetorDB.close();

            File staticDbFile = context.getDatabasePath("static2.sqlite");

            if (!staticDbFile.exists()) {
                return sqliteLordetorDbRenamed;
            }

            File sqliteLordetorDbFile = context.getDatabasePath("lordetor.sqlite");

            sqliteLordetorDbRenamed = staticDbFile.renameTo(sqliteLordetorDbFile);
            Calendar afterMigration = Calendar.getInstance();
            long afterMigrationMillis = afterMigration.getTimeInMillis();
            // The logged time also covers the validation above.
            L.i("The database " + staticDbFile.toString() + " has been renamed to " + sqliteLordetorDbFile.toString() + " - Milliseconds needed: " + (afterMigrationMillis - beforeMigrationMillis));
        } catch(Exception ex) {
            L.e("Exception while renaming static2.sqlite: ", ex);
        }

        return sqliteLordetorDbRenamed;
    }
}
