package net.ixdavel.telemetry.infrastructure

/**
 * Interface to control telemetry functionality. The start() method starts measurements and stop()
 * will stop all the measurement actions. The status of the TelemetryController can be checked with
 * isActive().
 */
public interface TelemetryController {

    /** Starts the measurements. */
    public fun start()

    /** Stops the previously started measurements */
    public fun stop()

    /** Returns the status of the TelemetryController. */
    public fun isActive(): Boolean
}
