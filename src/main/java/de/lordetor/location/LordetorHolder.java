/*
 * Shared state and query logic for the location-based lists. Subclasses set the helpers and box
 * bounds, then call generateLordetorList to refill the list from the blitzerstat table. For rows
 * with a negative id, the count is looked up in a second database. reset clears the centre values
 * so that a subclass's next call rebuilds the box.
 */
package de.lordetor.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public abstract class LordetorHolder {
	
	/**
	 * Centre value 0 means unset; the 0 and 1 suffixed fields are the lower and upper bounds of
	 * the box.
	 */
	protected double lastLong_With1Digit=0;
	protected double lastLong0_With1Digit=0,lastLong1_With1Digit=0;	
	protected double lastLat_With1Digit=0;
	protected double lastLat0_With1Digit=0,lastLat1_With1Digit=0;
	
	/**
	 * Set by each subclass call before generateLordetorList runs; the holder reads them from
	 * there.
	 */
	protected SQLiteOpenHelper db;
	protected SQLiteOpenHelper miscDB;

	/**
	 * Reused and cleared on each reload, so callers holding the returned reference see it change.
	 */
	protected List<Lordetor> lordetorList = new LinkedList<Lordetor>();
	
	protected void generateLordetorList() {
		lordetorList.clear();
		// The arguments bind in placeholder order: longitude minimum, longitude maximum, latitude
		// minimum, latitude maximum; both ends are inclusive.
		Cursor mCursor = db.getReadableDatabase().rawQuery("SELECT LAT, LONG, ID, HDG, HDGTYPE, TYPE, STREET, SPD FROM "
				+ "blitzerstat"
				+ " WHERE LONG>=? AND LONG<=? AND LAT>=? AND LAT<=?",
				new String[] {
				Double.valueOf(lastLong0_With1Digit).toString(),
				Double.valueOf(lastLong1_With1Digit).toString(),
				Double.valueOf(lastLat0_With1Digit).toString(),
				Double.valueOf(lastLat1_With1Digit).toString() });
		
		while (mCursor.moveToNext()) {
			
			int numberOfCams=0;
			// Column 2 is ID. Ids of 0 or more skip the count lookup and keep a count of 0.
			if(mCursor.getInt(2)<=-1){ /*id is lower 0 => not fixed cam*/
				Cursor mCountCursor=miscDB.getReadableDatabase().rawQuery("SELECT count FROM blitzercount WHERE id=?", new String[]{mCursor.getString(2)});
				// With no matching row the count stays 0; with several, only the first is read.
				if(mCountCursor.getCount()>0){
					mCountCursor.moveToNext();
					numberOfCams=mCountCursor.getInt(0);
				}
				mCountCursor.close();
			}
			
			// Type (column 5) is passed before hdgType (column 4). A null or empty heading becomes
			// null, and a non-numeric heading makes Integer.valueOf throw NumberFormatException.
			lordetorList.add(new Lordetor(
					mCursor.getInt(2), /*id*/
					mCursor.getDouble(0), /*lat*/
					mCursor.getDouble(1), /*long*/
					mCursor.getString(3)==null || mCursor.getString(3).length()<=0?null:
					Integer.valueOf(mCursor.getString(3)), /*hdg*/
					mCursor.getInt(5), /*type*/
					mCursor.getInt(4), /*hdgType*/
					mCursor.getString(6), /*street*/
					mCursor.getString(7),  /*spd*/
					numberOfCams /*numberOfReported*/
					)
			);
		}		
		mCursor.close();
	}
	
	/**
	 * Only the centre values are cleared; the stale bounds are overwritten when the next call sees
	 * 0 and rebuilds them.
	 */
	public void reset() {
		lastLong_With1Digit=0;
		lastLat_With1Digit=0;
	}

}
