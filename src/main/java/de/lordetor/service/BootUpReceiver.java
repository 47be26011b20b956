/*
 * Responds to any broadcast it receives by starting AutostartService, but only when the
 * application id contains "plus" or "beta".
 */
package de.lordetor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.lordetor.BuildConfig;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The id "com.briraria.plus" contains "plus", so this check passes and the service starts.
        if ((BuildConfig.APPLICATION_ID.contains("plus") || BuildConfig.APPLICATION_ID
                .contains("beta"))) {
            final Intent startServiceIntent = new Intent(context.getApplicationContext(),
                    AutostartService.class);
            context.getApplicationContext().startService(startServiceIntent);
        }
    }
}
