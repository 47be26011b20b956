package com.garvidex.unfallscout.sosview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.garvidex.unfallscout.ActivityHelper;
import com.garvidex.unfallscout.R;

/**
 * Vertical "S", "O", "S" strap whose touch area reaches 48dp past its left edge. Text size, color
 * and letter spacing come from the UscSosStrap attributes or the field defaults.
 */
public class SosStrap extends SosBaseView {


    private float textSize = 24f;
    private int textColor = Color.WHITE;
    private float textSpace = 0f;

    /**
     * Code-only constructor: no attributes are read, so the field defaults (24px text, white, no
     * spacing) are used.
     */
    public SosStrap(Context context) {
        super(context);
        buildLayout(context, null);
    }

    public SosStrap(Context context, AttributeSet attrs) {
        super(context, attrs);


        //now retrieve the AttributeSet values
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UscSosStrap, 0, 0);

        // The TypedArray must be recycled even if reading fails, so the recycle sits in finally.
        try {
            //Applying the attributes to the view
            textSize = ta.getDimension(R.styleable.UscSosStrap_usc__labelSize, 24f);
            textColor = ta.getColor(R.styleable.UscSosStrap_usc__labelColor, Color.WHITE);
            textSpace = ta.getDimension(R.styleable.UscSosStrap_usc__labelSpaceSize, 0f);
        } finally {
            ta.recycle();
        }


        // Runs only after the attributes are read, because buildLayout copies the field values
        // into the child views.
        buildLayout(context, attrs);

    }

    // Builds a vertical red strap with the letters "S", "O", "S"
    private void buildLayout(Context context, AttributeSet attrs) {

        // 8dp converted to pixels for the current screen density, e.g. 16px at density 2.0.
        int padding_8 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());

        // The children are built without the attrs, so attributes in the layout XML apply only to
        // the strap itself.
        LinearLayoutCompat linearLayoutCompat = new LinearLayoutCompat(context);
        linearLayoutCompat.setOrientation(LinearLayoutCompat.VERTICAL);
        linearLayoutCompat.setGravity(Gravity.CENTER_VERTICAL);
        linearLayoutCompat.setPadding(padding_8, padding_8, padding_8, padding_8);
        ViewCompat.setBackground(linearLayoutCompat, ContextCompat.getDrawable(getContext(), R.drawable.usc__rounded_red_background_2));

        AppCompatTextView textView1 = new AppCompatTextView(context);
        textView1.setText("S");
        // textSize was read with getDimension, which already returns pixels, so the unit here is
        // PX and not SP.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView1.setTextColor(textColor);
        textView1.setGravity(Gravity.CENTER);
        linearLayoutCompat.addView(textView1);

        AppCompatTextView textView2 = new AppCompatTextView(context);
        textView2.setText("O");
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView2.setTextColor(textColor);
        textView2.setGravity(Gravity.CENTER);
        linearLayoutCompat.addView(textView2);
        // Layout params exist only after addView, so the margins must be set after adding the
        // middle letter.
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) textView2.getLayoutParams();
        // textSpace already came from getDimension in pixels, so it is used as it is.
        layoutParams.setMargins(0, (int) textSpace, 0, (int) textSpace);

        AppCompatTextView textView3 = new AppCompatTextView(context);
        textView3.setText("S");
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView3.setTextColor(textColor);
        textView3.setGravity(Gravity.CENTER);
        linearLayoutCompat.addView(textView3);

       addView(linearLayoutCompat);

        // extend the touch area to the left
        this.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the parent is a View; the composite delegate is installed on it and takes
                // over any delegate it had.
                View rootView = (View)getParent();
                CompositeTouchDelegate compositeTouchDelegate = new CompositeTouchDelegate(rootView);
                // hit rectangle widened by 48dp on the left side
                Rect bounds = new Rect();
                getHitRect(bounds);
                // Only the left edge moves, so the extra touch area lies to the left and the other
                // sides stay unchanged.
                bounds.left -= (int) ActivityHelper.convertDpToPixel(getContext(), 48f);
                // register the delegate with the parent's composite touch delegate
                compositeTouchDelegate.addTouchDelegate(new TouchDelegate(bounds, SosStrap.this));
                // inject touch delegate
                rootView.setTouchDelegate(compositeTouchDelegate);
            }
        });

    }


    public float getTextSize() {
        return textSize;
    }
    /**
     * The setters only store the value and redraw; the text views built earlier keep their old
     * size, color and spacing.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public float getTextSpace() {
        return textSpace;
    }
    public void setTextSpace(int textSpace) {
        this.textSpace = textSpace;
        invalidate();
    }

}
