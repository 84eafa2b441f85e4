/*
 * Shows a list of payment locations as clustered map markers and sends taps on markers, cluster
 * items or the list icon to other module screens through the navigation listener, using string
 * keys. The locations arrive as a parcelable list in the arguments, can be replaced through
 * updatePaymentLocationData and are redrawn by refreshData. onViewCreated needs the inflated view
 * first, then reads the arguments, sets up the map, draws the markers, builds option items and
 * wires the widgets. Search callbacks move the camera to fit either the searched or the nearby
 * results.
 */
package com.pelnelio.scm.module.billing.view.payment_location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseMapFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.baseview.cluster.ClusterIconProvider
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.view.MapViewTypeBottomSheet
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

class PaymentLocationMapFragment : BaseMapFragment<PaymentLocation>(),
        ClusterManager.OnClusterClickListener<PaymentLocation>,
        ClusterManager.OnClusterItemClickListener<PaymentLocation>,
        MapViewTypeBottomSheet.MapTypeChangeListener, OnBackPressListener,
        GoogleMap.OnMarkerClickListener, PaymentLocationDataCallback,
        PaymentLocationMapCallback {

    /**
     * Created only if the layout contains the map-type card, so every use goes through a safe
     * call.
     */
    private var mapViewTypeBottomSheet: MapViewTypeBottomSheet? = null
    private var tvForPartcipating: TextView? = null
    private var listFragment: PaymentLocationListFragment? = null
    /**
     * Each entry's optionId is the location's paylocationId as a string, which
     * openPaymentLocationDetailFragment later matches against.
     */
    private var addressTypes: ArrayList<OptionItem> = ArrayList()
    private var searchMarker: Marker? = null
    /**
     * Shared source for the markers, the list screen bundle and the lookup of detail screens; it
     * is replaced wholesale by updatePaymentLocationData.
     */
    private var locations: ArrayList<PaymentLocation>? = null
    /**
     * Set only by addressTypeCallback; its optionId picks the location to open.
     */
    private var currentAddressType: OptionItem? = null

    companion object {
        const val TAG_NAME = "PaymentLocationMapFragment"
        private const val EXTRA_PAYMENT_LOCATION = "EXTRA_PAYMENT_LOCATION"
        /**
         * Stores the list under the same key that initArguments reads, so a bundle built here can
         * serve as this fragment's arguments; a null list is stored as null.
         */
        fun getBundle(location: ArrayList<PaymentLocation>?): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_PAYMENT_LOCATION, location)
            return bundle
        }

        fun newInstance(locations: ArrayList<PaymentLocation>): PaymentLocationMapFragment {

            val fragment = PaymentLocationMapFragment()
            val args = Bundle()
            args.putParcelableArrayList(
                    EXTRA_PAYMENT_LOCATION,
                    locations
            )

            fragment.arguments = args

            return fragment

        }
    }

    /**
     * Adds every location as a cluster item, then centres the camera on the last location at zoom
     * 6 with animation; for example, with three locations the camera lands on the third.
     */
    private fun addMapContent(locations: ArrayList<PaymentLocation>?) {
        // The size check guards the last() call below, which would throw on an empty list; a null
        // or empty list draws nothing.
        if ((locations?.size ?: 0) > 0) {
            val builder = LatLngBounds.Builder()
            locations?.let { locations ->
                for (index in locations.indices) {
                    // Only the first 50 locations are included in the bounds
                    if (index < 50)
                        builder.include(locations[index].position)
                    addClusterItem(locations[index])
                }
            }
            locations?.let { moveCameraOnGivenLatLong(googleMap, it.last().position, 6f, isAnimated = true) }
        }
    }

    /**
     * Turns each location into an option item of id, name and full text; with a null list it adds
     * nothing.
     */
    private fun getLocationOptionItemList() {
        locations?.let {
            for (location in it) {
                addressTypes.add(
                        OptionItemImpl(
                                location.paylocationId.toString(),
                                location.locationName,
                                location.toString()
                        )
                )
            }
        }
    }




    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    /**
     * Must run after onCreateView, because it dereferences view and activity with !! and throws if
     * either is missing.
     */
    private fun initArguments() {
        locations = arguments?.getParcelableArrayList(EXTRA_PAYMENT_LOCATION)

        view!!.findViewById<IconTextView>(R.id.paymentLocationListIcon).background=ContextCompat.getDrawable(activity!!,R.drawable.border_rectangle_black_white)

    }

    /**
     * Looks the card up on the fragment's view, not on rootView; without the card,
     * mapViewTypeBottomSheet stays null and the info icon does nothing.
     */
    private fun initBottomSheet(rootView: View) {
        val bottomSheet =
                (view!!.findViewById(R.id.cvMapViewType) as CardView?)
        bottomSheet?.let { sheet ->
            mapViewTypeBottomSheet = MapViewTypeBottomSheet(sheet)
        }
    }

    /**
     * A chosen item is remembered first, because openPaymentLocationDetailFragment reads
     * currentAddressType to find the location.
     */
    private val addressTypeCallback: SingleChoiceItemSelectionListener =
            object : SingleChoiceItemSelectionListener {
                override fun onItemSelected(item: OptionItem) {
                    currentAddressType = item
                    openPaymentLocationDetailFragment()
                }
            }

    /**
     * The label is the participation text, a space and the click-here text, and only the
     * click-here part becomes a span that opens an in-app browser page.
     */
    private fun initViews() {
        tvForPartcipating = view?.findViewById(R.id.tvForPartcipating)
        var aatext = Utility.getLabelText(R.string.ML_ClickHere)
        tvForPartcipating?.text = Utility.getLabelText(R.string.Payment_Location_ForPartcipating)+ " " + aatext
        Utility.makeClickableSpan(
                tvForPartcipating!!,
                Utility.getLabelText(getString(R.string.Payment_Location_ForPartcipating))!! + " " + aatext,
                aatext,
                object : SCMClickableSpan.OnSpanClickListener {
                    override fun onSpanClicked(widget: View) {
                        // The activity can be gone by the time the span is tapped, so the browser
                        // opens only while the fragment is attached.
                        if (activity != null) {
                            SCMBrowserActivity.open(
                                    activity!!,
                                    "http://locations.westernunion.com/?&locale=en_US&billPay=T",
                                    "Payment Locations"
                            )
                        }
                    }
                })

    }

    /**
     * Picks the first location whose id string equals the selected optionId; when nothing matches,
     * or nothing is selected, no navigation happens.
     */
    private fun openPaymentLocationDetailFragment() {
        val location =
                locations?.find { it.paylocationId.toString() == currentAddressType?.optionId }
        location?.let {
            getFragmentNavigationListener()?.loadModuleFragment(
                    "2",
                    PaymentLocationDetailFragment.getBundle(it)
            )
        }
    }

    /**
     * Navigates with key "3" only when listFragment is null, passing the current locations under
     * the same extra key this fragment reads.
     */
    private fun openPaymentLocationListFragment() {
        listFragment
            ?: run {
                val bundle = Bundle()
                bundle.putParcelableArrayList(EXTRA_PAYMENT_LOCATION, locations)
                getFragmentNavigationListener()?.loadModuleFragment(
                        "3",
                        bundle
                )
            }
    }



    /**
     * The map-type sheet is opened with currentMapType so it can show the active choice.
     */
    private fun setListenerOnWidgets() {
      view!!.findViewById<IconTextView>(R.id.iconInformation)?.setOnClickListener {
            mapViewTypeBottomSheet?.show(this, currentMapType)
        }

        view!!.findViewById<IconTextView>(R.id.iconCurrentLocation)?.setOnClickListener {
            getCurrentLocation()
        }

        view!!.findViewById<IconTextView>(R.id.paymentLocationListIcon)?.setOnClickListener {
            openPaymentLocationListFragment()
        }
    }

    /**
     * Only records the choice; applying the type to the map is left to the base class.
     */
    override fun onMapTypeChanged(mapType: MapType) {
        currentMapType = mapType
    }

    /**
     * Draws the locations once the map is ready and installs this fragment as the marker click
     * handler.
     */
    override fun onMapLoaded() {
        addMapContent(locations)
        googleMap?.setOnMarkerClickListener(this)
        enableDisableAmuTextInClusterItem(true)
    }

    /**
     * A marker's tag is checked first, with the cluster item behind the marker as a fallback; only
     * a PaymentLocation opens the detail screen with key "2".
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.let {
            (it.tag ?: getClusterItemFromMarker(it))?.let { obj ->
                if (obj is PaymentLocation) {
                    activity?.hideKeyboard()
                    getFragmentNavigationListener()?.loadModuleFragment(
                            "2",
                            PaymentLocationDetailFragment.getBundle(obj)
                    )
                    // Returning true consumes the click so the default marker behaviour does not
                    // run; false below leaves it to the map.
                    return true
                }
            }
        }
        return false
    }


    /**
     * Clears items, circles and polygons first so a redraw does not stack on old content; it
     * redraws only when the map has loaded, otherwise onMapLoaded draws later.
     */
    override fun refreshData() {
        clearClusterItem()
        clearCircleFromMap()
        clearPolygonFromMap()
        if (isMapLoaded) {
            locations?.let {
                addMapContent(it)
            }
        }
    }

    /**
     * Every location gets the same blue icon, whatever the item.
     */
    private val clusterIconProvider = object : ClusterIconProvider<PaymentLocation> {
        override fun getClusterIconRes(item: PaymentLocation): Int {
            return R.drawable.blue_location
        }
    }


    /**
     * Always returns true, so the click is consumed even when the item is null.
     */
    override fun onClusterItemClick(item: PaymentLocation?) : Boolean{
        item?.let {
            getFragmentNavigationListener()?.loadModuleFragment("2",
            PaymentLocationDetailFragment.getBundle(it)
            )
        }
        return true
    }

    /**
     * Cluster clicks are not consumed, so whatever default handling is in place still runs.
     */
    override fun onClusterClick(cluster: Cluster<PaymentLocation>?): Boolean = false

    override fun getClusterIconProvider(): ClusterIconProvider<PaymentLocation>? {
        return clusterIconProvider
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.payment_location_map_fragment, container, false)
    }

    /**
     * Returning null supplies no toolbar data for this screen.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    /**
     * Order matters: views and arguments need the inflated view, and addMapContent and
     * getLocationOptionItemList need locations already read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initArguments()
        initBottomSheet(view)
        setUpGoogleMap()
        initGPSTracker()
        addMapContent(locations)
        getLocationOptionItemList()
        setListenerOnWidgets()
    }

    /**
     * With isNoResult the camera fits the searched locations, otherwise the nearby ones; the
     * boolean passed to moveCameraToBuilder tells the two cases apart.
     */
    override fun updatePaymentSearchView(
        isNoResult: Boolean,
        searchedLocations: java.util.ArrayList<PaymentLocation>?,
        nearbyLocations: java.util.ArrayList<PaymentLocation>?
    ) {

        val builder = LatLngBounds.Builder()

        if (isNoResult) {
            // searchedLocations must be non-null here; the !! throws a NullPointerException
            // otherwise.
            for (index in 0 until searchedLocations?.size!!) {
                val latitude = searchedLocations[index].paymentLatitude
                val longitude = searchedLocations[index].paymentLongitude
                builder.include(LatLng(latitude, longitude))
            }
            moveCameraToBuilder(builder, true)
        } else {
            // A null nearby list counts as size 0, so no points are included.
            for (index in 0 until (nearbyLocations?.size ?: 0)) {
                val latitude = nearbyLocations?.get(index)?.paymentLatitude!!
                val longitude = nearbyLocations!![index].paymentLongitude
                builder.include(LatLng(latitude, longitude))
            }
            moveCameraToBuilder(builder, false)
        }


    }

    /**
     * Gives the map-type sheet the first chance to handle back; false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        mapViewTypeBottomSheet?.let {
            if (it.onBackPressed()) return true
        }

        return false
    }

    /**
     * Only replaces the list; markers change only after refreshData or the next onMapLoaded.
     */
    override fun updatePaymentLocationData(paymentLocations: ArrayList<PaymentLocation>?) {
        locations = paymentLocations
    }


}
