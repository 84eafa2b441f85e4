/*
 * Shows charging stations as clustered markers on a Google map. Stations arrive either as a JSON
 * string in the fragment arguments (written by newInstance, parsed by initArguments) or later
 * through updateData. Both paths end in refreshData, which clears the old clusters, circles and
 * polygons and redraws only once the map has loaded; onMapLoaded calls refreshData again so
 * stations that arrived earlier are drawn then. Tapping one station opens its detail screen
 * through the navigation listener, tapping a cluster zooms into it, and the bottom sheet's map
 * type choice is stored in currentMapType.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseMapFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.baseview.cluster.ClusterIconProvider
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.common.view.MapViewTypeBottomSheet
import com.pelnelio.scm.module.electric_vehicle.listener.ChargingStationDataListener
import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation
import com.pelnelio.scm.module.electric_vehicle.model.EVUtils
import org.json.JSONArray

class ChargingStationMapFragment : BaseMapFragment<ChargingStation>(),
        ChargingStationDataListener,
        ClusterManager.OnClusterItemClickListener<ChargingStation>,
        ClusterManager.OnClusterClickListener<ChargingStation>,
        MapViewTypeBottomSheet.MapTypeChangeListener,
        OnBackPressListener {

    // region Variables
    private var mapViewTypeBottomSheet: MapViewTypeBottomSheet? = null
    /**
     * The type allows null entries, but addMapContent dereferences every element with !!, so a
     * null entry throws when the map is drawn.
     */
    private var chargingStations: ArrayList<ChargingStation?> = arrayListOf()
    /**
     * Picks each cluster item's icon from the station's type through EVUtils; the base class gets
     * it from getClusterIconProvider.
     */
    private val clusterIconProvider = object : ClusterIconProvider<ChargingStation> {
        override fun getClusterIconRes(item: ChargingStation): Int {
            return EVUtils.getChargingStationIconByType(item)
        }
    }
    // endregion

    companion object {
        const val TAG_NAME = "ChargingStationMapFragment"
        private const val KEY_STATIONS_DATA = "com.pelnelio.scm.STATIONS_DATA"

        /**
         * The stations travel as one JSON string; the extra bundle is merged after it, so a bundle
         * holding KEY_STATIONS_DATA replaces the station list.
         */
        fun newInstance(chargingStations: ArrayList<ChargingStation?>, bundle: Bundle? = null): ChargingStationMapFragment {
            val chargingStationMapFragment = ChargingStationMapFragment()
            val args = Bundle().apply {
                putString(KEY_STATIONS_DATA, ChargingStation.mapToJSON(chargingStations))
                bundle?.let { putAll(it) }
            }
            chargingStationMapFragment.arguments = args
            return chargingStationMapFragment
        }
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Returns a toolbar only when the fragment stands alone; as a child of another fragment,
        // such as EVChargingStationsFragment, it returns null.
        return if (parentFragment == null) {
            getCommonToolBar(arguments?.getString(Utility.getLabelText(R.string.ML_ChargingStations), "") ?: "")
        } else null
    }

    /**
     * Replaces the list's contents in place, then redraws, which is drawn at once only if the map
     * has already loaded.
     */
    override fun updateData(chargingStations: ArrayList<ChargingStation?>) {
        this.chargingStations.clear()
        this.chargingStations.addAll(chargingStations)
        refreshData()
    }

    override fun onClusterItemClick(item: ChargingStation?): Boolean {
        item?.let {
            // The detail screen receives a one-element list holding just the tapped station,
            // together with that station's position.
            val chargingStations = arrayListOf(it)
            fragmentNavigationListener?.loadModuleFragment(
                    "EV_CHARGING_STATION_DETAIL",
                    ChargingStationDetailFragment.getBundleArguments(it.position, chargingStations))
        }
        // Returning true tells ClusterManager the click is consumed, so its default marker
        // behaviour does not run.
        return true
    }

    override fun getClusterIconProvider(): ClusterIconProvider<ChargingStation> {
        return clusterIconProvider
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only when the bottom sheet reports it handled it; with no sheet this
        // returns false.
        return mapViewTypeBottomSheet?.onBackPressed() == true

    }

    override fun onClusterClick(cluster: Cluster<ChargingStation>?): Boolean {
        cluster?.let {
            zoomCluster(it.position)
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.charging_station_map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are parsed before the map is set up, so the station list is filled by the time
        // onMapLoaded triggers refreshData.
        initArguments()
        initBottomSheet(view)
        setUpGoogleMap()
        initGPSTracker()
        setListenerOnWidgets()
    }

    private fun initBottomSheet(view: View) {
        // The sheet exists only if the layout has the card; otherwise it stays null and the
        // information icon does nothing.
        requireView().findViewById<CardView>(R.id.cvMapViewType)?.let {
            mapViewTypeBottomSheet = MapViewTypeBottomSheet(it)
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<IconTextView>(R.id.iconInformation)?.setOnClickListener {
            mapViewTypeBottomSheet?.show(this, currentMapType)
        }
        requireView().findViewById<IconTextView>(R.id.iconQuestionMark).setOnClickListener {
            // Clicks are currently ignored
        }
        requireView().findViewById<IconTextView>(R.id.iconCurrentLocation).setOnClickListener {
            getCurrentLocation()
        }
    }

    override fun onMapLoaded() {
        refreshData()
    }

    private fun refreshData() {
        clearClusterItem()
        clearCircleFromMap()
        clearPolygonFromMap()

        // Before the map loads only the clearing runs; onMapLoaded later repeats this call and
        // draws the stations.
        if (isMapLoaded) {
            if (chargingStations.isNotEmpty()) {
                addMapContent(chargingStations)
            }
        }
    }

    private fun addMapContent(chargingStations: ArrayList<ChargingStation?>?) {
        if (chargingStations != null && chargingStations.size > 0) {
            // The bounds grow to enclose every station, so with three stations the camera is
            // fitted to the box around all three.
            val latLngPolygonBuilder = LatLngBounds.Builder()
            (0 until chargingStations.size).forEach {
                latLngPolygonBuilder.include(chargingStations[it]!!.position)
                addClusterItem(chargingStations[it]!!)
            }
            moveCameraToBuilder(latLngPolygonBuilder, false)
            // Clustering runs once, after every station has been added as an item.
            doCluster()
        }
    }

    private fun initArguments() {
        val stationString = arguments?.getString(KEY_STATIONS_DATA, "")
        // A missing or empty string leaves the list empty, so the map shows no stations until
        // updateData supplies some.
        if (stationString.isNonEmptyString()) {
            chargingStations = ArrayList(ChargingStation.mapWithJSON(JSONArray(stationString)))
        }
    }

    override fun onMapTypeChanged(mapType: BaseMapFragment.MapType) {
        currentMapType = mapType
    }

}
