/*
 * Declares a single callback through which an implementer hands over a Location on request.
 */
package com.garvidex.unfallscout.sosview;

import android.location.Location;

public interface UScoutContract {

    Location getLocationForUnfallScout();
}
