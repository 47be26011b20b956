/*
 * A settings entry whose dialog offers two choices, green arrow and smiley, with the current
 * choice from OptionsHolder checked. Both constructors replace the summary with a note when
 * OptionsHolder says the selection is not supported. The positive button writes the checked id
 * under noWarningGraphic in the default shared preferences and into OptionsHolder. A one-second
 * Timer keeps the timed activity alive while the dialog is open; it is cancelled on any button and
 * whenever the dialog closes.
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

/**
 * This class provides a radio group where user can select which
 * graphic he wants to see while no speed camera warning is shown
 * 
 */
public class NoWarningGraphicRadiogroup extends DialogPreference {

	private RadioGroup rg;
	private Timer resetTimer;
	
	@SuppressWarnings("unused")
	private int defaultId;
	
	public NoWarningGraphicRadiogroup(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		if (!OptionsHolder.getInstance().isSupportsNoWarningGraphicSelection())
		{
			this.setSummary(context.getString(R.string.noWarningGraphicSummaryNotInFreeVersion));
		}
	}

	public NoWarningGraphicRadiogroup(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (!OptionsHolder.getInstance().isSupportsNoWarningGraphicSelection())
		{
			this.setSummary(context.getString(R.string.noWarningGraphicSummaryNotInFreeVersion));
		}
	}
	
    @Override
    protected View onCreateDialogView() 
    {
    	ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
    	ScrollView scrollView = new ScrollView(getContext());
    	
    	// Values 0 and 1 match the two button ids below; any other stored value leaves both
    	// buttons unchecked.
    	int currentWarningGraphic = OptionsHolder.getInstance().getNoWarningGraphic();
    	
    	resetTimer = new Timer();
    	// Keeps the TimeredActivity behind the dialog from timing out, once after 1000 ms and then
    	// every 1000 ms until the dialog is closed.
    	resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000), Long.valueOf(1000));

    	rg = new RadioGroup(getContext());
    	
    	RadioButton rbStandardGraphic = new RadioButton(getContext());
    	rbStandardGraphic.setText(R.string.greenArrow);
    	// The button ids double as the stored value, so 0 means green arrow and 1 means smiley,
    	// both in the preference and in OptionsHolder.
    	rbStandardGraphic.setId(0);

		if (currentWarningGraphic == 0)
		{
			rbStandardGraphic.setChecked(true);
		}
    	rg.addView(rbStandardGraphic);
    	
    	RadioButton rbSmileyGraphic = new RadioButton(getContext());
    	rbSmileyGraphic.setText(R.string.smiley);
    	rbSmileyGraphic.setId(1);

		if (currentWarningGraphic == 1)
		{
			rbSmileyGraphic.setChecked(true);
		}
    	rg.addView(rbSmileyGraphic);

		scrollView.addView(rg);

		return scrollView;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		if (resetTimer != null)
		{
			resetTimer.cancel();
			resetTimer = null;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor edit = prefs.edit();
            // If nothing is checked, getCheckedRadioButtonId returns -1, and that value is stored
            // as is.
            edit.putInt("noWarningGraphic", this.rg.getCheckedRadioButtonId());
            edit.commit();  
            // Also updates the in-memory option, so readers of OptionsHolder see the change
            // without rereading the preferences.
            OptionsHolder.getInstance().setNoWarningGraphic(this.rg.getCheckedRadioButtonId());
		}
		
		if (resetTimer != null)
		{
			resetTimer.cancel();
			resetTimer = null;
		}
	}
	
	@Override
    protected void onBindView(View view) 
    {
		super.onBindView(view);
		makeMultiline(view);
		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_line_states));
    }
	

	/**
	 * Recursively makes each TextView of the row wrap onto several lines with no ellipsis.
	 */
	protected void makeMultiline(View view) 
	{
		if (view instanceof ViewGroup) 
		{
			ViewGroup grp = (ViewGroup) view;
			for (int index = 0; index < grp.getChildCount(); index++)
				makeMultiline(grp.getChildAt(index));
		} 
		else if (view instanceof TextView) 
		{
			TextView t = (TextView) view;
			t.setSingleLine(false);
			t.setEllipsize(null);
		}
	}

	private class ResetTimerTask extends TimerTask 
	{
		public void run() 
		{
			ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
		}	
	}

}
