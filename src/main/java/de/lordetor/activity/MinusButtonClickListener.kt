/*
 * Handles a click by casting the owner to the type that the classId expects. 0 closes the GPS info
 * dialog of a MainScreenClickListener's screen, and 1 collapses a toolbar's action view. 3 closes
 * the autostart dialog or opens Options, 4 and 5 start pickers for an image or a sound, and 6
 * re-checks the Bluetooth link for the chosen speaker type. Any other value checks the current
 * speaker setup before playing a test sound. A wrong owner type throws ClassCastException, so
 * classId and owner must be passed as a matching pair.
 */
package de.lordetor.activity

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.preference.PreferenceScreen
import android.provider.MediaStore
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ToolbarWidgetWrapper

import com.briraria.plus.R

import de.lordetor.activity.preference.LordetorPreferenceCategory
import de.lordetor.activity.preference.NoWarningGraphicRadiogroup
import de.lordetor.activity.preference.Options
import de.lordetor.activity.preference.SoundDangerChoosePreference
import de.lordetor.activity.preference.SoundPreference
import de.lordetor.activity.preference.TypeOfSpeaker
import de.lordetor.activity.preference.WarningTestSoundPreference
import de.lordetor.application.LordetorApplication
import de.lordetor.common.AudioManagerPreparer
import de.lordetor.common.DBInfoHolder
import de.lordetor.common.OptionsHolder
import de.lordetor.dialog.LordetorAlertDialog
import de.lordetor.util.DialogButtonClickListener

class MinusButtonClickListener(val classId: Int, val owner: Any) : View.OnClickListener {

