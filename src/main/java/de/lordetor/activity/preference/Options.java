/*
 * Runs the options screen: it loads the preference tree from R.xml.options and decides which
 * entries are shown, enabled or forced to a value, based on holder singletons, build properties
 * and the device code. While the screen exists, three OptionsBroadcastReceiver instances listen
 * for terminate, kill and Bluetooth broadcasts, and the activity registers as a play-sounds
 * observer. onActivityResult stores a picked picture or sound under fixed file names, then
 * refreshes the no-warning preview. onStart and onStop keep a shared activity counter and swap
 * between the in-app screen and the panel and status notification. If the system forces activities
 * to finish, onCreate only shows an error dialog and builds no preferences.
 */
package de.lordetor.activity.preference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.briraria.plus.R;

import de.lordetor.activity.BaseActivity;
import de.lordetor.activity.IPlaySoundsObserverActivy;
import de.lordetor.application.LordetorApplication;
import de.lordetor.common.BackgroundInfoHolder;
import de.lordetor.common.DBInfoHolder;
import de.lordetor.common.LordetorHelper;
import de.lordetor.common.OptionsHolder;
import de.lordetor.common.PlaySoundsHolder;
import de.lordetor.dialog.LordetorAlertDialog;
import de.lordetor.location.DrivingFence;
import de.lordetor.logging.L;
import de.lordetor.notification.GPSStatusNotificationService.GPSNotificationServiceBinder;
import de.lordetor.util.DialogButtonClickListener;
import de.lordetor.util.Common;

import io.valnetra.GPSStatusNotificationUpdater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * This class represents the Options Menu.
 */
public class Options extends PreferenceActivity implements IPlaySoundsObserverActivy {

    /** This receiver is used to catch the broadcast to terminate the app. */
    public OptionsBroadcastReceiver terminateAppReceiver;
    
    /** This receiver is used to catch the broadcast to kill the app. */
    public OptionsBroadcastReceiver killAppReceiver;
    
    /** This receiver is used to catch broadcast for bluetooth. */
    public OptionsBroadcastReceiver bluetoothBroadcastReceiver;
    
    /** If set, no panel is created and no notification is updated when this activity stops. */
    public boolean appToBeFinished = false;    
    
	/** preference for warning test sound */
	public WarningTestSoundPreference warningTestSoundPreference;
	
