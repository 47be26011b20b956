/*
 * Checkbox preference that, when clicked, tells every observer registered in the shared
 * OptionsHolder whether the app should now count as online or offline, based on the new checked
 * state.
 */
package de.lordetor.activity.preference;

import android.content.Context;
import android.util.AttributeSet;

import de.lordetor.common.OptionsHolder;
import de.lordetor.common.OptionsHolder.IOnlineObserver;

public class OnlineCheckBoxPreference extends LordetorCheckBoxPreference {

    public  OnlineCheckBoxPreference(Context context) {
        super(context);
    }

    public OnlineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public OnlineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick() {
        // The base click toggles the checked state first, so isChecked below reads the value after
        // the click.
        super.onClick();
        OptionsHolder holder = OptionsHolder.getInstance();
        boolean value = isChecked();
        // Each observer gets exactly one call per click; with an empty list the click only changes
        // the preference.
        for(IOnlineObserver observers : holder.onlineObservers){
            if(value){
                observers.appIsOnline();
            }
            else{
                observers.appIsOffline();
            }
        }
    }
}
