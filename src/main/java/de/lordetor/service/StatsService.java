/*
 * Ties polling to binding: onCreate builds the binder and starts a timer that sends the stats
 * request, and onDestroy cancels that timer once the service is torn down.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.lordetor.common.PropertyHelper;
import de.lordetor.requests.StatsRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Der StatsService fragt, solange die App online ist, in regelmäßigen Abständen die Nutzerzahlen
 * beim Server ab. Er ist gebunden, solange die App online ist und Internet hat.
 */
public class StatsService extends Service {

    public ServiceBinder serviceBinder;

    public Timer timer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        serviceBinder = new ServiceBinder();
        // The property is in seconds, e.g. 60 gives 60000 ms; a missing or non-numeric value makes
        // parseLong throw and onCreate fail.
        long interval = 1000L * Long.parseLong(PropertyHelper.getProperties(getResources()).getProperty("STATS_INTERVAL_IN_SECONDS"));
        timer = new Timer();
        // first request at once, then every interval
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, never on the main thread.
                StatsRequest.retrieveStats(1);
            }
        }, 0, interval);
    }

    @Override
    public void onDestroy() {
        // The null check and reset make a repeated call harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Binder for the application's connection; binding keeps the service and its timer alive.
     */
    public static class ServiceBinder extends Binder {
    }

}
