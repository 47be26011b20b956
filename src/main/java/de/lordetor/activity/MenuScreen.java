/*
 * Main menu that opens options, extras and the info and news screen, each through a layout-bound
 * click method. The extras row and its line are hidden when neither SHOW_BUY_MENU nor
 * SHOW_GUTACHTEN_MENU is true. Otherwise, when the count from ViewElementsHolder is above zero, a
 * badge showing that count is attached to the extras label. onResume keeps the badge's number
 * current, or hides the badge once the count drops below one.
 */
package de.lordetor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.activity.preference.Options;
import de.lordetor.common.BadgeView;
import de.lordetor.common.ViewElementsHolder;

/**
 * Menu Screen which allows menu selection
 * 
 */
public class MenuScreen extends TimeredActivity {

	/**
	 * Stays null when the extras row is hidden or no badges were pending at creation; onResume
	 * then leaves it alone.
	 */
	private BadgeView badge;
	
	private void initViews() {
		setContentView(R.layout.menuscreen);
		
		// Boolean.valueOf is true only for the text true in any case, so a missing property counts
		// as false.
		if(!Boolean.valueOf(properties.getProperty("SHOW_BUY_MENU")) && !Boolean.valueOf(properties.getProperty("SHOW_GUTACHTEN_MENU")))
		{
			RelativeLayout extraMenuRL = (RelativeLayout) findViewById(R.id.extraMenuRL);
			extraMenuRL.setVisibility(View.GONE);
			
			TextView extraLineTV = (TextView) findViewById(R.id.extraLineTV);
			extraLineTV.setVisibility(View.GONE);
		}
		else
		{
			if (ViewElementsHolder.getInstance().getNumberOfBadges() > 0)
			{
				TextView extrasTV = (TextView) findViewById(R.id.extrasTV);
				// The trailing spaces widen the label so the badge has room beside the text.
				extrasTV.setText(getResources().getString(R.string.extras) + "          ");
				badge = new BadgeView(this, extrasTV);            
				badge.setText(ViewElementsHolder.getInstance().getNumberOfBadges() + "");
				badge.setBadgePosition(2);
				badge.show();
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	if (ViewElementsHolder.getInstance().getNumberOfBadges() < 1)
    	{
    		if (badge != null)
    		{
    			badge.hide();
    		}
    	}
    	else
    	{
    		if (badge != null)
    		{
    			badge.setText(ViewElementsHolder.getInstance().getNumberOfBadges() + "");
    		}
    	}
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

    public void onClickOptions(View view)
	{
		Intent intent = new Intent(getApplicationContext(), Options.class);
		startActivityForResult(intent, 0);	
	}
    
    public void onClickExtras(View view)
   	{
   		Intent intent = new Intent(getApplicationContext(), ExtrasScreen.class);
   		startActivityForResult(intent, 0);	
   	}

    public void onClickInfoAndNews(View view)
   	{
   		Intent intent = new Intent(getApplicationContext(), InfoAndNewsScreen.class);
   		startActivityForResult(intent, 0);
   	}
    
    @Override
    public void onDestroy() {
   	 super.onDestroy();
   	 // Detaches the drawables of the root layout, found by id, after the base class is destroyed.
   	 unbindDrawables(findViewById(R.id.menuLayout));
    }
    
   	public void onClickBack(View view) {
   	  	finish();
   	}
}
