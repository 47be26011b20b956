package de.lordetor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.lordetor.common.PropertyHelper;
import de.lordetor.common.ViewElementsHolder;
import de.lordetor.util.SpeedCheckTask;

import java.util.Properties;
import java.util.Timer;

/**
 * This activity schedules its close timer from the property
 * AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS. The timer is restarted when
 * the activity is restarted or the shown screen is touched.
 */
public abstract class TimeredActivity extends BaseActivity{
	
	public final Handler viewHandler = new Handler();
	
	public Properties properties;
	public Timer timerClose;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settings dialogs opened from here restart the close timer through ViewElementsHolder
        ViewElementsHolder.getInstance().timeredActivity = this;
        
        // The property value is a whole number of seconds; for example "30" schedules the close
        // after 30000 ms.
        properties = PropertyHelper.getProperties(getResources());
        
        timerClose = new Timer();
		timerClose.schedule(new SpeedCheckTask(2, this), Long.valueOf((String) properties.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000L);
    }
	
	public void onClickScreen(View sender)
	{
		// A Timer cannot be reused after cancel, so a fresh one is made for each restart of the
		// countdown.
		if (timerClose != null) timerClose.cancel();
		timerClose = new Timer();
		timerClose.schedule(new SpeedCheckTask(2, this), Long.valueOf((String) properties.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000L);
	}
	
	@Override
	public void onDestroy() {
		if (timerClose != null) {
			timerClose.cancel();
			timerClose = null;
		}
		if (ViewElementsHolder.getInstance().timeredActivity == this) {
			ViewElementsHolder.getInstance().timeredActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Cancelled on pause, so a backgrounded screen is not closed; onResume schedules it again.
	 */
	@Override
    public final void onPause()
	{
		if (timerClose != null)
		{
			timerClose.cancel();
			timerClose = null;
		}
        super.onPause();
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (timerClose == null) {
			timerClose = new Timer();
			timerClose.schedule(new SpeedCheckTask(2, this), Long.valueOf((String) properties.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000L);
		}
	}
	
	@Override
    public final void onRestart()
	{
        super.onRestart();
        
        if (timerClose != null) timerClose.cancel();
		timerClose = new Timer();
		timerClose.schedule(new SpeedCheckTask(2, this), Long.valueOf((String) properties.get("AUTOMATIC_CLOSE_OF_ACTIVITY_IN_SECONDS")) * 1000L);
    }
}
