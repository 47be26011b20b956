/*
 * Checks Calculator's search for cameras ahead against seven cameras placed around one point, and
 * its Vincenty distance against a known geodesic. setUp rebuilds the blitzerstat table before each
 * test and clears the cached LordetorArea, so no earlier area survives between tests.
 */
package de.lordetor.location;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import de.lordetor.database.MiscDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private MiscDB lordetorDB;
	private MiscDB miscDB;

	@Before
	public void setUp() {
		LordetorArea.instance = null;
		// Index 1 is handed to the search as the camera database and index 0 as the misc database;
		// only the first gets the camera table.
		lordetorDB = new MiscDB(RuntimeEnvironment.getApplication(), 1);
		miscDB = new MiscDB(RuntimeEnvironment.getApplication(), 0);
		SQLiteDatabase db = lordetorDB.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS blitzerstat (LAT REAL, LONG REAL, ID INTEGER, HDG TEXT, HDGTYPE INTEGER, TYPE INTEGER, STREET TEXT, SPD TEXT, CURVE INTEGER)");
		// Emptying the table after creating it means every test starts with exactly these seven
		// rows, even when the table already exists.
		db.delete("blitzerstat", null, null);
		// driving north from 52.500, 13.400; the stored heading of a fixed camera carries the offset
		// that Lordetor takes off again: + 3 decimals of the latitude - 3 decimals of the longitude
		camera(db, 1, 52.5045, 13.4, null, "Ahead 500");
		camera(db, 2, 52.508, 13.4, null, "Ahead 900");
		camera(db, 3, 52.4973, 13.4, null, "Behind");
		camera(db, 4, 52.5027, 13.4074, null, "Side");
		// 180 + 503 − 400 = 283 is stored; once the offset is taken off, 180 remains, a camera
		// facing back toward the driver.
		camera(db, 5, 52.5036, 13.4, String.valueOf(180 + 503 - 400), "Facing back");
		// 106 is stored and 0 remains once the offset is taken off: the same direction the car is
		// driving.
		camera(db, 6, 52.5063, 13.4, String.valueOf(0 + 506 - 400), "Same way");
		camera(db, 7, 52.515, 13.4, null, "Out of range");
	}

	private static void camera(SQLiteDatabase db, int id, double lat, double lon, String hdg, String street) {
		ContentValues v = new ContentValues();
		v.put("LAT", lat);
		v.put("LONG", lon);
		v.put("ID", id);
		v.put("HDG", hdg);
		v.put("HDGTYPE", 0);
		v.put("TYPE", 7);
		v.put("STREET", street);
		v.put("SPD", "50");
		db.insert("blitzerstat", null, v);
	}

	@Test
	public void findsTheCamerasAheadNearestFirst() {
		Location location = new Location("gps");
		location.setLatitude(52.5);
		location.setLongitude(13.4);
		location.setBearing(0f);
		// Coordinate takes the longitude first, then the latitude, the reverse of the order used
		// for the Location.
		LinkedList<Lordetor> found = Calculator.calculateLordetorInTargetArea(location, new Coordinate(13.4, 52.5), 1000.0, 1000.0, 40f, lordetorDB, miscDB);
		List<String> streets = new ArrayList<String>();
		for (Lordetor lordetor : found) {
			streets.add(lordetor.street);
		}
		// Sorted by distance: camera 1 at about 500 m, 6 at about 700 m, 2 at about 900 m. Left
		// out are the camera behind, the one off to the side, the one facing back, and number 7 at
		// about 1670 m.
		assertEquals(List.of("Ahead 500", "Same way", "Ahead 900"), streets);
		// 0.0045° of latitude is about 500 m, which rounds to exactly 500.
		assertEquals(500.0, found.getFirst().getRoundedDistanceAsMetres(), 0.0);
	}

	@Test
	public void vincentyDistanceMatchesTheGeodesic() {
		// Vincenty's own test line: Flinders Peak to Buninyong, 54 972.271 m on the WGS-84 ellipsoid
		double km = Calculator.getDistanceVincenty(-(37 + 57 / 60.0 + 3.72030 / 3600), 144 + 25 / 60.0 + 29.52440 / 3600,
				-(37 + 39 / 60.0 + 10.15610 / 3600), 143 + 55 / 60.0 + 35.38390 / 3600);
		// A tolerance of 0.001 km allows one metre of error.
		assertEquals(54.972271, km, 0.001);
	}
}
