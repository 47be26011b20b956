/*
 * A FrameLayout base that, when its context is an activity implementing UScoutContract, makes a
 * tap start DashboardActivity with that activity's location in the intent_extra_location extra.
 * Both constructors install the listener, so views built in code and views inflated from XML
 * behave alike.
 */
package com.garvidex.unfallscout.sosview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garvidex.unfallscout.DashboardActivity;

/**
 * Base of the SOS views: a frame holding the layout each view builds in its constructor. Shown by an activity that
 * implements UScoutContract, a tap opens the accident help's dashboard with that activity's location.
 */
public class SosBaseView extends FrameLayout {

    public SosBaseView(Context context) {
        super(context);
        openDashboardOnTap(context);
    }

    public SosBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        openDashboardOnTap(context);
    }

    private void openDashboardOnTap(Context context) {
        if (context instanceof UScoutContract) {
            // getLocationForUnfallScout is called inside the listener, so the location is read at
            // tap time rather than when the view is built.
            setOnClickListener(view -> context.startActivity(new Intent(context, DashboardActivity.class)
                    .putExtra("intent_extra_location", ((UScoutContract) context).getLocationForUnfallScout())));
        }
    }
}