    /**
     * Fixes classId at 2 for a toolbar wrapper owner.
     */
    constructor(wrapper: ToolbarWidgetWrapper) : this(2, wrapper) {
        wrapper.context
    }

    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                // The dialog to close is taken from the listener's screen at click time.
                val owner = owner as MainScreenClickListener
                owner.screen.dismissDialog(owner.screen.gpsInfoDialog)
            }

            1 -> {
                val tb = owner as Toolbar
                // The toolbar itself is the owner here.
                tb.collapseActionView()
            }

            2 -> {
                // The wrapper's window callback is not reachable from here; the click has no
                // effect.
                owner as ToolbarWidgetWrapper
            }

            3 -> {
                val owner = owner as LordetorPreferenceCategory
                // The autostart screen's dialog is non-null only while that screen is open. In
                // that case the click closes the dialog; otherwise, including when the preference
                // is absent, the Options activity starts.
                val preferenceManager = owner.getPreferenceManager()
                val findPreferencePS =
                    preferenceManager.findPreference("autostartPreferenceScreen") as PreferenceScreen?
                var autostartDialog: Dialog? = null
                if (findPreferencePS != null) {
                    autostartDialog = findPreferencePS.dialog
                }
                if (autostartDialog == null) {
                    // no autostart dialog open: start the Options-activity
                    val optionsIntent = Intent(owner.context, Options::class.java)
                    owner.context.startActivity(optionsIntent)
                } else {
                    autostartDialog.dismiss()
                }
            }

            /* ##################################
        ####################################
        ##
        ## NoWarningGraphicRadiogroup
        ##
        ####################################
        ###################################
         */
            4 -> {
                val preference = owner as NoWarningGraphicRadiogroup
                // Offers a GET_CONTENT chooser for any image type, plus a gallery PICK on external
                // images as an extra initial choice.
                val getIntent = Intent(Intent.ACTION_GET_CONTENT)
                getIntent.setType("image/*")
                val pickIntent = Intent(Intent.ACTION_PICK)
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                // The preference's context must be an Activity. The picked image returns to that
                // activity's onActivityResult with request code 3090.
                val chooserIntent = Intent.createChooser(getIntent, "Select Image")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(pickIntent))
                (preference.context as Activity).startActivityForResult(chooserIntent, 3090)
            }

            /* ##################################
        ####################################
        ##
        ## SoundDangerChoosePreference
        ##
        ####################################
        ###################################
         */
            5 -> {
                val preference = owner as SoundDangerChoosePreference
                val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
                chooseFile.setType("audio/*")
                // Follows the same pattern for audio files, with request code 2080 and a localised
                // chooser title.
                val chooserIntent = Intent.createChooser(
                    chooseFile,
                    preference.context.getString(R.string.soundChoose)
                )
                (preference.context as Activity).startActivityForResult(chooserIntent, 2080)
            }
            /* ##################################
        ####################################
        ##
        ## SoundPreference
        ##
        ####################################
        ###################################
         */
            6 -> {
                // The checked radio button id is used directly as the index into
                // TypeOfSpeaker.values(), so the ids must follow the enum's order.
                val checkedid = (owner as SoundPreference).rg.getCheckedRadioButtonId()
                val ownerSoundPreference = (owner as SoundPreference)
                val typeOfSpeaker = TypeOfSpeaker.values()[checkedid]
                ownerSoundPreference.checkForBluetoothConnection(typeOfSpeaker)
            }
            /* ##################################
        ####################################
        ##
        ## WarningTestSoundPreference
        ##
        ####################################
        ###################################
         */
            else -> {
                val warningTestSoundPreference = (owner as WarningTestSoundPreference)
                // Locks on the preference instance, so the checks and the sound test do not
                // interleave with other code that synchronizes on the same object.
                synchronized(warningTestSoundPreference) {
                    var errorMessage: String? = null
                    val typeOfSpeaker: TypeOfSpeaker =
                        DBInfoHolder.getPreferencesInstance()!!.getCurrentTypeOfSpeaker()
                    // Each matching check below assigns errorMessage, and a later match overwrites
                    // an earlier one. For example, with HFP, Bluetooth disabled and a phone call
                    // running, the message about the call is the one shown.
                    if (typeOfSpeaker === TypeOfSpeaker.BLUETOOTH_HFP) {
                        // first check the bluetooth adapter
                        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (bluetoothAdapter == null) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.bluetoothIsNotAvailableWillBeStreamedToAutomatic)
                        } else if (!bluetoothAdapter.isEnabled) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.bluetoothIsNotEnabledWillBeStreamedToAutomatic)
                        } else if (!AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.noPairedHeadsetFoundWillBeStreamedToAutomatic)
                        }
                        // Runs after the adapter checks whatever their result, so missing support
                        // for off-call SCO replaces any adapter message.
                        if (!warningTestSoundPreference.audioManager.isBluetoothScoAvailableOffCall) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.platformDoesNotSupportScoForOffCallWillBeStreamedToAutomatic)
                        }
                        if (AudioManagerPreparer.isInPhoneCall()) {
                            // During a call the message depends on warningSoundDuringCall (default
                            // false). True reports routing to HFP over the call; false reports
                            // routing to automatic.
                            if (OptionsHolder.getInstance().prefs.getBoolean(
                                    "warningSoundDuringCall",
                                    false
                                )
                            ) {
                                errorMessage =
                                    LordetorApplication.getInstance().getString(R.string.aCallIsGoingOnWillBeStreamedToHFPOverCall)
                            } else {
                                errorMessage =
                                    LordetorApplication.getInstance().getString(R.string.aCallIsGoingOnWillBeStreamedToAutomatic)
                            }
                        }
                    } else if (typeOfSpeaker === TypeOfSpeaker.BLUETOOTH_A2DP) {
                        // first check the bluetooth adapter
                        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (bluetoothAdapter == null) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.bluetoothIsNotAvailableWillBeStreamedToAutomatic)
                        } else if (!bluetoothAdapter.isEnabled) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.bluetoothIsNotEnabledWillBeStreamedToAutomatic)
                        } else if (!AudioManagerPreparer.isBluetoothEnabledWithBondedDevices()) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.noPairedHeadsetFoundWillBeStreamedToAutomatic)
                        }
                        // An SCO connection that is on replaces any adapter message for A2DP.
                        if (warningTestSoundPreference.audioManager.isBluetoothScoOn) {
                            errorMessage =
                                LordetorApplication.getInstance().getString(R.string.cannotRouteToA2DPHDExistingScoConnectionWillBeStreamedToAutomatic)
                        }
                    }
                    // For speaker types other than the two Bluetooth ones, no check runs and
                    // errorMessage stays null. Any non-empty message blocks the test and shows a
                    // dialog instead, so doSoundTest runs directly only when all checks pass.
                    if (errorMessage != null && errorMessage.length > 0) {
                        val invalidSound =
                            LordetorAlertDialog(warningTestSoundPreference.context)
                        invalidSound.cancelable = true
                        invalidSound.title =
                            LordetorApplication.getInstance().getString(R.string.invalidSoundConfiguration)
                        invalidSound.contentText = errorMessage
                        invalidSound.positiveText =
                            LordetorApplication.getInstance().getString(R.string.okayText)
                        // What happens after OK depends on MainScreenClickListener case 5, which
                        // receives this preference and the dialog.
                        invalidSound.mPositiveClickListener = MainScreenClickListener(
                            warningTestSoundPreference,
                            5,
                            invalidSound
                        )
                        invalidSound.negativeText =
                            LordetorApplication.getInstance().getString(R.string.btnCancelText)
                        invalidSound.mNegativeClickListener = DialogButtonClickListener(invalidSound, 6)
                        invalidSound.show()
                    } else {
                        warningTestSoundPreference.doSoundTest()
                    }
                }
            }
        }
    }

}
