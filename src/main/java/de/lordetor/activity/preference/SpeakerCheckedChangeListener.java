package de.lordetor.activity.preference;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.util.DialogButtonClickListener;

/**
 * Listens for changes of the selected type of speaker in the sound preference dialog.
 */
public final class SpeakerCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	/** The sound preference. */
	public final SoundPreference soundPreference;

	/**
	 * Instantiates a new speaker checked change listener.
	 *
	 * @param preference the preference
	 */
	public SpeakerCheckedChangeListener(SoundPreference preference) {
		this.soundPreference = preference;
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is a TypeOfSpeaker ordinal, matching the ids assigned in
		// SoundPreference.onCreateDialogView.
		TypeOfSpeaker selectedType = TypeOfSpeaker.values()[checkedId];
		boolean enabled = selectedType.enabled;
		if (enabled == false) {
			// Gehe alle Radiobuttons der Gruppe durch und wähle wieder den mit dem alten Typ aus
			int j = 0;
			int oldTypeOfSpeakerOrdinal = soundPreference.oldTypeOfSpeaker.ordinal();
			// Position among the group's buttons is the ordinal (disabled buttons included).
			for (int k = 0; k < soundPreference.rg.getChildCount(); k++) {
				View rb = soundPreference.rg.getChildAt(k);
				if (j == oldTypeOfSpeakerOrdinal) {
					((RadioButton) rb).setChecked(true);
				}
				j = j + 1;
			}
		} else {
			// oldTypeOfSpeaker auf neuen Typ setzen
			soundPreference.oldTypeOfSpeaker = TypeOfSpeaker.values()[checkedId];
		}
		// The hint dialog is shown after the previous selection has been restored.
		if (enabled == false) {
			// Alert dialog mit Hinweis wenn ein nicht verfügbarer Typ ausgewählt wird
			String message = LordetorApplication.getInstance().getString(R.string.onlyAvailableInPlusVersion);
			LordetorAlertDialog lordetorAlertDialog = new LordetorAlertDialog(soundPreference.getContext());
			lordetorAlertDialog.cancelable = true;
			lordetorAlertDialog.title = LordetorApplication.getInstance().getString(R.string.hint);
			lordetorAlertDialog.contentText = message;
			String okayText = LordetorApplication.getInstance().getString(R.string.okayText);
			DialogButtonClickListener listener = new DialogButtonClickListener(lordetorAlertDialog, 5);
			lordetorAlertDialog.positiveText = okayText;
			lordetorAlertDialog.mPositiveClickListener = listener;
			lordetorAlertDialog.show();
		}
	}
}
