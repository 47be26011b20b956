/*
 * Registers and unregisters overlay observer activities.
 */
package de.lordetor.activity;

public interface IOverlayObservable {

	void addObserver(IOverlayObserverActivity acvivity);
	void removeObserver(IOverlayObserverActivity acvivity);
}
