package com.pelnelio.scm.application.utils.gps

import android.location.Location

/**
 * Gets the device location that GPSTracker found, or null when none is known.
 */
interface LocationUpdate {
    fun onUpdateLocation(location: Location?)
}
