/*
 * Probe holds one telemetry sample: a position with optional heading, speed, accuracy and
 * altitude, plus device, session, tags and timestamp. Its hashCode and toString also include three
 * fixed identity strings, while equals, copy and componentN come from the data class and cover
 * only the constructor parameters.
 */
package net.ixdavel.telemetry.model

import java.util.LinkedHashMap

data class Probe(
        val position: Position,
        val heading: Float?,
        val speed: Speed?,
        val accuracy: Length?,
        val altitude: Length?,
        val deviceId: String,
        val sessionId: String,
        val tags: LinkedHashMap<String, Any>,
        val timestamp: Long
) {
    // Fixed values
    val originatorId = "example-originator"
    val softwareId = "com.example.app";
    val softwareVersion = "3.9.9"

    // Fixed values are part of the hash and the string form as well
    override fun hashCode(): Int {
        var result = position.hashCode()
        // A null optional field adds 0 at its step, so the hash stays defined when heading, speed,
        // accuracy or altitude is absent.
        result = result * 31 + (heading?.hashCode() ?: 0)
        result = result * 31 + (speed?.hashCode() ?: 0)
        result = result * 31 + (accuracy?.hashCode() ?: 0)
        result = result * 31 + (altitude?.hashCode() ?: 0)
        result = result * 31 + originatorId.hashCode()
        result = result * 31 + softwareId.hashCode()
        result = result * 31 + softwareVersion.hashCode()
        result = result * 31 + deviceId.hashCode()
        result = result * 31 + sessionId.hashCode()
        // The map's hash follows its current entries, so changing tags after construction changes
        // this hash.
        result = result * 31 + tags.hashCode()
        result = result * 31 + timestamp.hashCode()
        return result
    }

    override fun toString(): String =
            "Probe(position=$position, heading=$heading, speed=$speed, accuracy=$accuracy, altitude=$altitude, " +
                    "originatorId=$originatorId, softwareId=$softwareId, softwareVersion=$softwareVersion, " +
                    "deviceId=$deviceId, sessionId=$sessionId, tags=$tags, timestamp=$timestamp)"

    data class Position(
            val latitude: Double,
            val longitude: Double
    )
}
