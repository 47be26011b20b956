/*
 * Defines only the start and stop lifecycle; which source supplies locations, and on what thread,
 * is left to implementations.
 */
package net.ixdavel.telemetry.location

/**
 * Delivers locations to a LocationListener between start() and stop().
 */
interface LocationProvider {

    fun start(locationListener: LocationListener)

    fun stop()
}
