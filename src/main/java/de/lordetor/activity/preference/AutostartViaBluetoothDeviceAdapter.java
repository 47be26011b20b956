/*
 * Lists bluetooth devices as rows with a name and a checkbox, tracking the addresses of the
 * checked devices in a static set that all adapter instances share. The constructor reloads that
 * set from a serialized string in default shared preferences. Each bound row shows whether its
 * device's address is in the set, and clicks add or remove that address. The set only changes in
 * memory here; the preference dialog serializes it back when it is closed with OK.
 */
package de.lordetor.activity.preference;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.logging.L;
import de.lordetor.util.Common;

import java.io.IOException;
import java.util.HashSet;

public final class AutostartViaBluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice>
{
	public final LayoutInflater layoutInflater;
	/**
	 * Holds device address strings. It is static so the preference dialog can read it on close,
	 * and each new adapter replaces it, so toggles not yet saved are lost once another adapter is
	 * built.
	 */
	public static HashSet checkedBluetoothDeviceSet;

	public AutostartViaBluetoothDeviceAdapter(Activity activity) {
		super(activity, R.layout.bluetooth_device_adapter);
		this.layoutInflater = activity.getLayoutInflater();
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		try {
			// On IOException the field keeps whatever it held before; only a null result is
			// replaced by an empty set below.
			checkedBluetoothDeviceSet = (HashSet)Common.deserialize(sharedPref.getString("bluetoothDeviceAutostartAddressSet", null));
		} catch (IOException ioe) {
			L.e("Cant deserialize checkedBluetoothDeviceSet: ", ioe);
		}
		if (checkedBluetoothDeviceSet == null) {
			checkedBluetoothDeviceSet = new HashSet<String>();
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bluetooth_device_adapter, parent, false);
			convertView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
			holder = new ViewHolder(convertView);
		} else {
			Object tag = convertView.getTag();
			if (tag instanceof ViewHolder) {
				holder = (ViewHolder) tag;
			} else {
				holder = new ViewHolder(convertView);
			}
		}

		final BluetoothDevice currentDevice = getItem(position);
		// Listeners are replaced on every bind, so a recycled row acts on the device now at this
		// position and not on the one it showed before.
		holder.rowView.setOnClickListener(new ViewHolder.DeviceClickListener(holder, currentDevice, 0));
		holder.checkBox.setOnClickListener(new ViewHolder.DeviceClickListener(holder, currentDevice, 1));
		// The check state is taken from the set by exact address string, never from the recycled
		// view's previous state.
		holder.checkBox.setChecked(checkedBluetoothDeviceSet.contains(currentDevice.getAddress()));
		holder.deviceName.setText(currentDevice.getName());
		return convertView;
	}

	public static final class ViewHolder {

		public final View rowView;
		public final TextView deviceName;
		public final CheckBox checkBox;

		public ViewHolder(View rowView) {
			this.rowView = rowView;
			this.deviceName = (TextView) rowView.findViewById(R.id.device_name);
			this.checkBox = (CheckBox) rowView.findViewById(R.id.device_checkbox);
			rowView.setTag(this);
		}

		private static final class DeviceClickListener implements View.OnClickListener {
			private final ViewHolder holder;
			private final BluetoothDevice currentDevice;
			// 0: click on the row, 1: click on the checkbox itself
			private final int source;

			private DeviceClickListener(ViewHolder holder, BluetoothDevice device, int source) {
				this.holder = holder;
				this.currentDevice = device;
				this.source = source;
			}

			public void onClick(View view) {
				CheckBox check = holder.checkBox;
				// A row click toggles the checkbox itself, while a click on the checkbox has
				// already toggled it, so both paths then read the current state.
				if (source == 0) {
					check.setChecked(!check.isChecked());
				}
				if (check.isChecked())
					checkedBluetoothDeviceSet.add(this.currentDevice.getAddress());
				else
					checkedBluetoothDeviceSet.remove(this.currentDevice.getAddress());
			}
		}
	}
}
