/*
 * A settings row whose dialog lists six radio buttons, from 0 to 5 seconds, and stores the chosen
 * number as the int "hfpDelayMultiply" in the default shared preferences. Each constructor fetches
 * prefs once. onCreateDialogView pre-checks the stored value and keeps the group in rg. onClick
 * writes the checked id only when the positive button is pressed.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import de.lordetor.util.Common;

public class DelayHFPRadiogroup extends DialogPreference {
	public final SharedPreferences prefs;
	public RadioGroup rg;

	public DelayHFPRadiogroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public DelayHFPRadiogroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Recursively makes every TextView in the row wrap with a 12 dp left padding; all text except
	 * the summary gets the large appearance.
	 */
	public final void makeMultiline(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int i = 0; i < group.getChildCount(); i++) {
				makeMultiline(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
			int paddingPixel = (int) Common.convertDpToPixel(12, getContext());
			textView.setPadding(paddingPixel, 0, 0, 0);
			if (view.getId() != android.R.id.summary) {
				textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SharedPreferences.Editor editor = prefs.edit();
			// Stores the button id directly, because each id equals its seconds count; picking "3"
			// stores 3. With no button checked, getCheckedRadioButtonId returns -1, and that would
			// be stored.
			editor.putInt("hfpDelayMultiply", rg.getCheckedRadioButtonId());
			// commit writes synchronously; its boolean result is ignored.
			editor.commit();
		}
	}

	@Override
	public final View onCreateDialogView() {
		ScrollView scrollView = new ScrollView(getContext());
		int paddingInPixels = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		rg = new RadioGroup(getContext());
		// The inclusive bound yields six buttons, for 0 through 5.
		for (int i = 0; i <= 5; i++) {
			RadioButton rb = new RadioButton(getContext());
			rb.setText(i + " " + getContext().getResources().getString(R.string.secondsShort));
			rb.setId(i);
			// If the key is missing, the default of 2 checks the "2" button. A stored value
			// outside 0 to 5 leaves every button unchecked.
			if (prefs.getInt("hfpDelayMultiply", 2) == i) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rg.addView(rb);
		}
		scrollView.addView(rg);
		return scrollView;
	}
}
