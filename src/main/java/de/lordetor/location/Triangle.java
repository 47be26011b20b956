/*
 * Point-in-triangle test by edge signs. Example with corners (0,0), (1,0), (0,1): the point
 * (0.2,0.2) gives 0.2, 0.6 and 0.2, all positive, so it is inside; (1,1) gives 1 and -1, mixed, so
 * it is outside. A zero sign counts as neither side, which keeps edge points inside.
 */
package de.lordetor.location;

/**
 * A triangle of three coordinates, treated as a plane figure in degrees (x = longitude,
 * y = latitude); Calculator builds it as the target area ahead of the driver.
 */
public final class Triangle {

	private final Coordinate a;
	private final Coordinate b;
	private final Coordinate c;

	public Triangle(Coordinate a, Coordinate b, Coordinate c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	/**
	 * True when the coordinate lies inside the triangle or on one of its edges: it is then on the
	 * same side of all three edges, whatever the order of the corners.
	 */
	public boolean containsCoordinate(Coordinate p) {
		double d1 = side(p, a, b);
		double d2 = side(p, b, c);
		double d3 = side(p, c, a);
		boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
		boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
		return !(hasNegative && hasPositive);
	}

	/**
	 * Sign of the cross product: which side of the edge from p2 to p3 the point p1 lies on.
	 */
	private static double side(Coordinate p1, Coordinate p2, Coordinate p3) {
		return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
	}
}
