/*
 * Contract with no state of its own: a caller opens with a config, sends probes one at a time,
 * each call blocking until confirmed or thrown, then closes.
 */
package net.ixdavel.telemetry.communication

import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.model.Probe

/**
 * Sends probes to the telemetry service. open() connects to the service named by the config,
 * close() disconnects; a closed sender can be opened again.
 */
interface ProbeSender {

    fun open(telemetryConfig: TelemetryConfig)

    /** Sends one probe and returns once the service has confirmed it; throws if it could not. */
    fun sendProbe(probe: Probe?)

    fun close()
}
