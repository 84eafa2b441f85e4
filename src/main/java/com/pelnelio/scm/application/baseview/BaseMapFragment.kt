/*
 * Base for map screens that cluster items of type T on a Google map and can also draw polygons and
 * circles or centre on the device location. A subclass calls setUpGoogleMap, which waits for the
 * map fragment and then wires location, the ClusterManager with its custom renderer, and a load
 * callback. googleMap is set only once the map has loaded, so the camera, map-type and shape
 * helpers do nothing before onMapLoaded runs. initGPSTracker must run before getCurrentLocation,
 * whose chain is: device location check, permission request, location fetch, camera move. Items go
 * in through addClusterItem and show only after doCluster.
 */
package com.pelnelio.scm.application.baseview

import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.cluster.ClusterIconProvider
import com.pelnelio.scm.application.baseview.cluster.SCMClusterRenderer
import com.pelnelio.scm.application.runtimepermission.SCMPermissionUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.googlemap.addMapCircle
import com.pelnelio.scm.application.utils.googlemap.addMapPolygon
import com.pelnelio.scm.application.utils.googlemap.GoogleMapUtils
import com.pelnelio.scm.application.utils.gps.GPSTracker
import com.pelnelio.scm.application.utils.gps.LocationUpdate
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility
import java.util.ArrayList

/**
 * T is the item type shared by the ClusterManager, its renderer and the icon provider the subclass
 * supplies.
 */
abstract class BaseMapFragment<T : ClusterItem> : BaseFragment() {

    companion object {
        /**
         * Zoom used when centring on the device location; getIncreasedZoomLevel also falls back to
         * this plus one.
         */
        const val CURRENT_LOCATION_ZOOM_LEVEL: Float = 6f
    }

    enum class MapType {
        MAP, SATELLITE, HYBRID
    }

    protected var currentMapType: MapType = MapType.MAP
        set(mapType) {
            // Storing the value also applies it to the map at once, but only if googleMap is
            // already set; the load callback sets the normal type directly and does not read this
            // field.
            field = mapType
            changeMapType()
        }

    /**
     * Stays null until the map-loaded callback assigns it.
     */
    protected var googleMap: GoogleMap? = null
    protected var gPSTracker: GPSTracker? = null
    private var clusterManager: ClusterManager<T>? = null
    private var polygonList: ArrayList<Polygon>? = null
    private var circleList: ArrayList<Circle>? = null
    private var clusterRenderer: SCMClusterRenderer<T>? = null
    protected var isMapLoaded: Boolean = false

    /**
     * Maps the enum onto the matching GoogleMap type constant; does nothing while no map is
     * loaded.
     */
    private fun changeMapType() {
        googleMap?.let {
            when (currentMapType) {
                MapType.MAP -> it.mapType = GoogleMap.MAP_TYPE_NORMAL
                MapType.SATELLITE -> it.mapType = GoogleMap.MAP_TYPE_SATELLITE
                MapType.HYBRID -> it.mapType = GoogleMap.MAP_TYPE_HYBRID
            }
        }
    }

    /**
     * Builds the ClusterManager only when attached to an activity, then routes the map's
     * camera-idle, marker-click, info-window-click and info-window-adapter events through it so it
     * can re-cluster and dispatch clicks.
     */
    private fun initClusterManager(map: GoogleMap?) {
        activity?.let {
            clusterManager = ClusterManager(it, map)
        }
        clusterManager?.let {
            map?.setOnCameraIdleListener(it)
            map?.setOnMarkerClickListener(clusterManager)
            map?.setOnInfoWindowClickListener(clusterManager)
            map?.setInfoWindowAdapter(clusterManager?.markerManager)
            // A subclass receives item and cluster clicks just by implementing the matching
            // ClusterManager listener interface.
            if (this is ClusterManager.OnClusterItemClickListener<*>) {
                clusterManager?.setOnClusterItemClickListener(this as ClusterManager.OnClusterItemClickListener<T>)
            }
            if (this is ClusterManager.OnClusterClickListener<*>) {
                clusterManager?.setOnClusterClickListener(this as ClusterManager.OnClusterClickListener<T>)
            }

            clusterManager?.renderer =
                SCMClusterRenderer(activity!!, map, clusterManager, getClusterIconProvider())

            clusterRenderer = SCMClusterRenderer(activity!!, map, clusterManager, getClusterIconProvider())
            // clusterRenderer keeps the installed renderer so that the item lookup and the drawing
            // flags below reach the same instance the manager draws with.
            clusterManager?.renderer = clusterRenderer
        }
    }

