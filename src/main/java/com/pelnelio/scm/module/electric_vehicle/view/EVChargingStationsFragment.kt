/*
 * Shows charging stations either as a map or as a list, switched by a toolbar icon, with both
 * views hosted as child fragments. onViewCreated starts a background load that builds 20 stations
 * placed by GoogleMapUtils.getLocationInLatLngRad around a fixed point, each given a type from
 * EVUtils by its index. The chosen view's fragment is added on first use, and later switches hide
 * one child, show the other and push the current list to it through ChargingStationDataListener.
 * If loading ends after the state is saved, showing waits for onResume through pendingShow,
 * because committing a fragment transaction after onSaveInstanceState throws. Back presses go to
 * the child in the container.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.baseview.ToolbarUtils.RightIcon
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.googlemap.GoogleMapUtils
import com.pelnelio.scm.module.electric_vehicle.listener.ChargingStationDataListener
import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation
import com.pelnelio.scm.module.electric_vehicle.model.EVUtils

class EVChargingStationsFragment : BaseFragment(), OnBackPressListener {

    // region Constants
    companion object {
        const val TAG_NAME = "EVChargingStationsFragment"

        fun newInstance(bundle: Bundle?): EVChargingStationsFragment {
            return EVChargingStationsFragment().apply {
                arguments = bundle
            }
        }

        fun getBundleArguments(): Bundle {
            return Bundle()
        }

        enum class ChargingStationViewType { MAP_VIEW, LIST_VIEW }
    }
    // endregion

    // region Variables
    private var showView: ChargingStationViewType = ChargingStationViewType.MAP_VIEW
    private var chargingStations: ArrayList<ChargingStation?> = arrayListOf()
    private var searchView: AutoCompleteTextView? = null
    /**
     * Set when results arrive after the state was saved, so onResume shows them once the fragment
     * is active again.
     */
    private var pendingShow = false
    // endregion

    // region Override Methods
    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getToolbarForMultipleRightIcon(SCMModuleUtils.getModuleLabel("EV_CHARGING_STATION"),getToolbarRightIconList())
    }

    override fun onBackPressed(): Boolean {
        // Forwards back to whichever child the container lookup returns; it is false when there is
        // none or that child does not handle back.
        return ((childFragmentManager.findFragmentById(R.id.fragmentContainer)) as? OnBackPressListener)?.onBackPressed() == true
    }
    // endregion

    // region Life Cycle Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ev_charging_stations_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        getChargingStationsData()
    }

    override fun onResume() {
        super.onResume()
        if (pendingShow) {
            // Cleared before showing, so the deferred display runs only once.
            pendingShow = false
            showStationsAsSelectedView()
        }
    }

    private fun initArguments() {
        arguments?.let {

        }
    }

    private fun initViews() {
        searchView = activity?.let { ToolbarUtils.getSearchView(it) }
    }
    // endregion

    // region Private Methods
    private fun getToolbarRightIconList(): ArrayList<RightIcon> {
        val rightIconList = arrayListOf<RightIcon>()
        rightIconList.add(RightIcon(rightIconText = Utility.getResourceString(R.string.scm_icon_bullet_list),
                rightIconTextClickListener = {
                    showView = when(showView) {
                        ChargingStationViewType.MAP_VIEW -> ChargingStationViewType.LIST_VIEW
                        ChargingStationViewType.LIST_VIEW -> ChargingStationViewType.MAP_VIEW
                    }
                    showStationsAsSelectedView()
                },
                rightIconImportantForAccessibility = 1,
                rightIconAccessibilityText = Utility.getResourceString(R.string.view_stations_in_list),
                textSize = Utility.getResourceInt(R.integer.int_20))
                .setClickedSwapIcon(rightIconText = Utility.getResourceString(R.string.scm_icon_map_view),
                        rightIconImportantForAccessibility = 1,
                        rightIconAccessibilityText = Utility.getResourceString(R.string.view_stations_in_map),
                        textSize = Utility.getResourceInt(R.integer.int_20))
        )
        // This icon carries no click listener here; enableSearchOption sets it up as the toolbar
        // search field.
        rightIconList.add(RightIcon(rightIconText = Utility.getResourceString(R.string.scm_search_icon),
                rightIconImportantForAccessibility = 1,
                rightIconAccessibilityText = getLabelText(R.string.ML_Outage_span_GIStxtGoogleSearch),
                textSize = Utility.getResourceInt(R.integer.int_25))
                .enableSearchOption(searchViewHint = getLabelText(R.string.ML_Search)))
        return rightIconList
    }

    private fun showStationsAsSelectedView() {
        when(showView) {
            ChargingStationViewType.MAP_VIEW -> openMapView()
            ChargingStationViewType.LIST_VIEW -> openListView()
        }
    }

    private fun openMapView() {
        val listFragment = childFragmentManager.findFragmentByTag("ChargingStationListFragment")
        val mapFragment = childFragmentManager.findFragmentByTag(ChargingStationMapFragment.TAG_NAME)
        // The first open creates the map with the current list under TAG_NAME so later lookups
        // find it; afterwards only hide/show and updateData run.
        if (mapFragment == null) {
            val chargingMapFragment = ChargingStationMapFragment.newInstance(chargingStations = chargingStations)
            Utility.addOrReplaceFragment(childFragmentManager, R.id.fragmentContainer, chargingMapFragment, ChargingStationMapFragment.TAG_NAME, true, false)
            // The list fragment is null if the list was never opened, in which case
            // hideShowFragment skips it.
            hideShowFragment(listFragment, chargingMapFragment)
        }else {
            hideShowFragment(listFragment, mapFragment)
            if (mapFragment is ChargingStationDataListener) {
                mapFragment.updateData(chargingStations)
            }
        }
    }

    private fun openListView() {
        val listFragment = childFragmentManager.findFragmentByTag("ChargingStationListFragment")
        val mapFragment = childFragmentManager.findFragmentByTag(ChargingStationMapFragment.TAG_NAME)
        // Same pattern as openMapView, with the roles of map and list swapped.
        if (listFragment == null) {
            val chargingListFragment = ChargingStationListFragment.newInstance(chargingStations)
            Utility.addOrReplaceFragment(childFragmentManager, R.id.fragmentContainer, chargingListFragment, "ChargingStationListFragment", true, false)
            hideShowFragment(mapFragment, chargingListFragment)
        }else {
            hideShowFragment(mapFragment, listFragment)
            if (listFragment is ChargingStationDataListener) {
                listFragment.updateData(chargingStations)
            }
        }
    }

    private fun hideShowFragment(fragmentHide: Fragment?, fragmentShow: Fragment?) {
        // Either argument may be null and is then skipped; both changes go in one transaction.
        childFragmentManager.beginTransaction().apply {
            fragmentHide?.let { hide(it) }
            fragmentShow?.let { show(it) }
        }.commit()
    }

    private fun setData(chargingStations: ArrayList<ChargingStation?>) {
        this.chargingStations.clear()
        this.chargingStations.addAll(chargingStations)
        showStationsAsSelectedView()
    }

    private fun getChargingStationsData() {
        // doInBackground runs on the shared thread pool, while onPreExecute and onPostExecute run
        // on the main thread.
        object : AsyncTask<Void, Void, ArrayList<ChargingStation?>>() {
            override fun onPreExecute() {
                // activity!! throws if the fragment is detached; onViewCreated starts the task
                // while it is attached.
                SCMProgressDialog.showProgressDialog(activity!!)
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: Void?): ArrayList<ChargingStation?> {
                val chargingStations = arrayListOf<ChargingStation?>()
                val mocationLocation = Location("").apply {
                    latitude = 28.6123347
                    longitude = 77.3672323
                }
                // Indices 0 to 19 give 20 stations, and the index chooses each station's type.
                for (i in 0 until 20) {
                    val location = GoogleMapUtils.getLocationInLatLngRad(500.0, mocationLocation)
                    chargingStations.add(ChargingStation().apply {
                        latitude = location.latitude
                        longitude = location.longitude
                        stationType = EVUtils.getChargingStationType(i)
                    })
                }
                return chargingStations
            }

            override fun onPostExecute(result: ArrayList<ChargingStation?>) {
                // The dialog is hidden before the isAdded check, so it closes even when the
                // fragment is gone.
                SCMProgressDialog.hideProgressDialog()
                if (isAdded) {
                    // After onSaveInstanceState the data is stored without touching fragments, and
                    // showing is deferred to onResume.
                    if (isStateSaved) {
                        chargingStations.clear()
                        chargingStations.addAll(result)
                        pendingShow = true
                    } else {
                        // setData copies the result into the shared list and shows the currently
                        // selected view at once.
                        setData(result)
                    }
                }
                super.onPostExecute(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
    // endregion
}
