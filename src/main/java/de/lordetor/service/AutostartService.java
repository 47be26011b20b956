/*
 * Does all its work in onStartCommand and keeps no state between starts.
 */
package de.lordetor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import de.lordetor.location.DrivingFence;

/**
 * Der AutostartService wird nach dem Hochfahren des Geräts vom BootUpReceiver gestartet. Ist der
 * Autostart über Awareness eingeschaltet, meldet er den Driving-Fence wieder an (Fences
 * überstehen keinen Neustart) und beendet sich dann.
 */
public class AutostartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("autostartAppViaAwarenessPreference", false)) {
            DrivingFence.getInstance().start(getApplicationContext());
        }
        // stopSelf(startId) stops only if no newer start arrived meanwhile, so a later request is
        // not cut short.
        stopSelf(startId);
        // If the process is killed, the system does not recreate the service for this start.
        return START_NOT_STICKY;
    }

}
