/*
 * Tracks the magnitude of the accelerometer vector and keeps Welford running statistics of it in
 * runningStatsXYZ. Building the object registers it as its own listener at game rate. From then
 * on, each sensor event updates the count, mean and sum of squared deviations.
 */
package net.ixdavel.telemetry.accelerometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import de.lordetor.application.LordetorApplication

import kotlin.math.sqrt

class AccelerometerSensorProbeTagger(application: LordetorApplication) : SensorEventListener {

    val runningStatsXYZ = RunningStats()
    var sensorUpdateCount = 0

    init {
        val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Without an accelerometer nothing is registered, so no statistics are ever gathered.
        if (accelerometer != null) {
            sensorManager.registerListener(
                this,
                accelerometer,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        sensorEvent?.let {
            sensorUpdateCount++
            val axisX = it.values[0]
            val axisY = it.values[1]
            val axisZ = it.values[2]
            val g = sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ)

            // Welford's running update of mean and sum of squared deviations
            val stats = runningStatsXYZ
            stats.count++
            val count = stats.count
            // The first sample only seeds the mean with a zero sum; the return exits
            // onSensorChanged itself and leaves newS unset.
            if (count == 1) {
                stats.oldMean = g
                stats.oldS = 0.0f
                return
            }
            val oldMean = stats.oldMean
            val delta = g - oldMean
            val newMean = delta / count + oldMean
            // Example: g=9.8 then g=10.0 gives delta 0.2, mean 9.9 and S (10.0-9.9)*0.2 = 0.02.
            val newS = (g - newMean) * delta + stats.oldS
            stats.newS = newS
            stats.oldMean = newMean
            stats.oldS = newS
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
