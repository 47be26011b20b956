package net.ixdavel.telemetry

import android.location.Location
import android.util.Log
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Executor
import net.ixdavel.telemetry.accelerometer.AccelerometerSensorProbeTagger
import net.ixdavel.telemetry.communication.ProbeSender
import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.infrastructure.TelemetryController
import net.ixdavel.telemetry.location.LocationListener
import net.ixdavel.telemetry.location.LocationProvider
import net.ixdavel.telemetry.model.Length
import net.ixdavel.telemetry.model.Probe
import net.ixdavel.telemetry.model.Speed

/**
 * TelemetryController that turns received locations into probes, tags them with the config's probe
 * tags and the accelerometer statistics gathered since the previous probe, and sends them through
 * the executor.
 */
class TaggingTelemetryController(
    private val executor: Executor,
    private val probeSender: ProbeSender,
    private val telemetryConfig: TelemetryConfig,
    private val locationProvider: LocationProvider,
    private val probeTaggers: List<AccelerometerSensorProbeTagger>
) : TelemetryController, LocationListener {

    companion object {
        private const val TAG = "TelemetryController"
    }

    @Volatile
    @JvmField
    var active: Boolean = false

    lateinit var sessionId: String

    override fun start() {
        if (active) {
            return
        }
        active = true
        // A fresh session id on every start keeps probes from separate runs apart.
        sessionId = UUID.randomUUID().toString()
        probeSender.open(telemetryConfig)
        // Throws a SecurityException without the location permission; the caller then stops.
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
        if (active && null != location) {
            val probe = convert(location)
            try {
                executor.execute(RetryingProbeSendJob(probeSender, probe))
            } catch (ex: Exception) {
                Log.w(TAG, ex.message.toString())
            }
        }
    }

    private fun convert(location: Location): Probe {
        val tags = LinkedHashMap<String, Any>(telemetryConfig.probeTag)
        probeTaggers.forEach { tag(it, tags) }
        return Probe(
            Probe.Position(location.latitude, location.longitude),
            if (location.hasBearing()) location.bearing else null,
            if (location.hasSpeed()) Speed.fromMetersPerSecond(location.speed) else null,
            if (location.hasAccuracy()) Length.fromMeters(location.accuracy) else null,
            if (location.hasAltitude()) Length.fromMeters(location.altitude) else null,
            telemetryConfig.deviceId,
            sessionId,
            tags,
            location.time
        )
    }

    /**
     * Adds the sample count, mean and variance of the acceleration magnitude (m/s²) since the last
     * probe, then starts a new window. Without samples nothing is added.
     */
    private fun tag(tagger: AccelerometerSensorProbeTagger, tags: MutableMap<String, Any>) {
        val stats = tagger.runningStatsXYZ
        val count = stats.count
        if (count == 0) {
            return
        }
        tags["accelerometer_sample_count"] = count
        tags["accelerometer_mean"] = stats.oldMean
        if (count > 1) {
            tags["accelerometer_variance"] = stats.oldS / (count - 1)
        }
        stats.count = 0
    }
}
