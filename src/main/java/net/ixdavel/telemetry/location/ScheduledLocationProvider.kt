package net.ixdavel.telemetry.location

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import de.lordetor.application.LordetorApplication

import kotlinx.coroutines.Job

import net.ixdavel.multiplatform.core.logging.GMLog

class ScheduledLocationProvider(val context: LordetorApplication): LocationListener {

    private var locationManager: LocationManager? = null

    /**
     * Holds only the most recent fix. Each update replaces the previous one, and it stays null
     * until the first update arrives.
     */
    private var location: Location? = null

    private var onLocationUpdated: ((Location) -> Unit)? = null

    private var scheduledLocationUpdateJob: Job? = null

    private var active = false

    /**
     * Only records the fix. It does not invoke any callback here.
     */
    override fun onLocationChanged(location: Location) {
        GMLog.d("Received " + location)
        this.location = location
    }

    /**
     * Left empty because status and provider changes need no handling. The next location update
     * simply overwrites the stored fix.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
