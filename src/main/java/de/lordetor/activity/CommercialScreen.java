/*
 * Sales screen. It loads properties through PropertyHelper and fills six TextViews from string
 * resources, replacing every [APPNAME] tag with the app name. The buy handler opens a
 * WhereToBuyDialog with two buttons, each of which dismisses it and launches a VIEW intent. The
 * first button uses a market link picked by German versus any other language, and retries with an
 * http link when no activity handles the first. The second button uses a store link picked among
 * five languages. Back just finishes; destruction unbinds drawables from the root layout.
 */
package de.lordetor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.PropertyHelper;

import java.util.Properties;

public class CommercialScreen extends BaseActivity {

	/**
	 * Set in initViews; both dialog buttons read their links from it, so it must be loaded before
	 * the buy dialog is shown.
	 */
	Properties properties;
	
	private void initViews() {
	    setContentView(R.layout.commercialscreen);
        properties = PropertyHelper.getProperties(this.getApplicationContext().getResources());
        
        TextView textView = (TextView)findViewById(R.id.commercialHeaderTV);
        // String.replace swaps every occurrence. For example, "[APPNAME] and [APPNAME]" becomes
        // the app_name string twice.
        String text2Display = this.getString(R.string.commercial).replace("[APPNAME]", this.getString(R.string.app_name));
        textView.setText(text2Display);
        
        TextView buyItAndBecomePartofitTV = (TextView)findViewById(R.id.buyItAndBecomePartOfItTV);
        text2Display = this.getString(R.string.buyItAndBecomePartOfIt).replace("[APPNAME]", this.getString(R.string.app_name));
        buyItAndBecomePartofitTV.setText(text2Display);
        
        TextView commercialText1TV = (TextView)findViewById(R.id.commercialText1TV);
        text2Display = this.getString(R.string.lordetorDePlus).replace("[APPNAME]", this.getString(R.string.app_name));
        commercialText1TV.setText(text2Display);
        
        TextView commercialText2TV = (TextView)findViewById(R.id.commercialText2TV);
        text2Display = this.getString(R.string.commercialText1).replace("[APPNAME]", this.getString(R.string.app_name));
        commercialText2TV.setText(text2Display);
        
        TextView commercialText3TV = (TextView)findViewById(R.id.commercialText3TV);
        text2Display = this.getString(R.string.commercialTextHighlights).replace("[APPNAME]", this.getString(R.string.app_name));
        commercialText3TV.setText(text2Display);
        
        TextView commercialText4TV = (TextView)findViewById(R.id.commercialText4TV);
        text2Display = this.getString(R.string.commercialText2).replace("[APPNAME]", this.getString(R.string.app_name));
        commercialText4TV.setText(text2Display);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initViews();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    // Only forwards to super; the views are not rebuilt on a configuration change.
	    super.onConfigurationChanged(newConfig);
    }
    
	public void onClickBuy(View arg0) {

		final Dialog whereToBuyDialog = new WhereToBuyDialog(this);
		
		//Sets up the click-Listener for the android-market
		Button googleButton = (Button)whereToBuyDialog.findViewById(R.id.googleButton);
		googleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whereToBuyDialog.dismiss();
				
				try
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					// isGermanLanguage is inherited; true selects the _DE key, any other result
					// the _EN key.
					if (isGermanLanguage()) {
						i.setData(Uri.parse(CommercialScreen.this.properties.getProperty("MARKET_LINK_GOOGLE_INTENT_DE")));
					}
					else {
						i.setData(Uri.parse(CommercialScreen.this.properties.getProperty("MARKET_LINK_GOOGLE_INTENT_EN")));
					}
					startActivity(i); 
				}
				catch (ActivityNotFoundException E)//if intent cannot be started 
				{
					// Reached when no installed app can handle the market link. The same language
					// choice is then retried with the http link.
					Log.v(getClass().getName(), "Cannot start intent for market - so let's do it with http");

					Intent i = new Intent(Intent.ACTION_VIEW);
					if (isGermanLanguage()) {
						i.setData(Uri.parse(CommercialScreen.this.properties.getProperty("MARKET_LINK_GOOGLE_HTTP_DE")));
					}
					else {
						i.setData(Uri.parse(CommercialScreen.this.properties.getProperty("MARKET_LINK_GOOGLE_HTTP_EN")));
					}
					startActivity(i); 
				}
			}
		});
		
		//Sets up the click-Listener for the androidpit-store
		Button samsungButton = (Button)whereToBuyDialog.findViewById(R.id.androidPitButton);
		samsungButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whereToBuyDialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setData(Uri.parse(getLinkForAndroidPit()));
				startActivity(i); 
				
			}
		});
		whereToBuyDialog.show();
	}
	   
    @Override
    public void onDestroy() {
    	super.onDestroy();
        unbindDrawables(findViewById(R.id.commercialLayout));
    }	   			

	public void onClickBack(View v) {
		finish();
	}
	
	/**
	 * @return Link to the app in the androidpit-store matching the device language
	 */
	private String getLinkForAndroidPit() {
		
		// Only the language code is compared, ignoring case. For example, a de_AT locale gives
		// "de" and the DE link, while "pt" or any unlisted code falls through to EN.
		String language = this.getResources().getConfiguration().locale.getLanguage();

		if (language.equalsIgnoreCase("de"))
			return properties.getProperty("ANDROIDPIT_LINK_DE");
		else if (language.equalsIgnoreCase("it"))
			return properties.getProperty("ANDROIDPIT_LINK_IT");
		else if (language.equalsIgnoreCase("fr"))
			return properties.getProperty("ANDROIDPIT_LINK_FR");
		else if (language.equalsIgnoreCase("es"))
			return properties.getProperty("ANDROIDPIT_LINK_ES");
		else
			return properties.getProperty("ANDROIDPIT_LINK_EN");
	}
}
