/*
 * Shows charging stations as a list with one row per station and opens the detail screen for the
 * station the user taps. Stations arrive either as a JSON string argument written by newInstance
 * and decoded in initArguments, or later through updateData from ChargingStationDataListener. In
 * both cases refreshData builds a fresh adapter from chargingStations. A tap wraps the single
 * station in a list and asks fragmentNavigationListener to load the detail fragment, passing a
 * bundle built by ChargingStationDetailFragment.getBundleArguments.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.module.electric_vehicle.adapterdelegate.ChargingStationItemAdapterDelegate
import com.pelnelio.scm.module.electric_vehicle.listener.ChargingStationDataListener
import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation
import com.pelnelio.scm.module.electric_vehicle.model.ViewType
import org.json.JSONArray

class ChargingStationListFragment : BaseFragment(), ChargingStationDataListener {

	/**
	 * updateData changes this list in place, while initArguments swaps in a new list.
	 */
	private var chargingStations: ArrayList<ChargingStation> = ArrayList()

	override fun initViewModel() {}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs before refreshData so the first adapter shows the argument stations. If updateData
		// ran before the view existed, this replaces those stations whenever the argument is
		// non-empty.
		initArguments()
		setUpRecycleView()
		refreshData()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.charging_stations_list_fragment, container, false)
	}

	override fun setObservers() {}

	/***
	 *
	 * Get Toolbar data according to screen type
	 ***/
	override fun getToolbarData(): ToolbarUtils.ToolbarData? {
		// When the fragment sits inside a parent fragment, no toolbar is set up for it.
		return if (parentFragment != null) {
			// Shown inside a parent fragment: no toolbar data of its own
			null
		} else {
			getCommonToolBar(arguments?.getString(Utility.getLabelText(R.string.ML_ChargingStations), "") ?: "")
		}
	}

	private fun initArguments() {
		val dataString = arguments?.getString(
			KEY_STATIONS_DATA,
			""
		)
		// Parsing is skipped when the argument is missing or empty, and the JSONArray constructor
		// throws if the text is not a valid array.
		if (dataString.isNonEmptyString()) {
			chargingStations = ChargingStation.mapWithJSON(JSONArray(dataString))
		}
	}

	private fun setUpListAdapter(stations: ArrayList<ChargingStation>?) {
		// A null list keeps whatever adapter is already set, while an empty list yields an adapter
		// with zero rows.
		stations ?: return
		val listOfItems = ArrayList<AdapterDelegateModuleItem>()
		// Each station becomes one ModuleData row, kept in list order.
		for (index in 0 until stations.size) {
			listOfItems.add(ChargingStationItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(stations[index]))
		}
		requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)?.adapter =
			BasicRecyclerViewAdapter(listOfItems, getDelegateManagerList())
	}

	private fun getDelegateManagerList(): AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>> {
		return AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>>().apply {
			addDelegate(
				ViewType.CHARGING_STATION_ITEM, ChargingStationItemAdapterDelegate(
					object :
						ChargingStationItemAdapterDelegate.ChargingStationListener {
						// The detail screen gets a list of exactly one station and the default
						// cluster flag false, so its marker uses that station's type icon.
						override fun onStationClick(chargingStation: ChargingStation) {
							val stations = ArrayList<ChargingStation>()
							stations.add(chargingStation)
							// If no navigation listener is attached, the tap does nothing.
							fragmentNavigationListener?.loadModuleFragment(
								"EV_CHARGING_STATION_DETAIL",
								ChargingStationDetailFragment.getBundleArguments(chargingStation.position, stations)
							)
						}
					}
				)
			)
		}
	}

	private fun setUpRecycleView() {
		requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)?.setHasFixedSize(true)
		val linearLayoutManager = LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)?.layoutManager =
			linearLayoutManager
		requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)?.itemAnimator =
			DefaultItemAnimator()
		requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)?.addItemDecoration(
			LineDecoration(
				requireView().findViewById<RecyclerView>(R.id.rcvChargingStation)!!.context
			)
		)
	}

	override fun updateData(chargingStations: ArrayList<ChargingStation>) {
		// The contents are replaced in place. The adapter was built from a separate item list, so
		// it is rebuilt here once the view exists.
		this.chargingStations.clear()
		this.chargingStations.addAll(chargingStations)
		if (view != null) refreshData()
	}

	private fun refreshData() {
		setUpListAdapter(chargingStations)
	}

	companion object {
		const val TAG_NAME = "ChargingStationListFragment"
		/**
		 * The only argument key that initArguments reads.
		 */
		private const val KEY_STATIONS_DATA = "com.pelnelio.scm.STATIONS_DATA"

		fun newInstance(
			chargingStations: List<ChargingStation?>,
			extras: Bundle? = null
		): ChargingStationListFragment {
			return ChargingStationListFragment().also {
				val bundle = Bundle().also {
					it.putString(KEY_STATIONS_DATA, ChargingStation.mapToJSON(chargingStations))
					// Extras are added after the stations, so an extras entry under
					// KEY_STATIONS_DATA would overwrite the station JSON.
					if (extras != null) it.putAll(extras)
				}
				it.arguments = bundle
			}
		}
	}
}
