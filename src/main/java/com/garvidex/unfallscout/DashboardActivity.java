/*
 * Runs the main dashboard. Each resume takes a location from the launching intent if present,
 * shows the matching address or a no-coordinates text, colours the personal contact tile by
 * whether a contact number is stored, and starts a 20-second countdown that closes the activity at
 * zero. onPause stops the countdown, and the next onResume starts a fresh one from 20. Tiles dial
 * fixed, configured or stored numbers through the inherited canDial and dial, or open other
 * screens.
 */
package com.garvidex.unfallscout;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.lordetor.common.PropertyHelper;

import java.util.Locale;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DashboardActivity extends BaseActivity {

    @BindView(R.id.dashboard_root)
    ViewGroup dashboardRoot;
    @BindView(R.id.dashboard_layout)
    ViewGroup dashboardLayout;
    @BindView(R.id.dashboard_location_layout)
    ViewGroup locationLayout;
    @BindView(R.id.dashboard_location_address)
    AppCompatTextView locationAddress;
    @BindView(R.id.dashboard_accident_tile)
    ViewGroup accidentTile;
    @BindView(R.id.dashboard_breakdown_tile)
    ViewGroup breakdownTile;
    @BindView(R.id.dashboard_contact_tile)
    ViewGroup contactTile;
    @BindView(R.id.dashboard_contact_image)
    AppCompatImageView contactImage;
    @BindView(R.id.dashboard_contact_text)
    AppCompatTextView contactText;
    @BindView(R.id.dashboard_emergency_tile)
    ViewGroup emergencyTile;
    @BindView(R.id.dashboard_cancel_tile)
    ViewGroup cancelTile;
    @BindView(R.id.dashboard_cancel_counter)
    TextView cancelCounter;
    @BindView(R.id.dashboard_settings_button_layout)
    ViewGroup settingsButtonLayout;
    @BindView(R.id.dashboard_settings_button)
    AppCompatImageView settingsButton;
    @BindView(R.id.dashboard_info_button_layout)
    ViewGroup infoButtonLayout;
    @BindView(R.id.dashboard_info_button)
    AppCompatImageView infoButton;

    /**
     * Recreated on every onResume and cancelled in onPause and when the countdown ends.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usc__activity_dashboard);
        ButterKnife.bind(this);

        // setWebContentsDebuggingEnabled exists only from API level 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        getWindowManager().getDefaultDisplay();

        getResources();

        int columncount = getColumnCount();
        Math.ceil(((double)dashboardLayout.getChildCount() / (double)columncount));

        ActivityHelper.applyInsets(this, dashboardRoot);

        canDial(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the extra, the inherited location keeps whatever value it already had.
        if (getIntent().getParcelableExtra("intent_extra_location") != null) {
            location = (Location) getIntent().getParcelableExtra("intent_extra_location");
        }
        updateLocation();

        // An empty stored contact number shows the tile unselected with the usc__888 text colour;
        // any number shows it selected in white.
        if (UserSettings.getPersonalContactTelephoneNumber().length() == 0) {
            contactImage.setSelected(false);
            contactText.setTextColor(ContextCompat.getColor(this, R.color.usc__888));
        }
        else {
            contactImage.setSelected(true);
            contactText.setTextColor(ContextCompat.getColor(this, R.color.usc__white));
        }

        // Resets the arc so each new countdown starts drawn at zero degrees.
        updateCounterArc(cancelCounter, 0);

        countdownTimer = new Timer();
        TimerTask scanTimerTask = new TimerTask() {

            // These counters belong to the task and are read and changed only inside the runnable
            // posted to the UI thread.
            private int totalSeconds = 20;
            private int secondsLeft = totalSeconds;

            @Override
            public void run() {
                DashboardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DashboardActivity.this.cancelCounter.setText(String.valueOf(secondsLeft));
                        if (secondsLeft == 0) {
                            updateCounterArc(cancelCounter, 360);
                            // Inside the Runnable, unqualified cancel() resolves to the enclosing
                            // TimerTask's cancel; the Timer is cancelled too, so no further ticks
                            // are scheduled before finish.
                            cancel();
                            countdownTimer.cancel();
                            finish();
                        }
                        else {
                            // Each elapsed second adds 360/20 = 18 degrees, so at 15 seconds left
                            // the arc is 5 * 18 = 90; this integer division is exact only while
                            // totalSeconds divides 360.
                            updateCounterArc(cancelCounter, (totalSeconds - secondsLeft) * (360/totalSeconds));
                            secondsLeft--;
                        }
                    }
                });
            }
        };

        // Runs at once and then every 1000 ms, so the display counts 20, 19, ... 0 and finish
        // comes about 20 seconds after resume.
        countdownTimer.schedule(scanTimerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        // Stopping here keeps a paused dashboard from finishing itself; onResume starts a new
        // countdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onPause();
    }

    @OnClick(R.id.dashboard_info_button_layout)
    void infoButtonLayoutClick(View view) {
        startActivity(new Intent(this, InfoActivity.class));
    }

    @OnClick(R.id.dashboard_settings_button_layout)
    void settingsButtonLayoutClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.dashboard_emergency_tile)
    void emergencyTileClick(View view) {
        // The number is stored in the inherited field before the canDial(false) check; tracking
        // and dialling happen only when the check passes.
        phoneNumber = "112";
        if (canDial(false)) {
            trackEvent("112");
            dial(phoneNumber);
        }
    }

    @OnClick(R.id.dashboard_accident_tile)
    void accidentTileClick(View view) {
        startActivity(new Intent(this, AccidentActivity.class));
    }

    @OnClick(R.id.dashboard_breakdown_tile)
    void breakdownTileClick(View view) {
        // Entries have the form "name;number". The AVD resource number is the default, and the
        // first entry whose name equals the stored club ignoring case replaces it, so with club
        // "abc" the entry "ABC;123" gives "123".
        String[] clubs = getResources().getStringArray(R.array.usc__automobile_clubs_telephone_numbers_array);
        String club = UserSettings.getAutomobileClub();
        phoneNumber = getString(R.string.usc__automobile_club_avd_telephone).split(";")[1];
        for (String s : clubs) {
            if (s.split(";")[0].equalsIgnoreCase(club)) {
                phoneNumber = s.split(";")[1];
                break;
            }
        }
        if (canDial(false)) {
            trackEvent("panne");
            dial(phoneNumber);
        }
    }

    @OnClick(R.id.dashboard_contact_tile)
    void contactTileClick(View view) {
        phoneNumber = UserSettings.getPersonalContactTelephoneNumber();
        // Without a stored contact number, tapping opens SettingsActivity with a flag extra
        // instead of dialling.
        if (phoneNumber.length() > 0) {
            if (canDial(false)) {
                trackEvent("kontakt");
                dial(phoneNumber);
            }
        }
        else {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("intent_extra_show_personal_contact", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.dashboard_speedcam_tile)
    void speedcamTileClick(View view) {
        startActivity(new Intent(this, SpeedcamActivity.class));
    }

    @OnClick(R.id.dashboard_cancel_tile)
    void cancelTileClick(View view) {
        finish();
    }

    private void updateLocation() {
        // With no location the screen shows the no-coordinates text, which is also copied into the
        // inherited address field.
        if (location != null) {

            locationAddress.getText().toString().equalsIgnoreCase(getString(R.string.usc__get_address));
            // The lookup runs off the UI thread in doInBackground; onPostExecute then runs on the
            // UI thread, where locationAddress may be updated.
            new AsyncTask<Void, Void, String>() {

                private String result = "";

                @Override
                protected String doInBackground(Void... params) {
                    return fetchAddress(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    showAddress(result);
                }

                protected String fetchAddress(Void... input) {

                    // Location is read again on the background thread; if it is null the task
                    // cancels itself, and a cancelled AsyncTask skips onPostExecute.
                    if (location == null) {
                        cancel(true);
                        return null;
                    } else {

                        // Response caching is off; a connect over 4 s or a read over 10 s throws
                        // and is caught below, leaving the result empty.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .cache(null)
                                .connectTimeout(4, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .build();
                        HttpUrl url = HttpUrl.get(PropertyHelper.getProperties(getResources()).getProperty("USC_ADDRESS_LOOKUP_URL")).newBuilder()
                                .addQueryParameter("lat", String.valueOf(location.getLatitude()))
                                .addQueryParameter("lng", String.valueOf(location.getLongitude()))
                                .addQueryParameter("source", "SOS")
                                .build();

                        //Create request
                        final Request request = new Request.Builder()
                                .url(url)
                                .addHeader("Accept", "application/json; charset=utf-8")
                                .addHeader("Content-Type", "text/html; charset=utf-8")
                                .get()
                                .build();

                        try {
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                //Get response
                                Scanner s = new Scanner(response.body().byteStream());
                                // The \A delimiter matches only at the start of input, so next()
                                // returns the whole body as one string.
                                s.useDelimiter("\\A");
                                if (s.hasNext()) {
                                    JSONObject object = new JSONObject(s.next());

                                    // optString yields "" for absent keys, so missing parts leave
                                    // blanks; the country value is used as a region code and
                                    // turned into its display name in the default locale, e.g.
                                    // "DE" becomes "Germany" in English.
                                    result = object.optString("street") + " "
                                            + object.optString("housenumber") + "\n"
                                            + object.optString("postcode") + " "
                                            + object.optString("city") + "\n"
                                            + new Locale("", object.optString("country"))
                                            .getDisplayCountry();
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                    // A non-success status, an empty body or any exception leaves result as "", so
                    // showAddress still shows the coordinates.
                    return (result != null) ? result : "";
                }

                protected void showAddress(String addr) {
                    if (addr != null && location != null) {

                        String NS = "";
                        String OW = "";

                        double lat = location.getLatitude();
                        // A latitude or longitude of exactly 0 gets no hemisphere letter.
                        if (lat < 0) {
                            NS = "S ";
                        } else if (lat > 0) {
                            NS = "N ";
                        }
                        double lon = location.getLongitude();
                        if (lon < 0) {
                            OW = "W ";
                        } else if (lon > 0) {
                            OW = "O ";
                        }
                        // Four decimals in the default locale, so 10.5 and 20.25 become "N
                        // 10.5000°   O 20.2500°" in English and use a decimal comma in German.
                        addr = addr + "\n" + NS + String.format(Locale.getDefault(), "%.4f", lat) + "°   " +
                                OW + String.format(Locale.getDefault(), "%.4f", lon) + "°";
                        locationAddress.setText(addr);

                        // The inherited address field gets the same full text, coordinates
                        // included.
                        address = addr;
                    }
                }
            }
                    .execute();
        }
        else {
            locationAddress.setText(getString(R.string.usc__no_coordinates));

            address = locationAddress.getText().toString();
        }
    }
}
