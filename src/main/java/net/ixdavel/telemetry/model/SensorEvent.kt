/*
 * Holds a sensor name and three float readings, with equality, hashing and text form over all four
 * fields.
 */
package net.ixdavel.telemetry.model

class SensorEvent (
  private var sensor: String? = null,
  private var x: Float = 0.toFloat(),
  private var y: Float = 0.toFloat(),
  private var z: Float = 0.toFloat()
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SensorEvent) return false

    if (sensor != other.sensor) return false
    // compareTo rather than == makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches
    // Float.hashCode.
    if (x.compareTo(other.x) != 0) return false
    if (y.compareTo(other.y) != 0) return false
    if (z.compareTo(other.z) != 0) return false

    return true
  }

  override fun hashCode(): Int {
    var result = sensor?.hashCode() ?: 0
    result = 31 * result + x.hashCode()
    result = 31 * result + y.hashCode()
    result = 31 * result + z.hashCode()
    return result
  }

  override fun toString(): String {
    return "SensorEvent(sensor=$sensor, x=$x, y=$y, z=$z)"
  }


}
