/*
 * Shows and edits the user's stored details in five collapsible sections: personal data,
 * insurance, letter of protection, automobile club and personal contact. onCreate binds the views,
 * restores which sections were collapsed, fills every field from UserSettings, builds both
 * spinners and tints the spinner arrow. Each section's open state lives in a view tag on its
 * header: expandSection and collapseSection set it, and the click handlers, onStart and
 * onSaveInstanceState read it back. The collapsed array carries that state across recreation.
 * saveInputs writes every field back to UserSettings on pause and whenever an open section is
 * closed.
 */
package com.garvidex.unfallscout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;

/**
 * Each section is a header, an open-close arrow and a content group, bound by ButterKnife in
 * onCreate. The five headers are compared by identity in expandSection and collapseSection to pick
 * which arrow and content to change.
 */
public class SettingsActivity extends BaseActivity {
    @BindView(R.id.settings_root) ViewGroup settingsRoot;
    @BindView(R.id.settings_scroll_view) NestedScrollView settingsScrollView;
    @BindView(R.id.settings_header_layout) ViewGroup settingsHeaderLayout;
    @BindView(R.id.settings_header_layout_close) AppCompatImageView settingsHeaderLayoutClose;
    @BindView(R.id.settings_explanation) TextView settingsExplanation;
    @BindView(R.id.personal_layout) ViewGroup personalLayout;
    @BindView(R.id.personal_header) ViewGroup personalHeader;
    @BindView(R.id.personal_content) ViewGroup personalContent;
    @BindView(R.id.personal_open_close) AppCompatImageView personalOpenClose;
    @BindView(R.id.personal_surname) AppCompatEditText personalSurname;
    @BindView(R.id.personal_forename) AppCompatEditText personalForename;
    @BindView(R.id.personal_telephone_number) AppCompatEditText personalTelephoneNumber;
    @BindView(R.id.insurance_layout) ViewGroup insuranceLayout;
    @BindView(R.id.insurance_header) ViewGroup insuranceHeader;
    @BindView(R.id.insurance_content) ViewGroup insuranceContent;
    @BindView(R.id.insurance_open_close) AppCompatImageView insuranceOpenClose;
    @BindView(R.id.insurance_spinner) AppCompatSpinner insuranceSpinner;
    @BindView(R.id.insurance_number) AppCompatEditText insuranceNumber;
    @BindView(R.id.insurance_liability_radio_button) AppCompatRadioButton insuranceLiabilityRadioButton;
    @BindView(R.id.insurance_partial_radio_button) AppCompatRadioButton insurancePartialRadioButton;
    @BindView(R.id.insurance_fully_radio_button) AppCompatRadioButton insuranceFullyRadioButton;
    @BindView(R.id.insurance_protection_check_button) AppCompatCheckBox insuranceProtectionCheckButton;
    @BindView(R.id.letter_of_protection_layout) ViewGroup letterOfProtectionLayout;
    @BindView(R.id.letter_of_protection_header) ViewGroup letterOfProtectionHeader;
    @BindView(R.id.letter_of_protection_content) ViewGroup letterOfProtectionContent;
    @BindView(R.id.letter_of_protection_open_close) AppCompatImageView letterOfProtectionOpenClose;
    @BindView(R.id.letter_of_protection_provider) AppCompatEditText letterOfProtectionProvider;
    @BindView(R.id.letter_of_protection_number) AppCompatEditText letterOfProtectionNumber;
    @BindView(R.id.automobile_club_layout) ViewGroup automobileClubLayout;
    @BindView(R.id.automobile_club_header) ViewGroup automobileClubHeader;
    @BindView(R.id.automobile_club_content) ViewGroup automobileClubContent;
    @BindView(R.id.automobile_club_open_close) AppCompatImageView automobileClubOpenClose;
    @BindView(R.id.automobile_club_spinner) AppCompatSpinner automobileClubSpinner;
    @BindView(R.id.automobile_club_number) AppCompatEditText automobileClubNumber;
    @BindView(R.id.personal_contact_layout) ViewGroup personalContactLayout;
    @BindView(R.id.personal_contact_header) ViewGroup personalContactHeader;
    @BindView(R.id.personal_contact_content) ViewGroup personalContactContent;
    @BindView(R.id.personal_contact_open_close) AppCompatImageView personalContactOpenClose;
    @BindView(R.id.personal_contact_name) AppCompatEditText personalContactName;
    @BindView(R.id.personal_contact_telephone_number) AppCompatEditText personalContactTelephoneNumber;

