/*
 * Checks whether the device's location settings meet a high-accuracy request, and reads a cached
 * location from the platform LocationManager. checkDeviceLocationOn asks the Play services
 * settings client and reports the outcome through a DeviceLocationStatus callback. When the
 * settings can be fixed by the user, it hands that callback to a BaseActivity and opens the system
 * resolution dialog. getLocation registers this object for updates and returns the last known fix,
 * trying the network provider before GPS. The listener callbacks have empty bodies, so only that
 * cached fix or null reaches the caller, and stopLocationUpdates ends the registration.
 */
package com.pelnelio.scm.application.utils.gps

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.pelnelio.scm.application.baseview.BaseActivity

class GPSTracker(var mContext: Context) : LocationListener {

    interface DeviceLocationStatus {
        fun onLocationStatus(isOnOrNot: Boolean)
    }

    companion object {
        /**
         * Request code passed to startResolutionForResult, so the Activity can recognise the
         * settings dialog's result.
         */
        val REQUEST_CHECK_SETTINGS = 1
        /**
         * Minimum movement in metres between updates.
         */
        val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10f
        // The minimum time beetwen location updates in milliseconds
        val MIN_TIME_BW_UPDATES = (1000 * 60).toLong()
    }

    /**
     * Set by getLocation and kept afterwards; the fallback null report goes through it.
     */
    private var locationUpdate: LocationUpdate? = null

    fun checkDeviceLocationOn(deviceLocationStatus: DeviceLocationStatus) {
        // Describes the accuracy and update rate the app needs; it is only used for the settings
        // check.
        val locationRequest = LocationRequest()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval((10000).toLong())
        locationRequest.setFastestInterval((1000).toLong())
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(mContext).checkLocationSettings(builder.build())
        task.addOnCompleteListener(OnCompleteListener {
            try {
                // getResult throws ApiException when the location settings are not satisfied.
                val response = it.getResult(ApiException::class.java)
                deviceLocationStatus.onLocationStatus(true)
            } catch (exception: ApiException) {
                // False is reported before any resolution attempt, so the caller sees false even
                // if the user then turns location on in the dialog.
                deviceLocationStatus.onLocationStatus(false)

                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        val resolvable = exception as ResolvableApiException
                        // Stores the callback on the BaseActivity before the dialog opens.
                        if (mContext is BaseActivity) {
                            (mContext as BaseActivity).setDeviceLocationStatus(deviceLocationStatus)
                        }
                        // Throws ClassCastException if the context is not an Activity; the catch
                        // below only prints it.
                        resolvable.startResolutionForResult(mContext as Activity, REQUEST_CHECK_SETTINGS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * The location permission check is suppressed, so the caller must already hold permission;
     * without it the SecurityException is caught and printed.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(locationUpdate: LocationUpdate) {
        try {
            this.locationUpdate = locationUpdate
            val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            val isGpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // If neither provider is enabled, the callback is never called.
            if (true == isGpsEnabled || true == isNetworkEnabled) {
                // First get location from Network Provider
                if (true == isNetworkEnabled) {
                    // A cached network fix wins and returns early; GPS is only asked when the
                    // network provider has no fix.
                    locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this)
                    val location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    if (null != this.locationUpdate && location != null) {
                        this.locationUpdate?.onUpdateLocation(location)
                        return
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (true == isGpsEnabled) {
                    locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this)
                    val location = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    if (null != this.locationUpdate && location != null) {
                        this.locationUpdate?.onUpdateLocation(location)
                        return
                    }
                }
                // Reached when no enabled provider has a cached fix.
                this.locationUpdate?.onUpdateLocation(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Ends the updates that getLocation started; the screen that owns this calls it when destroyed. */
    fun stopLocationUpdates() {
        (mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }
}
