/*
 * Shows a settings dialog with two radio groups, portrait and landscape, each offering right or
 * left for the SOS strap, separated by a gray line inside a scroll view. Each button's id is its
 * SosStrapPosition value, and it starts checked when that value equals the stored preference read
 * through SharedPreferenceReader. On the positive button the checked ids are mapped back to
 * constants and written. onBindView makes the preference row's texts wrap instead of being cut
 * off.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briraria.plus.R;

import de.lordetor.util.Common;

public class SosStrapPositionRadigroup extends DialogPreference {

	/**
	 * Set in onCreateDialogView and read in onClick, so the dialog view must have been created
	 * before a click is handled.
	 */
	private RadioGroup radioGroupPortrait;
	private RadioGroup radioGroupLandscape;

	public SosStrapPositionRadigroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SosStrapPositionRadigroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		int padding = (int) Common.convertDpToPixel(12f, getContext());

		ScrollView scrollView = new ScrollView(getContext());
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		radioGroupPortrait = new RadioGroup(getContext());
		radioGroupPortrait.setPadding(padding, padding, padding, padding);

		RadioButton radioButton1 = new RadioButton(getContext());
		radioButton1.setText(getContext().getString(R.string.portraitModeRight));
		// The id is the constant's getValue(), and onClick turns it back with values()[id], so
		// getValue() must equal the ordinal; for example an id of 1 is read back as values()[1].
		radioButton1.setId(SharedPreferenceReader.SosStrapPosition.PORTRAIT_RIGHT.getValue());
		radioButton1.setChecked(SharedPreferenceReader.getInstance().getSosStrapPositionPortraitPreference() == SharedPreferenceReader.SosStrapPosition.PORTRAIT_RIGHT.getValue());
		radioGroupPortrait.addView(radioButton1);

		RadioButton radioButton2 = new RadioButton(getContext());
		radioButton2.setText(getContext().getString(R.string.portraitModeLeft));
		radioButton2.setId(SharedPreferenceReader.SosStrapPosition.PORTRAIT_LEFT.getValue());
		radioButton2.setChecked(SharedPreferenceReader.getInstance().getSosStrapPositionPortraitPreference() == SharedPreferenceReader.SosStrapPosition.PORTRAIT_LEFT.getValue());
		radioGroupPortrait.addView(radioButton2);

		// A 1 dp gray line with 8 dp of margin above and below, placed between the two groups.
		View separator = new View(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Common.convertDpToPixel(1f, getContext()));
		layoutParams.setMargins(0, (int) Common.convertDpToPixel(8f, getContext()), 0, (int) Common.convertDpToPixel(8f, getContext()));
		separator.setLayoutParams(layoutParams);
		separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));


		radioGroupLandscape = new RadioGroup(getContext());
		radioGroupLandscape.setPadding(padding, padding, padding, padding);

		RadioButton radioButton3 = new RadioButton(getContext());
		radioButton3.setText(getContext().getString(R.string.landscapeModeRight));
		radioButton3.setId(SharedPreferenceReader.SosStrapPosition.LANDSCAPE_RIGHT.getValue());
		radioButton3.setChecked(SharedPreferenceReader.getInstance().getSosStrapPositionLandscapePreference() == SharedPreferenceReader.SosStrapPosition.LANDSCAPE_RIGHT.getValue());
		radioGroupLandscape.addView(radioButton3);

		RadioButton radioButton4 = new RadioButton(getContext());
		radioButton4.setText(getContext().getString(R.string.landscapeModeLeft));
		radioButton4.setId(SharedPreferenceReader.SosStrapPosition.LANDSCAPE_LEFT.getValue());
		radioButton4.setChecked(SharedPreferenceReader.getInstance().getSosStrapPositionLandscapePreference() == SharedPreferenceReader.SosStrapPosition.LANDSCAPE_LEFT.getValue());
		radioGroupLandscape.addView(radioButton4);

		linearLayout.addView(radioGroupPortrait);
		linearLayout.addView(separator);
		linearLayout.addView(radioGroupLandscape);

		// The scroll view lets the options scroll when the dialog is shorter than its content.
		scrollView.addView(linearLayout);

		return scrollView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button saves; any other button drops the choices made in the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Returns -1 when no button is checked; that group is then left unchanged.
			int selectedIdPortrait = radioGroupPortrait.getCheckedRadioButtonId();
			int selectedIdLandscape = radioGroupLandscape.getCheckedRadioButtonId();

			if (selectedIdPortrait >= 0)
				SharedPreferenceReader.getInstance().setSosStrapPositionPortraitPreference(SharedPreferenceReader.SosStrapPosition.values()[selectedIdPortrait]);
			if (selectedIdLandscape >= 0)
				SharedPreferenceReader.getInstance().setSosStrapPositionLandscapePreference(SharedPreferenceReader.SosStrapPosition.values()[selectedIdLandscape]);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
		// Runs on every bind, so the row background is replaced each time the row is bound.
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	/**
	 * Walks the view tree depth-first; each leaf that is a TextView becomes multi-line, loses
	 * ellipsizing and gets 12 dp of left padding, and every one except the summary also gets the
	 * large text appearance.
	 */
	protected void makeMultiline(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				makeMultiline(vg.getChildAt(i));
			}
		} else {
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setSingleLine(false);
				tv.setEllipsize(null);
				tv.setPadding((int) Common.convertDpToPixel(12f, getContext()), 0, 0, 0);
				if (v.getId() != android.R.id.summary) {
					tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
				}
			}
		}
	}

}
