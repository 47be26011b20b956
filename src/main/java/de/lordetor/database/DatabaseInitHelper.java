/*
 * Copies a raw resource byte for byte into the app's database file, so later code can open it as
 * SQLite. The caller builds it with a Context, calls copyDataBase and must handle the IOException.
 * An existing database file is replaced without any check of what it holds.
 */
package de.lordetor.database;

import android.content.Context;

import com.briraria.plus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the camera database that ships with the app (raw/lordetor_db) as lordetor.sqlite in
 * the app's database folder, where MiscDB(ctx, 1) opens it.
 */
public final class DatabaseInitHelper {
    public final Context myContext;

    public DatabaseInitHelper(Context context) {
        this.myContext = context;
    }

    /**
     * Copies the bundled database over lordetor.sqlite, creating the database folder first if it
     * is missing. Any read or write failure is thrown to the caller.
     */
    public void copyDataBase() throws IOException {
        // getDatabasePath returns the target path even when neither the file nor its folder exists
        // yet.
        File dbFile = myContext.getDatabasePath("lordetor.sqlite");
        File dbDir = dbFile.getParentFile();
        if (dbDir != null && !dbDir.exists()) {
            dbDir.mkdirs();
        }
        InputStream myInput = myContext.getResources().openRawResource(R.raw.lordetor_db);
        try {
            // Opened inside the outer try, so the input stream is closed even if the output file
            // cannot be created.
            OutputStream myOutput = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end, which ends the loop; for example a 2500-byte
                // resource is written as 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }
}
