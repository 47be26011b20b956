/*
 * Turns each location received while active into a probe and hands it to the executor, wrapped in
 * a RetryingProbeSendJob. start() sets the active flag, draws a new session id, opens the sender
 * with the config and registers this object with the location provider; stop() clears the flag and
 * session id, closes the sender and stops the provider. convert() merges location readings with
 * config values and the current session id.
 */
package net.ixdavel.telemetry

import android.location.Location
import android.util.Log
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Executor
import net.ixdavel.telemetry.communication.ProbeSender
import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.infrastructure.TelemetryController
import net.ixdavel.telemetry.location.LocationListener
import net.ixdavel.telemetry.location.LocationProvider
import net.ixdavel.telemetry.model.Length
import net.ixdavel.telemetry.model.Probe
import net.ixdavel.telemetry.model.Speed

/**
 * TelemetryController implementation that turns received locations into probes and sends them.
 *
 * @param locationProvider used to generate probes
 */
open class SimpleTelemetryController(
    private var executor: Executor,
    private var probeSender: ProbeSender,
    private var telemetryConfig: TelemetryConfig,
    private val locationProvider: LocationProvider
) : TelemetryController, LocationListener {

    companion object {
        private const val TAG = "TelemetryController"
    }

    /**
     * Lateinit, so reading it before the first start() throws; convert() stamps its value onto
     * every probe.
     */
    lateinit var sessionId: String
    /**
     * Volatile so that writes from start() and stop() are visible to whichever thread calls
     * onLocationReceived().
     */
    @Volatile
    @JvmField
    var active: Boolean = false

    override fun start() {
        active = true
        sessionId = UUID.randomUUID().toString()
        probeSender.open(telemetryConfig)
        locationProvider.start(this)
        Log.d(TAG, "Telemetry started")
    }

    override fun stop() {
        active = false
        sessionId = ""
        probeSender.close()
        locationProvider.stop()
        Log.d(TAG, "Telemetry stopped")
    }

    override fun isActive(): Boolean {
        return active
    }

    override fun onLocationReceived(location: Location?) {
        // Null locations, and any that arrive while inactive, are dropped without building a
        // probe.
        if (active && null != location) {
            val probe = convert(location)
            try {
                executor.execute(RetryingProbeSendJob(probeSender, probe))
            } catch (ex: Exception) {
                Log.w(TAG, ex.message.toString())
            }
        }
    }

    /**
     * Bearing becomes the heading, while accuracy and altitude are wrapped as meters and speed as
     * meters per second. The config's tag map is copied into a new LinkedHashMap, so the probe
     * does not share the config's map instance.
     */
    protected open fun convert(location: Location): Probe {
        val position = Probe.Position(location.latitude, location.longitude)
        val heading = location.bearing
        val horizontalAccuracy = Length.fromMeters(location.accuracy)
        val altitude = Length.fromMeters(location.altitude)
        val speed = Speed.fromMetersPerSecond(location.speed)
        val originatorId: String = telemetryConfig.originatorId
        val softwareId: String = telemetryConfig.softwareId
        val softwareVersion: String = telemetryConfig.softwareVersion
        val deviceId: String = telemetryConfig.deviceId
        val tag: Map<String, String> = telemetryConfig.probeTag
        val timestamp = location.time

        return Probe(
            position,
            heading,
            speed,
            horizontalAccuracy,
            altitude,
            deviceId,
            sessionId,
            LinkedHashMap<String, Any>(tag),
            timestamp = timestamp
        )
    }
}
