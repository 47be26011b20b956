/*
 * Shows the accident help screen, with one description text partly recoloured. Each bound click
 * handler closes the screen, opens the configured claims partner URL in another app, opens
 * CallBackActivity, or dials the emergency centre number taken from a string resource.
 */
package com.garvidex.unfallscout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.lordetor.common.PropertyHelper;

public class AccidentActivity extends BaseActivity {

    @BindView(R.id.accident_root)
    ViewGroup accidentRoot;
    @BindView(R.id.accident_schadendienst_logo)
    ImageView accidentSchadendienstLogo;
    @BindView(R.id.accident_callback)
    TextView accidentCallBack;
    @BindView(R.id.accident_call_emergency_center)
    TextView accidentCallEmergencyCenter;
    @BindView(R.id.accident_description_3)
    TextView accidentDescription3;
    @BindView(R.id.accident_header_layout_close)
    ImageView accidentHeaderLayoutClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usc__activity_accident);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        ActivityHelper.applyInsets(this, accidentRoot);

        SpannableString span = new SpannableString(getString(R.string.usc__accident_screen_text_3));
        int high = ContextCompat.getColor(this, R.color.usc__ff4040);
        // Colours characters 29 to 37, since the end index 38 is exclusive; the string resource
        // must be at least 38 characters long or setSpan throws.
        span.setSpan(new ForegroundColorSpan(high), 29, 38, 0);
        accidentDescription3.setText(span);
    }

    @OnClick(R.id.accident_header_layout_close)
    void accidentHeaderLayoutCloseClick(View view) {
        finish();
    }

    @OnClick(R.id.accident_schadendienst_logo)
    void accidentSchadendienstLogoClick(View view) {
        try {
            // If no installed app can handle the URL, ActivityNotFoundException is caught and the
            // tap has no visible effect.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PropertyHelper.getProperties(getResources()).getProperty("USC_CLAIMS_PARTNER_URL"))));
        } catch (ActivityNotFoundException activityException) {
        }
    }

    @OnClick(R.id.accident_callback)
    void accidentCallBackClick(View view) {
        startActivity(new Intent(this, CallBackActivity.class));
    }

    @OnClick(R.id.accident_call_emergency_center)
    void accidentCallEmergencyCenterClick(View view) {
        // The resource holds fields separated by ';' and the number is the second one, so
        // "ABC;123" yields "123"; a value without ';' throws ArrayIndexOutOfBoundsException.
        phoneNumber = getString(R.string.usc__automobile_club_avd_telephone).split(";")[1];
        // The inherited phoneNumber is assigned before the canDial(false) check; tracking and
        // dialling happen only when that check returns true.
        if (canDial(false)) {
            trackEvent("notrufzentrale");
            dial(phoneNumber);
        }
    }
}
