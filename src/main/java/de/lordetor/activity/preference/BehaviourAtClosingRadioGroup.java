/*
 * Dialog preference that lets the user choose how closing behaves: closing with confirmation or
 * closing immediately. Building the dialog reads the stored behaviourAtClosing value and checks
 * the matching radio button. OK writes the checked button's id back, so the button ids double as
 * the stored values. The preference row in the list is drawn multiline with larger titles.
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

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;
import de.lordetor.util.Common;

public class BehaviourAtClosingRadioGroup extends DialogPreference
{
	public RadioGroup rg;

	public BehaviourAtClosingRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BehaviourAtClosingRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Walks the view tree recursively, letting every TextView wrap with no ellipsis and a 12 dp
	 * left padding, and enlarging all text except the summary.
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

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		this.makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
			SharedPreferences.Editor editor = preferences.edit();
			// Stores the checked button id. For example, picking close immediately stores 1, which
			// checks the second button next time; with none checked the RadioGroup returns -1,
			// which matches neither button.
			editor.putInt("behaviourAtClosing", rg.getCheckedRadioButtonId());
			editor.commit();
		}
	}

	@Override
	public final View onCreateDialogView()
	{
		ScrollView scrollView = new ScrollView(getContext());
		int padding = (int)Common.convertDpToPixel(16,getContext());
		scrollView.setPadding(padding,padding,padding,padding);

		// A stored value other than 0 or 1 leaves both buttons unchecked, while the default 0
		// checks close with confirmation.
		final int behaviourAtClosing = OptionsHolder.getInstance().prefs.getInt("behaviourAtClosing", 0);
		this.rg = new RadioGroup(getContext());
		final RadioButton radioButtonLocationTrackingRadioButton = new RadioButton(getContext());
		radioButtonLocationTrackingRadioButton.setText(getContext().getString(R.string.closeWithConfirmation));
		// Ids 0 and 1 are set by hand because they are the values saved under behaviourAtClosing.
		radioButtonLocationTrackingRadioButton.setId(0);
		if (behaviourAtClosing == 0)
			radioButtonLocationTrackingRadioButton.setChecked(true);
		this.rg.addView(radioButtonLocationTrackingRadioButton);
		final RadioButton cachedLocationTrackingRadioButton = new RadioButton(getContext());
		cachedLocationTrackingRadioButton.setText(getContext().getString(R.string.closeImmediately));
		cachedLocationTrackingRadioButton.setId(1);
		if (behaviourAtClosing == 1)
			cachedLocationTrackingRadioButton.setChecked(true);
		this.rg.addView(cachedLocationTrackingRadioButton);

		// The group is the ScrollView's only child, so both options scroll inside the 16 dp
		// padding.
		scrollView.addView(rg);
		return scrollView;
	}
}
