/*
 * In onCreate, reads a Location from the LOCATION_EXTRA extra and shows it to five decimals, or
 * disables the report button if there is none. A tap fills the report URI template from that
 * Location and starts a ReportThread. The thread calls the service binder's _doReport off the main
 * thread, then posts a LordetorReportRunnable whose kind picks the toast; the kind is chosen
 * before sending. The screen finishes straight after starting the thread, without waiting for the
 * send.
 */
package de.lordetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.UniqueIdProvider;
import de.lordetor.database.MiscDB;
import de.lordetor.logging.L;
import de.lordetor.service.ReportLordetorService;

import java.text.DecimalFormat;

/**
 * Second step of a camera report: shows the position handed over in LOCATION_EXTRA and, when the
 * driver agrees, sends a mobile camera report for it through ReportLordetorService. Without a
 * position nothing can be reported.
 */
public class ReportScreen extends BaseActivity {

	/**
	 * Runs on the main thread when a report is done: 0 the report was sent, 1 it was stored to be
	 * sent later (offline), 2 a pass of ReportLaterService over the stored reports has ended.
	 */
	public static class LordetorReportRunnable implements Runnable {
		public final int kind;

		public LordetorReportRunnable(int kind) {
			this.kind = kind;
		}

		@Override
		public void run() {
			// The toasts use the application context, so they still show after ReportScreen has
			// finished.
			switch (kind) {
				case 0:
					Toast.makeText(LordetorApplication.getInstance(), R.string.reportSent, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(LordetorApplication.getInstance(), R.string.reportStoredForLater, Toast.LENGTH_LONG).show();
					break;
				default:
					// reports that could not be sent stay in blitzerreport for the next pass
					MiscDB miscDB = new MiscDB(LordetorApplication.getInstance(), 0);
					// A fresh MiscDB is opened just for the count and always closed in finally,
					// even when the query throws.
					try {
						// COUNT(*) always yields one row, so moveToNext finds the count. For
						// example, 2 unsent reports log "still waiting: 2".
						Cursor cursor = miscDB.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM blitzerreport", new String[] {});
						if (cursor.moveToNext()) {
							L.i("Reporting later done, reports still waiting: " + cursor.getInt(0));
						}
						cursor.close();
					} catch (Exception e) {
						L.e("Cannot count the waiting reports", e);
					} finally {
						miscDB.close();
					}
					break;
			}
		}
	}

	/**
	 * Sends one report on its own thread and posts the result runnable to the main thread.
	 */
	public static class ReportThread extends Thread {
		public final ReportLordetorService.ReportLordetorServiceBinder binder;
		public final String uri;
		public final int resultKind;

		public ReportThread(ReportLordetorService.ReportLordetorServiceBinder binder, String uri, int resultKind) {
			this.binder = binder;
			this.uri = uri;
			this.resultKind = resultKind;
		}

		@Override
		public void run() {
			// reportBusy is true only while _doReport runs on this thread.
			binder.service.reportBusy = true;
			// _doReport stores the uri for a later try when it cannot be sent now
			binder.service._doReport(uri);
			binder.service.reportBusy = false;
			// The result is posted through a Handler on the main looper because this thread has no
			// looper, and toasts must be shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new LordetorReportRunnable(resultKind));
		}
	}

	public Location location;

	public void onClickReport(View sender) {
		ReportLordetorService.ReportLordetorServiceBinder binder = LordetorApplication.mReportLordetorServiceBinder;
		if (location != null && binder != null) {
			// The template holds [lat], [lon], [hdg], [spd] (km/h), [type] and [imei].
			String uri = PropertyHelper.getProperties(getResources()).getProperty("LORDETOR_REPORT_URI");
			uri = uri.replace("[lat]", Double.toString(location.getLatitude()));
			uri = uri.replace("[lon]", Double.toString(location.getLongitude()));
			// The bearing is truncated to whole degrees, so 271.8 becomes 271.
			uri = uri.replace("[hdg]", Integer.toString((int) location.getBearing()));
			// getSpeed gives metres per second, and multiplying by 3.6 gives km/h, truncated; 13.9
			// m/s becomes 50.
			uri = uri.replace("[spd]", Integer.toString((int) (location.getSpeed() * 3.6f)));
			// type 1: mobile speed camera, as in the mobile database
			uri = uri.replace("[type]", "1");
			// Without a unique id, the placeholder is replaced by an empty string rather than the
			// text null.
			uri = uri.replace("[imei]", UniqueIdProvider.uniqueId != null ? UniqueIdProvider.uniqueId : "");
			// Kind 0 (sent) is chosen only when both the online option and a connection are
			// available; otherwise kind 1 (stored for later) is used. For example, the online
			// option with no network gives 1.
			int resultKind = OptionsHolder.getInstance().isOnline() && LordetorApplication.isInternetAvailable() ? 0 : 1;
			new ReportThread(binder, uri, resultKind).start();
			// RESULT_OK is set before the thread finishes, so the caller learns only that a report
			// was started.
			setResult(Activity.RESULT_OK, new Intent());
		} else {
			setResult(Activity.RESULT_CANCELED, new Intent());
		}
		finish();
	}

	public void onClickBack(View sender) {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportscreen);

		// A missing intent or missing extras leave location null, which disables the report button
		// below.
		if (getIntent() != null && getIntent().getExtras() != null) {
			location = getIntent().getExtras().getParcelable("LOCATION_EXTRA");
		}

		TextView positionTV = (TextView) findViewById(R.id.reportPositionTV);
		Button reportButton = (Button) findViewById(R.id.reportButton);
		if (location != null) {
			// Five decimals are shown, so 48.137154 appears as 48.13715°.
			DecimalFormat dfDegrees = new DecimalFormat("##0.00000");
			positionTV.setText(dfDegrees.format(location.getLatitude()) + "\u00B0, " + dfDegrees.format(location.getLongitude()) + "\u00B0");
		} else {
			positionTV.setText(R.string.noLocation);
			reportButton.setEnabled(false);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		BaseActivity.unbindDrawables(findViewById(R.id.reportLayout));
	}
}
