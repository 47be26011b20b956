package net.ixdavel.telemetry.infrastructure

import de.lordetor.application.LordetorApplication
import de.lordetor.common.PropertyHelper

/**
 * equals is generated from deviceId only. The body constants are identical in every instance, so
 * hashCode below stays consistent with equals.
 */
data class TelemetryConfig(
        val deviceId: String
) {
    /**
     * These values are not constructor parameters, so copy() and componentN() never carry or
     * change them.
     */
    // The gRPC target (host:port) of the ProbeInput service, from the app's settings
    val serviceUrl: String = PropertyHelper.getProperties(LordetorApplication.getInstance().resources)
            .getProperty("TELEMETRY_SERVICE_URL")
    val originatorId = "example-originator"
    val softwareId = "com.example.app";
    val softwareVersion = "3.9.9"

    /** Tags added to every probe; none are set. */
    val probeTag: Map<String, String> = emptyMap()

    // Fixed values are part of the hash and the string form as well
    override fun hashCode(): Int =
            (((serviceUrl.hashCode() * 31 + originatorId.hashCode()) * 31 + deviceId.hashCode()) * 31 +
                    softwareId.hashCode()) * 31 + softwareVersion.hashCode()

    /**
     * Overridden because the generated toString would list only deviceId.
     */
    override fun toString(): String =
            "TelemetryConfig(serviceUrl=$serviceUrl, originatorId=$originatorId, deviceId=$deviceId, " +
                    "softwareId=$softwareId, softwareVersion=$softwareVersion)"
}
