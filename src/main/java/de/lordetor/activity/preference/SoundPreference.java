package de.lordetor.activity.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.MinusButtonClickListener;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.AudioManagerPreparer;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.PlaySoundsHolder;
import de.lordetor.util.Common;

import java.util.EnumSet;

/**
 * The Class SoundPreference.
 */
public class SoundPreference extends DialogPreference {

	/** The rg. */
	public RadioGroup rg;

	/** The base ll. */
	public LinearLayout baseLL;

	/** The old type of speaker. */
	public TypeOfSpeaker oldTypeOfSpeaker;

	/** The play sounds check box. */
	public CheckBox playSoundsCheckBox;

	/**
	 * Instantiates a new sound preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SoundPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new sound preference.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SoundPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Check for bluetooth connection.
	 *
	 * @param currentTypeOfSpeaker
	 *            the current type of speaker
	 */
	public final void checkForBluetoothConnection(TypeOfSpeaker currentTypeOfSpeaker) {
		// Check nochmal ob schon BT aktiv ist
		View findViewWithTag = baseLL.findViewWithTag("TEXTVIEW_TAG");
		// Any earlier warning is removed first, so repeated checks leave at most one tagged
		// TextView in baseLL.
		if (findViewWithTag != null) {
			baseLL.removeView(findViewWithTag);
		}
		// The warning appears only for the two Bluetooth speaker types when no bonded Bluetooth
		// devices are enabled.
		if (AudioManagerPreparer.isBluetoothEnabledWithBondedDevices() == false&&(currentTypeOfSpeaker==TypeOfSpeaker.BLUETOOTH_HFP||currentTypeOfSpeaker==TypeOfSpeaker.BLUETOOTH_A2DP)) {
			TextView textView = new TextView(getContext());
			textView.setText(getContext().getString(R.string.bluetoothNotConnected));
			int color = Color.RED;
			textView.setTextColor(color);
			textView.setTag("TEXTVIEW_TAG");
			baseLL.addView(textView);
		}
	}

	/**
	 * Make multiline.
	 *
	 * @param viewToMakeMultiline
	 *            the view to make multiline
	 */
	public final void makeMultiline(View viewToMakeMultiline) {
		if (viewToMakeMultiline instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) viewToMakeMultiline;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				makeMultiline(child);
			}
		} else if (viewToMakeMultiline instanceof TextView) {
			TextView textView = (TextView) viewToMakeMultiline;
			textView.setSingleLine(false);
			textView.setEllipsize(null);
			textView.setPadding((int) Common.convertDpToPixel((float) 12, getContext()), 0, 0, 0);
			if (viewToMakeMultiline.getId() != android.R.id.summary) {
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
			int checkId = rg.getCheckedRadioButtonId();
			// Radio button ids are TypeOfSpeaker ordinals, so the id indexes values() directly;
			// with nothing checked the id is -1 and AUTOMATIC is stored below.
			TypeOfSpeaker selectedType = checkId < 0 ? null : TypeOfSpeaker.values()[checkId];
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
			SharedPreferences.Editor editor = settings.edit();
			// No chosen constant (or a null typeOfSpeaker field) falls back to AUTOMATIC.
			try {
				editor.putString("typeOfSpeaker", selectedType.typeOfSpeaker);
			} catch (NullPointerException npe) {
				editor.putString("typeOfSpeaker", TypeOfSpeaker.AUTOMATIC.typeOfSpeaker);
			}
			editor.apply();
			// "loudnessOfWarnings" kurz aus- und wieder einschalten
			WarningTestSoundPreference findPreference = (WarningTestSoundPreference) this.findPreferenceInHierarchy("loudnessOfWarnings");
			if (findPreference != null) {
				// Toggling enabled off and on forces the loudness preference to refresh against
				// the new speaker type.
				findPreference.setEnabled(false);
				findPreference.setEnabled(true);
			}
			// Einstellung der "Kein Sound" Checkbox speichern und ausführen
			boolean checked = playSoundsCheckBox.isChecked() == true ? false : true;
			settings = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
			editor = settings.edit();
			editor.putBoolean("playSounds", checked);
			// commit() writes synchronously, so setPlaySounds below reads the new value.
			editor.commit();
			// setPlaySounds erst nach dem Speichern des Settings ausführen
			PlaySoundsHolder.getInstance().setPlaySounds();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	public final View onCreateDialogView() {
		baseLL = new LinearLayout(getContext());
		baseLL.setOrientation(LinearLayout.VERTICAL);
		// checkBox für kein Sound abspielen 
		playSoundsCheckBox = new CheckBox(getContext());
		playSoundsCheckBox.setText(LordetorApplication.getInstance().getString(R.string.noSound));
		SharedPreferences settings = PlaySoundsHolder.getInstance().prefs;
		// The checkbox shows the inverse of "playSounds"; a missing key means sounds on, so the
		// box is unchecked.
		playSoundsCheckBox.setChecked(!settings.getBoolean("playSounds", true));
		baseLL.addView(playSoundsCheckBox);
		TypeOfSpeaker currentTypeOfSpeaker = DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker();
		// oldTypeOfSpeaker is the fallback that SpeakerCheckedChangeListener restores when a
		// disabled type is picked.
		oldTypeOfSpeaker = currentTypeOfSpeaker;
		rg = new RadioGroup(getContext());
		for (TypeOfSpeaker type : EnumSet.allOf(TypeOfSpeaker.class)) {
			RadioButton rb = new RadioButton(getContext());
			boolean enabled = type.enabled;
			String typeOfSpeaker = type.typeOfSpeakerString;
			if (enabled == false) {
				rb.setText(typeOfSpeaker + "\n" + type.onlyAvailableInPlusVersionString);
				rb.setEnabled(false);
			} else {
				rb.setText(typeOfSpeaker);
			}
			int i = type.ordinal();
			// The id equals the ordinal; onClick and the listener rely on this to map ids back
			// through values().
			rb.setId(i);
			if (type == DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker()) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rb.setOnClickListener(new MinusButtonClickListener(6, this));
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(new SpeakerCheckedChangeListener(this));
		baseLL.addView(rg);
		// BT Meldung
		checkForBluetoothConnection(DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker());
		ScrollView scrollView = new ScrollView(getContext());
		int padding = (int) Common.convertDpToPixel((float) 16, getContext());
		scrollView.setPadding(padding, padding, padding, padding);
		scrollView.addView(baseLL);
		return scrollView;
	}
}
