/*
 * Builds an emergency tile as a transparent vertical stack of two centered labels, an "S O S" line
 * above a localized emergency-call line, added as the single child of this view. The attribute
 * constructor first reads sizes and colors from the UscSosTile styleable into fields, then
 * buildLayout copies them into the new text views, so the fields must be set before buildLayout
 * runs. The setters store a value and call invalidate.
 */
package com.garvidex.unfallscout.sosview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.garvidex.unfallscout.ActivityHelper;
import com.garvidex.unfallscout.R;

public class SosTile extends SosBaseView {


    /**
     * Label sizes are in pixels: getDimension returns pixels and buildLayout passes them with
     * COMPLEX_UNIT_PX, so the 24f default means 24 px, not 24 sp.
     */
    private float textSosSize = 24f;
    private int textSosColor = Color.WHITE;


    private float textEmergencySize = 24f;
    private int textEmergencyColor = Color.WHITE;

    /**
     * Without attributes the field initializers stay in force, so the emergency label is 24 px
     * here rather than the 14 px fallback used by the attribute constructor.
     */
    public SosTile(Context context) {
        super(context);
        buildLayout(context, null);
    }

    public SosTile(Context context, AttributeSet attrs) {
        super(context, attrs);


        //now retrieve the AttributeSet values
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UscSosTile, 0, 0);

        try {
            //Applying the attributes to the view
            textSosSize = ta.getDimension(R.styleable.UscSosTile_usc__labelSosSize, 24f);
            textSosColor = ta.getColor(R.styleable.UscSosTile_usc__labelSosColor, Color.WHITE);

            textEmergencySize = ta.getDimension(R.styleable.UscSosTile_usc__labelEmergencySize, 14f);
            textEmergencyColor = ta.getColor(R.styleable.UscSosTile_usc__labelEmergencyColor, Color.WHITE);
        } finally {
            // Recycled in finally so the TypedArray is returned even if one of the getters throws.
            ta.recycle();
        }


        buildLayout(context, attrs);

    }

    private void buildLayout(Context context, AttributeSet attrs) {

        LinearLayoutCompat linearLayoutCompat = new LinearLayoutCompat(context);
        linearLayoutCompat.setOrientation(LinearLayoutCompat.VERTICAL);
        linearLayoutCompat.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutCompat.setVerticalGravity(Gravity.CENTER_VERTICAL);
        linearLayoutCompat.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.usc__transparent));



        AppCompatTextView textViewSos = new AppCompatTextView(context);
        textViewSos.setText("S O S");
        textViewSos.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSosSize);
        textViewSos.setTextColor(textSosColor);
        textViewSos.setGravity(Gravity.CENTER);
        linearLayoutCompat.addView(textViewSos);
        // Read after addView, because addView gives the child default LinearLayoutCompat params;
        // before that getLayoutParams returns null and setMargins would fail.
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) textViewSos.getLayoutParams();
        // Puts 8 dp of space between the two labels; at a density of 2.0 that is 16 px.
        layoutParams.setMargins(0, 0, 0, (int) ActivityHelper.convertDpToPixel(context, 8f));

        AppCompatTextView textViewEmergency = new AppCompatTextView(context);
        textViewEmergency.setText(context.getString(R.string.usc__emergency_call));
        textViewEmergency.setTextSize(TypedValue.COMPLEX_UNIT_PX, textEmergencySize);
        textViewEmergency.setTextColor(textEmergencyColor);
        textViewEmergency.setGravity(Gravity.CENTER);
        linearLayoutCompat.addView(textViewEmergency);

        addView(linearLayoutCompat);




    }


    public float getTextSosSize() {
        return textSosSize;
    }
    public void setTextSosSize(float textSosSize) {
        this.textSosSize = textSosSize;
        invalidate();
    }

    public int getTextSosColor() {
        return textSosColor;
    }
    public void setTextSosColor(int textSosColor) {
        this.textSosColor = textSosColor;
        invalidate();
    }

    public float getTextEmergencySize() {
        return textEmergencySize;
    }
    public void setTextEmergencySize(float textEmergencySize) {
        this.textEmergencySize = textEmergencySize;
        invalidate();
    }

    public int getTextEmergencyColor() {
        return textEmergencyColor;
    }
    public void setTextEmergencyColor(int textEmergencyColor) {
        this.textEmergencyColor = textEmergencyColor;
        invalidate();
    }

}
