/*
 * Lets the user pick the widget size in a dialog built from WidgetSizeHolder's list. The button
 * matching the saved size code is preselected by a case-insensitive match. On the positive button,
 * onClick maps the checked button id back to a size and commits that size's code under
 * "widgetSize". The row is enabled only while "panelForBackgroundModus" is true. When panel mode
 * is unsupported, its summary is replaced with an explanatory text.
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
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.WidgetSize;
import de.lordetor.util.Common;

import java.util.ArrayList;

/**
 * Dialog preference choosing the widget size from the list held by WidgetSizeHolder. Each size's
 * id is used as its radio button id, and its code is what gets saved.
 */
public class WidgetSizeRadigroup extends DialogPreference {
	/**
	 * Built in onCreateDialogView and read in onClick, so it must be created before the dialog's
	 * buttons are handled.
	 */
	public RadioGroup rg;
	
	public WidgetSizeRadigroup(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Checked once per instance at construction, so the summary does not follow later changes
		// to panel support.
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
		}
	}

	public WidgetSizeRadigroup(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (!BackgroundInfoHolder.getInstance().isSupportsPanelModus()) {
			setSummary(context.getString(R.string.panelOnlyForWarningsSummaryNotAvailable));
		}
	}

	/**
	 * Walks the row's views recursively, making every TextView wrap with a 12dp left padding and
	 * enlarging all except the summary.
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

			WidgetSizeHolder builder = WidgetSizeHolder.getInstance();
			int checkedId = rg.getCheckedRadioButtonId();
			ArrayList sizes = builder.allWidgetSizes;
			WidgetSize selectedSize = null;
			
			// This linear search takes the first size whose id equals the checked button id. When
			// no button is checked the id is -1, and normally no size matches it.
			for (int i = 0; i < sizes.size(); i++) {
				WidgetSize size = (WidgetSize) sizes.get(i);
				if (size.id == checkedId) {
					selectedSize = size;
					break;
				}
			}
			
			// When nothing matched, selectedSize is null and the NullPointerException makes
			// "MEDIUM" the saved size.
			try {
				editor.putString("widgetSize", selectedSize.code);
			} catch (final NullPointerException e) {
				editor.putString("widgetSize", "MEDIUM");
			}
			// commit() writes synchronously, so the new size is on disk before the dialog closes.
			editor.commit();
		}
	}

	@Override
	public final View onCreateDialogView() {
		final ScrollView scrollView = new ScrollView(this.getContext());

		int paddingPx = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

		rg = new RadioGroup(getContext());

		// This value must not be null, since each button compares it with equalsIgnoreCase.
		String currentItem = WidgetSizeHolder.getInstance().getSelectedWidgetSize();

		ArrayList sizes = WidgetSizeHolder.getInstance().allWidgetSizes;

		for (int i = 0; i < sizes.size(); i++) {
			WidgetSize size = (WidgetSize) sizes.get(i);
			RadioButton button = new RadioButton(getContext());
			button.setText(size.name);
			// Each size's id becomes its button id so onClick can map the selection back, which
			// only works when the ids are distinct.
			button.setId(size.id);
			// The match ignores case, so a saved "medium" still checks the button whose code is
			// "MEDIUM".
			if (currentItem.equalsIgnoreCase(size.code)) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
			rg.addView(button);
		}
		scrollView.addView(rg);

		return scrollView;
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
		// Re-read every time the row view is created, and when the key is absent, the default of
		// false leaves the row disabled.
		if (prefs.getBoolean("panelForBackgroundModus", false)) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		return v;
		
	}
}
