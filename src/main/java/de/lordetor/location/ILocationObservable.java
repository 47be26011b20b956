/*
 * Registration contract for location observers; LordetorLocationListener implements it with
 * duplicate-free adding.
 */
package de.lordetor.location;

import de.lordetor.activity.ILocationObserverActivity;

public interface ILocationObservable {
	public void addObserver(ILocationObserverActivity obsrNewObserver);
	
	public void removeObserver(ILocationObserverActivity obsrNewObserver);
}
