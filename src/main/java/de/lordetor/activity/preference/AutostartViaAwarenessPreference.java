package de.lordetor.activity.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briraria.plus.R;
import com.google.common.base.Joiner;

import de.lordetor.location.Triangle;
import de.lordetor.util.Common;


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
	 * Because toggles are saved immediately, cancelling has to write the opening states back and
	 * start or stop Triangle to match.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		// cancelling restores the states from when the dialog was opened
		if (which ==  DialogInterface.BUTTON_NEGATIVE) {
			Joiner.getInstance().setAutostartAppViaAwarenessPreference(checkBoxStartAppChecked);
			((SharedPreferences) Joiner.getInstance().separator).edit()
					.putBoolean("autostartBluetoothViaAwarenessPreference", checkBoxStartBluetoothChecked).apply();
			if (checkBoxStartAppChecked) {
				Triangle.getInstance().start();
			} else {
				Triangle triangle = Triangle.getInstance();
				// Disconnecting is done while holding the Triangle instance's lock, the same way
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
		this.checkBoxStartAppChecked = ((SharedPreferences) Joiner.getInstance().separator)
				.getBoolean("autostartAppViaAwarenessPreference", false);
		this.checkBoxStartBluetoothChecked = ((SharedPreferences) Joiner.getInstance().separator)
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
				// Checking persists the flag and starts Triangle at once; a task is posted on the
				// checkbox to run 2000 ms later.
				if (b) {
					Joiner.getInstance().setAutostartAppViaAwarenessPreference(true);
					Triangle.getInstance().start();
					if (compoundButton != null)
						compoundButton.postDelayed(new AsyncSink$3(3, compoundButton), 2000);
				} else {
					// Unchecking persists the flag and disconnects under the Triangle lock.
					Joiner.getInstance().setAutostartAppViaAwarenessPreference(false);
					Triangle triangle = Triangle.getInstance();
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
				((SharedPreferences) Joiner.getInstance().separator).edit()
						.putBoolean("autostartBluetoothViaAwarenessPreference", b).apply();
			}
		});

		layout.addView(checkboxStartViaAwarenessApp);
		layout.addView(checkboxStartViaAwarenessBluetooth);

		// The title can only be removed if a dialog already exists at this point; otherwise the
		// call is skipped.
		if (this.getDialog() != null)
			this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		return layout;
	}

	@Override
	public final void onPrepareDialogBuilder(AlertDialog.Builder builder) 	{
		super.onPrepareDialogBuilder(builder);
	}
}
