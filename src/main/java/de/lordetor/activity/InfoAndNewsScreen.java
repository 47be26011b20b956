/*
 * Shows the info screen whose rows open the manual, the news page, the imprint and a Facebook
 * page, each through a public onClick method that the layout binds by name. onCreate loads the app
 * properties first, because the manual, news and Facebook handlers read their URLs from them. The
 * three web entries first ask InternetReachability whether a network is up. When it is not, each
 * shows the same non-cancelable notice dialog instead of starting anything. Pages open in
 * WebViewActivity or, for Facebook, in whichever app handles a view intent.
 */
package de.lordetor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.briraria.plus.R;

import de.lordetor.common.InternetReachability;
import de.lordetor.common.PropertyHelper;

import java.util.Properties;

/**
 * Screen with manual, news, imprint and facebook entries
 * 
 */
public class InfoAndNewsScreen extends BaseActivity{

	/**
	 * Loaded once in onCreate before the layout is set; every URL key used below is looked up
	 * here, and getProperty yields null for a key that is missing.
	 */
	protected Properties properties;

	private void initViews() {
		setContentView(R.layout.infoandnewsscreen);
        
        // The view found under the facebook id is stored as manualRL. A long press on it opens
        // Profi and consumes the event by returning true, so no normal click follows.
        RelativeLayout manualRL = (RelativeLayout) findViewById(R.id.facebook);
        manualRL.setOnLongClickListener(new View.OnLongClickListener()
        {
        	 public boolean onLongClick (View v)
        	 {
        		 Intent intent = new Intent(getApplicationContext(), Profi.class);
     	         startActivityForResult(intent, 0);
        		 return true;
        	 }
      	 }
        );
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews and before any click handler, since the handlers read their
        // URLs from properties.
        this.properties = PropertyHelper.getProperties(this.getResources());
        initViews();
    }
    
    @Override
 	public void onConfigurationChanged(Configuration newConfig) 
 	{
 		super.onConfigurationChanged(newConfig);
 	}

	/**
	 * Bound from the layout by name; the view argument is unused. Opens the manual in
	 * WebViewActivity in German or English depending on isGermanLanguage.
	 */
	public void onClickManual(View view)
	{
		if (InternetReachability.getInstance().isNetworkAvailable()) 
		{
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			// A German locale picks the German manual URL; every other language gets the English
			// one.
			if (isGermanLanguage())
			{
				intent.putExtra("Website", properties.getProperty("PORTAL_MANUAL_URL_DE"));
			}
			else
			{
				intent.putExtra("Website", properties.getProperty("PORTAL_MANUAL_URL_EN"));
			}
			// WebViewActivity receives the page through the "Website" extra and its title through
			// "extraHeadline"; both keys must match what that screen reads.
			intent.putExtra("extraHeadline", getString(R.string.manual));
			startActivityForResult(intent, 0);

		}
		else
		{
			// The single OK button has an empty listener, so it only closes the dialog.
			// setCancelable(false) means back does not dismiss it, so the user must press OK.
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			    alt_bld.setMessage(R.string.noInternetConnectionDialog)
			    .setCancelable(false)
			    .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() 
			    {
				   	public void onClick(DialogInterface dialog, int id) 
				   	{
				   	}
			    });
			AlertDialog noInternetAlert = alt_bld.create();
			    noInternetAlert.setTitle(R.string.notPossibleText);
			    noInternetAlert.setIcon(R.drawable.dialog);
			    noInternetAlert.show();
		}
	}
	
	public void onClickNews(View view)
	{
		if (InternetReachability.getInstance().isNetworkAvailable()) 
		{
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("Website", properties.getProperty("PORTAL_NEWS_URL"));
			intent.putExtra("extraHeadline", getString(R.string.news));
			startActivityForResult(intent, 0);
		}
		else
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			    alt_bld.setMessage(R.string.noInternetConnectionDialog)
			    .setCancelable(false)
			    .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() 
			    {
				   	public void onClick(DialogInterface dialog, int id) 
				   	{
				   	}
			    });
			AlertDialog noInternetAlert = alt_bld.create();
			    noInternetAlert.setTitle(R.string.notPossibleText);
			    noInternetAlert.setIcon(R.drawable.dialog);
			    noInternetAlert.show();
		}
	}	
	
	public void onClickImprint(View view)
	{
		// Opens the imprint without a network check, unlike the other entries.
		Intent intent = new Intent(getApplicationContext(), ImprintScreen.class);
		startActivityForResult(intent, 0);
	}
	
	public void onClickFacebook(View view)
	{
		if (InternetReachability.getInstance().isNetworkAvailable()) 
		{
			// Asks for confirmation before leaving the app. Only the yes button acts, parsing
			// FACEBOOK_LINK into a Uri and sending an ACTION_VIEW intent to whichever app handles
			// it.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(R.string.continueQuestion);
            ad.setMessage(R.string.facebookBtnQuestion);
            ad.setIcon(R.drawable.dialog);

            ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() 
            {           
                public void onClick(DialogInterface dialog, int which) 
                {
                   	Uri uri = Uri.parse(properties.getProperty("FACEBOOK_LINK"));
                	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                	startActivityForResult(intent, 0);                
                }
            });
            ad.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
            {
            	public void onClick(DialogInterface dialog, int which) 
            	{
            	}
            });

            // Unlike the no-internet notice, this dialog may be cancelled with back; the cancel
            // listener, like the no button, does nothing.
            ad.setCancelable(true);
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() 
            {
            	public void onCancel(DialogInterface dialog) 
            	{
            	}
            });

            ad.show();		
		}
		else
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			    alt_bld.setMessage(R.string.noInternetConnectionDialog)
			    .setCancelable(false)
			    .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() 
			    {
				   	public void onClick(DialogInterface dialog, int id) 
				   	{
				   	}
			    });
			AlertDialog noInternetAlert = alt_bld.create();
			    noInternetAlert.setTitle(R.string.notPossibleText);
			    noInternetAlert.setIcon(R.drawable.dialog);
			    noInternetAlert.show();
		}
	}
	
	@Override
    public void onDestroy() {
   	 super.onDestroy();
   	 // Runs after super.onDestroy and looks up the root layout by id to detach its drawables.
   	 unbindDrawables(findViewById(R.id.infoandnewsLayout));
    }

    public void onClickBack(View view) {
    	finish();
    }
}
