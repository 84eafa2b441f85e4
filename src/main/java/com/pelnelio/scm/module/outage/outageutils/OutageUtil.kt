/*
 * Holds stateless helpers for placing outages on a map. One helper moves a location to a random
 * point within a given radius. The other picks a legend drawable from the number of customers
 * affected.
 */
package com.pelnelio.scm.module.outage.outageutils

import android.location.Location
import com.pelnelio.scm.R
import java.security.SecureRandom
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class OutageUtil {
    companion object {
        /**
         * `sqrt(randomX)` spreads points evenly over the disc's area instead of bunching them near
         * the centre, and dividing by 111320 turns metres into degrees, so a 500 m radius gives
         * offsets of at most about 0.0045 degrees.
         */
        fun getLocationInLatLngRad(
            radiusInMeters: Double,
            currentLocation: Location
        ): Location {
            val originalLongitude: Double = currentLocation.longitude
            val originalLatitude: Double = currentLocation.latitude
            val random = SecureRandom()
            val randomX: Double = random.nextDouble()
            val randomY: Double = random.nextDouble()

            /*
         * The searched area is treated as a circle, so a simple calculation is used here.
         *
         * 111.32 km = 1 degree in latitude
         * 111.32 km * cos(latitude) = 1 degree in longitude
         */
            val radiusLongitude = radiusInMeters / 111320f * sqrt(randomX)
            val angleRad = 2 * PI * randomY
            val deltaLongitude = cos(angleRad) * radiusLongitude
            val deltaLatitude = sin(angleRad) * radiusLongitude
            // A degree of longitude shrinks with latitude, so the offset is widened by
            // `1/cos(latitude)`; at 60° latitude, where cos is 0.5, the east-west shift doubles.
            val adjustedLongitude = deltaLongitude / cos(Math.toRadians(originalLatitude))
            // The copy constructor keeps the source location's other fields, and only latitude and
            // longitude are overwritten.
            val movedLocation = Location(currentLocation)
            movedLocation.apply {
                latitude = originalLatitude + deltaLatitude
                longitude = originalLongitude + adjustedLongitude
            }
            return movedLocation
        }

        /**
         * Buckets: 8 or fewer (negatives included) gives less_8, 9–88 gives greater_8, 89–888
         * gives greater_88, 889–8888 gives greater_888, and 8889–88888 gives greater_8888; 88889
         * or more reaches `else` and gets less_8 again.
         */
        fun getLegendIconByNumberOfCustomerAffected(numberOfCustomerAffected: Int): Int {
            return when {
                numberOfCustomerAffected <= 8 -> {
                    R.drawable.less_8
                }
                9 <= numberOfCustomerAffected && numberOfCustomerAffected < 89 -> {
                    R.drawable.greater_8
                }
                89 <= numberOfCustomerAffected && numberOfCustomerAffected < 889 -> {
                    R.drawable.greater_88
                }
                889 <= numberOfCustomerAffected && numberOfCustomerAffected < 8889 -> {
                    R.drawable.greater_888
                }
                8889 <= numberOfCustomerAffected && numberOfCustomerAffected < 88889 -> {
                    R.drawable.greater_8888
                }
                else -> {
                    R.drawable.less_8
                }
            }
        }
    }
}
