/*
 * Maps an internal Probe and the telemetry settings onto a protobuf ProbeService.Probe in one pass
 * through a builder. Position, ids and timestamps are always set. Accuracy, altitude, heading and
 * speed are wrapped in DoubleValue and set only when present. Each tag becomes an additionalData
 * entry typed by its runtime class.
 */
package net.ixdavel.telemetry.communication.grpc

import ixdavel.traffic.probe.input.v1.ProbeService

import net.ixdavel.multiplatform.core.logging.GMLog
import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.model.Probe

/**
 * Used to convert internal data models to the protobuf probe format
 */
abstract class Converter {

    companion object Factory {
        @JvmStatic
        fun convert(from: Probe, telemetryConfig: TelemetryConfig, timezoneOffsetSeconds: Int): ProbeService.Probe {
            val provinceService = ProbeService.Probe.newBuilder()
            val position = from.position
            provinceService.setLatitudeInDegrees(position.latitude)
            provinceService.setLongitudeInDegrees(position.longitude)
            provinceService.setSessionId(from.sessionId)
            provinceService.setOriginatorId(telemetryConfig.originatorId)
            provinceService.setDeviceId(from.deviceId)
            provinceService.setSoftwareId(telemetryConfig.softwareId)
            // The telemetry version is fixed here, not taken from the build.
            provinceService.setSoftwareVersion(telemetryConfig.softwareVersion)
            provinceService.setTelemetryVersion("1.1.10")
            provinceService.setTimezoneOffsetSeconds(timezoneOffsetSeconds)
            // The send timestamp is taken at conversion, while the creation timestamp comes from
            // the probe; both share the one offset passed in, so a probe built before a zone
            // change is tagged with the current offset.
            provinceService.setTimestampUnixUtcMs(System.currentTimeMillis())
            provinceService.setCreationTimestampUnixUtcMs(from.timestamp)
            provinceService.setCreationTimezoneOffsetSeconds(timezoneOffsetSeconds)
            // The single accuracy value fills both the horizontal and the vertical field.
            from.accuracy?.let {
                provinceService.setAccuracyHorizontalInMeters(ProbeService.DoubleValue.newBuilder().setValue(it.meters))
                provinceService.setAccuracyVerticalInMeters(ProbeService.DoubleValue.newBuilder().setValue(it.meters))
            }
            from.altitude?.let {
                provinceService.setAltitudeInMeters(ProbeService.DoubleValue.newBuilder().setValue(it.meters))
            }
            from.heading?.let {
                // Narrowing to Float first means the heading is sent with float precision only.
                provinceService.setHeadingInDegrees(ProbeService.DoubleValue.newBuilder().setValue(it.toFloat().toDouble()))
            }
            from.speed?.let {
                provinceService.setSpeedInMps(ProbeService.DoubleValue.newBuilder().setValue(it.metersPerSecond))
            }
            from.tags.entries.forEach {
                val key = it.key
                val value = it.value
                // Floats are widened into the double slot; any other type, such as Boolean, is
                // logged and skipped while the remaining tags are still added.
                when (value) {
                    is Int -> provinceService.putAdditionalData(key, ProbeService.Primitive.newBuilder().setIntValue(value).build())
                    is Double -> provinceService.putAdditionalData(key, ProbeService.Primitive.newBuilder().setDoubleValue(value).build())
                    is Float -> provinceService.putAdditionalData(key, ProbeService.Primitive.newBuilder().setDoubleValue(value.toDouble()).build())
                    is Long -> provinceService.putAdditionalData(key, ProbeService.Primitive.newBuilder().setLongValue(value).build())
                    is String -> provinceService.putAdditionalData(key, ProbeService.Primitive.newBuilder().setStringValue(value).build())
                    else -> GMLog.w("tag [$key] contains unsupported value of type [${value.javaClass.name}] - only primitives allowed")
                }
            }
            return provinceService.build()
        }
    }
}
