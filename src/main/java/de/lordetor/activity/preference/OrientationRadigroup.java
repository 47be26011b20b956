/*
 * A dialog preference that lets the user pick a screen orientation from the modes held by
 * OrientationConfigHolder, shown as radio buttons inside a scroll view. onCreateDialogView builds
 * one button per Orientation, using its id as the view id. It checks the button whose code matches
 * the stored mode and records that id in defaultId. On the positive button, onClick maps the
 * checked id back to an Orientation, stores its code under "orientationCode" and shows a hint if
 * the choice changed. onClick reads rg and defaultId, so it depends on onCreateDialogView having
 * run first.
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
import de.lordetor.common.Orientation;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.util.DialogButtonClickListener;
import de.lordetor.util.Common;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The Class OrientationRadigroup.
 */
public class OrientationRadigroup extends DialogPreference {

	/** The rg. */
	public RadioGroup rg;

	/** The default id. */
	public int defaultId;

	/**
	 * Instantiates a new orientation radigroup.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public OrientationRadigroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Boolean.valueOf yields false for a missing property and for any text other than "true"
		// (case ignored), so in all those cases the summary is replaced.
		if (Boolean.valueOf(OrientationConfigHolder.getInstance().properties.getProperty("SUPPORTS_LANDSCAPE")) == false) {
			this.setSummary(context.getString(R.string.screenOrientationSummaryNotInFreeVersion));
		}
	}

	/**
	 * Instantiates a new orientation radigroup.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public OrientationRadigroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.valueOf(OrientationConfigHolder.getInstance().properties.getProperty("SUPPORTS_LANDSCAPE")) == false) {
			this.setSummary(context.getString(R.string.screenOrientationSummaryNotInFreeVersion));
		}
	}

	/**
	 * Make multiline.
	 *
	 * @param v
	 *            the v
	 */
	public final void makeMultiline(View v) {
		// Walks the view tree depth first; a ViewGroup is never restyled itself, only its TextView
		// leaves.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				makeMultiline(child);
			}
		} else if (v instanceof TextView) {
			TextView textView = (TextView) v;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
			// 12 dp is converted to pixels for the left padding, and the other three sides are
			// reset to zero.
			textView.setPadding((int) Common.convertDpToPixel((float) 12, getContext()), 0, 0, 0);
			// The summary keeps its own text style; the title and any other text get the large
			// appearance.
			if (v.getId() != android.R.id.summary) {
				textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		// Runs after super.onBindView so the title and summary text already set there are the ones
		// unwrapped.
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.DialogPreference#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
			SharedPreferences.Editor editor = settings.edit();
			// Brauche ich um den richtigen Orientation-Code anhand der rg.getCheckedRadioButtonId() zu bekommen
			OrientationConfigHolder instance = OrientationConfigHolder.getInstance();
			int checkedRadioButtonId = rg.getCheckedRadioButtonId();
			Orientation foundOrientation = null;
			// Linear search by id; the first match wins. With nothing checked the id is -1, which
			// matches no mode unless one has id -1.
			for (Orientation orientation : instance.allOrientationModes) {
				if (orientation.id == checkedRadioButtonId) {
					foundOrientation = orientation;
					break;
				}
			}
			// A null foundOrientation throws on .code, and "FREE" is stored instead.
			try {
				editor.putString("orientationCode", foundOrientation.code);
			} catch (NullPointerException npe) {
				editor.putString("orientationCode", "FREE");
			}
			// commit writes synchronously, so the value is saved before the hint dialog appears.
			editor.commit();
			// Compared with the id checked when the dialog was built; for example, defaultId -1
			// (no stored match) and any chosen button shows the non-cancelable hint.
			if (defaultId != rg.getCheckedRadioButtonId()) {
				LordetorAlertDialog alertDialog = new LordetorAlertDialog(getContext());
				alertDialog.cancelable = false;
				alertDialog.title = LordetorApplication.getInstance().getString(R.string.hint);
				alertDialog.contentText = LordetorApplication.getInstance().getString(R.string.orientationHintAfterChange);
				String okayText = LordetorApplication.getInstance().getString(R.string.okayText);
				DialogButtonClickListener listener = new DialogButtonClickListener(alertDialog, 4);
				alertDialog.positiveText = okayText;
				alertDialog.mPositiveClickListener = listener;
				alertDialog.show();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	public final View onCreateDialogView() {
		ScrollView scrollView = new ScrollView(getContext());
		int padding = (int) Common.convertDpToPixel((float) 16, getContext());
		scrollView.setPadding(padding, padding, padding, padding);
		rg = new RadioGroup(getContext());

		final String selectedOrientationMode = OrientationConfigHolder.getInstance().getSelectedOrientationMode();
		// Reset on every build so a previous dialog's selection does not carry over.
		defaultId = -1;
		int i = 0;
		RadioButton rb;
		for (Orientation orientation : OrientationConfigHolder.getInstance().allOrientationModes) {
			String text = orientation.name;
			rb = new RadioButton(getContext());
			// Using the orientation id as the view id is what lets onClick find the Orientation
			// again from getCheckedRadioButtonId.
			i = orientation.id;
			rb.setText(text);
			rb.setId(i);
			if (selectedOrientationMode.equalsIgnoreCase(orientation.code) == true) {
				rb.setChecked(true);
				// defaultId stays -1 (no button) if no entry matches the stored mode.
				defaultId = i;
			} else {
				rb.setChecked(false);
			}
			rg.addView(rb);
		}
		// A ScrollView holds a single child, so the whole radio group is added as one view.
		scrollView.addView(rg);
		return scrollView;
	}
}
