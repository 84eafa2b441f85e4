/*
 * Shows the details of one outage: a map with a marker at a given position, and a list of label
 * and value rows filled from the first entry of a given outage list. Callers build a Bundle with
 * getBundleArguments and pass it to newInstance. onViewCreated copies those arguments into fields,
 * starts the asynchronous map setup, configures the RecyclerView and then fills it. Both the map
 * callback and the list read the fields set by initArguments, so that step has to run first.
 */
package com.pelnelio.scm.module.outage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.googlemap.GoogleMapUtils
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDetailListCellItem
import com.pelnelio.scm.module.outage.view.adapterdelegates.OutageDetailListAdapterDelegate

class OutageDetailFragment : BaseFragment() {

    /**
     * Target for both the camera and the marker; when it is null the map is left where it is and
     * no marker is added.
     */
    private var iconPosition: LatLng? = null

    private var isForClusterDetail = false
    private var isCurrent = false
    /**
     * Only element 0 is read. setUpListAdapter dereferences it with !!, so this list must be
     * non-null and non-empty.
     */
    private var outageList: ArrayList<OutageData>? = null


    /**
     * Builds a new manager on each call that maps LIST_VIEW_TYPE to the single outage row
     * delegate, so every row is rendered by that delegate.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val mAdapterDelegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        mAdapterDelegatesManager.addDelegate(LIST_VIEW_TYPE, OutageDetailListAdapterDelegate())
        return mAdapterDelegatesManager
    }

    /**
     * Reads the keys written by getBundleArguments. The elvis fallbacks cover null arguments, and
     * getBoolean already returns false for a missing key.
     */
    private fun initArguments() {
        iconPosition = arguments?.getParcelable(ICON_POSITION_KEY)
        isForClusterDetail = arguments?.getBoolean(IS_FOR_CLUSTER_DETAIL_KEY) ?: false
        isCurrent = arguments?.getBoolean(IS_CURRENT) ?: false
        outageList = arguments?.getParcelableArrayList(OUTAGE_LIST_KEY)
    }

    /**
     * animate picks a smooth animateCamera transition or an instant moveCamera jump. A null map
     * makes either branch a no-op.
     */
    private fun moveCameraOnGivenLatLong(
        googleMap: GoogleMap?,
        latLng: LatLng,
        zoom: Float,
        animate: Boolean
    ) {
        if (animate) {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        } else {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        }
    }

    /**
     * Does nothing when the fragment has no activity. The map arrives later through the callback,
     * hosted in R.id.map via childFragmentManager.
     */
    private fun setUpGoogleMap() {
        activity?.let {
            GoogleMapUtils.setUpMapViewInFragment(
                it,
                childFragmentManager,
                R.id.map
            ) { googleMap ->
                run {
                    setUpMapLoadCallback(googleMap)
                }
            }
        }
    }

