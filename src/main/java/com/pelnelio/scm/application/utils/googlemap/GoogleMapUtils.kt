package com.pelnelio.scm.application.utils.googlemap

import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import java.security.SecureRandom
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * This class is a helper class to handle all map operation here. like get location in radius, map initialization etc
 */
class GoogleMapUtils {

    companion object {
        val defaultStrokeWidth @JvmName("defaultStrokeWidth") get() = getDefaultStrokeWidth()

        fun getDefaultStrokeWidth(): Float {
            return 2F
        }

        /**
         * This function is used to check meters radius around current location (random location around current location in meters)
         * @param meters - meters around current location
         * @param currentLocation - current device location
         */

        fun getLocationInLatLngRad(meters: Double, currentLocation : Location): Location {
            val longitude = currentLocation.longitude
            val latitude = currentLocation.latitude
            // Picks a point uniformly inside a circle of the given radius. The square root of
            // distanceFactor spreads points evenly over the area; without it they would cluster
            // near the centre.
            val random = SecureRandom()
            val distanceFactor = random.nextDouble()
            val angleFactor = random.nextDouble()
            // 111320 is about the number of metres in one degree of latitude, so 50 m gives at
            // most about 0.000449 degrees.
            val radiusInDegrees = (meters / 111320f * sqrt(distanceFactor))
            val angle: Double = 2 * PI * angleFactor
            val deltaX: Double = radiusInDegrees * cos(angle)
            val deltaY: Double = radiusInDegrees * sin(angle)
            // A degree of longitude shrinks with cos(latitude), so the east-west offset is
            // stretched to match. At 60° latitude cos is 0.5, so the offset doubles.
            val newX: Double = deltaX / cos(Math.toRadians(latitude))
            val newY: Double = deltaY
            val newLongitude: Double = longitude + newX
            val newLatitude: Double = latitude + newY
            // The copy keeps the other fields of currentLocation; only latitude and longitude are
            // replaced.
            val newLocation = Location(currentLocation)
            newLocation.latitude = newLatitude
            newLocation.longitude = newLongitude
            return newLocation
        }

        val defaultCircleRadius @JvmName("defaultCircleRadius") get() = getDefaultCircleRadius()

        fun getDefaultCircleRadius(): Double {
            return 50.0
        }

        /**
         * This method used to showing popup when play service version need to be updated
         * @param context - android context of activity.
         */

        private fun showUpdateGooglePlayServiceDialog(context:Context, statusCode: Int) {
            // context must be an Activity, or the cast throws. The dialog cannot be dismissed
            // outside its buttons, and both buttons finish the activity.
            SCMAlertDialog.showDialog(
                Utility.getResourceString(R.string.update_google_play_message),
                context as Activity,
                Utility.getResourceString(R.string.update_google_play_service),
                false,
                Utility.getResourceString(R.string.update),
                {
                    (context as Activity).finish()
                    GooglePlayServicesUtil.getErrorPendingIntent(statusCode, context, 0).send()
                },
                Utility.getResourceString(R.string.cancel),
                { (context as Activity).finish() }, null
            )
        }


        /**
         * This method is used to check play service version, is need to be updated or no
         * @param statusCode - play service version status code.
         *
         * @return boolean -> true - > version need to be updated
         *                    false -> version is up to date.
         */

        private fun isGoogleServiceVersionUpdateRequired(statusCode: Int): Boolean {
            // Only this status leads to the update dialog. setUpMapViewInFragment ignores any
            // other failure code.
            return statusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        }

        /***
         * this method used for checking 'google play service' availability for current device.
         * @param context - android context of activity.
         *
         * @return boolean -> true -> google play service available
         *                    false -> google play service not available
         */

        private fun isGooglePlayServiceAvailable(context: Context): Boolean {
            return getPlayServiceStatusCode(context) == ConnectionResult.SUCCESS
        }

        /**
         * Return play service status code
         * @param context - android context of activity.
         * @return int -> return google play service status code.
         */
        private fun getPlayServiceStatusCode(context: Context) =
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)

        /**
         * This method is used to initialize google map in fragment, here we will check google play service
         * shall we can go with current available version and show update dialog if it's need to be updated.
         * @param context - android context of activity.
         * @param childFragmentManager - current fragment child fragment manager.
         * @param mapFragmentID - map fragment id.
         * @param mapReadyCallback - map initialization complete callback.
         */

        fun setUpMapViewInFragment(
            context: Context,
            childFragmentManager: FragmentManager,
            mapFragmentID: Int,
            mapReadyCallback: OnMapReadyCallback
        ) {
            // The fragment found at mapFragmentID must be a SupportMapFragment, or the cast
            // throws. When the service is unavailable and no update is required, nothing is shown
            // and mapReadyCallback is never called.
            if (isGooglePlayServiceAvailable(context)) {
                (childFragmentManager.findFragmentById(mapFragmentID) as SupportMapFragment).getMapAsync(
                    mapReadyCallback
                )
            } else {
                val playServiceStatusCode = getPlayServiceStatusCode(context)
                if (isGoogleServiceVersionUpdateRequired(playServiceStatusCode)) {
                    showUpdateGooglePlayServiceDialog(context, playServiceStatusCode)
                }
            }
        }
    }
}
