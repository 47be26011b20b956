/*
 * Callback for an observer that can be told to reset its speed to zero.
 */
package de.lordetor.location;

public interface IGPSSpeedDectectorActivity {
	
	public void setSpeedToZero();
}
