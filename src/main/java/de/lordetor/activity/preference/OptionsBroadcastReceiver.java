/*
 * Acts on the mode given to the constructor. Modes 0 and 1 mark the Options screen to end the app
 * and finish it. Any other mode handles Bluetooth broadcasts. These go into the device list of the
 * autostart preference, and only while its dialog view exists.
 */
package de.lordetor.activity.preference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receivers of the Options screen; the mode given to the constructor fixes the role:
 * 0 terminate app and 1 kill app (both finish the screen without creating the panel again),
 * 2 Bluetooth (found devices and adapter state for the autostart dialog).
 */
public final class OptionsBroadcastReceiver extends BroadcastReceiver {

	private final Options options;
	private final int mode;

	public OptionsBroadcastReceiver(Options options, int mode) {
		this.options = options;
		this.mode = mode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (mode) {
		case 0:
		case 1:
			// The flag is set before finish, so it is already true when the screen's own closing
			// code runs.
			options.appToBeFinished = true;
			options.finish();
			break;
		default:
			// Looked up by the key "autostart"; the cast expects that preference to be an
			// AutostartViaBluetoothPreference.
			AutostartViaBluetoothPreference autostartPreference = (AutostartViaBluetoothPreference) options.findPreference("autostart");
			// the device list exists only while the autostart dialog has been built
			if (autostartPreference == null || autostartPreference.deviceList == null) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				// A found device without an address cannot be compared with the list, so it is
				// dropped.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null || device.getAddress() == null) {
					return;
				}
				AutostartViaBluetoothDeviceAdapter adapter = (AutostartViaBluetoothDeviceAdapter) autostartPreference.deviceList.getAdapter();
				// Addresses are compared without regard to case, so a device reported again during
				// the same discovery is listed only once.
				for (int cnt = 0; cnt < adapter.getCount(); cnt++) {
					if (adapter.getItem(cnt).getAddress().equalsIgnoreCase(device.getAddress())) {
						return;
					}
				}
				adapter.add(device);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON
					&& autostartPreference.getDialog() != null && autostartPreference.getDialog().isShowing()) {
				// Bluetooth was switched on while the dialog is open: bind it again, which lists the
				// bonded devices and starts the discovery
				autostartPreference.onBindDialogView(autostartPreference.deviceList.getRootView());
			}
			break;
		}
	}
}
