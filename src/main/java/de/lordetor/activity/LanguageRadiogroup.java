/*
 * A settings entry whose dialog lists every language from LanguageHelper as a radio button, with
 * the one matching the current locale's language checked. While the dialog is open, a Timer pings
 * ViewElementsHolder every second so the timed activity behind it stays alive; onClick and
 * onDismiss both cancel it. Pressing the positive button stores the chosen ISO code under the
 * "language" preference. If the choice differs from the preselected one, it also switches the app
 * locale and tells the user a restart is needed.
 */
package de.lordetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import de.lordetor.common.Language;
import de.lordetor.common.LanguageHelper;
import de.lordetor.common.ViewElementsHolder;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides a dialog for language selection
 *
 */
public class LanguageRadiogroup extends DialogPreference {

	private RadioGroup rg;
	private Timer resetTimer;
	/**
	 * Id of the language preselected when the dialog was built; it is 0 at first and keeps its old
	 * value when no language matches the locale.
	 */
	private int defaultId;
	
	public LanguageRadiogroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LanguageRadiogroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected View onCreateDialogView() 
    {
    	ViewElementsHolder.getInstance().resetTimerOnTimeredActivity();
    	ScrollView scrollView = new ScrollView(getContext());

    	resetTimer = new Timer();
    	resetTimer.schedule(new ResetTimerTask(), Long.valueOf(1000), Long.valueOf(1000));

    	rg = new RadioGroup(getContext());
    	// Only the language part of the locale is compared, case-insensitively, so a locale such
    	// as de_AT preselects a language whose ISO code is de.
    	String currentIso = getContext().getResources().getConfiguration().locale.getLanguage();
    	
    	for(Language language : LanguageHelper.getInstance().getLanguages()) 
    	{
    		RadioButton rb = new RadioButton(getContext());
    		rb.setText(language.getNameToShow());
    		// Each button's view id is the language id, which is how changeLanguage maps the
    		// checked button back to a Language.
    		rb.setId(language.getId());
    		
    		if (currentIso.equalsIgnoreCase(language.getIsoCode()))
			{
    			rb.setChecked(true);
    			defaultId = language.getId();
			}
    		else
    		{
    			rb.setChecked(false);
    		}
    		rg.addView(rb);
    	}

		scrollView.addView(rg);

		return scrollView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			changeLanguage();
		}
		
		// Cancelled after every button, not only the positive one. The null check lets onDismiss
		// run afterwards without cancelling twice.
		if (resetTimer != null)
		{
			resetTimer.cancel();
			resetTimer = null;
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (resetTimer != null)
		{
			resetTimer.cancel();
			resetTimer = null;
		}
		super.onDismiss(dialog);
	}

	private void changeLanguage()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edit = prefs.edit();
        // getCheckedRadioButtonId returns -1 when nothing is checked. If the lookup yields null,
        // getIsoCode throws, and the catch stores en instead.
        Language language = LanguageHelper.getInstance().getLanguageForId(this.rg.getCheckedRadioButtonId());
        try
        {
            edit.putString("language", language.getIsoCode());
        }
        catch (NullPointerException e)
        {
        	edit.putString("language", "en");
        }
        edit.commit();
        
        // Only a change from the preselected language updates the default Locale and the
        // resources' configuration, and then a dialog tells the user to restart.
        if (defaultId != this.rg.getCheckedRadioButtonId())
		{
        	Locale locale = new Locale(language != null ? language.getIsoCode() : "en"); 
        	Locale.setDefault(locale);
        	Configuration config = new Configuration();
        	config.locale = locale;
        	getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
        	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(R.string.restartApp)
			       .setCancelable(false)
			       .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() 
			       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				           }
			       });
			AlertDialog alert = builder.create();
			alert.setTitle(R.string.restartNeeded);
			alert.setIcon(R.drawable.dialog);
			alert.show();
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
	 * Walks the row's view tree depth first. Every TextView found becomes multi-line with no
	 * ellipsis, so long titles and summaries wrap; other leaf views are left alone.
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
