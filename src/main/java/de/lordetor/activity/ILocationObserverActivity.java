/*
 * Callbacks for a new Location, a log string, an integer status and a GPS fix status.
 */
package de.lordetor.activity;

import android.location.Location;

import de.lordetor.location.LordetorGPSListener;

public interface ILocationObserverActivity {

	void updateWithNewLocation(Location location);
	void updateLog(String lastReceivedUpdate);
	void updateStatus(int status);
	void updateGPSFix(LordetorGPSListener.MyGpsStatus myGpsStatus);
}
