/*
 * Shows outage items for the selected tab (current or planned) as clustered markers on a map, with
 * a legend sheet and a map-type sheet. The arguments bundle carries the selected tab and both
 * outage lists. onViewCreated reads them, binds the sheets, sets up the map and then wires the
 * buttons. Once the map reports loaded, refreshData clears every overlay, adds the list for the
 * chosen tab and fits the camera to it. Tapping a marker or a cluster opens the outage detail
 * screen with the tapped items and the isCurrent flag.
 */
package com.pelnelio.scm.module.outage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseMapFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.baseview.cluster.ClusterIconProvider
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.common.view.MapViewTypeBottomSheet
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.outagebottomsheet.LegendsBottomSheet
import com.pelnelio.scm.module.outage.view.OutageFragment.Companion.OutageTabs
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener

/**
 * Acts as its own listener for item clicks, cluster clicks, map-type changes and back presses.
 * Both click handlers return true, which tells the cluster manager the click was consumed.
 */
class OutageMapFragment : BaseMapFragment<OutageData>(), OnClusterItemClickListener<OutageData>,
    OnClusterClickListener<OutageData>, MapViewTypeBottomSheet.MapTypeChangeListener, OnBackPressListener {

    private var legendsBottomSheet: LegendsBottomSheet? = null
    private var legendBottomSheetBehaviour: BottomSheetBehavior<View>? = null
    private var mapViewTypeBottomSheet: MapViewTypeBottomSheet? = null
    /**
     * Starts as PLANNED and is overwritten by the arguments and by refreshData. The icon provider
     * reads it each time an icon is needed, so icons follow the most recently refreshed tab.
     */
    private var defaultSelectedTab = OutageTabs.PLANNED
    /**
     * Both lists are kept so that switching tabs only redraws and does not reload. A null list
     * means nothing is drawn for that tab.
     */
    private var currentOutageList: ArrayList<OutageData>? = null
    private var plannedOutageList: ArrayList<OutageData>? = null
    /**
     * Set only in refreshData, to match the tab. It is passed to the detail screen on every marker
     * or cluster tap.
     */
    private var isCurrent: Boolean = false

    /**
     * Picks one drawable per tab, whatever the item is.
     */
    private val clusterIconProvider = object : ClusterIconProvider<OutageData> {
        override fun getClusterIconRes(item: OutageData): Int {
            return when (defaultSelectedTab) {
                OutageTabs.CURRENT -> R.drawable.greater_8888
                OutageTabs.PLANNED -> R.drawable.less_8
            }
        }
    }


    override fun initViewModel() {

    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun setObservers() {

    }

    companion object {
        val TAG_NAME: String = "OutageMapFragment"
        val SELECTED_TAB: String = "SELECTED_TAB"
        val CURRENT_OUTAGE_DATA: String = "CURRENT_OUTAGE_DATA"
        val PLANNED_OUTAGE_DATA: String = "PLANNED_OUTAGE_DATA"

        /**
         * A null list is stored as null and comes back as null in initArguments.
         */
        fun getBundle(
            selectedTab: OutageTabs,
            currentOutageList: ArrayList<OutageData>?,
            plannedOutageList: ArrayList<OutageData>?
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(SELECTED_TAB, selectedTab)
            bundle.putSerializable(CURRENT_OUTAGE_DATA, currentOutageList)
            bundle.putSerializable(PLANNED_OUTAGE_DATA, plannedOutageList)
            return bundle
        }

        /**
         * With a null bundle the fragment has no arguments, so initArguments falls back to PLANNED
         * and two null lists.
         */
        fun newInstance(bundle: Bundle?): OutageMapFragment {
            val fragment = OutageMapFragment()
            if (bundle != null)
                fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.outage_map_fragment, container, false)
    }

    /**
     * Arguments are read before the map is set up, so the first onMapLoaded refresh uses the
     * passed tab and lists. Sheets are bound before the listeners that use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initBottomSheet(view)
        setUpGoogleMap()
        initGPSTracker()
        setListenerOnWidgets()
    }

    private fun initArguments() {
        // The safe cast turns a missing or wrongly typed value into PLANNED.
        defaultSelectedTab =
            arguments?.getSerializable(SELECTED_TAB) as? OutageTabs ?: OutageTabs.PLANNED
        // The cast checks only that the value is an ArrayList. A missing key gives null.
        currentOutageList = arguments?.getSerializable(CURRENT_OUTAGE_DATA) as? ArrayList<OutageData>
        plannedOutageList = arguments?.getSerializable(PLANNED_OUTAGE_DATA) as? ArrayList<OutageData>
    }

    private fun initBottomSheet(view: View) {
        // The legend sheet is looked up in the host activity, not in this fragment's view. If the
        // activity lacks it, both legend fields stay null and the legend actions do nothing.
        val legendBottomSheet = activity?.findViewById<View>(R.id.llOutageLegendBottomSheet)
        if (legendBottomSheet != null) {
            legendBottomSheetBehaviour = BottomSheetBehavior.from(legendBottomSheet)
            context?.run {
                legendsBottomSheet = LegendsBottomSheet(
                    this,
                    legendBottomSheet,
                    legendBottomSheetBehaviour
                )
            }
        }

        // The map-type card comes from this fragment's own layout.
        val mapBottomSheet = requireView().findViewById<CardView>(R.id.cvMapViewType)
        if (mapBottomSheet != null) {
            mapViewTypeBottomSheet = MapViewTypeBottomSheet(mapBottomSheet)
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<IconTextView>(R.id.iconQuestionMark).setOnClickListener {
            SCMAlertDialog.showDialog(
                Utility.getLabelText(R.string.outage_disclaimr),
                activity!!, Utility.getLabelText(R.string.Common_Message)
            )
        }

        // The lookups here are nullable, so a layout without these icons simply skips them. Both
        // handlers redraw the map before showing their sheet.
        requireView().findViewById<IconTextView?>(R.id.iconInformation)?.setOnClickListener {
            refreshMap()
            toggleBottomSheetBehaviour()
        }

        requireView().findViewById<IconTextView?>(R.id.map_type)?.setOnClickListener {
            refreshMap()
            mapViewTypeBottomSheet?.show(this, currentMapType)
        }

        requireView().findViewById<IconTextView>(R.id.iconCurrentLocation).setOnClickListener {
            getCurrentLocation()
        }

        requireView().findViewById<SCMButton>(R.id.btnReportOutage).setOnClickListener {
            fragmentNavigationListener?.loadModuleFragment(
                "OUTAGE_REPORT",
                null
            )
        }
    }

    // Switches the legend sheet between expanded and collapsed.
    private fun toggleBottomSheetBehaviour() {
        // A null behaviour, or a state other than expanded or collapsed (such as dragging or
        // settling), leaves the sheet unchanged.
        legendBottomSheetBehaviour?.state.let {
            when (it) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    legendBottomSheetBehaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    legendBottomSheetBehaviour?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    /**
     * Clears markers, circles and polygons first, so the previous tab's content never stays
     * visible. Content is added only if isMapLoaded. For example, refreshData(CURRENT) before the
     * map loads sets isCurrent and updates the legend but draws nothing; onMapLoaded later calls
     * it again and draws the current list.
     */
    fun refreshData(selectedTab: OutageTabs) {
        defaultSelectedTab = selectedTab
        clearClusterItem()
        clearCircleFromMap()
        clearPolygonFromMap()

        when (defaultSelectedTab) {
            OutageTabs.CURRENT -> {
                isCurrent = true
                legendsBottomSheet?.updateLegendList()
                if (isMapLoaded) {
                    currentOutageList?.run {
                        addMapContent(this)
                    }
                }
            }

            OutageTabs.PLANNED -> {
                isCurrent = false
                getClusterIconProviderUpdate()
                legendsBottomSheet?.updateLegendList()
                if (isMapLoaded) {
                    plannedOutageList?.run {
                        addMapContent(this)
                    }
                }
            }
        }
    }

    private fun refreshMap() {
        refreshData(defaultSelectedTab)
    }

    /**
     * Redraws with the tab chosen so far, covering any refresh that happened before loading.
     */
    override fun onMapLoaded() {
        refreshData(defaultSelectedTab)
    }

    override fun onMapTypeChanged(mapType: BaseMapFragment.MapType) {
        currentMapType = mapType
    }

    /**
     * Adds each item as a cluster item and grows one bounds box around all their positions. A null
     * or empty list adds nothing, leaves the camera where it is and skips clustering.
     */
    private fun addMapContent(items: ArrayList<OutageData>?) {
        var latLngBounds: LatLngBounds.Builder? = null
        if (items != null && items.size > 0) {
            latLngBounds = LatLngBounds.Builder()
            for (i in items.indices) {
                latLngBounds.include(items[i].position)
                addClusterItem(items[i])
            }

            // The camera moves only after the loop, so the bounds cover every item. For example,
            // three outages give a box spanning all three positions.
            moveCameraToBuilder(latLngBounds, false)
            doCluster()
        }
    }

    override fun onClusterItemClick(clusterItemData: OutageData?): Boolean {
        clusterItemData?.let {
            // A single item is wrapped in a one-element list and sent with isForClusterDetail
            // false.
            val outageList = arrayListOf(clusterItemData)
            fragmentNavigationListener?.loadModuleFragment(
                "OUTAGE_DETAIL",
                OutageDetailFragment.getBundleArguments(
                    iconPosition = clusterItemData.position,
                    outageList = outageList,
                    isForClusterDetail = false,
                    isCurrent = isCurrent
                )
            )
        }
        return true
    }

    override fun onClusterClick(clusterData: Cluster<OutageData>?): Boolean {
        clusterData?.let {
            fragmentNavigationListener?.loadModuleFragment(
                "OUTAGE_DETAIL", OutageDetailFragment.getBundleArguments(
                    iconPosition = clusterData.position,
                    outageList = ArrayList(clusterData.items),
                    isForClusterDetail = true,
                    isCurrent = isCurrent
                )
            )
        }
        return true
    }

    override fun getClusterIconProvider(): ClusterIconProvider<OutageData> {
        return clusterIconProvider
    }

    fun getClusterIconProviderUpdate(): ClusterIconProvider<OutageData> {
        return clusterIconProvider
    }

    /**
     * Stores the list only; nothing is redrawn until refreshData runs.
     */
    fun setCurrentOutageData(currentOutageList: ArrayList<OutageData>?) {
        this.currentOutageList = currentOutageList
    }

    fun setPlannedOutageData(plannedOutageList: ArrayList<OutageData>?) {
        this.plannedOutageList = plannedOutageList
    }

    override fun onBackPressed(): Boolean {
        // The back press is consumed only when the map-type sheet exists and reports that it
        // handled it; otherwise false lets the caller go on.
        if (mapViewTypeBottomSheet != null && mapViewTypeBottomSheet!!.onBackPressed()) {
            return true
        }
        return false
    }
}
