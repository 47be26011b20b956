/*
 * Overrides start to skip a call while active, and convert to build each Probe from a Location.
 * Each conversion copies the configured tags and lets every tagger add its window's statistics and
 * zero its count, so the order of conversions decides which samples land in which probe.
 */
package net.ixdavel.telemetry

import android.location.Location
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import net.ixdavel.telemetry.accelerometer.AccelerometerSensorProbeTagger
import net.ixdavel.telemetry.communication.ProbeSender
import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.location.LocationProvider
import net.ixdavel.telemetry.model.Length
import net.ixdavel.telemetry.model.Probe
import net.ixdavel.telemetry.model.Speed

/**
 * SimpleTelemetryController whose probes leave out what the fix lacks and carry the config's probe
 * tags and the accelerometer statistics gathered since the previous probe.
 */
class TaggingTelemetryController(
    executor: Executor,
    probeSender: ProbeSender,
    private val telemetryConfig: TelemetryConfig,
    locationProvider: LocationProvider,
    private val probeTaggers: List<AccelerometerSensorProbeTagger>
) : SimpleTelemetryController(executor, probeSender, telemetryConfig, locationProvider) {

    override fun start() {
        // A repeated start returns before super.start, so the base start runs once per active
        // period.
        if (active) {
            return
        }
        // Throws a SecurityException without the location permission; the caller then stops.
        super.start()
    }

    override fun convert(location: Location): Probe {
        // A fresh copy per probe, so the accelerometer keys never reach the config's map.
        val tags = LinkedHashMap<String, Any>(telemetryConfig.probeTag)
        // All taggers write the same keys, so a later tagger with samples overwrites an earlier
        // one's values.
        probeTaggers.forEach { tag(it, tags) }
        // Each has-check turns a missing value into null instead of the platform's 0.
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
        // Sample variance is oldS/(count−1), e.g. 4 samples with oldS 6.0 give 2.0; one sample has
        // no such variance, so the key is left out.
        if (count > 1) {
            tags["accelerometer_variance"] = stats.oldS / (count - 1)
        }
        // Zeroing the count opens the next window; without new samples, the next probe gets no
        // accelerometer keys.
        stats.count = 0
    }
}
