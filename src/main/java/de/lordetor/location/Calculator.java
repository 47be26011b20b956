package de.lordetor.location;

import android.database.sqlite.SQLiteException;
import android.location.Location;

import com.google.gson.internal.ObjectConstructor;

import de.lordetor.activity.preference.SharedPreferenceReader;
import de.lordetor.database.MiscDB;
import de.lordetor.logging.L;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import kotlinx.coroutines.internal.Symbol;

public final class Calculator implements ObjectConstructor {
	public static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	public static final Symbol NULL = new Symbol("NULL");

	/**
	 * Calculates Lordetor within the input triangle and filters them by the warning preferences
	 *
	 * @return filtered list of at most three blitzers
	 */
	public static LinkedList calculateLordetorInTargetArea(Location location, Coordinate coordinate, double mobileDistance, double solidDistance, final float appertureAngle, final MiscDB lordetorDatabase, final MiscDB miscDatabase) {
		// Binds the shared area to the given databases on every call, so a later reload queries
		// whichever databases were passed last.
		final LordetorArea lordetorArea = LordetorArea.getInstance();
		lordetorArea.db = lordetorDatabase;
		lordetorArea.miscDB = miscDatabase;
		// Distance in km from the position of the last database read; the first read happens when
		// that stored position lies more than 10 km away.
		double distance = Calculator.getDistanceVincenty(location.getLatitude(), location.getLongitude(), lordetorArea.lastLat, lordetorArea.lastLong);
		// reread the database after moving more than 10 km
		if (distance > 10.0) {
			lordetorArea.lastLong = (location.getLongitude());
			lordetorArea.lastLat = (location.getLatitude());
			Coordinate currentPosition = new Coordinate(location.getLongitude(), location.getLatitude());
			// Corners 50 km to the north-west (315°) and south-east (135°) bound the box that is
			// loaded from the database around the current position.
			Coordinate start = Calculator.calculateTargetCoordinate(currentPosition, 50000.0, 315.0f);
			Coordinate end = Calculator.calculateTargetCoordinate(currentPosition, 50000.0, 135.0f);
			try {
				lordetorArea.getLordetorFromDB(start, end);
			} catch (SQLiteException e) {
				// Resetting the stored position makes the next call lie more than 10 km away
				// again, so the read is retried instead of keeping a stale area.
				lordetorArea.lastLong = (0);
				lordetorArea.lastLat = (0);
				L.e("SQLiteException at calculating Lordetor. Error: " + e.getMessage());
			}
		}
		LinkedList<Lordetor> bList = lordetorArea.lordetorList;

		LinkedList<Lordetor> list = new LinkedList<Lordetor>();
		LinkedList<Lordetor> returnList = new LinkedList<Lordetor>();
		// Fixed blitzers are searched with the solid range and mobile ones with the mobile range;
		// the merged list is sorted by Lordetor's natural order before filtering.
		list.addAll(getLordetorList(location, coordinate, bList, solidDistance, appertureAngle, false, true));
		list.addAll(getLordetorList(location, coordinate, bList, mobileDistance, appertureAngle, true, false));
		Collections.sort(list);

		// Counts accepted entries starting at 1, so the loop stops once three have been added;
		// entries rejected by preferences do not count.
		int items = 1;
		for (Lordetor lordetor : list) {
			boolean addToList = false;

			if (lordetor != null) {
				int type = lordetor.type;
				boolean mobile = lordetor.mobile;
				switch (type) {
					// Types -2 and -1 are never returned, whatever the preferences say.
					case -2:
					case -1:
						addToList = false;
						break;
					case 1:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("mobileDistanceWarningPreference", true);
						break;
					case 7:
						// Type 7 and type 11 use separate preferences for mobile and fixed
						// entries; all preferences default to true when unset.
						addToList = (mobile && SharedPreferenceReader.getInstance().prefs.getBoolean("mobileVelocityWarningPreference", true)) ||
								(!mobile && SharedPreferenceReader.getInstance().prefs.getBoolean("solidVelocityWarningPreference", true));
						break;
					case 10:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("solidCombiWarningPreference", true);
						break;
					case 11:
						addToList = (mobile && SharedPreferenceReader.getInstance().prefs.getBoolean("mobileRedlightWarningPreference", true)) ||
								(!mobile && SharedPreferenceReader.getInstance().prefs.getBoolean("solidRedlightWarningPreference", true));
						break;
					case 12:
					case 13:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("solidSectionControlWarningPreference", true);
						break;
					case 14:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("solidVelocityWarningPreference", true);
						break;
					case 20:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("tailbackWarningPreference", true);
						break;
					case 21:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("accidentWarningPreference", true);
						break;
					case 22:
					case 26:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("roadworksWarningPreference", true);
						break;
					case 23:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("obstacleWarningPreference", true);
						break;
					case 24:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("wetWarningPreference", true);
						break;
					case 25:
						addToList = SharedPreferenceReader.getInstance().prefs.getBoolean("viewWarningPreference", true);
						break;
					// Unknown types are always shown.
					default:
						addToList = true;
						break;
				}
				if (addToList) {
					if (items > 3) {
						break;
					}
					returnList.add(lordetor);
					items++;
				}
			}
		}
		return returnList;
	}

