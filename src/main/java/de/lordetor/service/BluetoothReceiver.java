/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts from devices whose addresses are in
 * the autostart set kept in default shared preferences. When such a device connects and no
 * BaseActivity instance exists, it launches SplashScreen in a fresh task. When such a device
 * disconnects and the autostop preference is on, it terminates the app and holds a shared lock for
 * five seconds. The lock keeps a reconnect that arrives during shutdown from relaunching the app
 * at once.
 */
package de.lordetor.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.SplashScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;
import de.lordetor.util.Common;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Der BluetoothReceiver wird gestartet wenn eine Verbindung mit einem Bluetoothgerät hergestellt
 * bzw. beendet wird.
 *
 */
public class BluetoothReceiver extends BroadcastReceiver {

    // static: the system creates a new receiver object for every broadcast
    public static final AtomicBoolean isLocked = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {

        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Starts as an empty set, so an IOException during deserialization leaves an empty set and
        // no device matches. Only IOException is caught here.
        HashSet<String> autostartBluetoothDeviceAddressSet = new HashSet<String>();
        try {
            autostartBluetoothDeviceAddressSet =
                    (HashSet<String>) Common.deserialize(
                      sharedPref.getString("bluetoothDeviceAutostartAddressSet", null));
        } catch (IOException ioe) {
            L.e("Cant deserialize autostartBluetoothDeviceAddressSet: ", ioe);
        }
        String action = intent.getAction();
        BluetoothDevice bluetoothDevice =
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // Verbindung mit einem Bluetoothgerät wird hergestellt
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // The app is launched only when no activity instance is registered, so a running app
            // is never restarted.
            if (BaseActivity.instance == null) { // Anwendung ist nicht gestartet
                if (bluetoothDevice != null && bluetoothDevice.getAddress() != null) {
                    if (autostartBluetoothDeviceAddressSet != null) {
                        String bluetoothAdress = bluetoothDevice.getAddress();
                        if (autostartBluetoothDeviceAddressSet.contains(bluetoothAdress)) {
                            // Skips the launch during the five seconds after an autostop
                            // disconnect. For example, a disconnect at 0 s followed by a reconnect
                            // at 3 s launches nothing, while a reconnect at 6 s launches
                            // SplashScreen.
                            if (!isLocked.get()) {
                                Intent i = new Intent(context.getApplicationContext(),
                                        SplashScreen.class);
                                // NEW_TASK is required to start an activity from a non-activity
                                // context. CLEAR_TASK leaves SplashScreen as the only activity in
                                // that task.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.getApplicationContext().startActivity(i);
                            }
                        }
                    }
                }
            }
        }
        // Verbindung mit einem Bluetoothgerät wurde unterbrochen
        else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // Autostop defaults to false, so a disconnect does nothing until the preference is
            // set.
            boolean bluetoothAutostop =
                    sharedPref.getBoolean("bluetoothDeviceAutostop",
                            false);
            if (bluetoothAutostop) {
                if (bluetoothDevice != null && bluetoothDevice.getAddress() != null) {
                    if (autostartBluetoothDeviceAddressSet != null) {
                        String bluetoothAdress = bluetoothDevice.getAddress();
                        if (autostartBluetoothDeviceAddressSet.contains(bluetoothAdress)) {
                            // The lock is set before termination, so any connect broadcast handled
                            // in the meantime already sees it.
                            isLocked.set(true);
                            // The unlock is posted to the main looper, so it runs 5000 ms later
                            // even though this receiver call has already returned.
                            Handler handler =
                                    new Handler(Looper.getMainLooper());
                            // Warte ein paar Sekunden, dann mache unlock
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isLocked.set(false);
                                }
                            }, 5000L);
                            LordetorApplication.getInstance().terminateApp();
                        }
                    }
                }
            }
        }
    }

}
