package net.ixdavel.telemetry.infrastructure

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
    val serviceUrl = "probe-input.telemetry.example:443"
    val originatorId = "example-originator"
    val softwareId = "com.example.app";
    val softwareVersion = "3.9.9"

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
