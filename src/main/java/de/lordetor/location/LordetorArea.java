/*
 * Loads every camera record inside a latitude and longitude rectangle from the blitzerstat table
 * into one shared list, replacing its previous contents. For mobile records (negative id) it also
 * reads a count from the blitzercount table of a second database and stores it as the star rating.
 * A single lazily created instance holds the list and both database helpers, which must be
 * assigned before the first query.
 */
package de.lordetor.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import de.lordetor.logging.L;

import java.util.LinkedList;

public final class LordetorArea {

	public double lastLat = 0.0;
	public double lastLong = 0.0;
	public final LinkedList<Lordetor> lordetorList = new LinkedList<Lordetor>();

	public SQLiteOpenHelper db;
	public SQLiteOpenHelper miscDB;

	public static LordetorArea instance = null;


	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized LordetorArea getInstance() {
		if (LordetorArea.instance == null) {
			LordetorArea.instance = new LordetorArea();
		}
		return LordetorArea.instance;
	}


	/**
	 * Clears the list and then fills it, synchronized so two queries cannot interleave. On any
	 * exception it only logs, leaving the rows added so far.
	 */
	public final synchronized void getLordetorFromDB(Coordinate topleft, Coordinate bottomright) {
		this.lordetorList.clear();

		Double min_lng = topleft.x;
		Double max_lng = bottomright.x;
		Double min_lat = topleft.y;
		Double max_lat = bottomright.y;
		// Swaps bounds so corner order does not matter: topleft.y 48.2 and bottomright.y 48.1 give
		// the range 48.1 to 48.2. x is bound to LONG and y to LAT.
		if (min_lng > max_lng) {
			min_lng = max_lng;
			max_lng = topleft.x;
		}
		if (min_lat > max_lat) {
			min_lat = max_lat;
			max_lat = topleft.y;
		}
		Cursor c = null;
		try {
			c = this.db.getReadableDatabase().rawQuery("SELECT LAT, LONG, ID, HDG, HDGTYPE, TYPE, STREET, SPD FROM blitzerstat WHERE LONG>=? AND LONG<=? AND LAT>=? AND LAT<=?",
					new String[]{
							min_lng.toString(),
							max_lng.toString(),
							min_lat.toString(),
							max_lat.toString()
					}
			);
			while (c.moveToNext()) {
				int stars = 0;
				// Column 2 is ID. The rating stays 0 when no blitzercount row exists for the id.
				if (c.getInt(2) <= -1) {
					Cursor miscC = this.miscDB.getReadableDatabase().rawQuery("SELECT count FROM blitzercount WHERE id=?", new String[]{c.getString(2)});
					if (miscC.getCount() > 0) {
						miscC.moveToNext();
						stars = miscC.getInt(0);
					}
					miscC.close();
				}
				// An HDG that is null or empty becomes a null heading, so Lordetor stores -1. A
				// non-numeric HDG throws NumberFormatException, which the catch below turns into a
				// log entry that ends the load.
				this.lordetorList.add(new Lordetor(
						c.getInt(2),
						c.getDouble(0),
						c.getDouble(1),
						c.getString(3) != null && c.getString(3).length() > 0 ? Integer.valueOf(c.getString(3)) : null,
						c.getInt(5),
						c.getInt(4),
						c.getString(6),
						c.getString(7),
						stars
				));
			}
			c.close();
		} catch (Exception e) {
			L.e("Database is still locked: ", e);
		}

	}
}
