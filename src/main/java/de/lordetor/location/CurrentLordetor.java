/*
 * Keeps one shared list of entries around the current position. The search box spans 0.2 degrees
 * on each side of the position, with the position first truncated to one decimal. Each call stores
 * the database helpers, recomputes that tenth-degree cell, and reloads the list from the database
 * only when the cell has changed. Repeated fixes inside one cell therefore return the cached list.
 * On a database error the cell is cleared, so the next call queries again.
 */
package de.lordetor.location;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import java.util.List;

public class CurrentLordetor extends LordetorHolder {

	/**
	 * Eagerly created singleton; its box and list are separate from ListLordetor's because each
	 * subclass instance has its own inherited fields.
	 */
	private static CurrentLordetor instance=new CurrentLordetor();
	
	public static CurrentLordetor getInstance(){
		return instance;
	}

	public List<Lordetor> getLordetorList() {
		return lordetorList;
	}

	/**
	 * Distance between two opposite corners of the current box, from (lat0, long0) to (lat1,
	 * long1).
	 */
	public double getDistanceForLordetorList() {
		return Calculator.getDistanceVincenty(lastLat0_With1Digit,
				lastLong0_With1Digit, lastLat1_With1Digit, lastLong1_With1Digit);
	}
	
	public List<Lordetor> calculateCurrentLordetor(Location location,
			SQLiteOpenHelper db,SQLiteOpenHelper miscDB){
		this.db=db;
		this.miscDB=miscDB;
		
		// Set when either axis moved to a new cell; only then is the database queried.
		boolean setBl=false;
		if (lastLong_With1Digit == 0) {
			// Truncates to one decimal, toward zero for negative values: 13.47 gives 134.7, cast
			// to 134, times 0.1 is 13.4, so the box runs from 13.2 to 13.6.
			lastLong_With1Digit = ((int) (location.getLongitude() * 10)) * 0.1;
			lastLong0_With1Digit = lastLong_With1Digit - 0.2;
			lastLong1_With1Digit = lastLong_With1Digit + 0.2;
			setBl=true;
		} else {
			// The same truncation on the same kind of input gives the same double, so exact
			// inequality reliably detects a cell change.
			if (((int) (location.getLongitude() * 10)) * 0.1 != lastLong_With1Digit) {
				lastLong_With1Digit = ((int) (location.getLongitude() * 10)) * 0.1;
				lastLong0_With1Digit = lastLong_With1Digit - 0.2;
				lastLong1_With1Digit = lastLong_With1Digit + 0.2;
				setBl=true;
			}
		}

		if (lastLat_With1Digit == 0) {
			lastLat_With1Digit = ((int) (location.getLatitude() * 10)) * 0.1;
			lastLat0_With1Digit = lastLat_With1Digit - 0.2;
			lastLat1_With1Digit = lastLat_With1Digit + 0.2;
			setBl=true;
		} else {
			if (((int) (location.getLatitude() * 10)) * 0.1 != lastLat_With1Digit) {
				lastLat_With1Digit = ((int) (location.getLatitude() * 10)) * 0.1;
				lastLat0_With1Digit = lastLat_With1Digit - 0.2;
				lastLat1_With1Digit = lastLat_With1Digit + 0.2;
				setBl=true;
			}
		}

		if (setBl) {
			try {
				generateLordetorList();
			} catch (SQLiteException ex) {
				// Clearing the centre values makes the next call treat both axes as unset and
				// retry the query.
				reset();
				Log.e("CurrentLordetor","SQLiteException at calculating current Lordetor. Error: "+ex.getMessage());
			}
		}
		
		return getLordetorList();
	}	
}
