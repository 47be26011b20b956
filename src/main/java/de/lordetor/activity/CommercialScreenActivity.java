/*
 * Shows a promotional screen whose texts get the app name put in for the [APPNAME] placeholder,
 * and opens a store page when the buy button is tapped. The buy handler first tries the
 * language-specific intent URI from the loaded properties. If no activity can handle it, the
 * handler falls back to the matching HTTP URI. The properties are loaded in onCreate, so
 * onClickBuy depends on onCreate having run first.
 */
package de.lordetor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briraria.plus.R;

import de.lordetor.common.PropertyHelper;

import java.util.Properties;

public class CommercialScreenActivity extends BaseActivity
{
	/** Properties */

	public Properties properties;

	/** Buttons */
	public void onClickBuy(View sender) {
		// startActivity throws ActivityNotFoundException when nothing on the device handles the
		// first URI, and the catch then retries with the HTTP variant. An exception from the
		// second startActivity is not caught here.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// isGermanLanguage comes from BaseActivity and picks between the _DE and _EN property
			// keys.
			if (isGermanLanguage())
			{
				intent.setData(Uri.parse(properties.getProperty("MARKET_LINK_GOOGLE_INTENT_DE")));
			}
			else
			{
				intent.setData(Uri.parse(properties.getProperty("MARKET_LINK_GOOGLE_INTENT_EN")));
			}
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (isGermanLanguage())
			{
				intent.setData(Uri.parse(properties.getProperty("MARKET_LINK_GOOGLE_HTTP_DE")));
			}
			else
			{
				intent.setData(Uri.parse(properties.getProperty("MARKET_LINK_GOOGLE_HTTP_EN")));
			}
			startActivity(intent);
		}
	}

	public void onClickBack(View v) {
		finish();
	}

	/** Activity */

	/**
	 * Called when the activity is first created or loaded again.
	 */
	@Override
    public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.commercialscreen);
		
		// Must run before any click, because onClickBuy reads properties without a null check.
		properties = PropertyHelper.getProperties(getApplicationContext().getResources());
		
		TextView text = findViewById(R.id.commercialHeaderTV);
		// String.replace swaps every [APPNAME] occurrence in the resource text, so a text with two
		// placeholders gets the app name twice; a text without one is shown unchanged.
		text.setText(getString(R.string.commercial).replace("[APPNAME]", getString(R.string.app_name)));

		TextView header = findViewById(R.id.buyItAndBecomePartOfItTV);
		header.setText(getString(R.string.buyItAndBecomePartOfIt).replace("[APPNAME]", getString(R.string.app_name)));
		
		TextView text1 = findViewById(R.id.commercialText1TV);
		text1.setText(getString(R.string.lordetorDePlus).replace("[APPNAME]", getString(R.string.app_name)));
		
		TextView text2 = findViewById(R.id.commercialText2TV);
		text2.setText(getString(R.string.commercialText1).replace("[APPNAME]", getString(R.string.app_name)));
		
		TextView text3 = findViewById(R.id.commercialText3TV);
		text3.setText(getString(R.string.commercialTextHighlights).replace("[APPNAME]", getString(R.string.app_name)));
		
		TextView text4 = findViewById(R.id.commercialText4TV);
		text4.setText(getString(R.string.commercialText2).replace("[APPNAME]", getString(R.string.app_name)));
	}

	@Override
    public final void onDestroy() {
		super.onDestroy();
        // Runs after super.onDestroy, on the root layout of this screen.
        BaseActivity.unbindDrawables(findViewById(R.id.commercialLayout));
    }

}
