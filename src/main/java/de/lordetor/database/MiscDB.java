/*
 * Opens one of three SQLite files through SQLiteOpenHelper and, for type 0, builds the misc.sqlite
 * schema. The constructor's type picks the file and its schema version and is kept in dbType, so
 * the create, open and upgrade callbacks can branch on it. Only type 0 creates or rebuilds tables.
 * Every open turns write-ahead logging off before the base class finishes opening.
 */
package de.lordetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MiscDB extends SQLiteOpenHelper {
    /**
     * Set once at construction; 0 is the only value for which onCreate and onUpgrade touch the
     * schema.
     */
    public final int dbType;

    public MiscDB(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
        // Fixed at 2, so databases opened this way get no tables from onCreate or onUpgrade,
        // whatever name is passed.
        this.dbType = 2;
    }

    // Type 1 opens lordetor.sqlite, type 3 static.sqlite, anything else misc.sqlite
    public MiscDB(Context context, int type) {
        // Type 0 gives misc.sqlite at version 2, while types 1 and 3 use version 1.
        super(context, type == 1 ? "lordetor.sqlite" : type == 3 ? "static.sqlite" : "misc.sqlite", null, type == 1 || type == 3 ? 1 : 2);
        this.dbType = type;
    }

    private final void onCreateLordetorDB(SQLiteDatabase db) {
    }

    private final void onCreateMobileDB(SQLiteDatabase db) {
    }

    private final void onCreateStaticDB(SQLiteDatabase db) {
    }

    private final void onUpgradeLordetorDB(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final void onUpgradeMobileDB(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final void onUpgradeStaticDB(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        int i = this.dbType;
        if (i == 0) {
            db.execSQL("CREATE TABLE config (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, value TEXT);");
            db.execSQL("CREATE TABLE blitzerreport (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT NOT NULL);");
            db.execSQL("CREATE TABLE blitzercount (id INTEGER PRIMARY KEY, count INTEGER);");
            db.execSQL("CREATE TABLE info (id INTEGER NOT NULL, keyword VARCHAR, value VARCHAR)");
            return;
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        int i = this.dbType;
        if (i != 0) {
            try {
                // Errors from switching off WAL are swallowed so the open still completes.
                db.disableWriteAheadLogging();
            } catch (Exception e) {
            }
            super.onOpen(db);
            return;
        }
        try {
            db.disableWriteAheadLogging();
        } catch (Exception e2) {
        }
        super.onOpen(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int i = this.dbType;
        if (i == 0) {
            db.execSQL("DROP TABLE IF EXISTS config");
            db.execSQL("DROP TABLE IF EXISTS blitzerreport");
            db.execSQL("DROP TABLE IF EXISTS blitzercount");
            db.execSQL("DROP TABLE IF EXISTS info");
            // Upgrading drops all four tables and recreates them empty, so their stored rows are
            // lost.
            onCreate(db);
            return;
        }
    }
}
