/*
 * Plain mutable holder with no logic of its own; every field starts at zero and changes only
 * through its public setters.
 */
package net.ixdavel.telemetry.accelerometer

/**
 * State of Welford's running mean and sum of squared deviations, updated per sample by
 * AccelerometerSensorProbeTagger.
 */
class RunningStats {
    var count: Int = 0
    var oldMean: Float = 0.0f
    var oldS: Float = 0.0f
    var newS: Float = 0.0f
}
