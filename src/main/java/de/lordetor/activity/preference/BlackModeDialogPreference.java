/*
 * Shows a settings row that opens a dialog with three mutually exclusive radio buttons for the
 * black-mode display choice, and saves that choice as three boolean flags. onCreateDialogView
 * builds the buttons with ids 0 to 2, pre-checks them from the stored flags and keeps the group in
 * radioGroup. onClick reads that field when the positive button closes the dialog, so the dialog
 * view must have been created before onClick runs. onBindView only restyles the row in the
 * settings list.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.util.Common;

public class BlackModeDialogPreference extends DialogPreference {

	/**
	 * Assigned in onCreateDialogView and stays null until the dialog has been built once.
	 */
	public RadioGroup radioGroup;

	public BlackModeDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BlackModeDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Walks the view tree recursively so every TextView can wrap onto several lines, with a 12 dp
	 * left padding and no ellipsis.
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
			// Only the summary keeps its own size; the title and any other text get the large
			// appearance.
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
		// The negative button and dismissing the dialog leave all three stored flags unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// the app-wide shared preferences are held by this singleton
			switch (radioGroup.getCheckedRadioButtonId()) {
			case 0:
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowAlwaysPreference", true).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowOnlyIfNoWarningPreference", false).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeDoNotShowPreference", false).apply();
				break;

			case 1:
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowAlwaysPreference", false).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowOnlyIfNoWarningPreference", true).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeDoNotShowPreference", false).apply();
				break;

			case 2:
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowAlwaysPreference", false).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeShowOnlyIfNoWarningPreference", false).apply();
				SharedPreferenceReader.getInstance().prefs.edit().putBoolean("blackModeDoNotShowPreference", true).apply();
				break;
			}
		}
	}

	@Override
	public final View onCreateDialogView() {
		ScrollView scrollView = new ScrollView(getContext());
		int paddingInPixels = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		radioGroup = new RadioGroup(getContext());

		RadioButton radioButton = new RadioButton(getContext());
		radioButton.setText(getContext().getString(R.string.always));
		radioButton.setId(0);
		SharedPreferences prefs = SharedPreferenceReader.getInstance().prefs;
		// If this flag was never stored, it falls back to the plain "blackMode" boolean. For
		// example, with only blackMode=true stored, "always" is checked here and the off button
		// below is unchecked.
		radioButton.setChecked(prefs.getBoolean("blackModeShowAlwaysPreference",
				prefs.getBoolean("blackMode", false)));
		radioGroup.addView(radioButton);

		radioButton = new RadioButton(getContext());
		radioButton.setText(getContext().getString(R.string.onlyIfNoWarning));
		radioButton.setId(1);
		// Defaults to false, so this button is pre-checked only when the flag was explicitly
		// stored as true.
		radioButton.setChecked(SharedPreferenceReader.getInstance().prefs.getBoolean("blackModeShowOnlyIfNoWarningPreference", false));
		radioGroup.addView(radioButton);

		radioButton = new RadioButton(getContext());
		radioButton.setText(getContext().getString(R.string.off));
		radioButton.setId(2);
		SharedPreferences offPrefs = SharedPreferenceReader.getInstance().prefs;
		// Mirrors the fallback above: with no stored flags and no "blackMode" key, the default of
		// false is inverted to true, so "off" is preselected.
		radioButton.setChecked(offPrefs.getBoolean("blackModeDoNotShowPreference", !offPrefs
				.getBoolean("blackMode", false)));
		radioGroup.addView(radioButton);

		scrollView.addView(radioGroup);
		return scrollView;
	}

}
