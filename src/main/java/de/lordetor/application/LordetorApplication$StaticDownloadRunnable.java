package de.lordetor.application;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.IDownloadRunnable;
import de.lordetor.common.OptionsHolder;
import de.lordetor.location.LordetorArea;

import java.util.Calendar;

import kotlin.ExceptionsKt;

/**
 * Callback for the static database download. It stores the result and, when data was loaded,
 * updates the processing time and the first-download flag.
 */
public final class LordetorApplication$StaticDownloadRunnable implements Runnable, IDownloadRunnable {
    public boolean dataLoaded = false;
    public long endTime;
    public final long startTime = Calendar.getInstance().getTimeInMillis();

    @Override
    public final void run() {
        if (this.dataLoaded) {
            long durationInSeconds = (this.endTime - this.startTime) / 1000;
            LordetorArea instance = LordetorArea.getInstance();
            // The last area position is reset to zero, which appears to make LordetorArea rebuild
            // its area from the new static data.
            instance.lastLong = 0.0d;
            instance.lastLat = 0.0d;
            if (LordetorApplication.showUpdateStaticLordetorToast.compareAndSet(true, false)) {
                Toast.makeText(LordetorApplication.getInstance(), R.string.aktStaticLordetor, 0).show();
            }
            ExceptionsKt.i("Download of static db has been done in " + durationInSeconds + " seconds");
            DBInfoHolder.getInstance().setLastProcessingOfStaticDB(Calendar.getInstance().getTime());
            PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).edit().putBoolean("INITIAL_STATIC_DB_DOWNLOAD_DONE", true).apply();
        }
    }

    @Override
    public final void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
        // The result is saved even when it is false, so a failed download clears
        // DownloadOfStaticDBDone.
        OptionsHolder.getInstance().prefs.edit().putBoolean("DownloadOfStaticDBDone", dataLoaded).apply();
        if (this.dataLoaded) {
            // endTime is set only on success; run reads it only when dataLoaded is true.
            this.endTime = Calendar.getInstance().getTimeInMillis();
        }
    }
}
