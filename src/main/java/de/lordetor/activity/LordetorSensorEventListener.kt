/*
 * Turns proximity-sensor readings into simulated touches on the main screen. A reading below the
 * sensor's maximum range counts as near and triggers doActionDownEvent; readings from other
 * sensors, empty readings and far readings are ignored.
 */
package de.lordetor.activity

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * Proximity sensor of the main screen's black mode: a hand near the display acts like a touch, so
 * the black view makes way for the normal one without touching the screen.
 */
class LordetorSensorEventListener(val screen: MainScreen) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PROXIMITY && event.values.isNotEmpty()
            && event.values[0] < event.sensor.maximumRange
        ) {
            screen.doActionDownEvent()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