	/**
	 * Calculates TargetArea-Triangle
	 *
	 * @param coordinate
	 * @param rangeMeter
	 * @return Triangle
	 */
	public static Triangle calculateTriangle(Location location, Coordinate coordinate, double rangeMeter, float appertureAngle) {
		if (location != null && location.hasBearing()) {
			// calculate triangle edges
			double distance = rangeMeter / Math.sin(Math.toRadians((180.0f - appertureAngle) / 2.0f));

			// This is the angle the user is looking
			float bearing = location.getBearing();

			// This is the angle of the triangle
			float angleTarget1 = bearing - (appertureAngle / 2.0f);
			float angleTarget2 = bearing + (appertureAngle / 2.0f);

			// Normalize target
			if (angleTarget2 > 360.0f) {
				// The bearing is 0..360 and the aperture is added to it once, so one wrap each way
				// brings both corners back into range; e.g. bearing 350 with aperture 40 gives 330
				// and 10.
				angleTarget2 -= 360.0f;
			}

			// Normalize target
			if (angleTarget1 < 0.0f) {
				angleTarget1 += 360.0f;
			}

			// This is the coordinate on the left
			Coordinate circleCoordinate1 = Calculator.calculateTargetCoordinate(coordinate, distance, angleTarget1);

			// This is the coordinate on the right
			Coordinate circleCoordinate2 = Calculator.calculateTargetCoordinate(coordinate, distance, angleTarget2);

			return new Triangle(coordinate, circleCoordinate1, circleCoordinate2);
		}
		// Without a location or bearing no triangle exists, and callers then find no blitzers.
		return null;
	}

	/**
	 * Calculates target coordinate
	 *
	 * @param pBaseCoordinate
	 * @param pDistance
	 * @param pBearing
	 * @return target coordinate
	 */
	public static Coordinate calculateTargetCoordinate(final Coordinate pBaseCoordinate, final double pDistance, final float pBearing) {
		double lat = 0.0;
		double lon = 0.0;
		double dByR = 0.0;
		// This radius is in metres, so pDistance must be in metres as well; x is longitude and y
		// is latitude, both in degrees.
		double radSemiMajorAxis = 6378388;
		double degreeToRad = Math.PI;
		degreeToRad /= (double) 180;

		lat = pBaseCoordinate.y * degreeToRad;
		lon = pBaseCoordinate.x * degreeToRad;
		dByR = pDistance / radSemiMajorAxis;
		double tempLatSin = Math.sin(lat);
		double tempLatCos = Math.cos(lat);
		double tempDByRSin = Math.sin(dByR);
		double tempDByRCos = Math.cos(dByR);
		double newLat = 0.0;
		double newLon = 0.0;
		// The bearing is negated and then subtracted from the longitude below, so the two sign
		// flips cancel and positive bearings still turn clockwise from north.
		double pBearingRad = -(pBearing * degreeToRad);
		double pBearingRadCos = Math.cos(pBearingRad);
		newLat = tempLatSin * tempDByRCos + tempLatCos * tempDByRSin * pBearingRadCos;
		newLat = Math.asin(newLat);
		newLon = lon;
		double tempLatCos2 = Math.cos(lat);
		// At the poles cos(lat) is 0, so the longitude is left unchanged rather than dividing by
		// zero.
		if (tempLatCos2 != 0) {
			double pBearingRadSin = Math.sin(pBearingRad);
			// Adding π, taking the remainder and subtracting π keeps the result within about -π..π
			// for easterly shifts.
			newLon = lon - Math.asin(pBearingRadSin * tempDByRSin / tempLatCos2) + Math.PI;
			newLon %= 2 * Math.PI;
			newLon -= Math.PI;
		}
		return new Coordinate(newLon * 180 / Math.PI, newLat * 180 / Math.PI);
	}

