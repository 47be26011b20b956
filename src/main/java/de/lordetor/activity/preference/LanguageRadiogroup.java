/*
 * A settings row whose dialog lists the languages from LanguageHelper as radio buttons and saves
 * the chosen ISO code under "language" in the default shared preferences. onCreateDialogView
 * checks the button whose isoCode matches the current configuration locale and records its id in
 * defaultId. On the positive button, onClick looks up the checked id, saves its code, and, if the
 * id differs from defaultId, applies the language to the application and shows a non-cancelable
 * restart dialog. Both rg and defaultId are set only in onCreateDialogView, so it must run before
 * onClick.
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
import de.lordetor.common.Language;
import de.lordetor.common.LanguageHelper;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.util.Common;
import de.lordetor.util.DialogButtonClickListener;

import java.util.Locale;

public class LanguageRadiogroup extends DialogPreference {
	/**
	 * Id of the language that matched the locale when the dialog was built, or -1.
	 */
	public int defaultId;
	public RadioGroup rg;

	public LanguageRadiogroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LanguageRadiogroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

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
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance()).edit();

			LanguageHelper languageHelper = LanguageHelper.getInstance();
			int checkedButtonId = rg.getCheckedRadioButtonId();
			Language checkedLanguage = null;
			// Linear search that stops at the first language whose id equals the checked id; with
			// no match, checkedLanguage stays null.
			for (Language optionLanguage : languageHelper.languages) {
				if (optionLanguage.id == checkedButtonId) {
					checkedLanguage = optionLanguage;
					break;
				}
			}
			// If no language matched, for example when nothing is checked and the id is -1,
			// dereferencing null throws. The device's default locale language is then stored
			// instead.
			try {
				editor.putString("language", checkedLanguage.isoCode);
			} catch (NullPointerException e) {
				editor.putString("language", Locale.getDefault().getLanguage());
			}

			editor.commit();
			// Compares the checked id with the initially matched one. If the locale "de" matched
			// id 3 and the user keeps id 3, no restart dialog appears.
			if (defaultId != rg.getCheckedRadioButtonId()) {
				LordetorApplication.getInstance().setLanguageApplication(getContext());
				LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(getContext());
				lordetorAlertDialog.cancelable = false;
				lordetorAlertDialog.title = LordetorApplication.getInstance().getString(R.string.restartNeeded);
				lordetorAlertDialog.contentText = LordetorApplication.getInstance().getString(R.string.restartApp);
				lordetorAlertDialog.positiveText = LordetorApplication.getInstance().getString(R.string.okayText);
				lordetorAlertDialog.mPositiveClickListener = new DialogButtonClickListener(lordetorAlertDialog, 2);
				lordetorAlertDialog.show();
			}
		}
	}

	@Override
	public final View onCreateDialogView() {
		ScrollView scrollView = new ScrollView(getContext());
		int paddingInPixels = (int) Common.convertDpToPixel(16, getContext());
		scrollView.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
		rg = new RadioGroup(getContext());
		// Takes the language code of the configuration locale, such as "de", and compares it
		// case-insensitively with each isoCode below.
		String locale = getContext().getResources().getConfiguration().locale.getLanguage();
		defaultId = -1;
		for (Language language : LanguageHelper.getInstance().languages) {
			String text = language.nameToShow;
			int id = language.id;
			RadioButton rb = new RadioButton(getContext());
			rb.setText(text);
			rb.setId(id);
			if (locale.equalsIgnoreCase(language.isoCode)) {
				rb.setChecked(true);
				// If no language matches the current locale, defaultId stays -1 (no button), so
				// any selection counts as a change.
				defaultId = id;
			} else {
				rb.setChecked(false);
			}
			rg.addView(rb);
		}
		scrollView.addView(rg);
		return scrollView;
	}
}
