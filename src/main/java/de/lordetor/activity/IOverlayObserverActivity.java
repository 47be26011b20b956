/*
 * Declares the single method by which an observer activity is asked to close.
 */
package de.lordetor.activity;

public interface IOverlayObserverActivity {

	void closeActiviy();
}
