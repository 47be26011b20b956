/*
 * Dialog preference that chooses between closing with confirmation (id 0) and closing immediately
 * (id 1). Building the dialog reads the current choice from OptionsHolder and checks the matching
 * button. It also starts a timer that resets the timered activity's timer every second while the
 * dialog is open. The positive button writes the checked id to default shared preferences under
 * behaviourAtClosing and to OptionsHolder. Both onClick and onDismiss cancel the timer and null
 * the field, so whichever runs second finds nothing to cancel.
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

public class BehaviourAtClosingRadioGroup extends DialogPreference {

	/**
	 * Replaced each time the dialog view is built; onClick reads the chosen id from it.
	 */
	private RadioGroup rg;
	/**
	 * Non-null only while a dialog is open; cleared by whichever of onClick or onDismiss runs
	 * first.
	 */
	private Timer resetTimer;
	
    public BehaviourAtClosingRadioGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public BehaviourAtClosingRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected View onCreateDialogView() {
        ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
    	ScrollView scrollView = new ScrollView(getContext());

        int currentClosingBehaviour = OptionsHolder.getInstance().getBehaviourAtClosing();
 
        resetTimer = new Timer();//This is the timer created to reset the timer of the timered activity while the dialog is open
        // The first run comes after 1000 ms, then one every 1000 ms on the Timer's own thread
        // until cancelled.
        resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000).longValue(), Long.valueOf(1000).longValue());                  
        
        rg = new RadioGroup(getContext());
        
        RadioButton rb = new RadioButton(getContext());
        rb.setText(R.string.closeWithConfirmation);
        // Button ids double as the stored values, 0 here and 1 below, compared against the current
        // behaviour.
        rb.setId(0);
        if (currentClosingBehaviour == 0)
            rb.setChecked(true);
        rg.addView(rb);
        
        RadioButton rb2 = new RadioButton(getContext());
        rb2.setText(R.string.closeImmediately);
        rb2.setId(1);
        if (currentClosingBehaviour == 1)
            rb2.setChecked(true);
        rg.addView(rb2);

        

        scrollView.addView(rg);
        
        return scrollView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)  {
    	if (which == DialogInterface.BUTTON_POSITIVE) {
                
        	
    	    SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor edit = prefs.edit();
            // If the current value was neither 0 nor 1, no button starts checked. Confirming
            // without picking one then stores -1, both here and in OptionsHolder.
            edit.putInt("behaviourAtClosing", rg.getCheckedRadioButtonId());
            edit.commit();
            
            
            OptionsHolder.getInstance().setBehaviourAtClosing(rg.getCheckedRadioButtonId());
    	}
		// Runs for every button, not only positive, so the repeating task stops once the dialog is
		// answered.
		if (null != resetTimer) {
			resetTimer.cancel();
			resetTimer = null;
		}
   }

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (null != resetTimer) {
			resetTimer.cancel();
			resetTimer = null;
		}
		super.onDismiss(dialog);
	}
    
	@Override
	protected void onBindView(View view) {
	    super.onBindView(view);
	    makeMultiline(view);    
	    view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
	}
	
	
	protected void makeMultiline(View view) {
	    if (view instanceof ViewGroup) {
	        ViewGroup grp = (ViewGroup) view;
	        for (int index=0; index<grp.getChildCount(); index++) {
	          makeMultiline(grp.getChildAt(index));
	        }
	    } 
	    else if (view instanceof TextView) {
	        TextView t = (TextView) view;
	        t.setSingleLine(false);
	        t.setEllipsize(null);
	    }
	}
	
	/**
	 * Runs on the Timer thread, not on the UI thread.
	 */
	private class ResetTimerTask extends TimerTask {
		
		@Override
		public void run() {
			ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		}
	}    
}
