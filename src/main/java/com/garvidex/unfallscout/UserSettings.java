package com.garvidex.unfallscout;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's details for the accident help, as SettingsActivity saves them (and CallBackActivity
 * for the callback date and time), kept in the private preferences file "usc__user_settings".
 * Texts not yet saved read as "", flags as false. BaseActivity.onCreate opens the file.
 */
public final class UserSettings {

    private static final String PREFERENCES_NAME = "usc__user_settings";

    private static final String KEY_SURNAME = "surname";
    private static final String KEY_FORENAME = "forename";
    private static final String KEY_TELEPHONE_NUMBER = "telephone_number";
    private static final String KEY_INSURANCE = "insurance";
    private static final String KEY_INSURANCE_NUMBER = "insurance_number";
    private static final String KEY_LETTER_OF_PROTECTION_PROVIDER = "letter_of_protection_provider";
    private static final String KEY_LETTER_OF_PROTECTION_NUMBER = "letter_of_protection_number";
    private static final String KEY_AUTOMOBILE_CLUB = "automobile_club";
    private static final String KEY_AUTOMOBILE_CLUB_NUMBER = "automobile_club_number";
    private static final String KEY_PERSONAL_CONTACT_NAME = "personal_contact_name";
    private static final String KEY_PERSONAL_CONTACT_TELEPHONE_NUMBER = "personal_contact_telephone_number";
    private static final String KEY_CALLBACK_DATE = "callback_date";
    private static final String KEY_CALLBACK_TIME = "callback_time";
    private static final String KEY_INSURANCE_LIABILITY = "insurance_liability";
    private static final String KEY_INSURANCE_PARTIAL = "insurance_partial";
    private static final String KEY_INSURANCE_FULLY = "insurance_fully";
    private static final String KEY_INSURANCE_PROTECTION = "insurance_protection";

    private static SharedPreferences preferences;

    private UserSettings() {
    }

    static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getSurname() {
        return preferences.getString(KEY_SURNAME, "");
    }

    public static void setSurname(String surname) {
        preferences.edit().putString(KEY_SURNAME, surname).apply();
    }

    public static String getForename() {
        return preferences.getString(KEY_FORENAME, "");
    }

    public static void setForename(String forename) {
        preferences.edit().putString(KEY_FORENAME, forename).apply();
    }

    public static String getTelephoneNumber() {
        return preferences.getString(KEY_TELEPHONE_NUMBER, "");
    }

    public static void setTelephoneNumber(String telephoneNumber) {
        preferences.edit().putString(KEY_TELEPHONE_NUMBER, telephoneNumber).apply();
    }

    public static String getInsurance() {
        return preferences.getString(KEY_INSURANCE, "");
    }

    public static void setInsurance(String insurance) {
        preferences.edit().putString(KEY_INSURANCE, insurance).apply();
    }

    public static String getInsuranceNumber() {
        return preferences.getString(KEY_INSURANCE_NUMBER, "");
    }

    public static void setInsuranceNumber(String insuranceNumber) {
        preferences.edit().putString(KEY_INSURANCE_NUMBER, insuranceNumber).apply();
    }

    public static String getLetterOfProtectionProvider() {
        return preferences.getString(KEY_LETTER_OF_PROTECTION_PROVIDER, "");
    }

    public static void setLetterOfProtectionProvider(String letterOfProtectionProvider) {
        preferences.edit().putString(KEY_LETTER_OF_PROTECTION_PROVIDER, letterOfProtectionProvider).apply();
    }

    public static String getLetterOfProtectionNumber() {
        return preferences.getString(KEY_LETTER_OF_PROTECTION_NUMBER, "");
    }

    public static void setLetterOfProtectionNumber(String letterOfProtectionNumber) {
        preferences.edit().putString(KEY_LETTER_OF_PROTECTION_NUMBER, letterOfProtectionNumber).apply();
    }

    public static String getAutomobileClub() {
        return preferences.getString(KEY_AUTOMOBILE_CLUB, "");
    }

    public static void setAutomobileClub(String automobileClub) {
        preferences.edit().putString(KEY_AUTOMOBILE_CLUB, automobileClub).apply();
    }

    public static String getAutomobileClubNumber() {
        return preferences.getString(KEY_AUTOMOBILE_CLUB_NUMBER, "");
    }

    public static void setAutomobileClubNumber(String automobileClubNumber) {
        preferences.edit().putString(KEY_AUTOMOBILE_CLUB_NUMBER, automobileClubNumber).apply();
    }

    public static String getPersonalContactName() {
        return preferences.getString(KEY_PERSONAL_CONTACT_NAME, "");
    }

    public static void setPersonalContactName(String personalContactName) {
        preferences.edit().putString(KEY_PERSONAL_CONTACT_NAME, personalContactName).apply();
    }

    public static String getPersonalContactTelephoneNumber() {
        return preferences.getString(KEY_PERSONAL_CONTACT_TELEPHONE_NUMBER, "");
    }

    public static void setPersonalContactTelephoneNumber(String personalContactTelephoneNumber) {
        preferences.edit().putString(KEY_PERSONAL_CONTACT_TELEPHONE_NUMBER, personalContactTelephoneNumber).apply();
    }

    public static String getCallbackDate() {
        return preferences.getString(KEY_CALLBACK_DATE, "");
    }

    public static void setCallbackDate(String callbackDate) {
        preferences.edit().putString(KEY_CALLBACK_DATE, callbackDate).apply();
    }

    public static String getCallbackTime() {
        return preferences.getString(KEY_CALLBACK_TIME, "");
    }

    public static void setCallbackTime(String callbackTime) {
        preferences.edit().putString(KEY_CALLBACK_TIME, callbackTime).apply();
    }

    public static boolean isInsuranceLiability() {
        return preferences.getBoolean(KEY_INSURANCE_LIABILITY, false);
    }

    public static void setInsuranceLiability(boolean insuranceLiability) {
        preferences.edit().putBoolean(KEY_INSURANCE_LIABILITY, insuranceLiability).apply();
    }

    public static boolean isInsurancePartial() {
        return preferences.getBoolean(KEY_INSURANCE_PARTIAL, false);
    }

    public static void setInsurancePartial(boolean insurancePartial) {
        preferences.edit().putBoolean(KEY_INSURANCE_PARTIAL, insurancePartial).apply();
    }

    public static boolean isInsuranceFully() {
        return preferences.getBoolean(KEY_INSURANCE_FULLY, false);
    }

    public static void setInsuranceFully(boolean insuranceFully) {
        preferences.edit().putBoolean(KEY_INSURANCE_FULLY, insuranceFully).apply();
    }

    public static boolean isInsuranceProtection() {
        return preferences.getBoolean(KEY_INSURANCE_PROTECTION, false);
    }

    public static void setInsuranceProtection(boolean insuranceProtection) {
        preferences.edit().putBoolean(KEY_INSURANCE_PROTECTION, insuranceProtection).apply();
    }
}
