/*
 * Builds a settings dialog with a "no sound" checkbox and one radio button per TypeOfSpeaker. It
 * writes both choices to the default SharedPreferences only when the positive button is pressed.
 * onCreateDialogView fills baseLL, rg, playSoundsCheckBox and oldTypeOfSpeaker, which onClick and
 * the helpers read later, so it must run before them. Each radio button's id is its enum ordinal,
 * which lets every listener and changeTypeOfSpeaker turn the checked id back into a TypeOfSpeaker.
 * A red hint appears under the list whenever a Bluetooth speaker type is selected while
 * isBluetoothConnected returns false.
 */
package de.lordetor.activity.preference;

import android.bluetooth.BluetoothAdapter;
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

import de.lordetor.R;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.PlaySoundsHolder;
import de.lordetor.dialog.LordetorAlertDialog;

import java.util.EnumSet;

/**
 * Dialog preference to choose the type of speaker and whether sounds are played.
 */
public class SoundConfig extends DialogPreference {

    /**
     * Tag that marks the single Bluetooth hint TextView, so checkForBluetoothConnection can find
     * it and remove it before adding a new one.
     */
    private static final String TEXTVIEW_TAG = "TEXTVIEW_TAG";

    private LinearLayout baseLL;
    private RadioGroup rg;
    /**
     * Last enabled speaker type that was checked; the checked-change listener falls back to it
     * when a disabled type gets checked.
     */
    private TypeOfSpeaker oldTypeOfSpeaker;
    private CheckBox playSoundsCheckBox;

    /**
     * @param context
     *     context
     * @param attrs
     *     attrs
     * @param defStyle
     *     defStyle
     */
    public SoundConfig(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context
     *     context
     * @param attrs
     *     attrs
     */
    public SoundConfig(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        // create main LinearLayout
        this.baseLL = new LinearLayout(getContext());
        this.baseLL.setOrientation(LinearLayout.VERTICAL);

        // create checkbox for sound
        playSoundsCheckBox = new CheckBox(getContext());
        playSoundsCheckBox.setText(LordetorApplication.getInstance().getString(R.string.noSound));
        // The checkbox means sounds are off, so its state is the inverse of PlaySoundsHolder;
        // changePlayAudioSound inverts it back when saving.
        playSoundsCheckBox.setChecked(!PlaySoundsHolder.getInstance().isPlaySounds());

        this.baseLL.addView(playSoundsCheckBox);

        // remember the current TypeOfSpeaker as last valid selection
        oldTypeOfSpeaker = TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker();

        rg = new RadioGroup(getContext());

        // add a radiobutton for every typeOfSpeaker
        for (final TypeOfSpeaker typeOfSpeaker : EnumSet.allOf(TypeOfSpeaker.class)) {
            final RadioButton rb = new RadioButton(getContext());
            if (!typeOfSpeaker.isEnabled()) {
                // this speaker is only allowed in the plus version
                rb.setText(typeOfSpeaker.getTypeOfSpeakerString() + "\n"
                                  + typeOfSpeaker.getOnlyAvailableInPlusVersionString()
                );
                rb.setEnabled(false);
            } else {
                rb.setText(typeOfSpeaker.getTypeOfSpeakerString());
            }
            // The id is the enum ordinal, so the third constant gets id 2, and fromOrdinal maps
            // the checked id back to that constant.
            rb.setId(typeOfSpeaker.ordinal());
            if (typeOfSpeaker == TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker()) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            rb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Reads the group's checked id rather than the loop variable, so the hint
                    // follows whichever button the group reports as checked after the click.
                    TypeOfSpeaker typeOfSpeaker;
                    // if user selected HFP or A2DP we have to check for connection
                    typeOfSpeaker = TypeOfSpeaker.fromOrdinal(SoundConfig.this.rg.getCheckedRadioButtonId());

                    checkForBluetoothConnection(typeOfSpeaker);
                }
            });

