package de.lordetor.application;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.common.IDownloadRunnable;
import de.lordetor.location.LordetorArea;

import java.util.Calendar;

import kotlin.ExceptionsKt;

/**
 * Callback for the mobile database download. setDataLoaded runs when the download ends, and run
 * then applies the result.
 */
public final class LordetorApplication$MobileDownloadRunnable implements Runnable, IDownloadRunnable {
    public final LordetorApplication application;
    public boolean dataLoaded;
    public long endTime;
    public final long startTime;

    public LordetorApplication$MobileDownloadRunnable(LordetorApplication application) {
        this.application = application;
        dataLoaded = false;
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public final void run() {
        if (this.dataLoaded) {
            long durationInSeconds = (this.endTime - this.startTime) / 1000;
            LordetorArea instance = LordetorArea.getInstance();
            // The last area position is reset to zero, which appears to make LordetorArea rebuild
            // its area from the new data on the next fix.
            instance.lastLong = 0.0d;
            instance.lastLat = 0.0d;
            // compareAndSet makes the toast appear at most once for each time the flag is armed.
            if (LordetorApplication.showUpdateMobileLordetorToast.compareAndSet(true, false)) {
                Toast.makeText(this.application.getApplicationContext(), R.string.aktMobileLordetor, 0).show();
            }
            PreferenceManager.getDefaultSharedPreferences(this.application.getApplicationContext()).edit().putLong("LAST_DOWNLOAD_OF_MOBILE_DB", Calendar.getInstance().getTimeInMillis()).commit();
            ExceptionsKt.i("Download of mobile db has been done in " + durationInSeconds + " seconds");
        }
    }

    @Override
    public final void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
        this.endTime = Calendar.getInstance().getTimeInMillis();
        // The in-progress flag is cleared whether the download succeeded or failed, so the next
        // timer run can try again.
        this.application.downloadMobileDBInProgress.set(false);
    }
}