    /**
     * Adds seven rows in a fixed order: title, start, estimated restoration, customers affected,
     * communities, report info and status. The title row has an empty label and an empty third
     * field.
     */
    private fun setUpListAdapter() {
        val listData = ArrayList<AdapterDelegateModuleItem>()

        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem("",outageList?.get(0)!!.titleName,""),
            )
        )
        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem(Utility.getResourceString(R.string.scm_outage_start),Utility.getLabelText(R.string.ML_Outage_Start),outageList?.get(0)!!.outagedate),
            )
        )

        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem(Utility.getResourceString(R.string.scm_estimated_restoration),getLabelText(R.string.ML_MYACCOUNT_lbl_Estimated_Restoration), outageList?.get(0)!!.restorationdate),

                )
        )


        // A count of zero is shown as an empty value
        if (outageList?.get(0)!!.numberOfCustomerAffected.toString() == "0") {
            listData.add(
                OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    OutageDetailListCellItem(Utility.getResourceString(R.string.scm_customers),Utility.getLabelText(R.string.ML_Number_of_Customers_Affected),""),

                    ),

                )
        } else {
            // A nonzero count is shown as its decimal text, so 42 becomes "42".
            listData.add(
                OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    OutageDetailListCellItem(Utility.getResourceString(R.string.scm_customers),Utility.getLabelText(R.string.ML_Number_of_Customers_Affected),outageList?.get(0)!!.numberOfCustomerAffected.toString()),
                )
            )
        }

        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem(Utility.getResourceString(R.string.scm_communities_affected),getLabelText(R.string.ML_Outage_lbl_CommunityAffected),  outageList?.get(0)!!.cityName),
            )
        )


        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem(Utility.getResourceString(R.string.scm_cause),getLabelText(R.string.ML_Outage_span_ReportInfo),  outageList?.get(0)!!.outageReportInfo),
            )
        )

        listData.add(
            OutageDetailListAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                OutageDetailListCellItem(Utility.getResourceString(R.string.scm_cause),getLabelText(R.string.ML_Outage_Lbl_Status),  outageList?.get(0)!!.status),
            )
        )

        // Runs after setUpRecycleView, so the layout manager is already in place when the adapter
        // is attached.
        requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)?.adapter =
            BasicRecyclerViewAdapter(
                listData, getDelegateManagerList()
            )

    }

    /**
     * Each step looks the RecyclerView up again by id. Because addItemDecoration stacks
     * decorations, this should run once per created view, as onViewCreated does.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)?.layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)?.itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)?.addItemDecoration(
            LineDecoration(
                requireView().findViewById<RecyclerView>(R.id.rcvOutageDetailList)!!.context
            )
        )
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
        // Not implemented yet
    }

    /**
     * The toolbar title comes from the outage-detail label text.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            getLabelText(R.string.ML_OUTAGE_Seg_Outage_Detail)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.outage_detail_fragment, container, false)
    }


    /**
     * Order matters: initArguments fills the fields the other steps read, and the list's layout
     * manager is set before its adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        setUpGoogleMap()
        setUpRecycleView()
        setUpListAdapter()
    }

    /**
     * The parameter named list holds a single position. Its latitude and longitude are copied into
     * a new LatLng. Nothing is added if the position or the map is null.
     */
    private fun addMarker(list: LatLng?, googleMap: GoogleMap?) {
        if (list != null && googleMap != null) {
            googleMap.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(getMarkerResourceId()))
                    .position(
                        LatLng(list.latitude, list.longitude)
                    )
            )
        }
    }

    /**
     * isCurrent true selects greater_8888, otherwise less_8.
     */
    private fun getMarkerResourceId(): Int {
        return when {
            isCurrent -> R.drawable.greater_8888
            else -> R.drawable.less_8
        }
    }

    /**
     * Defers the camera move and the marker until the map reports it has loaded. The camera
     * animates to the zoom level defined in OutageFragment's companion.
     */
    private fun setUpMapLoadCallback(googleMap: GoogleMap?) {
        googleMap?.setOnMapLoadedCallback {
            if (iconPosition != null) {
                moveCameraOnGivenLatLong(
                    googleMap,
                    iconPosition!!,
                    OutageFragment.Companion.OUTAGE_CURRENT_LOCATION_ZOOM_LEVEL,
                    true
                )
            }
            addMarker(iconPosition, googleMap)
        }
    }


    /**
     * These keys are shared by getBundleArguments and initArguments, and the two sides must stay
     * identical.
     */
    companion object {

        val TAG_NAME = "OutageDetailFragment"

        val ICON_POSITION_KEY = "ICON_POSITION_KEY"
        val OUTAGE_LIST_KEY = "OUTAGE_LIST_KEY"
        val IS_FOR_CLUSTER_DETAIL_KEY = "IS_FOR_CLUSTER_DETAIL_KEY"
        val IS_CURRENT = "IS_CURRENT"

        val LIST_VIEW_TYPE = 1
        /**
         * Both flags default to false, so a caller passing only a position and a list gets the
         * less_8 marker.
         */
        fun getBundleArguments(
            iconPosition: LatLng,
            outageList: ArrayList<OutageData>,
            isForClusterDetail: Boolean = false,
            isCurrent: Boolean = false
        ): Bundle {
            return Bundle().apply {
                putParcelable(ICON_POSITION_KEY, iconPosition)
                putParcelableArrayList(OUTAGE_LIST_KEY, outageList)
                putBoolean(IS_FOR_CLUSTER_DETAIL_KEY, isForClusterDetail)
                putBoolean(IS_CURRENT, isCurrent)

            }
        }


        /**
         * A null bundle leaves every field at its default, including a null outageList, which
         * setUpListAdapter does not accept.
         */
        fun newInstance(bundle: Bundle?): OutageDetailFragment {
            val outageDetailFragment = OutageDetailFragment()
            outageDetailFragment.arguments = bundle
            return outageDetailFragment
        }
    }
}
