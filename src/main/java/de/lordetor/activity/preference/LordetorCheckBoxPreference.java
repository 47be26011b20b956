/*
 * Builds a checkbox preference row whose text views wrap instead of being cut off with an
 * ellipsis. Each time the row is bound, makeMultiline walks the row's view tree, and then the row
 * background is replaced with the app's menu line drawable.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.util.Common;

public class LordetorCheckBoxPreference extends CheckBoxPreference {

    public  LordetorCheckBoxPreference(Context context) {
        super(context);
    }

    public LordetorCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public LordetorCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets every text view in the row wrap over several lines; titles get the large text style
    public final void makeMultiline(View view){
        // Groups are searched recursively, so text views nested at any depth are reached; views
        // that are neither groups nor text views are left alone.
        if(view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                makeMultiline(group.getChildAt(i));
            }
        }
        else if(view instanceof TextView){
            TextView title = (TextView) view;
            title.setSingleLine(false);
            title.setEllipsize(null);
            // The left padding is 12 dp converted to pixels for the current context, and it
            // replaces any padding the text view had before.
            title.setPadding((int) Common.convertDpToPixel(12f, getContext()),0,0,0);
            
            // Only the summary keeps its default style; the title and any other text view get the
            // large appearance.
            if(view.getId() != android.R.id.summary){
                title.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
            }
        }
    }
        
    @Override
    public void onBindView(View view) {
        // The base binding runs first so the title and summary views already exist and hold their
        // text before the wrapping and styling are applied.
        super.onBindView(view);
        makeMultiline(view);
        // The background is set again on every bind, overwriting whatever the base layout
        // supplied.
        view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
    }
}
