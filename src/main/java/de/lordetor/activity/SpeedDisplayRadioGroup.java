/*
 * Preference dialog for choosing speed in km/h or mph. The dialog offers two radio buttons whose
 * ids 0 and 1 are the stored mode values. Yes saves the checked id under "speedDisplay" and into
 * OptionsHolder. While the dialog is open, a one-second timer keeps resetting the timer of the
 * activity that ViewElementsHolder manages.
 */
package de.lordetor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.OptionsHolder;
import de.lordetor.common.ViewElementsHolder;

import java.util.Timer;
import java.util.TimerTask;

public class SpeedDisplayRadioGroup extends DialogPreference {

    /**
     * Non-null only while the dialog is open; onClick and onDialogClosed both cancel and clear it,
     * so whichever runs second finds null.
     */
    private Timer resetTimer;

    /**
     * Kept so onClick can read the checked id after the dialog view was built.
     */
    private RadioGroup rg;
    
    public SpeedDisplayRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpeedDisplayRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {

        // Resets once right away; the timer below repeats this every second.
        ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();

        ScrollView scrollView = new ScrollView(getContext());
        int currentSpeedDisplayMode = OptionsHolder.getInstance().getSpeedDisplay();

        // Resets the activity's timer every second while the dialog is open, so the activity does
        // not time out during the choice. The timer is cancelled when the dialog closes.
        resetTimer = new Timer();
        resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000).longValue(),
                Long.valueOf(1000).longValue());

        rg = new RadioGroup(getContext());
        RadioButton rbKMH = new RadioButton(getContext());
        rbKMH.setText(R.string.speedKMH);
        // The id is also the stored mode value; if the current mode is neither 0 nor 1, no button
        // is checked and getCheckedRadioButtonId returns -1.
        rbKMH.setId(0);
        if (currentSpeedDisplayMode == 0) {
            rbKMH.setChecked(true);
        }
        rg.addView(rbKMH);

        RadioButton rbMPH = new RadioButton(getContext());
        rbMPH.setText(R.string.speedMPH);
        rbMPH.setId(1);
        if (currentSpeedDisplayMode == 1) {
            rbMPH.setChecked(true);
        }
        rg.addView(rbMPH);

        scrollView.addView(rg);

        return scrollView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // get the preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this
                    .getContext());
            SharedPreferences.Editor edit = prefs.edit();
            // set the value
            edit.putInt("speedDisplay", rg.getCheckedRadioButtonId());
            // The value is written to preferences and to OptionsHolder, so it takes effect now and
            // is kept across restarts.
            edit.commit();

            OptionsHolder.getInstance().setSpeedDisplay(rg.getCheckedRadioButtonId());
        }

        // Runs for every button, including negative, so the keep-alive timer always stops when a
        // button closes the dialog.
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Lets long summary texts wrap instead of being cut off.
        makeMultiline(view);
        view.setBackgroundDrawable(getContext().getResources().getDrawable(
                R.drawable.menu_line_states));
    }

    // make sure that the summary text can extend over multiple lines
    protected void makeMultiline(View v) {
        // Walks the view tree recursively and turns off single-line mode and ellipsizing on every
        // TextView it reaches.
        if (v instanceof ViewGroup) {
            ViewGroup grp = (ViewGroup) v;
            for (int i = 0; i < grp.getChildCount(); i++) {
                makeMultiline(grp.getChildAt(i));
            }
        }
        else if (v instanceof TextView) {
            TextView t = (TextView) v;
            t.setSingleLine(false);
            t.setEllipsize(null);
        }
    }

    /**
     * Runs on the Timer thread every second.
     */
    private class ResetTimerTask extends TimerTask {
        @Override
        public void run() {
            ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
        }
    }
}