	public static LinkedList getLordetorList(final Location pLocation, final Coordinate pCoordinate, LinkedList<Lordetor> pLordetorList, final double pRangeMeter, final float pAppertureAngle, final boolean pMobile, final boolean pFixed) {
		final LinkedList<Lordetor> list = new LinkedList<Lordetor>();
		final Triangle triangle = Calculator.calculateTriangle(pLocation, pCoordinate, pRangeMeter, pAppertureAngle);
		if (triangle != null) {
			for (final Lordetor lordetor : pLordetorList) {
				boolean insert = false;
				if (pMobile && !lordetor.mobile) {
					continue;
				}
				if (pFixed && lordetor.mobile) {
					continue;
				}
				final Coordinate lordetorCoordinate = new Coordinate(lordetor.longi, lordetor.lati);

				// Check if Triangle and rectangle have a mentionable relation
				if (triangle.containsCoordinate(lordetorCoordinate)) {
					// This check is done in degrees against a range in metres, so it only rejects
					// points far outside the range; the Vincenty check below is the one that
					// decides.
					double diffX = pCoordinate.x - lordetorCoordinate.x;
					double diffY = pCoordinate.y - lordetorCoordinate.y;
					// Second: Square calculation
					insert = Math.sqrt(diffX * diffX + diffY * diffY) < pRangeMeter;

					// Third: Heading check
					if (insert) {
						final double heading = lordetor.heading;
						final int hdgtype = lordetor.hdgtype;
						final float bearing = pLocation.getBearing();
						insert = Calculator.isLordetorHeadingInRange(heading, hdgtype, bearing, pAppertureAngle);
					}
					// Fourth: Vincenty
					if (insert) {
						// distance in km between two coordinates
						double distance = Calculator.getDistanceVincenty(pCoordinate.y, pCoordinate.x, lordetor.lati, lordetor.longi);

						// transform to meters
						insert = distance * 1000.0f <= pRangeMeter;

						// finally set distance
						if (insert) {
							// Mutates the shared Lordetor object, so the distance from the latest
							// call overwrites earlier ones (km).
							lordetor.distance = distance;
						}
					}

					if (insert) {
						list.add(lordetor);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Distance in km between two points, calculated with Vincenty's formulae
	 */
	public static double getDistanceVincenty(double p1lat, double p1long, double p2lat, double p2long) {
		// If the loop has not converged after this many iterations, NaN is returned; NaN compared
		// with the range is false, so such a lordetor is dropped.
		int MAX_ITERS = 100;

		// ellipsoid constants
		double a = 6378137;
		double b = 6356752.3142;
		// WGS-84 flattening f = 1/298.257223563 (= (a - b) / a); the semi-axes a and b are used
		// separately for uSq below.
		double f = 3.3528106647474805e-3;

		double L = Math.toRadians(p2long - p1long);

		double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(p1lat)));
		double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(p2lat)));

		double sinU1 = Math.sin(U1);
		double cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2);
		double cosU2 = Math.cos(U2);

		double cosSqAlpha;
		double sinSigma;
		double cosSigma;
		double cos2SigmaM;
		double sigma;

		double lambda = L;
		double lambdaP;

		int iterLimit = MAX_ITERS;
		do {
			double sinLambda = Math.sin(lambda);
			double cosLambda = Math.cos(lambda);
			sinSigma = Math.sqrt(cosU2 * sinLambda * (cosU2 * sinLambda) + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (0 == sinSigma) {
				// Identical points give a distance of exactly 0 without further iteration.
				return 0.0; // Co-incident points
			}

			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;

			if (Double.isNaN(cos2SigmaM)) {
				cos2SigmaM = 0; // Equatorial line: cosSqAlpha=0
			}

			double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
			lambdaP = lambda;
			lambda = L + (1 - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
		} while (Math.abs(lambda - lambdaP) > 1e-12 && --iterLimit > 0);

		if (0 == iterLimit) {
			return Double.NaN; // formula failed to converge
		}

		double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
		double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));

		double s = b * A * (sigma - deltaSigma);

		return s / 1000.0;
	}

	/**
	 * Check if lordetor is in range
	 *
	 * @param heading
	 * @param hdgtype
	 * @param bearing
	 * @param pApertureAngle
	 * @return
	 */
	public static boolean isLordetorHeadingInRange(final double heading, final int hdgtype, final double bearing, final double pApertureAngle) {
		// Entries with a negative heading or hdgtype 1 match any direction of travel.
		if (heading < 0.0d || hdgtype == 1) {
			// A negative heading or hdgtype 1 is always handled as "valid"
			return true;
		}
		final double minAngularOffset = (pApertureAngle / 2.0d);
		final double minAngularRangeLordetor = heading - minAngularOffset;
		final double maxAngularRangeLordetor = heading + minAngularOffset;
		if ((bearing <= maxAngularRangeLordetor) && (bearing >= minAngularRangeLordetor)) {
			return true;
		}
		// The ±360 shifted windows catch wrap-around; e.g. heading 5 with aperture 40 gives
		// -15..25, and bearing 350 matches via 345..385.
		final double minAngularRangeLordetorModular_1 = minAngularRangeLordetor + 360.0d;
		final double maxAngularRangeLordetorModular_1 = maxAngularRangeLordetor + 360.0d;
		if ((bearing <= maxAngularRangeLordetorModular_1) && (bearing >= minAngularRangeLordetorModular_1)) {
			return true;
		}
		final double minAngularRangeLordetorModular_2 = minAngularRangeLordetor - 360.0d;
		final double maxAngularRangeLordetorModular_2 = maxAngularRangeLordetor - 360.0d;
		if ((bearing <= maxAngularRangeLordetorModular_2) && (bearing >= minAngularRangeLordetorModular_2)) {
			return true;
		}
		return false;
	}

	/**
	 * Lets Gson build an empty LinkedHashSet when it needs one.
	 */
	@Override
	public Object construct() {
		return new LinkedHashSet();
	}
}
