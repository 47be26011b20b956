/*
 * Shows a dialog where the user picks paired bluetooth devices for autostart and sets an autostop
 * flag. The dialog view is inflated from a layout. Binding then looks up the widgets and creates a
 * device adapter that loads the saved selection, and either offers to switch bluetooth on or fills
 * the list with bonded devices and starts discovery. Every close cancels discovery, and only OK
 * writes the shared address set and the autostop flag to default shared preferences. From Android
 * 12 on, opening the dialog without the scan and connect permissions closes it and requests them.
 */
package de.lordetor.activity.preference;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.LordetorHelper;
import de.lordetor.logging.L;
import de.lordetor.util.Common;

import java.io.IOException;
import java.util.Iterator;

public class AutostartViaBluetoothPreference extends DialogPreference
{
	public TextView chooseDeviceText;
	public LinearLayout autostopLayout;
	public Button enableBluetoothButton;
	public ImageView autostopLayoutDivider;
	public CheckBox autostopCheckbox;
	public SharedPreferences sharedPreferences;
	public ListView deviceList;

	public AutostartViaBluetoothPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutostartViaBluetoothPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds each bonded device whose address, compared case-insensitively, is not yet in the
	 * adapter, so repeated calls add no duplicates. Each check scans the whole adapter, and any
	 * exception ends the loop silently, keeping the devices added so far.
	 */
	public final void fillListWithBondedDevices() {
		if (this.deviceList != null)
			try {
				Iterator<BluetoothDevice> deviceIterator = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator();
				while (deviceIterator.hasNext()) {
					BluetoothDevice device = deviceIterator.next();
					boolean alreadyInList = false;
					for (int cnt = 0; cnt < deviceList.getAdapter().getCount(); cnt++) {
						if (((BluetoothDevice) ((AutostartViaBluetoothDeviceAdapter) deviceList.getAdapter()).getItem(cnt)).
								getAddress().equalsIgnoreCase(device.getAddress())) {
							alreadyInList = true;
							break;
						}
					}
					if (!alreadyInList)
						((AutostartViaBluetoothDeviceAdapter) deviceList.getAdapter()).add(device);
				}
			} catch (Exception exception) {
			}
	}

	public final void makeMultiline(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				makeMultiline(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			final TextView text = (TextView) view;
			text.setSingleLine(false);
			text.setEllipsize(null);
			text.setPadding((int)Common.convertDpToPixel(12,this.getContext()), 0, 0, 0);
			if (view.getId() != android.R.id.summary) {
				text.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	@Override
	public final void onBindDialogView(View view) {
		super.onBindDialogView(view);

		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		this.enableBluetoothButton = (Button)view.findViewById(R.id.enable_bluetooth_button);
		this.chooseDeviceText = (TextView)view.findViewById(R.id.choose_device_text);
		this.deviceList = (ListView)view.findViewById(R.id.device_list);
		this.autostopLayout = (LinearLayout)view.findViewById(R.id.autostop_layout);
		this.autostopCheckbox = (CheckBox)view.findViewById(R.id.autostop_checkbox);
		this.autostopLayoutDivider = (ImageView)view.findViewById(R.id.autostop_layout_divider);
		// This cast needs the context to be an Activity. The new adapter reloads the saved device
		// selection, so toggles not yet saved are dropped on each bind.
		this.deviceList.setAdapter(new AutostartViaBluetoothDeviceAdapter((Activity)this.getContext()));
		this.autostopCheckbox.setChecked(sharedPreferences.getBoolean("bluetoothDeviceAutostop", false));

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a bluetooth adapter the method returns early, leaving the autostop listener
		// unset.
		if (bluetoothAdapter == null) {
			Toast.makeText(this.getContext(), R.string.bluetoothIsNotAvailableWillBeStreamedToAutomatic, Toast.LENGTH_LONG).show();
			return;
		}
		// With bluetooth off the list is not filled and the enable button is shown instead of the
		// choose text; pressing the button asks the system to switch bluetooth on.
		if (!bluetoothAdapter.isEnabled () ) {
			this.enableBluetoothButton.setVisibility(View.VISIBLE);
			this.chooseDeviceText.setVisibility(View.GONE);
			this.enableBluetoothButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(enableBtIntent);
				}
			});
		} else {
			if (this.enableBluetoothButton != null) {
				this.enableBluetoothButton.setVisibility(View.GONE);
			}
			if (this.chooseDeviceText != null)
				this.chooseDeviceText.setVisibility(View.VISIBLE);
			if (this.autostopLayout != null) {
				this.autostopLayout.setVisibility(View.VISIBLE);
				this.autostopLayoutDivider.setVisibility(View.VISIBLE);
			}
			// Bonded devices are listed first, and discovery failures are ignored, so the dialog
			// still opens with that list.
			fillListWithBondedDevices();
			try {
				BluetoothAdapter.getDefaultAdapter().startDiscovery();
			} catch (Exception e) {}
		}
		// Tapping anywhere in the autostop row toggles its checkbox. This line runs whether
		// bluetooth is on or off, but it is never reached when there is no adapter.
		this.autostopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autostopCheckbox.setChecked(!autostopCheckbox.isChecked());
			}
		});
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		this.makeMultiline(view);
		view.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	@Override
	public final View onCreateDialogView() {
		return View.inflate(this.getContext(), R.layout.autostart_preference_layout, null);
	}

	@Override
	public final void onDialogClosed(boolean positiveResult) {
		// Discovery is cancelled on every close, OK or not, before the superclass handles the
		// close.
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			try {
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			} catch (Exception e) {}
		}
		if (positiveResult) {
			try {
				// Saves the static set shared with the adapter, so toggles made in the list are
				// stored only here. A serialization error is logged, and the autostop flag is
				// still written.
				sharedPreferences.edit().putString("bluetoothDeviceAutostartAddressSet",
						Common.serialize(AutostartViaBluetoothDeviceAdapter.checkedBluetoothDeviceSet)).apply();
			} catch (IOException e) {
				L.e("Cant serialize bluetoothDeviceAddressSet: ", e);
			}
			if (autostopCheckbox.isChecked())
				sharedPreferences.edit().putBoolean("bluetoothDeviceAutostop", true).apply();
			else
				sharedPreferences.edit().putBoolean("bluetoothDeviceAutostop", false).apply();
		}

		super.onDialogClosed(positiveResult);
	}

	@Override
	public final void showDialog(Bundle state)
	{
		super.showDialog(state);

		// from Android 12 on, scanning and connecting need bluetooth runtime permissions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			// If either permission is denied, the dialog the superclass call just showed is closed
			// the way a back press would close it, and both permissions are requested with request
			// code 1000.
			if (LordetorHelper.checkSelfPermission(this.getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED
					|| LordetorHelper.checkSelfPermission(this.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED)
			{
				this.getDialog().onBackPressed();
				LordetorHelper.requestPermissions((Activity) this.getContext(), new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, 1000);
			}
		}
	}
}
