/*
 * Collects a callback request. The form is prefilled with name and phone number from UserSettings,
 * and two dialog fragments let the user pick a date and a time and write the formatted result back
 * into the activity's date and time fields. The send handler validates number, date and time
 * before storing the request and raising a tracking event. The form's name and number are written
 * into UserSettings only around trackEvent and the previous values are then restored, so
 * afterwards only the callback date and time remain changed.
 */
package com.garvidex.unfallscout;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CallBackActivity extends BaseActivity {

    /**
     * Must be shown from a CallBackActivity, since onDateSet casts its host activity to that type.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // DatePicker reports the month zero-based, as Calendar expects, so it is passed on
            // unchanged.
            c.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            String strDate = sdf.format(c.getTime());
            // The fragment may already be detached when the callback arrives, and then the chosen
            // date is dropped; the private getter is reachable because a nested class may use its
            // enclosing class's private members.
            if (getActivity() != null) {
                ((CallBackActivity)getActivity()).getCallbackDate().setText(strDate);
            }
        }
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar c = Calendar.getInstance();
            // Only hour and minute matter because the pattern below prints nothing else; picking 9
            // and 5 gives "09:05" whether the dialog ran in 12- or 24-hour mode.
            c.set(0,0,0,hourOfDay,minute);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String strTime = sdf.format(c.getTime());
            if (getActivity() != null) {
                ((CallBackActivity)getActivity()).getCallbackTime().setText(strTime);
            }
        }
    }

    @BindView(R.id.callback_root)
    ViewGroup callbackRoot;
    @BindView(R.id.callback_surname)
    AppCompatEditText callbackSurname;
    @BindView(R.id.callback_forename)
    AppCompatEditText callbackForename;
    @BindView(R.id.callback_telephone_number)
    AppCompatEditText callbackTelephoneNumber;
    @BindView(R.id.callback_date)
    AppCompatTextView callbackDate;
    @BindView(R.id.callback_time)
    AppCompatTextView callbackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usc__activity_callback);
        ButterKnife.bind(this);

        // Prefills from the stored profile; edits made here are not kept in the profile, see the
        // send handler.
        callbackSurname.setText(UserSettings.getSurname());
        callbackForename.setText(UserSettings.getForename());
        callbackTelephoneNumber.setText(UserSettings.getTelephoneNumber());

        ActivityHelper.applyInsets(this, callbackRoot);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.callback_date)
    void callBackDateClick(View view) {
        // Each tap creates and shows a new fragment under the tag "datePicker".
        DialogFragment fragment = new CallBackActivity.DatePickerFragment();
        fragment.show(getSupportFragmentManager(), "datePicker");
    }

    @OnClick(R.id.callback_time)
    void callBackTimeClick(View view) {
        DialogFragment fragment = new CallBackActivity.TimePickerFragment();
        fragment.show(getSupportFragmentManager(), "timePicker");
    }

    @OnClick(R.id.callback_header_layout_close)
    void callBackHeaderLayoutCloseClick(View view) {
        finish();
    }

    @OnClick(R.id.callback_cancel)
    void callBackCancelLayoutClick(View view) {
        finish();
    }

    @OnClick(R.id.callback_send)
    void callBackSendLayoutClick(View view) {
        boolean cancel = false;

        // Old errors are cleared first so only problems found in this pass are shown.
        callbackTelephoneNumber.setError(null);
        callbackDate.setError(null);
        callbackTime.setError(null);

        final char[] phonenumber;

        // Telephone number given, validate telephone number
        if (callbackTelephoneNumber.length() >= 1) {
            boolean valid = true;
            phonenumber = callbackTelephoneNumber.getText().toString().toCharArray();

            for (char c : phonenumber) {
                // Every character must be really dialable; a single space or letter, as in "12
                // 34", marks the whole number invalid.
                if (!PhoneNumberUtils.isReallyDialable(c)) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                callbackTelephoneNumber.setError(getString(R.string.usc__telephone_number_not_valid));
                cancel = true;
            }
        }
        // No telephone number given
        else {
            callbackTelephoneNumber.setError(getString(R.string.usc__call_back_provide_number));
            cancel = true;
        }
        // The checks do not stop at the first failure, so a missing number, date and time are all
        // flagged on one tap.
        if (callbackDate.length() < 1) {
            callbackDate.setError(getString(R.string.usc__call_back_provide_date));
            cancel = true;
        }
        if (callbackTime.length() < 1) {
            callbackTime.setError(getString(R.string.usc__call_back_provide_time));
            cancel = true;
        }
        // Nothing is stored or tracked unless all three checks passed.
        if (!cancel) {
            String surname = UserSettings.getSurname();
            String forename = UserSettings.getForename();
            String phone = UserSettings.getTelephoneNumber();
            UserSettings.setCallbackDate(String.valueOf(getCallbackDate().getText()));
            // Stored with the colon replaced, so "09:05" is saved as "09,05".
            UserSettings.setCallbackTime(String.valueOf(getCallbackTime().getText()).replace(":", ","));
            UserSettings.setSurname(String.valueOf(callbackSurname.getText()));
            UserSettings.setForename(String.valueOf(callbackForename.getText()));
            UserSettings.setTelephoneNumber(String.valueOf(callbackTelephoneNumber.getText()));
            // Between the setters above and the restores below, UserSettings holds the form's name
            // and number; afterwards the earlier profile values are back, while the callback date
            // and time stay stored.
            trackEvent("rueckruf");
            UserSettings.setSurname(surname);
            UserSettings.setForename(forename);
            UserSettings.setTelephoneNumber(phone);
        }
    }

    private AppCompatTextView getCallbackDate() {
        return callbackDate;
    }

    private AppCompatTextView getCallbackTime() {
        return callbackTime;
    }
}
