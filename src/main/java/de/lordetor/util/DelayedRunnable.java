/*
 * The number passed at construction picks the branch and decides what owner must be; a wrong
 * pairing fails with ClassCastException only when run executes. Branches 5 and 6 reach the
 * application through the CheckSpeedTask owner, and branch 5 cancels that task itself once the
 * button is enabled. The other state read or changed sits in shared singletons.
 */
package de.lordetor.util;

import android.location.Location;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.activity.preference.SharedPreferenceReader;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.location.LordetorArea;
import de.lordetor.logging.L;

/**
 * Runnable posted to a handler or a view, the job is chosen by the value passed at construction:
 * 3 syncs the awareness check box with the stored flag, 4 is the callback after a confirmation,
 * 5 checks the speed for the report button, 6 is the hold on the panel, 7 tells that the static
 * database is up to date.
 */
public final class DelayedRunnable implements Runnable {
    /**
     * Any value other than 3 to 6 runs the default branch.
     */
    public final int classId;
    /**
     * A CompoundButton for 3, the LordetorApplication for 4 and a LordetorApplication.CheckSpeedTask
     * for 5, 6 and 7.
     */
    public final Object owner;

    public DelayedRunnable(int i, Object owner) {
        this.classId = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            // Default false: with no stored value, the box is unchecked.
            case 3:
                // Starting the fence may fail and reset the flag, so the box shows what is stored.
                ((CompoundButton) owner).setChecked(SharedPreferenceReader.getInstance().prefs.getBoolean("autostartAppViaAwarenessPreference", false));
                return;
            case 4: {
                // After a confirmation the cam list is loaded again on the next fix.
                LordetorArea area = LordetorArea.getInstance();
                // Only these two fields are zeroed; the rest of LordetorArea is kept.
                area.lastLong = 0.0d;
                area.lastLat = 0.0d;
                return;
            }
            case 5: {
                // The report button is enabled once the speed counter reaches three: one tick
                // above 10 km/h counts up, one below counts down.
                LordetorApplication.CheckSpeedTask task = (LordetorApplication.CheckSpeedTask) owner;
                ViewElementsHolder holder = ViewElementsHolder.getInstance();
                // E.g. three fast ticks take the counter 0, 1, 2, 3, and the fourth tick enables
                // the button; a slow tick in between, as in 0, 1, 0, puts it back.
                if (holder.speedCountSuccess < 3) {
                    Location location = task.application.mLocation;
                    // getSpeed is in m/s and 3.6 converts it to km/h, so the bar is about 2.78
                    // m/s; a null fix counts as a slow tick.
                    if (location != null && location.getSpeed() * 3.6 > 10.0) {
                        holder.speedCountSuccess++;
                    } else if (holder.speedCountSuccess > 0) {
                        holder.speedCountSuccess--;
                    }
                } else {
                    L.i("CheckSpeedTask - speed was okay to enable report button");
                    OptionsHolder.getInstance().setReportButtonAvailable(true);
                    // no further repeat is necessary
                    task.cancel();
                }
                return;
            }
            // Only the application field of the CheckSpeedTask owner is used here.
            case 6:
                // A hold of one second on the panel asks whether the app shall be closed.
                ((LordetorApplication.CheckSpeedTask) owner).application.showCloseAppAlert();
                return;
            default:
                // The static database is not due for a download; it is up to date.
                if (LordetorApplication.showUpdateStaticLordetorToast.compareAndSet(true, false)) {
                    // compareAndSet clears the flag, so only the first run after it was set true
                    // shows the toast.
                    Toast.makeText(LordetorApplication.getInstance(), R.string.aktStaticLordetor, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
