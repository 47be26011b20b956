/*
 * Lets speed-zero observers subscribe and unsubscribe.
 */
package de.lordetor.location;

public interface IGPSSpeedDetectorObservable {
	public void addObserver(IGPSSpeedDectectorActivity obsrNewObserver);
	
	public void removeObserver(IGPSSpeedDectectorActivity obsrNewObserver);
}