    /**
     * Holds one flag per section in a fixed order: 0 personal, 1 insurance, 2 letter of
     * protection, 3 automobile club, 4 personal contact. All sections start collapsed unless
     * restoreState replaces the array. onSaveInstanceState rebuilds it from the header tags, so
     * the order must match there and in onCreate.
     */
    private boolean[] collapsed = new boolean[] { true, true, true, true, true };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usc__activity_settings);
        ButterKnife.bind(this);

        // This must run before the expand and collapse branches below, which read the restored
        // flags. Those branches are also what first put a Boolean tag on each header. The click
        // handlers, onStart and onSaveInstanceState unbox that tag, so every header needs it set
        // here.
        restoreState(savedInstanceState);

        if (collapsed[0]) {
            collapseSection(personalHeader);
        } else {
            expandSection(personalHeader);
        }
        personalSurname.setText(UserSettings.getSurname());
        personalForename.setText(UserSettings.getForename());
        personalTelephoneNumber.setText(UserSettings.getTelephoneNumber());

        if (collapsed[1]) {
            collapseSection(insuranceHeader);
        } else {
            expandSection(insuranceHeader);
        }
        // The adapter has to exist before selectInsurance, which walks the adapter's items to find
        // the stored insurance.
        setupInsuranceSpinner();
        selectInsurance();
        insuranceNumber.setText(UserSettings.getInsuranceNumber());
        insuranceLiabilityRadioButton.setChecked(UserSettings.isInsuranceLiability());
        insurancePartialRadioButton.setChecked(UserSettings.isInsurancePartial());
        insuranceFullyRadioButton.setChecked(UserSettings.isInsuranceFully());
        insuranceProtectionCheckButton.setChecked(UserSettings.isInsuranceProtection());

        // Places the check marks on the right side of their labels
        ViewCompat.setLayoutDirection(insuranceLiabilityRadioButton, ViewCompat.LAYOUT_DIRECTION_RTL);
        ViewCompat.setLayoutDirection(insurancePartialRadioButton, ViewCompat.LAYOUT_DIRECTION_RTL);
        ViewCompat.setLayoutDirection(insuranceFullyRadioButton, ViewCompat.LAYOUT_DIRECTION_RTL);
        ViewCompat.setLayoutDirection(insuranceProtectionCheckButton, ViewCompat.LAYOUT_DIRECTION_RTL);

        if (collapsed[2]) {
            collapseSection(letterOfProtectionHeader);
        } else {
            expandSection(letterOfProtectionHeader);
        }
        letterOfProtectionProvider.setText(UserSettings.getLetterOfProtectionProvider());
        letterOfProtectionNumber.setText(UserSettings.getLetterOfProtectionNumber());

        if (collapsed[3]) {
            collapseSection(automobileClubHeader);
        } else {
            expandSection(automobileClubHeader);
        }
        // As with insurance, the adapter is set before selectAutomobileClub searches it.
        setupAutomobileClubSpinner();
        selectAutomobileClub();
        automobileClubNumber.setText(UserSettings.getAutomobileClubNumber());

        if (collapsed[4]) {
            collapseSection(personalContactHeader);
        } else {
            expandSection(personalContactHeader);
        }
        personalContactName.setText(UserSettings.getPersonalContactName());
        personalContactTelephoneNumber.setText(UserSettings.getPersonalContactTelephoneNumber());

        // The background resource is a StateListDrawable, and getCurrent returns the LayerDrawable
        // for its present state. The layer at index 1 is wrapped so it can be tinted, then put
        // back under the spinner_arrow_background layer id. invalidateSelf redraws the result.
        LayerDrawable stateListDrawable = (LayerDrawable) ((StateListDrawable) getResources().getDrawable(R.drawable.usc__spinner_background)).getCurrent();
        Drawable arrowDrawable = DrawableCompat.wrap(stateListDrawable.getDrawable(1));
        DrawableCompat.setTint(arrowDrawable, ContextCompat.getColor(this, R.color.usc__c40233));
        stateListDrawable.setDrawableByLayerId(R.id.spinner_arrow_background, arrowDrawable);
        stateListDrawable.invalidateSelf();

        // Fonts are applied last, after all fields and spinners have been filled.
        ActivityHelper.applyLayoutFonts(this, settingsRoot);
    }

    @Override protected void onStart() {
        super.onStart();

        // Opening with intent_extra_show_personal_contact set expands the personal contact section
        // and scrolls to the bottom. A section that is already expanded stays expanded.
        if (getIntent() != null) {
            // The extra stays on the intent, so each onStart with the same intent expands the
            // section again and scrolls again.
            if (getIntent().getBooleanExtra("intent_extra_show_personal_contact", false)) {
                // The tag check keeps a section that is already open from being expanded a second
                // time.
                if ((Boolean) personalContactHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED)) {
                    expandSection(personalContactHeader);
                }
                // The scroll is posted so it runs after the layout pass that the newly visible
                // content needs. Run right away, it would use the layout from before the
                // expansion.
                settingsScrollView.post(new Runnable() {
                    @Override public void run() {
                        settingsScrollView.smoothScrollTo(0, settingsScrollView.getBottom());
                    }
                });
            }
        }
    }

    /**
     * Saving here means every field is stored whenever the screen leaves the foreground, including
     * when it is closed with finish. The saved message shows each time.
     */
    @Override protected void onPause() {
        saveInputs();
        super.onPause();
    }

    /**
     * The flags are read from the header tags rather than taken from the collapsed array. This way
     * the saved state includes sections toggled by clicks or opened by onStart since onCreate.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The order of these five tags must match the indexes onCreate reads from collapsed.
        collapsed = new boolean[] { (Boolean) personalHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED),
                (Boolean) insuranceHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED),
                (Boolean) letterOfProtectionHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED),
                (Boolean) automobileClubHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED),
                (Boolean) personalContactHeader.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED) };

        outState.putBooleanArray("state_view_tag_is_collapsed", collapsed);
    }

    /**
     * Only finishes the activity; the inputs are still stored because onPause calls saveInputs.
     */
    @OnClick(R.id.settings_header_layout_close) void settingsHeaderLayoutCloseClick(View view) {
        finish();
    }

    /**
     * Clicking toggles the section. Closing it saves all fields, not only this section's. It then
     * calls the focus handler directly with hasFocus false, so the telephone number is checked
     * when the section closes. The handler never reads its view argument, which is why null is
     * passed.
     */
    @OnClick(R.id.personal_header) void personalHeaderClick(View view) {
        boolean isCollapsed = (Boolean) view.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED);
        if (isCollapsed) {
            expandSection(view);
        } else {
            saveInputs();
            personalTelephoneNumberFocusChanged(null, false);
            collapseSection(view);
        }
    }

    /**
     * Same toggle as the personal header, but closing does no telephone check because this section
     * has no number field.
     */
    @OnClick(R.id.insurance_header) void insuranceHeaderClick(View view) {
        boolean isCollapsed = (Boolean) view.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED);
        if (isCollapsed) {
            expandSection(view);
        } else {
            saveInputs();
            collapseSection(view);
        }
    }

    @OnClick(R.id.letter_of_protection_header) void letterOfProtectionHeaderClick(View view) {
        boolean isCollapsed = (Boolean) view.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED);
        if (isCollapsed) {
            expandSection(view);
        } else {
            saveInputs();
            collapseSection(view);
        }
    }

    @OnClick(R.id.automobile_club_header) void automobileHeaderClick(View view) {
        boolean isCollapsed = (Boolean) view.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED);
        if (isCollapsed) {
            expandSection(view);
        } else {
            saveInputs();
            collapseSection(view);
        }
    }

    /**
     * Closing this section also checks the contact telephone number through its focus handler,
     * passing null since the handler ignores the view.
     */
    @OnClick(R.id.personal_contact_header) void personalContactHeaderClick(View view) {
        boolean isCollapsed = (Boolean) view.getTag(R.id.USC__VIEW_TAG_IS_COLLAPSED);
        if (isCollapsed) {
            expandSection(view);
        } else {
            saveInputs();
            personalContactTelephoneNumberFocusChanged(null, false);
            collapseSection(view);
        }
    }

    /**
     * Both spinner handlers are bound with @OnItemSelected. Child 0 of the spinner is the view
     * showing the current selection, and it gets the regular font at 16sp. The null checks cover
     * calls made before that child exists.
     */
    @OnItemSelected(R.id.insurance_spinner) void insuranceSpinnerItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getChildAt(0) != null) {
            ((TextView) parent.getChildAt(0)).setTypeface(ActivityHelper.getTypeface(this, ActivityHelper.TypefaceName.VERB_COMP_REGULAR));
            ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    @OnItemSelected(R.id.automobile_club_spinner) void automobileSpinnerItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getChildAt(0) != null) {
            ((TextView) parent.getChildAt(0)).setTypeface(ActivityHelper.getTypeface(this, ActivityHelper.TypefaceName.VERB_COMP_REGULAR));
            ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Checks only when focus leaves the field and the field is not empty, so an empty number is
     * accepted. Every character must pass PhoneNumberUtils.isReallyDialable, which accepts digits,
     * plus, star and hash. For example, "+49 123" stops at the space and shows the message and the
     * field error. saveInputs stores the text whether or not it passed this check.
     */
    @OnFocusChange(R.id.personal_telephone_number) void personalTelephoneNumberFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus && personalTelephoneNumber.length() > 0) {
            boolean telephoneNumberEntered = true;
            for (char character : personalTelephoneNumber.getText().toString().toCharArray()) {
                if (!PhoneNumberUtils.isReallyDialable(character)) {
                    telephoneNumberEntered = false;
                    break;
                }
            }
            if (!telephoneNumberEntered) {
                showMessage(getString(R.string.usc__telephone_number_not_valid));
                personalTelephoneNumber.setError(getString(R.string.usc__telephone_number_not_valid));
            }
        }
    }

    /**
     * Same check as for the personal number, applied to the contact number. For example,
     * "0171-123" fails at the hyphen.
     */
    @OnFocusChange(R.id.personal_contact_telephone_number) void personalContactTelephoneNumberFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus && personalContactTelephoneNumber.length() > 0) {
            boolean telephoneNumberEntered = true;
            for (char character : personalContactTelephoneNumber.getText().toString().toCharArray()) {
                if (!PhoneNumberUtils.isReallyDialable(character)) {
                    telephoneNumberEntered = false;
                    break;
                }
            }
            if (!telephoneNumberEntered) {
                showMessage(getString(R.string.usc__telephone_number_not_valid));
                personalContactTelephoneNumber.setError(getString(R.string.usc__telephone_number_not_valid));
            }
        }
    }

    /**
     * Finds the section by comparing the clicked view with each header. It rotates that arrow to
     * an absolute 180 degrees with an animation and shows the content. In onCreate this animation
     * also runs, turning the arrow from its start rotation.
     */
    private void expandSection(View view) {
        if (view.equals(personalHeader)) {
            ViewCompat.animate(personalOpenClose).rotation(180);
            personalContent.setVisibility(View.VISIBLE);
        } else if (view.equals(insuranceHeader)) {
            ViewCompat.animate(insuranceOpenClose).rotation(180);
            insuranceContent.setVisibility(View.VISIBLE);
        } else if (view.equals(letterOfProtectionHeader)) {
            ViewCompat.animate(letterOfProtectionOpenClose).rotation(180);
            letterOfProtectionContent.setVisibility(View.VISIBLE);
        } else if (view.equals(automobileClubHeader)) {
            ViewCompat.animate(automobileClubOpenClose).rotation(180);
            automobileClubContent.setVisibility(View.VISIBLE);
        } else if (view.equals(personalContactHeader)) {
            ViewCompat.animate(personalContactOpenClose).rotation(180);
            personalContactContent.setVisibility(View.VISIBLE);
        }
        // The tag is set on whatever view was passed, even if it matched no header, and the click
        // handlers read it on the next click.
        view.setTag(R.id.USC__VIEW_TAG_IS_COLLAPSED, false);
    }

    /**
     * The mirror of expandSection: it turns the arrow back to 0 degrees and removes the content
     * from layout with GONE, so it takes no space.
     */
    private void collapseSection(View view) {
        if (view.equals(personalHeader)) {
            ViewCompat.animate(personalOpenClose).rotation(0);
            personalContent.setVisibility(View.GONE);
        } else if (view.equals(insuranceHeader)) {
            ViewCompat.animate(insuranceOpenClose).rotation(0);
            insuranceContent.setVisibility(View.GONE);
        } else if (view.equals(letterOfProtectionHeader)) {
            ViewCompat.animate(letterOfProtectionOpenClose).rotation(0);
            letterOfProtectionContent.setVisibility(View.GONE);
        } else if (view.equals(automobileClubHeader)) {
            ViewCompat.animate(automobileClubOpenClose).rotation(0);
            automobileClubContent.setVisibility(View.GONE);
        } else if (view.equals(personalContactHeader)) {
            ViewCompat.animate(personalContactOpenClose).rotation(0);
            personalContactContent.setVisibility(View.GONE);
        }
        view.setTag(R.id.USC__VIEW_TAG_IS_COLLAPSED, true);
    }

    /**
     * The closed spinner draws items with usc__spinner_item, while getDropDownView builds each
     * open-list row. convertView is ignored, so a new row view is made for every call.
     */
    private void setupInsuranceSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.usc__spinner_item, getResources().getTextArray(R.array.usc__insurances_array)) {
            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Position 10 is a disabled one-pixel divider line
                if (position == 10) {
                    view = new ImageView(getContext());
                    view.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.usc__aaa));
                    ((ImageView) view).setAdjustViewBounds(true);
                    // Setting both minimum and maximum height to the same dp value pins the
                    // divider's height. The int cast truncates, so 1.5 px becomes 1 px.
                    view.setMinimumHeight((int) ActivityHelper.dpToPx(getContext(), 1));
                    ((ImageView) view).setMaxHeight((int) ActivityHelper.dpToPx(getContext(), 1));
                } else {
                    // The inflated root is cast straight to TextView, so this layout's root must
                    // be a TextView.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
                    ((TextView) view).setText(getItem(position));
                }
                return view;
            }

            // Position 10 reports itself disabled, so the divider cannot be picked from the list.
            // Every other position uses the default answer.
            @Override public boolean isEnabled(int position) {
                return position != 10 && super.isEnabled(position);
            }
        };
        insuranceSpinner.setAdapter(adapter);
    }

    /**
     * Built the same way as the insurance spinner, with the divider at position 4 instead of 10.
     */
    private void setupAutomobileClubSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.usc__spinner_item, getResources().getTextArray(R.array.usc__automobile_clubs_array)) {
            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Position 4 is a disabled one-pixel divider line
                if (position == 4) {
                    view = new ImageView(getContext());
                    view.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.usc__aaa));
                    ((ImageView) view).setAdjustViewBounds(true);
                    view.setMinimumHeight((int) ActivityHelper.dpToPx(getContext(), 1));
                    ((ImageView) view).setMaxHeight((int) ActivityHelper.dpToPx(getContext(), 1));
                } else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
                    ((TextView) view).setText(getItem(position));
                }
                return view;
            }

            @Override public boolean isEnabled(int position) {
                // The divider at position 4 is disabled here so it cannot be chosen.
                return position != 4 && super.isEnabled(position);
            }
        };
        automobileClubSpinner.setAdapter(adapter);
    }

    /**
     * Compares the stored name with each item, ignoring case, and selects the first match. If
     * nothing matches, or the stored value is null (equalsIgnoreCase returns false for null), the
     * spinner keeps the selection it already has. The cast needs every array item to be a String.
     */
    private void selectInsurance() {
        for (int i = 0; i < insuranceSpinner.getAdapter().getCount(); i++) {
            if (((String) insuranceSpinner.getItemAtPosition(i)).equalsIgnoreCase(UserSettings.getInsurance())) {
                insuranceSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same search as selectInsurance, against the stored automobile club name.
     */
    private void selectAutomobileClub() {
        for (int i = 0; i < automobileClubSpinner.getAdapter().getCount(); i++) {
            if (((String) automobileClubSpinner.getItemAtPosition(i)).equalsIgnoreCase(UserSettings.getAutomobileClub())) {
                automobileClubSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * The defaults are kept on first launch, when there is no bundle, or when the key is absent.
     * onSaveInstanceState always writes the key, so it is present after any recreation it handled.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("state_view_tag_is_collapsed")) {
                collapsed = savedInstanceState.getBooleanArray("state_view_tag_is_collapsed");
            }
        }
    }

    /**
     * Writes every field of all five sections, whether open or closed, using the current widget
     * contents. String.valueOf turns a null item, such as a spinner with no selection, into the
     * four-letter text null.
     */
    private void saveInputs() {
        UserSettings.setSurname(String.valueOf(personalSurname.getText()));
        UserSettings.setForename(String.valueOf(personalForename.getText()));
        UserSettings.setTelephoneNumber(String.valueOf(personalTelephoneNumber.getText()));
        UserSettings.setInsurance(String.valueOf(insuranceSpinner.getSelectedItem()));
        UserSettings.setInsuranceNumber(String.valueOf(insuranceNumber.getText()));
        UserSettings.setInsuranceLiability(insuranceLiabilityRadioButton.isChecked());
        UserSettings.setInsurancePartial(insurancePartialRadioButton.isChecked());
        UserSettings.setInsuranceFully(insuranceFullyRadioButton.isChecked());
        UserSettings.setInsuranceProtection(insuranceProtectionCheckButton.isChecked());
        UserSettings.setLetterOfProtectionProvider(String.valueOf(letterOfProtectionProvider.getText()));
        UserSettings.setLetterOfProtectionNumber(String.valueOf(letterOfProtectionNumber.getText()));
        UserSettings.setAutomobileClub(String.valueOf(automobileClubSpinner.getSelectedItem()));
        UserSettings.setAutomobileClubNumber(String.valueOf(automobileClubNumber.getText()));
        UserSettings.setPersonalContactName(String.valueOf(personalContactName.getText()));
        UserSettings.setPersonalContactTelephoneNumber(String.valueOf(personalContactTelephoneNumber.getText()));
        // The message appears after every save, so closing a section or pausing the screen each
        // show it.
        showMessage(getString(R.string.usc__user_input_saved));
    }
}
