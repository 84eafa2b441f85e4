/*
 * Shows one charging station, or a clustered position, on a map above a short detail list, with a
 * button that starts navigation. getBundleArguments packs a LatLng, the stations as a JSON string
 * and a cluster flag, and initArguments unpacks them in onViewCreated. After that, the list rows,
 * the navigate button and the marker all read only the first decoded station. Once the map has
 * loaded, the camera moves to the position and one marker is added there, its icon picked from the
 * cluster flag and the first station's type.
 */
package com.pelnelio.scm.module.electric_vehicle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseMapFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.baseview.cluster.ClusterIconProvider
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.adapter_delegate.ListItemAdapterDelegate
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.electric_vehicle.model.ChargingStation
import com.pelnelio.scm.module.electric_vehicle.model.EVUtils
import com.pelnelio.scm.module.electric_vehicle.model.ViewType
import org.json.JSONArray

class ChargingStationDetailFragment : BaseMapFragment<ChargingStation>() {

	/**
	 * Stays null when the bundle holds no position; onMapLoaded then neither moves the camera nor
	 * adds a marker.
	 */
	private var iconPosition: LatLng? = null
	/**
	 * Replaced, not filled, by initArguments, and left empty when the JSON argument is absent or
	 * empty; every reader uses only index 0.
	 */
	private var chargingStations = ArrayList<ChargingStation>()
	private var isForClusterDetail = false

	override fun getClusterIconProvider(): ClusterIconProvider<ChargingStation> {
		return clusterIconProvider
	}

	/**
	 * Maps a station to a drawable through EVUtils by its type; getMarkerResourceId also uses it
	 * for the single marker.
	 */
	private val clusterIconProvider = object : ClusterIconProvider<ChargingStation> {

		override fun getClusterIconRes(item: ChargingStation): Int {
			return EVUtils.getChargingStationIconByType(item)
		}
	}

	/**
	 * The checks run in order: a cluster marker always uses multiple_outage, otherwise the first
	 * station's type icon is used, and an empty list falls back to multiple_outage. For example,
	 * flag false with one station gives that station's type icon.
	 */
	private fun getMarkerResourceId(): Int {
		return if (isForClusterDetail) {
			R.drawable.multiple_outage
		} else {
			if (chargingStations.isNotEmpty()) {
				clusterIconProvider.getClusterIconRes(chargingStations[0])
			} else {
				R.drawable.multiple_outage
			}
		}
	}

	override fun initViewModel() {
	}

	override fun getToolbarData(): ToolbarUtils.ToolbarData {
		return getCommonToolBar(getLabelText(R.string.ML_ChargingStations))
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	) = inflater.inflate(R.layout.charging_station_detail_fragment, container, false)

	override fun setObservers() {
	}

	override fun onMapLoaded() {
		iconPosition?.let { moveCameraOnGivenLatLong(googleMap, it, 6F, true) }
		// addMarker checks both values for null itself, so it is safe to call even when no
		// position was passed.
		addMarker(iconPosition, googleMap)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Must come before the list and marker setup, because those read chargingStations and the
		// marker icon depends on isForClusterDetail.
		initArguments()
		setListenerOnWidgets()
		setUpGoogleMap()
		setUpRecycleView()
		setUpListAdapter()
	}

	private fun setUpListAdapter() {
		val listOfItems: ArrayList<AdapterDelegateModuleItem> = ArrayList()

		// The name and address row appears only when a station exists, while the second row is
		// always added, so the list has one or two rows.
		if (chargingStations.isNotEmpty()) {
			listOfItems.add(
				ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
					Utility.getResourceString(R.string.scm_address_pin),
					chargingStations[0].name,
					chargingStations[0].address
				)
			)
		}
		listOfItems.add(
			ListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
				Utility.getResourceString(R.string.scm_time_to_reach),
				"Time to reach there",
				"36 mins away from current location"
			)
		)

		// A new adapter is built on each call; if the layout has no rcvCSDetails, the safe call
		// skips it silently.
		requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)?.adapter =
			BasicRecyclerViewAdapter(listOfItems, getDelegateManagerList())

	}

	/**
	 * Registers one delegate under LIST_ITEM_VIEW, which renders the ModuleData rows built in
	 * setUpListAdapter.
	 */
	private fun getDelegateManagerList(): AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>> {
		return AdapterDelegatesManager<MutableList<AdapterDelegateModuleItem>>().apply {
			addDelegate(ViewType.LIST_ITEM_VIEW, ListItemAdapterDelegate())
		}
	}

	private fun setUpRecycleView() {
		requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)?.setHasFixedSize(true)
		val linearLayoutManager = LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)?.layoutManager =
			linearLayoutManager
		requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)?.itemAnimator = DefaultItemAnimator()
		requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)?.addItemDecoration(
			LineDecoration(
				requireView().findViewById<RecyclerView>(R.id.rcvCSDetails)!!.context
			)
		)
	}

	private fun initArguments() {
		iconPosition = arguments?.getParcelable(KEY_ICON_POSITION)
		isForClusterDetail = arguments?.getBoolean(KEY_IS_FOR_CLUSTER_DETAIL) ?: false
		// Is null when the fragment has no arguments, and empty when the key is missing.
		val dataString = arguments?.getString(
			KEY_CHARGING_STATIONS,
			""
		)
		// Parsing is skipped unless isNonEmptyString accepts the value; malformed JSON makes the
		// JSONArray constructor throw JSONException, which is not caught here.
		if (dataString.isNonEmptyString()) {
			chargingStations =
				ChargingStation.mapWithJSON(JSONArray(dataString))
		}
	}

	private fun addMarker(latLng: LatLng?, googleMap: GoogleMap?) {
		// The map can still be null before it has loaded, so both values must be present before a
		// marker is added.
		if (latLng != null && googleMap != null) {
			val markerOptions = MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(getMarkerResourceId()))
				.position(latLng)
			googleMap.addMarker(markerOptions)
		}
	}

	private fun setListenerOnWidgets() {
		requireView().findViewById<SCMButton?>(R.id.btnNavigateHere)?.setOnClickListener {
			// With no decoded stations, the tap does nothing.
			if (chargingStations.isNotEmpty()) {
				NavigationUtils.openMapNavigation(chargingStations[0].location)
			}
		}
	}

	companion object {
		const val TAG_NAME = "ChargingStationDetailFragment"

		//Bundle Keys
		private const val KEY_ICON_POSITION = "com.pelnelio.scm.KEY_ICON_POSITION"
		private const val KEY_CHARGING_STATIONS = "com.pelnelio.scm.KEY_CHARGING_STATIONS"
		private const val KEY_IS_FOR_CLUSTER_DETAIL = "com.pelnelio.scm.KEY_IS_FOR_CLUSTER_DETAIL"

		fun newInstance(bundle: Bundle?): ChargingStationDetailFragment {
			val fragment = ChargingStationDetailFragment()
			// A null bundle is allowed; initArguments then leaves every field at its default.
			fragment.arguments = bundle
			return fragment
		}

		fun getBundleArguments(
			iconPosition: LatLng,
			chargingStations: ArrayList<ChargingStation>,
			isForClusterDetail: Boolean = false
		) = Bundle().let {
			it.putParcelable(KEY_ICON_POSITION, iconPosition)
			// Stations travel as one JSON string from mapToJSON, which initArguments turns back
			// into objects with mapWithJSON.
			it.putString(KEY_CHARGING_STATIONS, ChargingStation.mapToJSON(chargingStations))
			it.putBoolean(KEY_IS_FOR_CLUSTER_DETAIL, isForClusterDetail)
			it
		}
	}

}
