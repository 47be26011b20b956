package com.garvidex.unfallscout.sosview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the SOS views: a frame holding the layout each view builds in its constructor.
 */
public class SosBaseView extends FrameLayout {

    public SosBaseView(Context context) {
        super(context);
    }

    public SosBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