    private fun setUpMapLoadCallback(map: GoogleMap?) {
        // Runs once the map has finished rendering; only then is googleMap set, isMapLoaded raised
        // and the subclass told through onMapLoaded.
        map?.setOnMapLoadedCallback {
            googleMap = map
            setMapType(GoogleMap.MAP_TYPE_NORMAL)
            isMapLoaded = true
            onMapLoaded()
        }
    }

    /**
     * Called after googleMap is assigned, so the subclass can safely use the map helpers from
     * here.
     */
    protected abstract fun onMapLoaded()

    protected abstract fun getClusterIconProvider(): ClusterIconProvider<T>?

    protected fun setUpGoogleMap() {
        // Acts only if googleMap is already set; on the first call it is still null.
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        activity?.let {
            // The map arrives asynchronously; location, clustering and the load callback are wired
            // in that order on the map passed in, before googleMap is assigned.
            GoogleMapUtils.setUpMapViewInFragment(it, childFragmentManager, R.id.map) { map: GoogleMap? ->
                enableMyLocation(map)
                initClusterManager(map)
                setUpMapLoadCallback(map)
            }
        }
    }

    protected fun enableMyLocation(map: GoogleMap?) {
        activity?.let {
            // The blue my-location layer is turned on only when location permission is already
            // granted; no request is made here.
            if (SCMPermissionUtils.checkSelfPermission(it, SCMPermissionUtils.PERMISSION_LOCATION)) {
                map?.isMyLocationEnabled = true
            }
        }
    }

