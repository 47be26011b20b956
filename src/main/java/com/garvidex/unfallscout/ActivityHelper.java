/*
 * Static helpers for the accident-help screens. They pad a root view clear of the system bars,
 * convert dp to pixels using the display density, load the screens' font from its resource, and
 * set that font on a whole view tree. The class keeps no state; each call works only on the
 * context and views passed in.
 */
package com.garvidex.unfallscout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Helpers of the accident-help screens: window insets, dp conversion and the screens' font.
 */
public final class ActivityHelper {

    /**
     * The fonts of the accident help, each a font resource in res/font.
     */
    public enum TypefaceName {
        /**
         * Each constant carries the font resource id that getTypeface loads.
         */
        VERB_COMP_REGULAR(R.font.verb_comp_regular);

        private final int fontResource;

        TypefaceName(int fontResource) {
            this.fontResource = fontResource;
        }
    }

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ActivityHelper() {
    }

    /**
     * Keeps the root's content clear of the status and navigation bars: the bars' sizes are added
     * to the root's own padding whenever the insets change.
     */
    public static void applyInsets(Activity activity, ViewGroup root) {
        // The padding is read once, before the listener is set. Every insets pass therefore adds
        // the bars to the original padding, and repeated passes do not add up.
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            // Returning CONSUMED keeps the insets from being dispatched to the root's children, so
            // they do not pad themselves a second time.
            return WindowInsetsCompat.CONSUMED;
        });
        // Asks for an insets pass now, so the padding is applied without waiting for the next
        // change.
        ViewCompat.requestApplyInsets(root);
    }

    /** E.g. 8dp gives 16px at density 2.0. */
    public static float convertDpToPixel(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, int dp) {
        // The int is widened to float, so the result is the same as convertDpToPixel.
        return convertDpToPixel(context, dp);
    }

    public static Typeface getTypeface(Context context, TypefaceName typefaceName) {
        return ResourcesCompat.getFont(context, typefaceName.fontResource);
    }

    /**
     * Sets the regular font on every text view under the root, keeping each view's style (bold,
     * italic).
     */
    public static void applyLayoutFonts(Activity activity, ViewGroup root) {
        Typeface typeface = getTypeface(activity, TypefaceName.VERB_COMP_REGULAR);
        // Recurses into every child group, so text views at any depth get the font.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyLayoutFonts(activity, (ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // A view without a typeface counts as NORMAL, so only an existing bold or italic
                // style is carried over.
                int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
                textView.setTypeface(typeface, style);
            }
        }
    }
}
