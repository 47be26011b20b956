package com.garvidex.unfallscout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SettingsActivity's fields, the close and section header clicks, the focus handlers of the
 * two telephone fields and the item handlers of the two spinners to the settings layout.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewSettingsHeaderLayoutClose;

  private View viewPersonalHeader;

  private View viewPersonalTelephoneNumber;

  private View viewInsuranceHeader;

  private View viewInsuranceSpinner;

  private View viewLetterOfProtectionHeader;

  private View viewAutomobileClubHeader;

  private View viewAutomobileClubSpinner;

  private View viewPersonalContactHeader;

  private View viewPersonalContactTelephoneNumber;

  /**
   * Every lookup is required: a missing id or a view of another type throws at once, naming the
   * field or method in the message.
   */
  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.settingsRoot = Utils.findRequiredViewAsType(source, R.id.settings_root, "field 'settingsRoot'", ViewGroup.class);
    target.settingsScrollView = Utils.findRequiredViewAsType(source, R.id.settings_scroll_view, "field 'settingsScrollView'", NestedScrollView.class);
    target.settingsHeaderLayout = Utils.findRequiredViewAsType(source, R.id.settings_header_layout, "field 'settingsHeaderLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.settings_header_layout_close, "field 'settingsHeaderLayoutClose' and method 'settingsHeaderLayoutCloseClick'");
    target.settingsHeaderLayoutClose = Utils.castView(view, R.id.settings_header_layout_close, "field 'settingsHeaderLayoutClose'", AppCompatImageView.class);
    viewSettingsHeaderLayoutClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsHeaderLayoutCloseClick(p0);
      }
    });
    target.settingsExplanation = Utils.findRequiredViewAsType(source, R.id.settings_explanation, "field 'settingsExplanation'", TextView.class);
    target.personalLayout = Utils.findRequiredViewAsType(source, R.id.personal_layout, "field 'personalLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.personal_header, "field 'personalHeader' and method 'personalHeaderClick'");
    target.personalHeader = Utils.castView(view, R.id.personal_header, "field 'personalHeader'", ViewGroup.class);
    viewPersonalHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalHeaderClick(p0);
      }
    });
    target.personalContent = Utils.findRequiredViewAsType(source, R.id.personal_content, "field 'personalContent'", ViewGroup.class);
    target.personalOpenClose = Utils.findRequiredViewAsType(source, R.id.personal_open_close, "field 'personalOpenClose'", AppCompatImageView.class);
    target.personalSurname = Utils.findRequiredViewAsType(source, R.id.personal_surname, "field 'personalSurname'", AppCompatEditText.class);
    target.personalForename = Utils.findRequiredViewAsType(source, R.id.personal_forename, "field 'personalForename'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.personal_telephone_number, "field 'personalTelephoneNumber' and method 'personalTelephoneNumberFocusChanged'");
    target.personalTelephoneNumber = Utils.castView(view, R.id.personal_telephone_number, "field 'personalTelephoneNumber'", AppCompatEditText.class);
    viewPersonalTelephoneNumber = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.personalTelephoneNumberFocusChanged(p0, p1);
      }
    });
    target.insuranceLayout = Utils.findRequiredViewAsType(source, R.id.insurance_layout, "field 'insuranceLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.insurance_header, "field 'insuranceHeader' and method 'insuranceHeaderClick'");
    target.insuranceHeader = Utils.castView(view, R.id.insurance_header, "field 'insuranceHeader'", ViewGroup.class);
    viewInsuranceHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.insuranceHeaderClick(p0);
      }
    });
    target.insuranceContent = Utils.findRequiredViewAsType(source, R.id.insurance_content, "field 'insuranceContent'", ViewGroup.class);
    target.insuranceOpenClose = Utils.findRequiredViewAsType(source, R.id.insurance_open_close, "field 'insuranceOpenClose'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.insurance_spinner, "field 'insuranceSpinner' and method 'insuranceSpinnerItemSelected'");
    target.insuranceSpinner = Utils.castView(view, R.id.insurance_spinner, "field 'insuranceSpinner'", AppCompatSpinner.class);
    viewInsuranceSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.insuranceSpinnerItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.insuranceNumber = Utils.findRequiredViewAsType(source, R.id.insurance_number, "field 'insuranceNumber'", AppCompatEditText.class);
    target.insuranceLiabilityRadioButton = Utils.findRequiredViewAsType(source, R.id.insurance_liability_radio_button, "field 'insuranceLiabilityRadioButton'", AppCompatRadioButton.class);
    target.insurancePartialRadioButton = Utils.findRequiredViewAsType(source, R.id.insurance_partial_radio_button, "field 'insurancePartialRadioButton'", AppCompatRadioButton.class);
    target.insuranceFullyRadioButton = Utils.findRequiredViewAsType(source, R.id.insurance_fully_radio_button, "field 'insuranceFullyRadioButton'", AppCompatRadioButton.class);
    target.insuranceProtectionCheckButton = Utils.findRequiredViewAsType(source, R.id.insurance_protection_check_button, "field 'insuranceProtectionCheckButton'", AppCompatCheckBox.class);
    target.letterOfProtectionLayout = Utils.findRequiredViewAsType(source, R.id.letter_of_protection_layout, "field 'letterOfProtectionLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.letter_of_protection_header, "field 'letterOfProtectionHeader' and method 'letterOfProtectionHeaderClick'");
    target.letterOfProtectionHeader = Utils.castView(view, R.id.letter_of_protection_header, "field 'letterOfProtectionHeader'", ViewGroup.class);
    viewLetterOfProtectionHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.letterOfProtectionHeaderClick(p0);
      }
    });
    target.letterOfProtectionContent = Utils.findRequiredViewAsType(source, R.id.letter_of_protection_content, "field 'letterOfProtectionContent'", ViewGroup.class);
    target.letterOfProtectionOpenClose = Utils.findRequiredViewAsType(source, R.id.letter_of_protection_open_close, "field 'letterOfProtectionOpenClose'", AppCompatImageView.class);
    target.letterOfProtectionProvider = Utils.findRequiredViewAsType(source, R.id.letter_of_protection_provider, "field 'letterOfProtectionProvider'", AppCompatEditText.class);
    target.letterOfProtectionNumber = Utils.findRequiredViewAsType(source, R.id.letter_of_protection_number, "field 'letterOfProtectionNumber'", AppCompatEditText.class);
    target.automobileClubLayout = Utils.findRequiredViewAsType(source, R.id.automobile_club_layout, "field 'automobileClubLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.automobile_club_header, "field 'automobileClubHeader' and method 'automobileHeaderClick'");
    target.automobileClubHeader = Utils.castView(view, R.id.automobile_club_header, "field 'automobileClubHeader'", ViewGroup.class);
    viewAutomobileClubHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.automobileHeaderClick(p0);
      }
    });
    target.automobileClubContent = Utils.findRequiredViewAsType(source, R.id.automobile_club_content, "field 'automobileClubContent'", ViewGroup.class);
    target.automobileClubOpenClose = Utils.findRequiredViewAsType(source, R.id.automobile_club_open_close, "field 'automobileClubOpenClose'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.automobile_club_spinner, "field 'automobileClubSpinner' and method 'automobileSpinnerItemSelected'");
    target.automobileClubSpinner = Utils.castView(view, R.id.automobile_club_spinner, "field 'automobileClubSpinner'", AppCompatSpinner.class);
    viewAutomobileClubSpinner = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.automobileSpinnerItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.automobileClubNumber = Utils.findRequiredViewAsType(source, R.id.automobile_club_number, "field 'automobileClubNumber'", AppCompatEditText.class);
    target.personalContactLayout = Utils.findRequiredViewAsType(source, R.id.personal_contact_layout, "field 'personalContactLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.personal_contact_header, "field 'personalContactHeader' and method 'personalContactHeaderClick'");
    target.personalContactHeader = Utils.castView(view, R.id.personal_contact_header, "field 'personalContactHeader'", ViewGroup.class);
    viewPersonalContactHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalContactHeaderClick(p0);
      }
    });
    target.personalContactContent = Utils.findRequiredViewAsType(source, R.id.personal_contact_content, "field 'personalContactContent'", ViewGroup.class);
    target.personalContactOpenClose = Utils.findRequiredViewAsType(source, R.id.personal_contact_open_close, "field 'personalContactOpenClose'", AppCompatImageView.class);
    target.personalContactName = Utils.findRequiredViewAsType(source, R.id.personal_contact_name, "field 'personalContactName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.personal_contact_telephone_number, "field 'personalContactTelephoneNumber' and method 'personalContactTelephoneNumberFocusChanged'");
    target.personalContactTelephoneNumber = Utils.castView(view, R.id.personal_contact_telephone_number, "field 'personalContactTelephoneNumber'", AppCompatEditText.class);
    viewPersonalContactTelephoneNumber = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.personalContactTelephoneNumberFocusChanged(p0, p1);
      }
    });
  }

  /**
   * Clears the target first, so a second unbind throws instead of touching views that are already
   * detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsRoot = null;
    target.settingsScrollView = null;
    target.settingsHeaderLayout = null;
    target.settingsHeaderLayoutClose = null;
    target.settingsExplanation = null;
    target.personalLayout = null;
    target.personalHeader = null;
    target.personalContent = null;
    target.personalOpenClose = null;
    target.personalSurname = null;
    target.personalForename = null;
    target.personalTelephoneNumber = null;
    target.insuranceLayout = null;
    target.insuranceHeader = null;
    target.insuranceContent = null;
    target.insuranceOpenClose = null;
    target.insuranceSpinner = null;
    target.insuranceNumber = null;
    target.insuranceLiabilityRadioButton = null;
    target.insurancePartialRadioButton = null;
    target.insuranceFullyRadioButton = null;
    target.insuranceProtectionCheckButton = null;
    target.letterOfProtectionLayout = null;
    target.letterOfProtectionHeader = null;
    target.letterOfProtectionContent = null;
    target.letterOfProtectionOpenClose = null;
    target.letterOfProtectionProvider = null;
    target.letterOfProtectionNumber = null;
    target.automobileClubLayout = null;
    target.automobileClubHeader = null;
    target.automobileClubContent = null;
    target.automobileClubOpenClose = null;
    target.automobileClubSpinner = null;
    target.automobileClubNumber = null;
    target.personalContactLayout = null;
    target.personalContactHeader = null;
    target.personalContactContent = null;
    target.personalContactOpenClose = null;
    target.personalContactName = null;
    target.personalContactTelephoneNumber = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    viewSettingsHeaderLayoutClose.setOnClickListener(null);
    viewSettingsHeaderLayoutClose = null;
    viewPersonalHeader.setOnClickListener(null);
    viewPersonalHeader = null;
    viewPersonalTelephoneNumber.setOnFocusChangeListener(null);
    viewPersonalTelephoneNumber = null;
    viewInsuranceHeader.setOnClickListener(null);
    viewInsuranceHeader = null;
    ((AdapterView<?>) viewInsuranceSpinner).setOnItemSelectedListener(null);
    viewInsuranceSpinner = null;
    viewLetterOfProtectionHeader.setOnClickListener(null);
    viewLetterOfProtectionHeader = null;
    viewAutomobileClubHeader.setOnClickListener(null);
    viewAutomobileClubHeader = null;
    ((AdapterView<?>) viewAutomobileClubSpinner).setOnItemSelectedListener(null);
    viewAutomobileClubSpinner = null;
    viewPersonalContactHeader.setOnClickListener(null);
    viewPersonalContactHeader = null;
    viewPersonalContactTelephoneNumber.setOnFocusChangeListener(null);
    viewPersonalContactTelephoneNumber = null;
  }
}
