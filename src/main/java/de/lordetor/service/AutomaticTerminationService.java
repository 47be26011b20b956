package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.lordetor.activity.MainScreen$CheckForTerminationTask;

import java.util.Timer;

/**
 * A service that runs a timer task every minute to check whether the application
 * should be terminated.
 */
public class AutomaticTerminationService extends Service {

    public Timer timer = null;
    public MainScreen$CheckForTerminationTask checkForTerminationTask = null;

    public AutomaticTerminationService$ServiceBinder serviceBinder;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        serviceBinder = new AutomaticTerminationService$ServiceBinder();
        timer = new Timer();
        checkForTerminationTask = new MainScreen$CheckForTerminationTask(this);
        // Starte nach 1 Minute und dann jede Minute
        timer.schedule(checkForTerminationTask, 60000, 60000);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (checkForTerminationTask != null) {
            checkForTerminationTask.cancel();
            checkForTerminationTask = null;
        }
    }

}
