package de.lordetor.application;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat$Builder;
import androidx.core.app.NotificationManagerCompat;

import com.briraria.plus.R;

import de.lordetor.activity.SplashScreen;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.service.ReportLordetorService$ReportLordetorServiceBinder;
import de.lordetor.util.Common;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.ExceptionsKt;

/**
 * One receiver class serves three broadcasts; classId picks the branch: 0 handles the terminate
 * broadcast, 1 re-checks power save mode, and any other value handles Bluetooth adapter state
 * changes.
 */
public final class LordetorApplication$21 extends BroadcastReceiver {
    public final int classId;
    public final LordetorApplication application;

    public LordetorApplication$21(int classId, LordetorApplication application) {
        super();
        this.classId = classId;
        this.application = application;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int classId = this.classId;
        LordetorApplication application = this.application;
        switch (classId) {
            case 0:
                BackgroundInfoHolder.getInstance().getClass();
                String stringExtra = intent.getStringExtra("extraForTerminateBroadcast");
                // Only a broadcast carrying the random UUID held by BackgroundInfoHolder may close
                // the app, so a terminate intent without that exact token is ignored. A missing
                // extra is null and is also ignored.
                if (stringExtra != null && stringExtra.equals(BackgroundInfoHolder.getInstance().randomTerminateBroadCastUUID)) {
                    ReportLordetorService$ReportLordetorServiceBinder mReportLordetorServiceBinder = LordetorApplication.mReportLordetorServiceBinder;
                    application.getClass();
                    NotificationCompat$Builder builder = new NotificationCompat$Builder(this.application, "LordetorChannelGps");
                    builder.mNotification.icon = R.drawable.notif_normal;
                    builder.mContentTitle = NotificationCompat$Builder.limitCharSequenceLength(application.getString(R.string.app_name));
                    builder.mContentText = NotificationCompat$Builder.limitCharSequenceLength(application.getString(R.string.appClosed));
                    Intent intent1 = new Intent(this.application, SplashScreen.class);
                    // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK; NEW_TASK is
                    // required because the activity is started from a notification rather than
                    // from an activity.
                    intent1.addFlags(268468224);
                    // 335544320 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE; newer Android versions
                    // reject a PendingIntent that declares no mutability flag.
                    PendingIntent contentIntent = PendingIntent.getActivity(application, Common.generateViewId(), intent1, 335544320);
                    builder.mContentIntent = contentIntent;
                    Context context2 = application.getApplicationContext();
                    NotificationManagerCompat notificationManager = new NotificationManagerCompat(context2);
                    // The notification is posted before terminateApp so the user still sees that
                    // the app was closed after the process goes away.
                    notificationManager.notify(529473629, builder.build());
                    application.terminateApp();
                    return;
                }
                return;
            case 1:
                application.checkPowerSaveMode();
                return;
            default:
                // A state of 13 is BluetoothAdapter.STATE_TURNING_OFF, so this branch runs while
                // the adapter is shutting down, not after it has finished.
                if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 13) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                    HashSet autostartAddresses = new HashSet();
                    try {
                        // If no address set has been saved, the preference is null. When
                        // deserializing fails, the empty set created above is kept, so the loop
                        // below does nothing.
                        autostartAddresses = (HashSet) Common.deserialize(defaultSharedPreferences.getString("bluetoothDeviceAutostartAddressSet", null));
                    } catch (IOException e) {
                        ExceptionsKt.e("Cant deserialize autostartBluetoothDeviceAddressSet: ", e);
                    }
                    // The null check is needed because deserialize can return null, which replaces
                    // the empty default set.
                    if (defaultSharedPreferences.getBoolean("bluetoothDeviceAutostop", false) && autostartAddresses != null) {
                        Iterator it = autostartAddresses.iterator();
                        while (it.hasNext()) {
                            String next = (String) it.next();
                            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                            BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(next);
                            if (remoteDevice != null) {
                                try {
                                    // isConnected is not called directly but looked up by
                                    // reflection, so a missing or failing method only logs the
                                    // error and the next address is tried.
                                    if (((Boolean) BluetoothDevice.class.getMethod("isConnected", null).invoke(remoteDevice, null)).booleanValue()) {
                                        // The app terminates as soon as any saved autostart device
                                        // is still connected; if no saved device is connected, the
                                        // app keeps running.
                                        application.terminateApp();
                                        return;
                                    }
                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
