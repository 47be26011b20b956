package net.ixdavel.telemetry.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

import de.lordetor.application.LordetorApplication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.ixdavel.multiplatform.core.logging.GMLog

/**
 * Takes GPS fixes and passes the latest one on to the telemetry listener at a fixed interval; a
 * fix is passed on once, and an interval without a new fix passes nothing.
 */
class ScheduledLocationProvider(val context: LordetorApplication): LocationListener, LocationProvider {

    companion object {
        private const val GPS_INTERVAL_MS = 1000L
        private const val FORWARD_INTERVAL_MS = 5000L
    }

    private var locationManager: LocationManager? = null

    /**
     * Holds only the most recent fix. Each update replaces the previous one; it is null until an
     * update arrives and again once the fix has been passed on.
     */
    private var location: Location? = null

    private var onLocationUpdated: ((Location) -> Unit)? = null

    private var scheduledLocationUpdateJob: Job? = null

    private var active = false

    /**
     * Throws a SecurityException without the location permission.
     */
    override fun start(locationListener: net.ixdavel.telemetry.location.LocationListener) {
        if (active) {
            return
        }
        onLocationUpdated = { locationListener.onLocationReceived(it) }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL_MS, 0f, this, Looper.getMainLooper())
        active = true
        scheduledLocationUpdateJob = CoroutineScope(Dispatchers.Main).launch {
            while (active) {
                delay(FORWARD_INTERVAL_MS)
                val latest = location
                if (latest != null) {
                    location = null
                    onLocationUpdated?.invoke(latest)
                }
            }
        }
    }

    override fun stop() {
        active = false
        scheduledLocationUpdateJob?.cancel()
        scheduledLocationUpdateJob = null
        locationManager?.removeUpdates(this)
        onLocationUpdated = null
        location = null
    }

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
