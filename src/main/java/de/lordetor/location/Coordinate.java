/*
 * Immutable plane point; Triangle reads x and y directly in its edge tests.
 */
package de.lordetor.location;

/**
 * A point in degrees: x is the longitude, y the latitude.
 */
public final class Coordinate {

	public final double x;
	public final double y;

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
