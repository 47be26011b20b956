package de.lordetor.activity;

import java.util.ArrayList;

/**
 * 
 * singleton which will be used to implement the communication from the overlay to the activities, makes it possible to close all activites due to automatical detection
 *
 */
public class OverlayActivityHolder implements IOverlayObservable {

	private ArrayList<IOverlayObserverActivity> observers = new ArrayList<IOverlayObserverActivity>();
	
	/**
	 * Created eagerly when the class loads, so every caller shares this one instance.
	 */
	private static OverlayActivityHolder instance = new OverlayActivityHolder();
	
	public static OverlayActivityHolder getInstance()
	{
		return instance;
	}
	
	@Override
	public void addObserver(IOverlayObserverActivity obsrNewObserver) {
		// The contains check keeps each observer listed once, so it is asked to close only once.
		if(!observers.contains(obsrNewObserver)){
			observers.add(obsrNewObserver);
		}
	}

	@Override
	public void removeObserver(IOverlayObserverActivity obsrToRemove) {
		observers.remove(obsrToRemove);
	}
	
	/**
	 * asks every registered observer to close its activity
	 */
	public void closeAllOverlayActivities(){
		// Iterates the live list; an observer that removes itself inside closeActiviy makes the
		// iterator throw ConcurrentModificationException.
		for(IOverlayObserverActivity obsr : observers){
			obsr.closeActiviy();
		}
	}

}
