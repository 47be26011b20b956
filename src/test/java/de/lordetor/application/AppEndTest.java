/*
 * Checks what each way of ending the app leaves behind, driving the real MainScreen through the
 * app's own entry points. Each test starts the app with AppStarter.start and then triggers one
 * ending: the GPS notification's finish intent, or AutomaticTerminationService finding no
 * movement. It then checks the shared teardown with assertEnded. The third test instead declines
 * the power-save-mode dialog over three runs. State lives in singletons (LordetorApplication,
 * LocationHolder, OptionsHolder, BackgroundInfoHolder), so every test reads them after the start,
 * and ShadowLooper.idleMainLooper runs the posted work before each assertion.
 */
package de.lordetor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.briraria.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.lordetor.AppStarter;
import de.lordetor.activity.MainScreen;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.LocationHolder;
import de.lordetor.common.OptionsHolder;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.service.AutomaticTerminationService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Ending the app (finish button, six hours without movement) and the power-save-mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppEndTest {

	/** What terminateApp leaves behind: its services stopped and unbound, receivers and timers gone, no notification but the one given. */
	static void assertEnded(LordetorApplication app, int... notificationsLeft) {
		// getNextStoppedService hands out each stopped intent once and then null, so this loop
		// drains the queue; a second assertEnded in the same test would find the set empty.
		ShadowApplication shadow = shadowOf(app);
		Set<String> stopped = new HashSet<>();
		Intent intent;
		while ((intent = shadow.getNextStoppedService()) != null) {
			stopped.add(intent.getComponent().getClassName());
		}
		// Every service AppStarter lists must have been stopped; the assertion message names the
		// first one that was not.
		for (Class<?> service : AppStarter.SERVICES) {
			assertTrue(service.getName(), stopped.contains(service.getName()));
		}
		// containsAll tolerates extra unbindings but requires each of the seven connections the
		// application holds.
		assertTrue(shadow.getUnboundServiceConnections().containsAll(java.util.Arrays.asList(app.mReportLordetorServiceConnection,
				app.mReportLaterServiceConnection, app.mDBDownloadServiceConnection, app.statsServiceConnection,
				app.automaticTerminationConnection, app.gpsNotificationServiceConnection, app.warningNotificationServiceConnection)));
		// With no receiver left for either broadcast, the end of the app must have unregistered
		// both the power-save and the phone-state receivers.
		assertFalse(shadow.hasReceiverForIntent(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED")));
		assertFalse(shadow.hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
		// The timers and the speed task are checked for null, so cancelling them without dropping
		// the reference would fail here.
		assertNull(app.timerMobileInitial);
		assertNull(app.reportButtonTimer);
		assertNull(app.timerStaticInterval);
		assertNull(app.timerReportLater);
		assertNull(app.checkSpeedTask);
		// The last location must be cleared as well, so a later start does not begin from an old
		// fix.
		assertNull(LocationHolder.getInstance().getLocation());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count must match the ids given: with none, no notification may remain at all; with
		// one id, exactly that notification.
		assertEquals(notificationsLeft.length, shadowOf(nm).size());
		for (int id : notificationsLeft) {
			assertNotNull(shadowOf(nm).getNotification(id));
		}
	}

	@Test
	public void theFinishButtonEndsTheAppAndSwapsInTheDownloadedStaticDatabase() throws Exception {
		ActivityController<MainScreen> main = AppStarter.start();
		LordetorApplication app = LordetorApplication.getInstance();
		// a static database downloaded while the app ran waits as static2.sqlite until the end
		File lordetorDb = app.getDatabasePath("lordetor.sqlite");
		File staticDb = app.getDatabasePath("static2.sqlite");
		// static2 starts as a copy of the live database plus a marker table, so a swap can be
		// proven afterwards by finding that table in lordetor.sqlite.
		Files.copy(lordetorDb.toPath(), staticDb.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(lordetorDb.toPath(), app.getDatabasePath("static.sqlite").toPath(), StandardCopyOption.REPLACE_EXISTING);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(staticDb.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("CREATE TABLE downloaded (x INTEGER)");
		db.close();
		// commit writes at once, so the flag that a downloaded database is waiting is set before
		// the finish intent arrives.
		OptionsHolder.getInstance().prefs.edit().putBoolean("DownloadOfStaticDBDone", true).commit();

		// the finish button of the GPS notification opens MainScreen with KILL_APP
		Intent finish = shadowOf(LordetorApplication.mGPSNotificationServiceBinder.notificationService.startTerminateIntent).getSavedIntent();
		// Pausing, delivering the intent and resuming is how a running activity receives the
		// intent saved in the notification's PendingIntent.
		main.pause().newIntent(finish).resume();
		ShadowLooper.idleMainLooper();

		assertTrue(main.get().isFinishing());
		assertEnded(app);
		// After the swap, static2 is gone and its marker table now sits in lordetor.sqlite, so the
		// downloaded file replaced the live one.
		assertFalse(staticDb.exists());
		db = SQLiteDatabase.openDatabase(lordetorDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'downloaded'", null)) {
			assertTrue(c.moveToFirst());
		} finally {
			db.close();
		}
		db = SQLiteDatabase.openDatabase(app.getDatabasePath("misc.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The swap also leaves a STATIC_DB_LAST_PROCESSING row in misc.sqlite; only the row's
		// existence is checked, not its value.
		try (Cursor c = db.rawQuery("SELECT value FROM config WHERE name = 'STATIC_DB_LAST_PROCESSING'", null)) {
			assertTrue(c.moveToFirst());
		} finally {
			db.close();
		}
	}

	@Test
	public void sixHoursWithoutMovementEndTheAppWithTheAppClosedNotification() throws Exception {
		ActivityController<MainScreen> main = AppStarter.start();
		LordetorApplication app = LordetorApplication.getInstance();
		// The service is built directly rather than bound, so the test runs its check task by hand
		// instead of waiting for a schedule.
		AutomaticTerminationService service = Robolectric.buildService(AutomaticTerminationService.class).create().get();

		// five hours: nothing happens
		LocationHolder.getInstance().lastLocationDate = new Date(System.currentTimeMillis() - 5 * 3600000L);
		service.checkForTerminationTask.run();
		ShadowLooper.idleMainLooper();
		assertFalse(main.get().isFinishing());
		// a terminate broadcast without the token is ignored
		app.sendBroadcast(new Intent("de.lordetor.TERMINATE_APP").putExtra("extraForTerminateBroadcast", "guess"));
		ShadowLooper.idleMainLooper();
		assertFalse(main.get().isFinishing());
		// The report-later timer still exists, so the rejected broadcast did not start even part
		// of the teardown.
		assertNotNull(app.timerReportLater);

		// Six hours and one minute ago is past the six-hour limit; the extra minute keeps the
		// check off the exact boundary.
		LocationHolder.getInstance().lastLocationDate = new Date(System.currentTimeMillis() - 6 * 3600000L - 60000L);
		service.checkForTerminationTask.run();
		ShadowLooper.idleMainLooper();
		// The service must have generated the random token it attaches to its own terminate
		// broadcast, the one the guessed value above lacked.
		assertNotNull(BackgroundInfoHolder.getInstance().randomTerminateBroadCastUUID);
		assertTrue(main.get().isFinishing());
		// The app-closed notification is the only one allowed to survive the end.
		assertEnded(app, 529473629);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The android.text extra is the notification's body text.
		assertEquals(app.getString(R.string.appClosed), shadowOf(nm).getNotification(529473629).extras.getString("android.text"));
	}

	@Test
	public void thePowerSaveModeDialogIsShownAtMostThreeTimes() throws Exception {
		PowerManager pm = (PowerManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		// Power save mode is reported from the first moment, so the dialog is due at the very
		// first start.
		shadowOf(pm).setIsPowerSaveMode(true);
		// With the stored ignore count reset, the limit of three counts from zero, whatever
		// earlier tests stored.
		de.lordetor.activity.preference.SharedPreferenceReader.getInstance().setShowPowerSaveModeDialogIgnoreCount(0);
		AppStarter.start();
		LordetorApplication app = LordetorApplication.getInstance();
		// Each pass stands for one run of the app: the dialog is shown, declined, and not shown
		// again in that run. After the third decline, even the broadcast that ends the loop must
		// no longer bring it back.
		for (int run = 1; run <= 3; run++) {
			LordetorAlertDialog dialog = app.powerSaveModeDialog;
			assertNotNull("run " + run, dialog);
			assertEquals(app.getString(R.string.powerSaveModeMessageYesNo), dialog.contentText);
			// The negative button counts as one ignore against the stored limit.
			dialog.mNegative.performClick();
			// ignored: not again in this run
			app.sendBroadcast(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED"));
			ShadowLooper.idleMainLooper();
			assertNull(app.powerSaveModeDialog);
			// the next start of the app asks again
			LordetorApplication.showPowerSaveModeDialog.set(true);
			app.sendBroadcast(new Intent("android.os.action.POWER_SAVE_MODE_CHANGED"));
			ShadowLooper.idleMainLooper();
		}
		assertNull(app.powerSaveModeDialog);
		// A null field alone would miss a dialog shown without being stored in
		// powerSaveModeDialog, so no visible dialog may remain either.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
