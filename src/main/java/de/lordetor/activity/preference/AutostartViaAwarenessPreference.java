package de.lordetor.activity.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briraria.plus.R;
import de.lordetor.location.DrivingFence;
import de.lordetor.util.Common;
import de.lordetor.util.DelayedRunnable;


/**
 * Dialog preference with two checkboxes for starting the app and bluetooth via awareness; each
 * checkbox writes its setting as soon as it is toggled, not on confirm.
 */
public class AutostartViaAwarenessPreference extends DialogPreference
{
	/**
	 * checkbox states when the dialog was opened
	 */
	public boolean checkBoxStartAppChecked;
	public boolean checkBoxStartBluetoothChecked;


	public AutostartViaAwarenessPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutostartViaAwarenessPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Recursively lets every TextView under the given view wrap instead of ellipsizing, pads it
	 * 12dp on the left, and enlarges all but the summary.
	 */
	public final void makeMultiline(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				this.makeMultiline(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			final TextView text = (TextView) view;
			text.setSingleLine(false);
			text.setEllipsize(null);
			text.setPadding((int)Common.convertDpToPixel(12,this.getContext()), 0, 0, 0);
			if (view.getId() != android.R.id.summary) {
				text.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	/**
	 * Applies the multiline styling and the shared row background each time the preference row is
	 * bound.
	 */
	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		this.makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	/**
	 * Because toggles are saved immediately, closing without OK (cancel, back, tap outside) has to
	 * write the opening states back and start or stop the driving fence to match.
	 */
	@Override
	public final void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// cancelling restores the states from when the dialog was opened
		if (!positiveResult) {
			SharedPreferenceReader.getInstance().setAutostartAppViaAwarenessPreference(checkBoxStartAppChecked);
			SharedPreferenceReader.getInstance().prefs.edit()
					.putBoolean("autostartBluetoothViaAwarenessPreference", checkBoxStartBluetoothChecked).apply();
			if (checkBoxStartAppChecked) {
				DrivingFence.getInstance().start(getContext());
			} else {
				DrivingFence triangle = DrivingFence.getInstance();
				// Disconnecting is done while holding the DrivingFence instance's lock, the same way
				// as in the checkbox listener.
				synchronized (triangle) {
					triangle.disconnectApiAndUnregisterFence();
				}
			}
		}
	}

	/**
	 * Snapshots both stored flags before building the views; these snapshots are what a cancel
	 * restores.
	 */
	@Override
	public final View onCreateDialogView() {
		this.checkBoxStartAppChecked = SharedPreferenceReader.getInstance().prefs
				.getBoolean("autostartAppViaAwarenessPreference", false);
		this.checkBoxStartBluetoothChecked = SharedPreferenceReader.getInstance().prefs
				.getBoolean("autostartBluetoothViaAwarenessPreference", false);

		LinearLayout layout = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		final CheckBox checkboxStartViaAwarenessApp = new CheckBox(this.getContext());
		checkboxStartViaAwarenessApp.setChecked(this.checkBoxStartAppChecked);
		checkboxStartViaAwarenessApp.setText(getContext().getString(R.string.active));
		checkboxStartViaAwarenessApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Checking persists the flag and starts the driving fence at once; a task is posted on the
				// checkbox to run 2000 ms later.
				if (b) {
					SharedPreferenceReader.getInstance().setAutostartAppViaAwarenessPreference(true);
					DrivingFence.getInstance().start(getContext());
					if (compoundButton != null)
						compoundButton.postDelayed(new DelayedRunnable(3, compoundButton), 2000);
				} else {
					// Unchecking persists the flag and disconnects under the DrivingFence lock.
					SharedPreferenceReader.getInstance().setAutostartAppViaAwarenessPreference(false);
					DrivingFence triangle = DrivingFence.getInstance();
					synchronized (triangle) {
						triangle.disconnectApiAndUnregisterFence();
					}
				}
			}
		});

		final CheckBox checkboxStartViaAwarenessBluetooth = new CheckBox(this.getContext());
		checkboxStartViaAwarenessBluetooth.setChecked(this.checkBoxStartBluetoothChecked);
		checkboxStartViaAwarenessBluetooth.setText(getContext().getString(R.string.automaticStartAwarenessBluetooth));
		checkboxStartViaAwarenessBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The bluetooth flag is only stored here; nothing is started or stopped.
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				SharedPreferenceReader.getInstance().prefs.edit()
						.putBoolean("autostartBluetoothViaAwarenessPreference", b).apply();
			}
		});

		layout.addView(checkboxStartViaAwarenessApp);
		layout.addView(checkboxStartViaAwarenessBluetooth);

		return layout;
	}

	/**
	 * The dialog is shown without a title; the dialog does not exist yet while its view is built.
	 */
	@Override
	public final void onPrepareDialogBuilder(AlertDialog.Builder builder) 	{
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(null);
	}
}
