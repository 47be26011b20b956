/*
 * Immutable distance in meters with value equality; equals and hashCode both go through Double, so
 * NaN equals NaN while 0.0 and -0.0 differ.
 */
package net.ixdavel.telemetry.model;

public final class Length {
    public final double meters;

    public Length(double meters)  {
        this.meters = meters;
    }

    public static Length fromMeters(double meters) {
        return new Length(meters);
    }

    /**
     * The float is widened to double, so 0.1f is stored as 0.10000000149011612 rather than 0.1.
     */
    public static Length fromMeters(float meters) {
        return new Length(meters);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Length) {
            double thisMeters = this.meters;
            return Double.compare(thisMeters, ((Length) obj).meters) == 0;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Double.hashCode(this.meters);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Length(meters=" + this.meters + ")";
    }
}