    protected fun getCurrentLocation() {
        // Only exceptions raised while this call runs are caught; nothing happens if
        // initGPSTracker was never called.
        try {
            gPSTracker?.let {
                it.checkDeviceLocationOn(object : GPSTracker.DeviceLocationStatus {
                    override fun onLocationStatus(isOnOrOff: Boolean) {
                        // When the device location setting is off, nothing further happens here.
                        if (isOnOrOff) {
                            SCMPermissionUtils.requestPermissions(
                                activity ?: return,
                                SCMPermissionUtils.PERMISSION_LOCATION,
                                object : SCMPermissionUtils.Companion.OnPermissionResult {
                                    // A denial is ignored, so the camera stays where it is.
                                    override fun onPermissionDenied(permissions: List<PermissionDeniedResponse>?) {
                                    }

                                    override fun onPermissionGranted() {
                                        gPSTracker?.let { gpsTracker ->
                                            gpsTracker.getLocation(object : LocationUpdate {
                                                override fun onUpdateLocation(location: Location?) {
                                                    // A null fix shows a snackbar whose retry button
                                                    // restarts the whole chain from the device location
                                                    // check.
                                                    if (location == null) {
                                                        val currentActivity = activity ?: return
                                                        SCMSnackBar.showSnackBar(
                                                            currentActivity,
                                                            Utility.getResourceString(
                                                                R.string.error_in_getting_current_location
                                                            ),
                                                            positiveButtonText = Utility.getResourceString(R.string.retry),
                                                            positiveButtonListener = {
                                                                getCurrentLocation()
                                                            }
                                                        )
                                                    } else {
                                                        // Permission is now granted, so the my-location
                                                        // layer can be enabled before animating to the fix
                                                        // at zoom 6.
                                                        enableMyLocation(googleMap)
                                                        val latlng = LatLng(location.latitude, location.longitude)
                                                        moveCameraOnGivenLatLong(
                                                            googleMap,
                                                            latlng, CURRENT_LOCATION_ZOOM_LEVEL, true
                                                        )
                                                    }
                                                }
                                            })
                                        }
                                    }
                                })
                        }
                    }

                })


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun initGPSTracker() {
        if (activity != null) {
            // Needs an attached activity; otherwise the tracker stays null and getCurrentLocation
            // does nothing.
            gPSTracker = GPSTracker(activity!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tracker's updates when the fragment is destroyed.
        gPSTracker?.stopLocationUpdates()
    }

    protected fun setMapType(type: Int) {
        googleMap?.mapType = type
    }

    /**
     * Acts on the map passed in, not on googleMap, so callers may use it before the load callback
     * has run.
     */
    protected fun moveCameraOnGivenLatLong(map: GoogleMap?, latLong: LatLng, zoomLevel: Float, isAnimated: Boolean) {
        if (isAnimated) {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLong, zoomLevel))
        } else {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, zoomLevel))
        }
    }

    protected fun addClusterItem(clusterItem: T) {
        clusterManager?.addItem(clusterItem)
    }

    protected fun getClusterItemFromMarker(marker: Marker): T? {
        // Unchecked cast; null when the renderer is not set or the marker is not one of the
        // renderer's item markers.
        return clusterRenderer?.getClusterItem(marker) as T?
    }

    protected fun clearClusterItem() {
        clusterManager?.clearItems()
    }

    protected fun doCluster() {
        // Re-runs clustering so added or cleared items and changed renderer flags show on the map.
        clusterManager?.cluster()
    }

    protected fun getIncreasedZoomLevel(): Float {
        // One step closer than the current camera, e.g. zoom 10 gives 11; with no loaded map it
        // gives 7.
        googleMap?.cameraPosition?.zoom?.let {
            return it + 1
        }
        return CURRENT_LOCATION_ZOOM_LEVEL + 1
    }

    protected fun moveCameraToBuilder(builder: LatLngBounds.Builder?, isAnimated: Boolean) {
        builder?.let {
            // Fits the bounds with 250 pixels of padding; the builder must already include at
            // least one point or build fails.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(it.build(), 250)
            if (isAnimated)
                googleMap?.animateCamera(cameraUpdate)
            else
                googleMap?.moveCamera(cameraUpdate)

        }

    }

    protected fun enableDisableAmuTextInClusterItem(enableDisable: Boolean) {
        // The renderer flag only matters on the next render, hence the re-cluster right after.
        clusterRenderer?.drawAmuTextInClusterItem = enableDisable
        doCluster()
    }

    protected fun enableDisableClustering(enableDisable: Boolean) {

        // When false the renderer is told not to group items; re-clustering applies it at once.
        clusterRenderer?.shouldCluster = enableDisable

        doCluster()
    }

    protected fun zoomCluster(position: LatLng) {
        // Used for cluster taps: centres on the cluster and zooms in by one level.
        moveCameraOnGivenLatLong(googleMap, position, getIncreasedZoomLevel(), true)

    }

    protected fun addPolygonToMap(latLongList: ArrayList<LatLng>) {

        // The list is created lazily and kept so clearPolygonFromMap can remove every polygon
        // drawn so far.
        if (polygonList == null) {
            polygonList = ArrayList()
        }
        // Without a loaded map nothing is drawn and nothing is recorded.
        googleMap?.let { map ->
            polygonList?.add(
                addMapPolygon(
                    map, latLongList,
                    ColorUtils.getColor(R.color.black),
                    ColorUtils.getColor(R.color.app_theme_color),
                    GoogleMapUtils.defaultStrokeWidth
                )
            )
        }
    }

    protected fun addCircleToMap(point: LatLng) {
        if (circleList == null) {
            circleList = ArrayList()
        }
        // The circle uses the shared default radius and stroke width; it is recorded only when one
        // was actually created.
        googleMap?.addMapCircle(
            point,
            GoogleMapUtils.defaultCircleRadius,
            ColorUtils.getColor(R.color.black),
            ColorUtils.getColor(R.color.app_theme_color),
            GoogleMapUtils.defaultStrokeWidth
        )?.let { circle ->
            circle?.let { it1 -> circleList?.add(it1) }
        }
    }

    protected fun clearCircleFromMap() {

        // Removes each recorded circle from the map and empties the list so later calls start
        // fresh.
        circleList?.let {
            for (circle in it) {
                circle.remove()
            }
            it.clear()
        }
        // Circles the renderer drew are held by the renderer, so it is asked to clear them as
        // well.
        if (clusterManager?.renderer is SCMClusterRenderer<*>) {
            (clusterManager?.renderer as SCMClusterRenderer<T>).clearAllCircle()
        }
    }

    protected fun clearPolygonFromMap() {
        // Removes each recorded polygon from the map; the list itself keeps its entries.
        polygonList?.let { list ->
            for (polygon in list) {
                polygon.remove()
            }
        }
    }

}
