/*
 * Runs the launcher start once through AppStarter.startSplash and checks what it leaves behind. It
 * then starts MainScreen with the intent the splash produced; tearDown stops the app.
 */
package de.lordetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.lordetor.AppStarter;
import de.lordetor.application.LordetorApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest {
	/** The launcher start: services bound, danger sound and camera database installed, GPS listener, then MainScreen. */
	@Test
	public void start() throws Exception {
		// startSplash returns the intent the splash screen starts next, which must name
		// MainScreen.
		Intent next = AppStarter.startSplash();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		LordetorApplication app = LordetorApplication.getInstance();
		assertNotNull(LordetorApplication.mDBDownloadServiceBinder);
		assertNotNull(LordetorApplication.mReportLordetorServiceBinder);
		assertNotNull(app.mReportLaterServiceBinder);
		assertNotNull(LordetorApplication.mGPSNotificationServiceBinder);
		assertNotNull(LordetorApplication.mWarningNotificationServiceBinder);
		assertNotNull(app.bgl);
		assertTrue(new File(app.getFilesDir(), "danger.sound").length() > 0);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lordetor.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Returns one row: the info table's totalOfFixedCams next to the count of blitzerstat rows
		// with id 1 or higher. The installed database passes only if the two are equal and
		// non-zero.
		try (Cursor c = db.rawQuery("SELECT (SELECT value FROM info WHERE keyword = 'totalOfFixedCams'), COUNT(*) FROM blitzerstat WHERE id >= 1", null)) {
			c.moveToFirst();
			assertTrue(c.getInt(1) > 0);
			assertEquals(c.getInt(1), c.getInt(0));
		} finally {
			db.close();
		}
		// The activity stays up, unlike MainScreen after an expired start.
		assertFalse(AppStarter.startMain(next).get().isFinishing());
	}

	@After
	public void tearDown() {
		AppStarter.stop();
	}
}
