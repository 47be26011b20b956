package de.lordetor.activity;

import android.app.AlertDialog;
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

import de.lordetor.common.Orientation;
import de.lordetor.common.ViewElementsHolder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *  enables to choose a orientation free or on different kinds of modes
 *
 */
public class OrientationRadigroup extends DialogPreference{
	private RadioGroup rg;
	
	private Timer resetTimer;
	/**
	 * default constructor
	 * it sets the summary to disabled of this is not supported in free version
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public OrientationRadigroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(!OrientationConfigHolder.getInstance().isSupportsOrientationChange()){
			this.setSummary(context.getString(R.string.screenOrientationSummaryNotInFreeVersion));
		}
	}
	/**
	 * default constructor
	 * it sets the summary to disabled of this is not supported in free version
	 * @param context
	 * @param attrs
	 */
	public OrientationRadigroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(!OrientationConfigHolder.getInstance().isSupportsOrientationChange()){
			this.setSummary(context.getString(R.string.screenOrientationSummaryNotInFreeVersion));
		}
	}
	/**
	 * on click of preference it will create te ui-dialog and call all needed prerequisites
	 */
	@Override
	protected View onCreateDialogView() {
       // Reset right away because the first timer tick comes only one second after the dialog
       // opens.
       ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		/**creates a scroll view which will be filled with the following elements*/
		ScrollView scrollView = new ScrollView(this.getContext());
		
		/**sets the ressettimertask to assure not to close the preferences*/
		if (resetTimer!=null){
            resetTimer.cancel();
        }
		resetTimer = new Timer();
        // Fires first after 1000 ms and then every 1000 ms on the Timer's own thread, keeping the
        // timed activity from closing while the dialog is open. It is cancelled when the dialog is
        // dismissed or its view is built again.
        resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000), Long.valueOf(1000));
		
		rg = new RadioGroup(this.getContext());
		
		String currentOrientationMode = OrientationConfigHolder.getInstance().getSelectedOrientationMode();
		
		/**loops through all available orientation modes from the orientationconfigholder*/
		for(Orientation actOrientation : OrientationConfigHolder.getInstance().getAllOrientationModes())
		{
			RadioButton rb = new RadioButton(this.getContext());
			rb.setText(actOrientation.getName());
			// The button id is the orientation id, so the checked id can later be turned back into
			// an Orientation with getOrientationForId.
			rb.setId(actOrientation.getId());
			//selects the chosen orientation from code
			if(currentOrientationMode.equalsIgnoreCase(actOrientation.getCode()))
		    {
		    	rb.setChecked(true);
		    	// Remembers which id was checked when the dialog opened; changeOrientation
		    	// compares against it to decide whether to show the hint. If no mode matches, the
		    	// value from an earlier opening stays, or 0 the first time.
		    	defaultId = actOrientation.getId();
		    }else{
		    	rb.setChecked(false);
		    }
			rg.addView(rb);	
		}
		
		scrollView.addView(rg);
		return scrollView;
	}
	/**
	 * on pushing ok you will get here and it will call the save method 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//if positive button
		if (which == -1) {
			changeOrientation();
		}
		//cancels the reset-timer on closing the preference-dialog
		if (resetTimer!=null){
            resetTimer.cancel();
            resetTimer=null;
        }
    }
	
	/**
	 * cancels the reset-timer however the preference-dialog is dismissed
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (resetTimer!=null){
            resetTimer.cancel();
            resetTimer=null;
        }
	}
	
	
	
	/**
	 * on change it will save the current selected option to shared prefrencecs and show a hint 
	 */
	private void changeOrientation(){
		SharedPreferences sp;
		
		sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		SharedPreferences.Editor edit = sp.edit();
		// getCheckedRadioButtonId returns -1 when nothing is checked, and the lookup may then find
		// no orientation.
		Orientation selectedOrientation = OrientationConfigHolder.getInstance().getOrientationForId(rg.getCheckedRadioButtonId());
		try
		{
			edit.putString("orientationCode", selectedOrientation.getCode());	
			OrientationConfigHolder.getInstance().setSelectedOrientationMode(selectedOrientation.getCode());
		}catch (NullPointerException e) 
		{
			edit.putString("orientationCode", "FREE");
			OrientationConfigHolder.getInstance().setSelectedOrientationMode("FREE");
		}
	    // commit writes the preference synchronously before the hint is shown.
	    edit.commit();
	    // The hint appears only when the selection differs from the one checked when the dialog
	    // opened.
	    if(defaultId != rg.getCheckedRadioButtonId()){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
	    	builder.setMessage(R.string.orientationHintAfterChange)
	    	.setCancelable(false)
	    	.setPositiveButton(R.string.okayText,
	    			new DialogInterface.OnClickListener() {
	    		// Intentionally empty; the button only dismisses the hint.
	    		public void onClick(DialogInterface dialog,
	    				int id) {
	    		}
	    	});
            AlertDialog alert = builder.create();
            alert.setTitle(R.string.hint);
            alert.setIcon(R.drawable.dialog);
            alert.show();
	    }
	} 
	/**
	 * inner resetTimerTask --> If not called the activity of prefernces will close because it thinks it is alle user-interaction timered
	 *
	 */
	private class ResetTimerTask extends TimerTask {

        public void run() {
            ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
        }
    }
	/**
	 * on binding this particular Element to the preference-activity
	 * it will format it to the correct standard (multiline of text) and set the view
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		makeMultiline(view);
        view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));		
	}
	/**
	 * formats a textfield to display multiline
	 * @param view
	 */
	protected void makeMultiline(View view) {
		// Walks the whole view tree; only leaf TextViews are changed, so nested layouts are
		// reached too.
		if (view instanceof ViewGroup) {
			ViewGroup grp = (ViewGroup) view;
			for (int index = 0; index < grp.getChildCount(); index++) {
				makeMultiline(grp.getChildAt(index));
			}
		} else if (view instanceof TextView) {
			TextView t = (TextView) view;
			t.setSingleLine(false);
			t.setEllipsize(null);
		}
	}
	/**
	 * Assigned only in onCreateDialogView, when the option matching the current mode is found.
	 */
	private int defaultId;
}