	/** preference to set 'no warning graphic' view */
	public NoWarningGraphicRadiogroup noWarningGraphicRadiogroup;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		// Each unregister has its own try, so one receiver that was never registered (for example
		// after the developer-settings path in onCreate) does not stop the others from being
		// removed.
		try {
			unregisterReceiver(terminateAppReceiver);
		} catch(RuntimeException rte){
			/* receiver was not registered */	
		}
    	try {
    		unregisterReceiver(killAppReceiver);
		} catch(RuntimeException rte){
			/* receiver was not registered */	
		}
    	try {
    		unregisterReceiver(bluetoothBroadcastReceiver);
		} catch(RuntimeException rte){
			/* receiver was not registered */	
		}
		// Undoes the observer registration made in onCreate.
		PlaySoundsHolder.getInstance().observers.remove(this);	
		if(BluetoothAdapter.getDefaultAdapter() != null){
			try{
				// Discovery runs only when a Bluetooth adapter exists, and any failure to cancel
				// it is ignored.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			} catch(Exception e){
				//discovery could not be cancelled
			}
		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {	
		//stop the warning test sound
		if(null != this.warningTestSoundPreference){
			// Stops playback before leaving, so the test sound does not keep playing after the
			// screen closes.
			this.warningTestSoundPreference.stopSound();
		}
		
		// When this activity is embedded in a parent, the parent also handles back; super still
		// runs afterwards, so both react.
		if(this.getParent() != null ){
			//forward to the parent activity
			this.getParent().onBackPressed();
		}
	    super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The parent sees the back key as well, but its return value is ignored; the result always
		// comes from super.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.getParent() != null) {
			//forward to the parent activity
			this.getParent().onKeyDown(keyCode, event);
		}
	    return super.onKeyDown(keyCode, event);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public final void onPause() {
		//stop the warning test sound
		if(null != this.warningTestSoundPreference){
			// Stops the test sound whenever the screen loses the foreground.
			this.warningTestSoundPreference.stopSound();
		}
		super.onPause();
	}


	/**
	 * This method is called if the click to the 'Ok' button is done.
	 * 
	 * @param view the info view
	 */
	public void onClickFinish(View view) {
		/* stop the warning test sound */
		if(null != warningTestSoundPreference){
			// Same stop as on back and pause, done before finish so no sound outlives the screen.
			warningTestSoundPreference.stopSound();
		}
		finish();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes require RESULT_OK and a data URI; any other result, or a null intent
		// or URI, is ignored.
		if(requestCode == 3090 && resultCode == RESULT_OK && null != data && null != data.getData()){
			try{
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				if (null != inputStream){
					Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						//ignore
					}
					// Scaling fits the width first, and the height only when the width already
					// fits. For example, a 2160 x 3000 picture on a 1080-pixel-wide screen gives
					// scaleFactor 2.0 and a 1080 x 1500 result; a picture that fits both sides
					// keeps factor 1.
					double height = bmp.getHeight();
					double width = bmp.getWidth();
					// calc factor for scaling down
					int deviceWidth = getResources().getDisplayMetrics().widthPixels;
					int deviceHeight = getResources().getDisplayMetrics().heightPixels;
					double scaleFactor = 1;
					if (width > deviceWidth) {
						scaleFactor = width / (double) deviceWidth;
					} else if (height > deviceHeight) {
						scaleFactor = height / (double) deviceHeight;
					}

					//scale down Bitmap
					int scaledWidth = (int) (width / scaleFactor);
					int scaledHeight = (int) (height / scaleFactor);
					// Filtering is on to smooth the downscale; when the factor is 1 the size is
					// unchanged.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);
					//save Bitmap with name "no_warning.graphic"
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
					// The picture is re-encoded as PNG in memory and written from a byte stream,
					// so the saved file is always a PNG whatever format was picked.
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteBuffer);
					inputStream = new ByteArrayInputStream(byteBuffer.toByteArray());
					// The file name must match the one setPreviewImage opens in
					// NoWarningGraphicRadiogroup.
					Common.saveInputStreamToDisk("no_warning.graphic", inputStream);
					try {
						inputStream.close();
					} catch (Exception e) {
						//ignore
					}
					//set preview image
					this.noWarningGraphicRadiogroup.setPreviewImage();
				}
			} catch (Exception e) {
				// Any failure (open, decode, save or preview) is only printed; nothing is reported
				// to the user.
				e.printStackTrace();
			}
		}else if(requestCode == 2080 && resultCode == RESULT_OK && null != data && null != data.getData()){
			try{
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				if (null != inputStream){
					// The sound is copied byte for byte without decoding, under the fixed name
					// "danger.sound".
					Common.saveInputStreamToDisk("danger.sound", inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance());
		// Falls back to the device language when no "language" preference is stored.
		String locale_code = sharedPreferences.getString("language", Locale.getDefault().getLanguage());
		Locale locale = new Locale(locale_code);
		Locale.setDefault(locale);
		// This aliases newConfig rather than copying it, so the incoming configuration itself
		// carries the stored locale into updateConfiguration.
		Configuration configuration = newConfig;
		configuration.locale = locale;
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());        
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//draw the system bar backgrounds
		if(null != this.getWindow()){
			// Guarded because getWindow can be null before the activity is attached to a window.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		
		boolean finish = false;
		try {
			// A missing setting counts as off and startup continues.
			if(Settings.System.getInt(this.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES) == 1){
				finish = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			//in case of failure continue
		}
		if(finish) {
			L.i("Developer Settings: Activities will always be destroyed! Lordetor App will be finished when put in background!");
			// The dialog cannot be cancelled and the else branch is skipped, so no receivers or
			// preferences exist afterwards; onResume checks for that.
			LordetorAlertDialog bad = new LordetorAlertDialog(this);
			bad.cancelable = false;
			bad.title = this.getString(R.string.error);
			bad.contentText = this.getString(R.string.developerDeleteActivity);
			bad.positiveText = this.getString(R.string.okayText);
			bad.mPositiveClickListener = new DialogButtonClickListener(bad, 3);
			bad.show();
		} else {
			LordetorApplication.getInstance().setLanguageApplication(this.getBaseContext());

			//unregister old receivers, in case they were already registered
			try {
	    		// Guards against duplicate registration if onCreate runs again on the same
	    		// instance; any failure is treated as not registered.
	    		unregisterReceiver(terminateAppReceiver);
			} catch(RuntimeException rte){
				/* receiver was not registered */	
			}
	    	try {
	    		unregisterReceiver(killAppReceiver);
			} catch(RuntimeException rte){
				/* receiver was not registered */	
			}
	    	try {
	    		unregisterReceiver(bluetoothBroadcastReceiver);
			} catch(RuntimeException rte){
				/* receiver was not registered */	
			}
			
	        // The second argument tells each receiver which case it serves; each instance is
	        // paired with its own action filter below.
	        this.terminateAppReceiver = new OptionsBroadcastReceiver(this, 0);
	        IntentFilter filter = new IntentFilter("de.lordetor.TERMINATE_APP");
	        LordetorHelper.registerReceiver(this, Options.this.terminateAppReceiver, filter);
	        
	        this.killAppReceiver = new OptionsBroadcastReceiver(this, 1);
	        filter = new IntentFilter("de.lordetor.KILL_APP");
	        LordetorHelper.registerReceiver(this, Options.this.killAppReceiver, filter);
	        
	        this.bluetoothBroadcastReceiver = new OptionsBroadcastReceiver(this, 2);
	        // Register the BroadcastReceiver
	        IntentFilter foundFilter = new IntentFilter();
	        foundFilter.addAction(BluetoothDevice.ACTION_FOUND);
	        foundFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	        LordetorHelper.registerReceiver(this, Options.this.bluetoothBroadcastReceiver, foundFilter);			

	        // The content view is set before the preferences are added, so the preference list
	        // fills the list view from R.layout.optionsholder.
	        this.setContentView(R.layout.optionsholder);

	        this.addPreferencesFromResource(R.xml.options);
			
			// A cache color hint of 0 (transparent) stops the default scroll cache color from
			// showing over the black background.
			this.getListView().setCacheColorHint(0);
			this.getListView().setBackgroundColor(Color.BLACK);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			
			PreferenceCategory generalPreferenceCategory = (PreferenceCategory) findPreference("generalCategory");
			
			PreferenceScreen debugPreferenceScreen = (PreferenceScreen) findPreference("debugPreferenceScreen");	
			PreferenceScreen sourceCodePreferenceScreen = (PreferenceScreen) findPreference("lordetorDePreferenceScreen");	
					
			//volume keys control the voice call stream when a Bluetooth HFP device is the speaker, else the music stream
			if(DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker().equals(TypeOfSpeaker.BLUETOOTH_HFP)){
				this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			} else {
				this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
			
			ArrayList<IPlaySoundsObserverActivy> playSoundsObservers = PlaySoundsHolder.getInstance().observers;
			// The contains check keeps the observer from being added twice when onCreate runs
			// again.
			if(!playSoundsObservers.contains(this)){
				playSoundsObservers.add(this);
			}
			
			OptionsHolder op = OptionsHolder.getInstance();

			//screen orientation
			if(!Boolean.valueOf(op.properties.getProperty("SUPPORTS_LANDSCAPE"))){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("PORTRAITONLY")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPELEFT")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if(OrientationConfigHolder.getInstance().getSelectedOrientationMode().equals("LANDSCAPERIGHT")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
			}

			// The preference defaults to true when absent, so the checkbox is ticked unless "fcd"
			// was explicitly stored as false.
			if(sharedPreferences.getBoolean("fcd", true)){
				LordetorCheckBoxPreference fcdPreference = (LordetorCheckBoxPreference) findPreference("fcd");
				fcdPreference.setChecked(true);             
			} 
			
			// The extended-notification option is always unchecked, disabled and removed from the
			// general category, so it never appears.
			LordetorCheckBoxPreference extendedWarningsInNotificationBarPreference = (LordetorCheckBoxPreference) findPreference("extendedWarningsInNotificationBar");
			extendedWarningsInNotificationBarPreference.setChecked(false);
			extendedWarningsInNotificationBarPreference.setEnabled(false);
			generalPreferenceCategory.removePreference(extendedWarningsInNotificationBarPreference);

			ScreenOverLockscreenPreference screenOverLockscreenPreference = (ScreenOverLockscreenPreference) findPreference("screenOverLockscreenKey"); 
			screenOverLockscreenPreference.setEnabled(true);

			AutostartViaBluetoothPreference autostartViaBluetoothPreference = (AutostartViaBluetoothPreference) findPreference("autostart"); 
			autostartViaBluetoothPreference.setEnabled(true);
			
			BlackModeDialogPreference blackModeDialogPreference = (BlackModeDialogPreference) findPreference("blackMode"); 
			blackModeDialogPreference.setEnabled(true);

			WarningOnSmartwatchCheckBoxPreference warningOnSmartwatchPreference = (WarningOnSmartwatchCheckBoxPreference) findPreference("showWarningsOnSmartwatchPreference"); 
			warningOnSmartwatchPreference.setEnabled(true);

			BackgroundModusCheckBoxPreference higherPriorityForBackgroundModusPreference = (BackgroundModusCheckBoxPreference) findPreference("higherPriorityForBackgroundModus"); 
			// These panel and background options follow the capability flags in
			// BackgroundInfoHolder; they stay visible but greyed out when unsupported.
			higherPriorityForBackgroundModusPreference.setEnabled(BackgroundInfoHolder.getInstance().isSupportsBackgroundModus());
				
			PanelCheckBoxPreference panelForBackgroundModusPreference = (PanelCheckBoxPreference) findPreference("panelForBackgroundModus"); 
			panelForBackgroundModusPreference.setEnabled(BackgroundInfoHolder.getInstance().isSupportsPanelModus());

			PanelWarningCheckBoxPreference panelForWarningsPreference = (PanelWarningCheckBoxPreference) findPreference("panelOnlyForWarnings"); 
			panelForWarningsPreference.setEnabled(BackgroundInfoHolder.getInstance().isSupportsPanelModus());
			
			WidgetSizeRadigroup widgetSizePreference = (WidgetSizeRadigroup) findPreference("widgetSizeCode"); 
			widgetSizePreference.setEnabled(BackgroundInfoHolder.getInstance().isSupportsPanelModus());
			
			PanelDirectCheckBoxPreference panelDirectPreference = (PanelDirectCheckBoxPreference) findPreference("panelDirectModus"); 
			panelDirectPreference.setEnabled(BackgroundInfoHolder.getInstance().isSupportsPanelModus());

			WidgetAlphaPreference weightPanelForBackgroundInfoHolder = (WidgetAlphaPreference) findPreference("widgetAlphaView");
			weightPanelForBackgroundInfoHolder.setEnabled(BackgroundInfoHolder.getInstance().isSupportsPanelModus());
			
			//OrientationRadigroup
			OrientationRadigroup orientationPrference = (OrientationRadigroup) findPreference("orientationCode");
			// Reads SUPPORTS_LANDSCAPE from OrientationConfigHolder's properties, whereas the
			// orientation choice above reads it from OptionsHolder's.
			orientationPrference.setEnabled(Boolean.valueOf(OrientationConfigHolder.getInstance().properties.getProperty("SUPPORTS_LANDSCAPE")));
			
			// Kept in a field so onActivityResult can refresh its preview after a picture is
			// saved.
			this.noWarningGraphicRadiogroup = (NoWarningGraphicRadiogroup) findPreference("noWarningGraphic");
			noWarningGraphicRadiogroup.setEnabled(Boolean.valueOf(op.properties.getProperty("SUPPORT_SELECTION_OF_NO_WARNING_GRAPHIC")));

			String deviceModel = android.os.Build.DEVICE;
	        // Matching ignores case. On these three device codes the option is removed and its
	        // stored value is written as false, so it cannot stay on invisibly.
	        if(deviceModel.equalsIgnoreCase("SC-51C") || deviceModel.equalsIgnoreCase("SCG13") || deviceModel.equalsIgnoreCase("r0q")){
	        	/* on these devices the Google location services option is removed and switched off */
	        	GoogleLocationServicesCheckBoxPreference bdMapPreference = (GoogleLocationServicesCheckBoxPreference) findPreference("useGoogleLocationServices"); 
				generalPreferenceCategory.removePreference(bdMapPreference);
				
		        sharedPreferences.edit().putBoolean("useGoogleLocationServices", false).apply();
			} 
			// The debug screen is always removed from the source-code screen.
			sourceCodePreferenceScreen.removePreference(debugPreferenceScreen);
			SharedPreferenceReader bgField = SharedPreferenceReader.getInstance();
			// The awareness autostart flag is switched off on every normal start; the fence is
			// then disconnected while holding the fence singleton's lock.
			bgField.setAutostartAppViaAwarenessPreference(false);
			// the driving fence follows the flag that was switched off
			DrivingFence drivingFence = DrivingFence.getInstance();
			synchronized (drivingFence) {
				drivingFence.disconnectApiAndUnregisterFence();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Publishes this activity as the current one on each resume.
		BaseActivity.instance = this;
		// no preferences are loaded when onCreate only showed the developer settings dialog
		if(null != getPreferenceScreen()) enableOrDisableSoundOptions();
        //hide Title
        View titleView = this.findViewById(android.R.id.title);
        // The title view is looked up and hidden only if the layout has one.
        if(null != titleView){
        	titleView.setVisibility(View.GONE);
        }
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public final void onStart() {
		super.onStart();
		BackgroundInfoHolder bgField = BackgroundInfoHolder.getInstance();
		// The counter is incremented under the holder's lock; onStop pairs this with
		// decActivityCounter.
		synchronized (bgField) {
			bgField.activityCounter++;
		}
		// The panel is removed while the options screen is visible, and the notification is
		// refreshed only if the service binder is connected.
		LordetorApplication.getInstance().removePanel();
		GPSNotificationServiceBinder binder = LordetorApplication.mGPSNotificationServiceBinder;
		if(binder != null){
			binder.updateNotification(false);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public final void onStop() {
		super.onStop();
		BackgroundInfoHolder bgField = BackgroundInfoHolder.getInstance();
		bgField.decActivityCounter();
		// When the app is being finished, the panel and notification update are skipped.
		if(!appToBeFinished){
			LordetorApplication.getInstance().createPanel();
			// Only forces the updater singleton to be created before the static update call.
			GPSStatusNotificationUpdater.getInstance().getClass(); /* instantiate */
			GPSStatusNotificationUpdater.updateNotification(true);
		}
	}

	/**
	 * Every sound option is enabled only while "playSounds" is on, which defaults to true when
	 * absent. The HFP delay also requires a Bluetooth HFP speaker. It also refreshes
	 * warningTestSoundPreference, which onPause, onBackPressed and onClickFinish use to stop
	 * playback.
	 */
	public final void enableOrDisableSoundOptions() {
    	SharedPreferences sharedPreferences = PlaySoundsHolder.getInstance().prefs;
    	boolean playSounds = sharedPreferences.getBoolean("playSounds", true);
		TypeOfSpeaker currentTypeOfSpeaker = DBInfoHolder.getPreferencesInstance().getCurrentTypeOfSpeaker();
		
		DelayHFPRadiogroup delayHFPPreference = (DelayHFPRadiogroup) findPreference("delayHFP");
		delayHFPPreference.setEnabled(currentTypeOfSpeaker.equals(TypeOfSpeaker.BLUETOOTH_HFP) && playSounds);

		LordetorCheckBoxPreference silentModeBypassPreference = (LordetorCheckBoxPreference) findPreference("silentModeBypassPreference");
		silentModeBypassPreference.setEnabled(playSounds);
		
		this.warningTestSoundPreference = (WarningTestSoundPreference) findPreference("loudnessOfWarnings");
		this.warningTestSoundPreference.setEnabled(playSounds);

		LordetorCheckBoxPreference voiceSoundPreference = (LordetorCheckBoxPreference) this.findPreference("voiceSounds");
		voiceSoundPreference.setEnabled(playSounds);

		LordetorCheckBoxPreference gpsSoundPreference = (LordetorCheckBoxPreference) this.findPreference("gpsSound");
		gpsSoundPreference.setEnabled(playSounds);
		
		LordetorCheckBoxPreference vibratorPreference = (LordetorCheckBoxPreference) this.findPreference("vibration");
		vibratorPreference.setEnabled(playSounds);
    
		LordetorCheckBoxPreference warningSoundDuringCallPreference = (LordetorCheckBoxPreference) this.findPreference("warningSoundDuringCall");
		warningSoundDuringCallPreference.setEnabled(playSounds);


		LordetorCheckBoxPreference accousticWarningOfConstructionsCamsPreference = (LordetorCheckBoxPreference) this.findPreference("accousticWarningOfConstructionsCams");
		accousticWarningOfConstructionsCamsPreference.setEnabled(playSounds);
	
	}


	
}
