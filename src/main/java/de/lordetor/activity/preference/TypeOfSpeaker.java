/*
 * Lists the audio output choices, each with a stored key, a localized label, an enabled flag and
 * optional notices. All constants are built once when the enum class is first loaded, so the
 * application instance and OptionsHolder must be ready by then, and the labels keep the language
 * in effect at that moment.
 */
package de.lordetor.activity.preference;

import com.briraria.plus.R;

import de.lordetor.application.LordetorApplication;
import de.lordetor.common.OptionsHolder;

public enum TypeOfSpeaker {

	AUTOMATIC("AUTOMATIC", LordetorApplication.getInstance().getString(R.string.automaticSpeaker), true, null, null),
	INTERNAL_SPEAKER("INTERNAL_SPEAKER", LordetorApplication.getInstance().getString(R.string.internalSpeaker), true, null, null),
	BLUETOOTH_A2DP("BLUETOOTH_A2DP", LordetorApplication.getInstance().getString(R.string.bluetoothHDSpeaker), true, null, null),
	/**
	 * Only this entry depends on OptionsHolder: its enabled flag comes from isBluetoothHFPEnabled,
	 * and the beta notice is set only when that flag is true, otherwise null.
	 */
	BLUETOOTH_HFP("BLUETOOTH_HFP", LordetorApplication.getInstance().getString(R.string.bluetoothHFPSpeaker), OptionsHolder.getInstance().isBluetoothHFPEnabled(),
			LordetorApplication.getInstance().getString(R.string.onlyAvailableInPlusVersion),
			OptionsHolder.getInstance().isBluetoothHFPEnabled() ? LordetorApplication.getInstance().getString(R.string.betaHFPAdditionalInfoString) : null);

	public final String typeOfSpeaker;
	public final String typeOfSpeakerString;
	public final boolean enabled;
	public final String onlyAvailableInPlusVersionString;
	public final String additionalBetaInfoString;


	private TypeOfSpeaker(String typeOfSpeaker, String typeOfSpeakerString, boolean enabled, String onlyAvailableInPlusVersionString, String additionalBetaInfoString){
		this.typeOfSpeaker = typeOfSpeaker;
		this.typeOfSpeakerString = typeOfSpeakerString;
		this.enabled = enabled;
		this.onlyAvailableInPlusVersionString = onlyAvailableInPlusVersionString;
		this.additionalBetaInfoString = additionalBetaInfoString;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an ordinal below 0 or above 3, since there are
	 * four constants.
	 */
	public static TypeOfSpeaker fromOrdinal(int ordinal) {
		return TypeOfSpeaker.values()[ordinal];
	}

	public String getString() {
		return typeOfSpeaker;
	}

	public String getTypeOfSpeakerString() {
		return typeOfSpeakerString;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getOnlyAvailableInPlusVersionString() {
		return onlyAvailableInPlusVersionString;
	}
}
