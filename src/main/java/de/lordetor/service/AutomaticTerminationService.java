/*
 * Runs a background Timer for as long as the service exists, firing TerminationCheckTask one
 * minute after creation and then once a minute. onCreate builds the binder, the timer and the
 * task. onDestroy cancels both, so the check runs only between those two callbacks. Clients reach
 * the service only by binding, and the binder carries no methods.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.lordetor.activity.TerminationCheckTask;

import java.util.Timer;

/**
 * A service that runs a timer task every minute to check whether the application
 * should be terminated.
 */
public class AutomaticTerminationService extends Service {

    public Timer timer = null;
    public TerminationCheckTask checkForTerminationTask = null;

    public ServiceBinder serviceBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        serviceBinder = new ServiceBinder();
        timer = new Timer();
        // The task is handed this service. Timer.schedule with a period uses fixed delay, so
        // 60000, 60000 means the first check at one minute and each later one a minute after the
        // previous run.
        checkForTerminationTask = new TerminationCheckTask(this);
        // Starte nach 1 Minute und dann jede Minute
        timer.schedule(checkForTerminationTask, 60000, 60000);
    }

    @Override
    public void onDestroy() {
        // Fields are nulled after cancelling, so a second onDestroy does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (checkForTerminationTask != null) {
            checkForTerminationTask.cancel();
            checkForTerminationTask = null;
        }
    }

    /**
     * Binder for the application's connection; binding keeps the service and its timer alive.
     */
    public static class ServiceBinder extends Binder {
    }

}
