/*
 * Extras menu built on TimeredActivity with two entries, buying the plus version and Gutachten,
 * each hidden unless its properties flag is true. A visible entry the user has not opened yet gets
 * a BadgeView showing 1. "Opened" is tracked by the SHOWN_COMMERCIAL_SCREEN and
 * SHOWN_GUTACHTER_SCREEN flags in default shared preferences. Clicking an entry sets its flag,
 * lowers the shared badge count through ViewElementsHolder on the first visit only, and starts
 * CommercialScreen or WebViewActivity. onResume then hides any badge whose flag has become true.
 */
package de.lordetor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.BadgeView;
import de.lordetor.common.InternetReachability;
import de.lordetor.common.PropertyHelper;
import de.lordetor.common.ViewElementsHolder;

import java.util.Properties;

public class ExtrasScreen extends TimeredActivity {
	
	/**
	 * Stays null unless initViews created the badge, which is why onResume checks for null before
	 * hiding.
	 */
	private BadgeView badgeBuy;
	private BadgeView badgeGutachten;
	
	private void initViews() {
        setContentView(R.layout.extrasscreen);
        
        Properties properties = PropertyHelper.getProperties(this.getApplicationContext().getResources());
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        TextView buyPlusVersionTV = (TextView)findViewById(R.id.buyPlusVersionTV);
        buyPlusVersionTV.setText(getResources().getString(R.string.buyPlusVersion).replace("[APPNAME]", this.getString(R.string.app_name)));
        
        // Boolean.valueOf gives false for a missing key or any text other than "true" (ignoring
        // case). For example, "yes" or an absent key both hide the buy entry.
        if (!Boolean.valueOf(properties.getProperty("SHOW_BUY_MENU"))) {
        	RelativeLayout rl = (RelativeLayout)findViewById(R.id.buyPlusVersionRL);
        	rl.setVisibility(View.GONE);
        	
        	TextView extraLine = (TextView)findViewById(R.id.buyPlusVersionLineTV);
        	extraLine.setVisibility(View.GONE);
        }
        else {
	        if (!prefs.getBoolean("SHOWN_COMMERCIAL_SCREEN", false)) {
	        	// The label is rewritten with trailing spaces before the badge is attached to this
	        	// TextView.
	        	buyPlusVersionTV.setText(getResources().getString(R.string.buyPlusVersion).replace("[APPNAME]", this.getString(R.string.app_name)) + "          ");
		        badgeBuy = new BadgeView(this, buyPlusVersionTV);
		        badgeBuy.setText("1");
		        badgeBuy.setBadgePosition(2);
		        badgeBuy.show();
	        }
        }
        
        if (!Boolean.valueOf(properties.getProperty("SHOW_GUTACHTEN_MENU"))) {
        	RelativeLayout rl = (RelativeLayout)findViewById(R.id.lordetorGutachtenRL);
        	rl.setVisibility(View.GONE);
        	
        	TextView extraLine = (TextView)findViewById(R.id.buyPlusVersionLineTV);
        	extraLine.setVisibility(View.GONE);
        }
        else {
	        if (!prefs.getBoolean("SHOWN_GUTACHTER_SCREEN", false)) {
		        TextView lordetorGutachtenTV = (TextView)findViewById(R.id.lordetorGutachtenTV);
		        lordetorGutachtenTV.setText(getResources().getString(R.string.lordetorGutachten) +  "          ");
		        badgeGutachten = new BadgeView(this, lordetorGutachtenTV);
		        badgeGutachten.setText("1");
		        badgeGutachten.setBadgePosition(2);
		        badgeGutachten.show();
	        }
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initViews();        
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
    }
    

    @Override
    public void onResume() {
    	super.onResume();

        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());        
        // The flags are set by the click handlers before the child screen starts, so on return the
        // badge disappears without rebuilding the views.
        if (prefs.getBoolean("SHOWN_COMMERCIAL_SCREEN", false)) {
			if (badgeBuy != null) badgeBuy.hide();
        }
        if (prefs.getBoolean("SHOWN_GUTACHTER_SCREEN", false)) {
			if (badgeGutachten != null) badgeGutachten.hide();
        }
    }
    
    
	public void onClickLordetorGutachten(View v) {
        if (InternetReachability.getInstance().isNetworkAvailable()) {

	        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        // Read before writing so the badge count drops only once: a second click finds true
	        // and skips the decrease.
	        boolean alreadyShown = prefs.getBoolean("SHOWN_GUTACHTER_SCREEN", false);
			SharedPreferences.Editor edit = prefs.edit();
	        edit.putBoolean("SHOWN_GUTACHTER_SCREEN", true);
	        edit.commit();//Very important: otherwise this won't be set
	        
	        if (!alreadyShown) ViewElementsHolder.getInstance().decreaseBadgesByOne();
	        
	        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("Website", properties.getProperty("GUTACHTEN_URL"));
			intent.putExtra("extraHeadline", getString(R.string.lordetorGutachten));
			startActivityForResult(intent, 0);
        }
        else {
		    // Without a network nothing is recorded. The flag, badge and count all stay as they
		    // were, and only an alert with a no-op OK button appears.
		    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		    alt_bld.setMessage(R.string.noInternetConnectionDialog)
		           .setCancelable(false)
		           .setPositiveButton(R.string.okayText, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
		    AlertDialog noInternetAlert = alt_bld.create();
		    noInternetAlert.setTitle(R.string.notPossibleText);
		    noInternetAlert.setIcon(R.drawable.dialog);
		    noInternetAlert.show();
        }
	}
	
	
	public void onClickBuyPlusVersion(View v) {
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor edit = prefs.edit();
        // Unlike the Gutachten entry, there is no network check here; the flag is always set
        // before CommercialScreen starts.
        boolean alreadyShown = prefs.getBoolean("SHOWN_COMMERCIAL_SCREEN", false);
        edit.putBoolean("SHOWN_COMMERCIAL_SCREEN", true);
        edit.commit();//Very important: otherwise this won't be set

        if (!alreadyShown) ViewElementsHolder.getInstance().decreaseBadgesByOne();
        
        Intent intent = new Intent(getApplicationContext(), CommercialScreen.class);
        startActivityForResult(intent, 0);
	}  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        unbindDrawables(findViewById(R.id.extrasLayout)); 
	}
	
	public void onClickBack(View v) {
		finish();
	}
}
