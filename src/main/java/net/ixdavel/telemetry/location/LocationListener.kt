package net.ixdavel.telemetry.location

import android.location.Location

/**
 * Receives incoming locations via the onLocationReceived() method.
 */
public interface LocationListener {

    /** Called when a new location has been received */
    public fun onLocationReceived(location: Location?)
}
