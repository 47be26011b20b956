/*
 * Declares one method, resetTimer, for activities that keep a timer.
 */
package de.lordetor.activity;

public interface ITimeredActivity {
	
	public abstract void resetTimer();

}