            rg.addView(rb);
        }

        // in case of change (not click) we change the TypeOfSpeaker
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                final TypeOfSpeaker typeOfSpeaker = TypeOfSpeaker.fromOrdinal(checkedId);

                // When a disabled type becomes checked, the loop walks the group's touchable views
                // and re-checks the one whose position equals oldTypeOfSpeaker's ordinal. That
                // setChecked call fires this listener again with an enabled type.
                if (!typeOfSpeaker.isEnabled()) {
                    // if the user select a non-enable speaker, re-select old valid speaker
                    final int currentOrdinal = oldTypeOfSpeaker.ordinal();
                    int index = 0;
                    for (final View view : rg.getTouchables()) {
                        if (index == currentOrdinal) {
                            ((RadioButton) view).setChecked(true);
                        }
                        ++index;
                    }
                } else {
                    // only valid speakers
                    oldTypeOfSpeaker = TypeOfSpeaker.fromOrdinal(checkedId);
                }

                // The hint dialog is still shown for the disabled selection after the check has
                // been moved back; its only button dismisses it.
                if (!typeOfSpeaker.isEnabled()) {
                    final String message = LordetorApplication.getInstance().getString(R.string.onlyAvailableInPlusVersion);
                    final LordetorAlertDialog dialog = new LordetorAlertDialog(SoundConfig.this.getContext());
                    dialog.setCustomCancelable(true).setCustomTitle(LordetorApplication.getInstance().getString(R.string.hint))
                          .setCustomMessage(message)
                          .setCustomPositiveButton(
                                  LordetorApplication.getInstance().getString(R.string.okayText), new View.OnClickListener() {

                                      @Override
                                      public void onClick(final View v) {
                                          dialog.dismiss();
                                      }
                                  }
                          );

                    dialog.show();
                }
            }
        });
        this.baseLL.addView(rg);

        // check for bluetooth
        checkForBluetoothConnection(TypeOfSpeakerConfigHolder.getInstance().getCurrentTypeOfSpeaker());

        final ScrollView scrollView = new ScrollView(getContext());
        // Wrapping the layout in a ScrollView keeps every speaker option reachable when the list
        // is taller than the dialog.
        scrollView.addView(baseLL);

        return scrollView;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the positive button saves; any other button leaves the stored preferences
        // unchanged, so edits made in the dialog are dropped.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // change the type of speaker
            changeTypeOfSpeaker();
            // change the play audio sounds preference
            changePlayAudioSound();
        }
    }

    /**
     * Change the type of speaker.
     */
    private void changeTypeOfSpeaker() {
        final TypeOfSpeaker typeOfSpeaker = TypeOfSpeaker.fromOrdinal(rg.getCheckedRadioButtonId());

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
        final SharedPreferences.Editor edit = prefs.edit();

        try {
            // If the checked id yields a null typeOfSpeaker, getString throws a
            // NullPointerException and AUTOMATIC is stored instead.
            edit.putString(TypeOfSpeakerConfigHolder.prefsCode, typeOfSpeaker.getString());
        } catch (final NullPointerException nullPointerException) {
            edit.putString(TypeOfSpeakerConfigHolder.prefsCode, TypeOfSpeaker.AUTOMATIC.getString());
        }

        // commit writes synchronously, so TypeOfSpeakerConfigHolder sees the new value on its next
        // read.
        edit.commit();
    }

    /**
     * Check for bluetooth connection.
     *
     * @param typeOfSpeaker
     *     The type of speaker
     */
    private void checkForBluetoothConnection(final TypeOfSpeaker typeOfSpeaker) {
        // Removing the old hint first keeps at most one hint in the layout across repeated clicks.
        final View view = this.baseLL.findViewWithTag(TEXTVIEW_TAG);
        if (view != null) {
            this.baseLL.removeView(view);
        }
        // Only BLUETOOTH_HFP and BLUETOOTH_A2DP can trigger the hint, which is appended at the end
        // of baseLL.
        if (!isBluetoothConnected()
                && ((typeOfSpeaker == TypeOfSpeaker.BLUETOOTH_HFP) || (typeOfSpeaker == TypeOfSpeaker.BLUETOOTH_A2DP))) {
            final TextView textView = new TextView(getContext());
            textView.setText(R.string.bluetoothNotConnected);
            textView.setTextColor(Color.RED);
            textView.setTag(TEXTVIEW_TAG);
            this.baseLL.addView(textView);
        }
    }

    /**
     * Shows the preference title in multiline and setting the background.
     */
    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        makeMultiline(view);

        view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
    }

    /**
     * go through all ViewGroup and change the text views in multiline.
     *
     * @param view
     *     a view
     */
    protected void makeMultiline(final View view) {
        // Walks the view tree depth first. Leaf TextViews lose single-line mode and ellipsizing,
        // so long titles wrap instead of being cut.
        if (view instanceof ViewGroup) {
            final ViewGroup grp = (ViewGroup) view;
            for (int index = 0; index < grp.getChildCount(); index++) {
                makeMultiline(grp.getChildAt(index));
            }
        } else if (view instanceof TextView) {
            final TextView t = (TextView) view;
            t.setSingleLine(false);
            t.setEllipsize(null);
        }
    }

    /**
     * Change the play audio sound.
     */
    private void changePlayAudioSound() {
        // Inverts the checkbox again: a checked "no sound" box stores playSounds as false.
        final boolean playSounds = !playSoundsCheckBox.isChecked();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("playSounds", playSounds);
        edit.commit();

        // Called after commit, so the holder is told only once the new value is stored.
        PlaySoundsHolder.getInstance().setPlaySounds();
    }

    /**
     * @return Bluetooth connection available.
     */
    private boolean isBluetoothConnected() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Counts as connected when an adapter exists, is enabled and has at least one bonded
        // device; no live link to a device is checked.
        return (bluetoothAdapter != null)
                && bluetoothAdapter.isEnabled()
                && !bluetoothAdapter.getBondedDevices().isEmpty();

    }
}
