/*
 * A singleton Android location listener that fans location updates out to registered observer
 * activities. Observers register and unregister through ILocationObservable, each held at most
 * once. Non-null fixes go to updateWithNewLocation, and provider status codes go to updateStatus.
 * Provider enable and disable events are ignored.
 */
package de.lordetor.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import de.lordetor.activity.ILocationObserverActivity;

import java.util.ArrayList;

public class LordetorLocationListener implements LocationListener, ILocationObservable {
	
	private static LordetorLocationListener instance = new LordetorLocationListener();
	
	/**
	 * LocationListener saves a reference for each Activty that registers.
	 * If the GPS signal arrives, each observer will be notified one by one
	 */
	private ArrayList<ILocationObserverActivity> observers = new ArrayList<ILocationObserverActivity>();
	
	public static LordetorLocationListener getInstance(){
		return instance;
	}
	
	@Override
	public void addObserver(ILocationObserverActivity obsrNewObserver) {
		// The duplicate check keeps one observer from receiving each update twice.
		if(!observers.contains(obsrNewObserver)){
			observers.add(obsrNewObserver);
		}
	}

	@Override
	public void removeObserver(ILocationObserverActivity obsrToRemove) {
		observers.remove(obsrToRemove);
	}
	@Override
	public void onLocationChanged(Location location) {
		// Null locations are dropped rather than forwarded.
		if (location != null) {
			for(ILocationObserverActivity actvty:observers){
				actvty.updateWithNewLocation(location);
			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// The status is forwarded unfiltered to every observer, whatever the provider.
		for(ILocationObserverActivity actvty:observers){
			actvty.updateStatus(status);
		}
	}

}
