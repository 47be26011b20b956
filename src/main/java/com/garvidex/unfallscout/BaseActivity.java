/*
 * Common base of the accident-help activities. It checks whether the device can call, and dials
 * either directly or through the dialer depending on the CALL_PHONE permission. It posts tracked
 * events with the user's details and the shared position to a tracking URL, and draws a countdown
 * arc behind a counter view. location and address are static, so what one screen sets is what
 * every other screen and every trackEvent call reads, while phoneNumber belongs to each instance.
 */
package com.garvidex.unfallscout;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.lordetor.common.PropertyHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the accident-help screens: the number to dial, the position and its address, dialling,
 * event tracking, the countdown arc and short messages.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "UnfallScout";

    /**
     * Request code sent with the CALL_PHONE permission request.
     */
    private static final int REQUEST_CALL_PHONE = 112;

    /** Number the next dial call uses; each tile sets it before dialling. */
    protected String phoneNumber;

    /**
     * Position and address of the emergency, shared by all screens of the accident help, so the
     * screens opened from the dashboard track the same position.
     */
    protected static Location location;
    protected static String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every screen's create, before trackEvent can read the user's details.
        UserSettings.init(this);
    }

    /**
     * Whether this device can place calls. With askPermission (at the start of a screen) the
     * permission to call directly is requested; without it a device that can't call says so.
     */
    protected boolean canDial(boolean askPermission) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or PHONE_TYPE_NONE means the device cannot call, and the
        // method returns false. The message appears only when askPermission is false, so the check
        // at a screen's start stays quiet.
        if (telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            if (!askPermission) {
                showMessage(getString(R.string.usc__cannot_dial));
            }
            return false;
        }
        // With a phone present the result is true even if the permission is refused; dial then
        // opens the dialer instead.
        if (askPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL_PHONE);
        }
        return true;
    }

    /**
     * Calls the number at once when the permission is granted, else opens the dialer with it.
     */
    protected void dial(String number) {
        // The permission is read on every call, so a grant given after the screen opened counts at
        // once. For example, granted gives ACTION_CALL with tel:112; refused gives ACTION_DIAL
        // with the same number.
        boolean callPermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(callPermitted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityException) {
            // When no activity handles the intent, a short message is shown instead of the
            // exception escaping.
            showMessage(getString(R.string.usc__cannot_dial));
        }
    }

    /**
     * Reports an event (112, panne, kontakt, notrufzentrale, rueckruf) with the position, the
     * address and the user's details from UserSettings (name, telephone, callback date and time,
     * insurance, letter of protection, automobile club) as a form POST to the tracking server
     * (USC_TRACKING_URL). The values are read when the call is made; the request is sent in the
     * background.
     */
    protected void trackEvent(String event) {
        // The user's details are read now, so changes made after this call do not appear in this
        // event.
        FormBody.Builder form = new FormBody.Builder()
                .add("event", event)
                .add("surname", UserSettings.getSurname())
                .add("forename", UserSettings.getForename())
                .add("telephone_number", UserSettings.getTelephoneNumber())
                .add("callback_date", UserSettings.getCallbackDate())
                .add("callback_time", UserSettings.getCallbackTime())
                .add("insurance", UserSettings.getInsurance())
                .add("insurance_number", UserSettings.getInsuranceNumber())
                .add("insurance_liability", String.valueOf(UserSettings.isInsuranceLiability()))
                .add("insurance_partial", String.valueOf(UserSettings.isInsurancePartial()))
                .add("insurance_fully", String.valueOf(UserSettings.isInsuranceFully()))
                .add("insurance_protection", String.valueOf(UserSettings.isInsuranceProtection()))
                .add("letter_of_protection_provider", UserSettings.getLetterOfProtectionProvider())
                .add("letter_of_protection_number", UserSettings.getLetterOfProtectionNumber())
                .add("automobile_club", UserSettings.getAutomobileClub())
                .add("automobile_club_number", UserSettings.getAutomobileClubNumber());
        // lat and lng are sent only with a known position and address only when one is set;
        // otherwise the fields are left out rather than sent empty.
        if (location != null) {
            form.add("lat", String.valueOf(location.getLatitude()))
                    .add("lng", String.valueOf(location.getLongitude()));
        }
        if (address != null) {
            form.add("address", address);
        }
        // The URL is the USC_TRACKING_URL entry of the app's properties.
        Request request = new Request.Builder()
                .url(PropertyHelper.getProperties(getResources()).getProperty("USC_TRACKING_URL"))
                .post(form.build())
                .build();
        // A new client is built for each event, with 4 s to connect and 10 s to read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // enqueue returns at once and the callbacks run on OkHttp's own thread, so they only log.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed send is logged and not retried.
                Log.w(TAG, "Event " + event + " not sent", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Event " + event + " answered with " + response.code());
                }
                // Closing the response releases its connection, whether the status was a success
                // or an error code.
                response.close();
            }
        });
    }

    /**
     * Draws an arc of the given degrees, clockwise from the top, around the counter.
     */
    protected void updateCounterArc(TextView counter, int degrees) {
        // The arc drawable is created once per counter and reused; later calls only change its
        // sweep. For example, 90 draws a quarter from 12 to 3 o'clock, and 360 draws a full ring.
        if (counter.getBackground() instanceof CounterArcDrawable) {
            ((CounterArcDrawable) counter.getBackground()).setSweep(degrees);
        } else {
            // White stroke, 4 dp wide.
            counter.setBackground(new CounterArcDrawable(ContextCompat.getColor(this, R.color.usc__white),
                    ActivityHelper.convertDpToPixel(this, 4f), degrees));
        }
    }

    /** Tiles per row of the dashboard grid. */
    protected int getColumnCount() {
        // Read from the usc__column_count integer resource.
        return getResources().getInteger(R.integer.usc__column_count);
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An arc along the largest circle that fits the bounds.
     */
    private static class CounterArcDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        /**
         * Degrees of arc; setSweep changes it and redraws.
         */
        private int sweep;

        CounterArcDrawable(int color, float strokeWidth, int sweep) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            this.sweep = sweep;
        }

        void setSweep(int sweep) {
            this.sweep = sweep;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // The stroke is centred on the oval, so half its width comes off each side to keep the
            // arc inside the bounds. For example, 100x80 px bounds with an 8 px stroke give a
            // radius of (80 - 8) / 2 = 36.
            float radius = (Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth()) / 2f;
            oval.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                    bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
            // -90 degrees starts the arc at 12 o'clock and a positive sweep runs clockwise. false
            // draws no lines to the centre.
            canvas.drawArc(oval, -90f, sweep, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Only the arc is painted and the rest of the bounds stays see-through, so the
            // drawable reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
