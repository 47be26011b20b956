/*
 * Shows the disclaimer layout and reports the outcome to the starting activity. Confirming
 * finishes with RESULT_OK. The back and decline buttons both finish with RESULT_CANCELED and an
 * empty intent.
 */
package de.lordetor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.briraria.plus.R;

public class DisclaimerScreen extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(getClass().getName(), "Initializing DisclaimerScreen");

        setupViews();
	}
	
	private void setupViews(){
        // Both branches load the same layout, so orientation does not change what is shown.
        if (isLandscape()) {
    		setContentView(R.layout.disclaimerscreen);
        }
        else {
    		setContentView(R.layout.disclaimerscreen);
        }
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        unbindDrawables(findViewById(R.id.disclaimerScreenLayout));
	}	
	
	public void onClickBack(View v) {
		Intent returnIntent = new Intent();
		
		// The caller cannot tell back from an explicit decline, since both return RESULT_CANCELED.
		setResult(RESULT_CANCELED, returnIntent);  		        
		finish();
	}	
	
	public void onClickConfirmDisclaimer(View v) {
		Intent returnIntent = new Intent();
		
		setResult(RESULT_OK, returnIntent);  		        
		finish();
	}	
	
	public void onClickNotConfirmDisclaimer(View v) {
		Intent returnIntent = new Intent();
		
		setResult(RESULT_CANCELED, returnIntent);  		        
		finish();
	}		
}
