/*
 * Immutable speed in meters per second with value equality built on Double.compare and
 * Double.hashCode, so NaN equals NaN and 0.0 differs from -0.0.
 */
package net.ixdavel.telemetry.model;

public final class Speed {
    public final double metersPerSecond;

    public Speed(double metersPerSecond)  {
        this.metersPerSecond = metersPerSecond;
    }

    /**
     * Only a float factory exists; the value is widened to double, so 0.1f is stored as
     * 0.10000000149011612.
     */
    public static Speed fromMetersPerSecond(float metersPerSecond) {
        return new Speed(metersPerSecond);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Speed) {
            double thisMetersPerSecond = this.metersPerSecond;
            return Double.compare(thisMetersPerSecond, ((Speed) obj).metersPerSecond) == 0;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Double.hashCode(this.metersPerSecond);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Speed(metersPerSecond=" + this.metersPerSecond + ")";
    }
}
