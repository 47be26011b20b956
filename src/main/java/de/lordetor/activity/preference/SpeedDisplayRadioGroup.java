/*
 * Lets the user choose between km/h and mph in a dialog and applies the choice to every registered
 * screen. onCreateDialogView builds a radio group whose button ids 0 and 1 double as the stored
 * unit code, and preselects the button matching OptionsHolder's current value. On the positive
 * button, onClick commits the checked id under "speedDisplay", then rewrites each observer's unit
 * label and current speed. onBindView reformats the preference row's own texts through
 * makeMultiline.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MainScreen;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.Constants;
import de.lordetor.common.OptionsHolder;
import de.lordetor.util.Common;

import java.util.HashSet;
import java.util.Iterator;

public class SpeedDisplayRadioGroup extends DialogPreference {
	/**
	 * A screen that shows the speed in the chosen unit; it adds itself to observers.
	 */
	public interface ISpeedDisplayRadioGroupObserver {
	}

	/**
	 * Static, so it is shared by all instances. onClick casts every element to
	 * ISpeedDisplayRadioGroupObserver and then to MainScreen, so any other object added here makes
	 * onClick throw a ClassCastException.
	 */
	public static final HashSet observers = new HashSet();
	/**
	 * Assigned in onCreateDialogView and read in onClick, so the dialog view must exist before a
	 * button click is handled.
	 */
	public RadioGroup rg;
	
	public SpeedDisplayRadioGroup(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpeedDisplayRadioGroup(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Walks the view tree depth-first. Each leaf TextView loses its single-line limit and ellipsis
	 * and gets a 12dp left padding, so long titles wrap instead of being cut.
	 */
	public final void makeMultiline(final View view) {
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				makeMultiline(viewGroup.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			final TextView textView = (TextView) view;

			textView.setSingleLine(false);
			textView.setEllipsize(null);
			int paddingPx = (int) Common.convertDpToPixel(12, getContext());
			textView.setPadding(paddingPx, 0, 0, 0);

			// The summary keeps its default smaller appearance, and only the other texts are
			// enlarged.
			if (view.getId() != android.R.id.summary) {
				textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	@Override
	public final void onBindView(final View view) {
		super.onBindView(view);
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
			SharedPreferences.Editor editor = prefs.edit();

			// Returns -1 when no button is checked, and that -1 is then stored as the unit.
			int checkedId = rg.getCheckedRadioButtonId();

			// Stored as is, because the button ids were chosen to equal the unit codes (0 km/h, 1
			// mph).
			editor.putInt("speedDisplay", checkedId);
			editor.commit();
			Iterator it = observers.iterator();
			while (it.hasNext()) {
				ISpeedDisplayRadioGroupObserver observer = (ISpeedDisplayRadioGroupObserver) it.next();
				MainScreen screen = (MainScreen) observer;
				// Update the unit label and the current speed in the new unit
				if (OptionsHolder.getInstance().getSpeedDisplay() == 0) {
					screen.getKmhTV().setText(screen.getString(R.string.speedKMH));
					Location location = screen.getMLocation();
					if (location != null) {
						// Location speed is in metres per second, and 3.6 converts it to km/h, so
						// 10 m/s is shown as 36.
						screen.getSpeedTV().setText(Constants.dfSpeed0DigitNoThousandSeperator.format(location.getSpeed() * 3.6));
					}
				} else {
					screen.getKmhTV().setText(screen.getString(R.string.speedMPH));
					Location location = screen.getMLocation();
					if (location != null) {
						// Here 2.237 converts metres per second to mph, so 10 m/s becomes 22.37
						// before formatting.
						screen.getSpeedTV().setText(Constants.dfSpeed0DigitNoThousandSeperator.format(location.getSpeed() * 2.237));
					}
				}
			}
		}
	}

	@Override
	public final View onCreateDialogView() {
		final ScrollView scrollView = new ScrollView(this.getContext());

		int paddingPx = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

		// A value of 0 or 1 preselects the matching button, and any other value leaves both
		// unchecked.
		int currentItem = OptionsHolder.getInstance().getSpeedDisplay();

		rg = new RadioGroup(getContext());

		RadioButton radioKMH = new RadioButton(getContext());
		radioKMH.setText(getContext().getString(R.string.speedKMH));
		// The id doubles as the saved value that onClick reads back.
		radioKMH.setId(0);
		if (currentItem == 0) {
			radioKMH.setChecked(true);
		}
		rg.addView(radioKMH);
		
		RadioButton radioMPH = new RadioButton(getContext());
		radioMPH.setText(getContext().getString(R.string.speedMPH));
		radioMPH.setId(1);
		if (currentItem == 1) {
			radioMPH.setChecked(true);
		}
		rg.addView(radioMPH);
		
		scrollView.addView(rg);

		return scrollView;
	}
}
