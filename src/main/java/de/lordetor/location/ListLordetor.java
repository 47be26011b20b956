/*
 * Builds the list of entries within a requested distance of a location. The search margin in
 * degrees is grown until it covers that distance, then applied around the location's tenth-degree
 * cell. The margin is recomputed only when the distance argument changes. The box, and with it the
 * database reload, changes only when the cell moves.
 */
package de.lordetor.location;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import java.util.List;

public class ListLordetor extends LordetorHolder {

	/**
	 * Distance used for the current margin; 0 until the first call.
	 */
	private double lastDistance = 0;
	/**
	 * Margin in degrees added on each side of the cell; it starts at 0.1 and grows in 0.1 steps.
	 */
	private double change;
	private static ListLordetor instance = new ListLordetor();

	public static ListLordetor getInstance() {
		return instance;
	}

	public List<Lordetor> calculateListLordetor(Location location, SQLiteOpenHelper db,SQLiteOpenHelper miscDB,double distance) {
		this.db = db;
		this.miscDB = miscDB;

		// A new distance only resizes the margin; the list is reloaded with it once the cell check
		// below also sees a change.
		if (distance != lastDistance) { 
			lastDistance = distance;
			// The loop runs while all four one-directional distances are still below
			// distance/1000. It stops as soon as any single direction reaches it: if 0.1 falls
			// short but 0.2 reaches it northward, change ends at 0.2.
			change = 0.1;
			// widen the search box until it reaches the requested distance in one direction
			while ((Calculator.getDistanceVincenty(location.getLatitude(),
					location.getLongitude(), location.getLatitude() + change,
					location.getLongitude()) < distance / 1000)
					&& (Calculator.getDistanceVincenty(location.getLatitude(),
							location.getLongitude(), location.getLatitude(),
							location.getLongitude() + change) < distance / 1000)
					&& (Calculator.getDistanceVincenty(location.getLatitude(),
							location.getLongitude(), location.getLatitude()
									- change, location.getLongitude()) < distance / 1000)
					&& (Calculator.getDistanceVincenty(location.getLatitude(),
							location.getLongitude(), location.getLatitude(),
							location.getLongitude() - change) < distance / 1000)) {
				change += 0.1;
			}
		}

		boolean setBl=false;
		if (lastLong_With1Digit == 0) {
			lastLong_With1Digit = ((int) (location.getLongitude() * 10)) * 0.1;
			// The margin is measured from the exact location, but it is applied around the
			// truncated cell value.
			lastLong0_With1Digit = lastLong_With1Digit - change;
			lastLong1_With1Digit = lastLong_With1Digit + change;
			setBl=true;
		} else {
			if (((int) (location.getLongitude() * 10)) * 0.1 != lastLong_With1Digit) {
				lastLong_With1Digit = ((int) (location.getLongitude() * 10)) * 0.1;
				lastLong0_With1Digit = lastLong_With1Digit - change;
				lastLong1_With1Digit = lastLong_With1Digit + change;
				setBl=true;
			}
		}

		if (lastLat_With1Digit == 0) {
			lastLat_With1Digit = ((int) (location.getLatitude() * 10)) * 0.1;
			lastLat0_With1Digit = lastLat_With1Digit - change;
			lastLat1_With1Digit = lastLat_With1Digit + change;
			setBl=true;
		} else {
			if (((int) (location.getLatitude() * 10)) * 0.1 != lastLat_With1Digit) {
				lastLat_With1Digit = ((int) (location.getLatitude() * 10)) * 0.1;
				lastLat0_With1Digit = lastLat_With1Digit - change;
				lastLat1_With1Digit = lastLat_With1Digit + change;
				setBl=true;
			}
		}

		if (setBl) {
			try {
				generateLordetorList();
			} catch (SQLiteException ex) {
				reset();
				Log.e("CurrentLordetor","SQLiteException at calculating current Lordetor. Error: "+ex.getMessage());
			}
		}
		
		// The list is returned even after an error, in which case it may be empty or only partly
		// filled.
		return lordetorList;
	}
}
