/*
 * Loads payment locations through a view model and shows them in one container, as either a map or
 * a list child fragment, switched by a toolbar icon. After the view is created, the toolbar search
 * box is wired up and a fetch starts. Each result stores the list and opens the current view. A
 * search matches the query against city or zip code and sends the matches only to the visible
 * child through callback interfaces; clearing the query resets both children. Each child is
 * created once and afterwards only hidden or shown, and fetch errors are routed by code to retry
 * prompts, a token refresh or a failure dialog.
 */
package com.pelnelio.scm.module.billing.view.payment_location

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.billing.model.PaymentLocation
import com.pelnelio.scm.module.billing.viewmodel.PaymentLocationViewModel
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

/**
 * Also implements OnBackPressListener so the host can pass back presses down to whichever child
 * fragment is in the container.
 */
class PaymentLocationFragment : BaseFragment(), OnBackPressListener {
    /**
     * Set only by addressTypeCallback to the option last chosen.
     */
    private var currentAddressType: OptionItem? = null

    /**
     * Starts at the map, so the first successful load opens the map child. The toolbar toggle
     * flips it, and search results go to whichever child it names.
     */
    private var showView = OutageViewType.MAP_VIEW

    /**
     * Null until the first successful response; openMapView dereferences it with !!, so it must be
     * set before the map child is first created.
     */
    var locations: ArrayList<PaymentLocation>? = null

    private var addressTypes: ArrayList<OptionItem> = ArrayList()

    private var enableBackArrow: Boolean = true

    /**
     * Both stay null until their view is first shown, so search updates aimed at a child that was
     * never opened are skipped silently.
     */
    private var mapFragment: PaymentLocationMapFragment? = null
    private var listFragment: PaymentLocationListFragment? = null

    /**
     * Both come from the activity's toolbar, not from this fragment's layout, so they are null
     * when the fragment has no activity.
     */
    private var searchView: AutoCompleteTextView? = null
    private var searchCancelIcon: IconTextView? = null

    private lateinit var viewModel: PaymentLocationViewModel
    private val searchHandler by lazy {
        SearchHandler(Looper.getMainLooper())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.outage_fragment, container, false)
    }

    private val addressTypeCallback = object :
        SingleChoiceItemSelectionListener {
        override fun onItemSelected(option: OptionItem) {
            currentAddressType = option
        }
    }

    /**
     * For the search and done actions it returns true to consume the event, and other actions
     * return false so their default handling runs. An empty box gets the same alert as a query
     * with no match.
     */
    private val editorListener = TextView.OnEditorActionListener { _, actionId, _ ->

        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                if (searchView?.text.toString().isEmpty()) {
                    SCMAlertDialog.showDialog(
                        getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip),
                        this.activity!!
                    )
                } else {
                    fetchPlaceDetail()
                }
                true
            }
            else -> false
        }
    }

    private val searchTextChangeListener by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // to do nothing.
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // to do nothing.
            }

            /**
             * Only a change to empty text has an effect: the list is reset with null and the map
             * is given the full locations, so deleting the query restores both views without
             * pressing search.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString() ?: ""
                if (text.isEmptyString()) {
                    updatePaymentList(null)
                    updateSearchMarkerView(false, null, locations)

                }
            }

        }
    }

    /**
     * A location matches when its cityName equals the query ignoring case, or when its zipCode
     * equals it exactly. For example, "springfield" matches city "Springfield", but "1234" does
     * not match zip "12345". Matches go only to the visible child, so the hidden child keeps its
     * earlier state.
     */
    private fun fetchPlaceDetail() {
        val key = searchView?.text.toString()
        var isCustomPlace = false
        val filteredPaymentLocation = ArrayList<PaymentLocation>()
        // With null locations the loop is skipped, isCustomPlace stays false and the no-match
        // alert is shown.
        if (locations?.size != null)
            for (i in 0 until locations?.size!!) {
                if (key.equals(locations?.get(i)?.cityName, true) || key == locations?.get(i)?.zipCode) {
                    filteredPaymentLocation.add(locations!![i])
                    isCustomPlace = true
                }
            }
        if (isCustomPlace) {
            if (showView == OutageViewType.MAP_VIEW) {
                updateSearchMarkerView(true, filteredPaymentLocation, locations)
            } else {
                updatePaymentList(filteredPaymentLocation)
            }
        }
        if (!isCustomPlace) {
            SCMAlertDialog.showDialog(
                getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip),
                this.activity!!
            )
        }

    }


    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(PaymentLocationViewModel::class.java)
    }

    override fun setObservers() {
        // Each emission replaces locations and reopens the current view. Children that already
        // exist are only shown again, so they keep the list they were created with.
        viewModel.paymentLocationsAsLiveData.observe(this, {
            hideLoader()
            locations = it
            showOutageView(showView)
        })

        viewModel.errorObserver.observe(this, { errorResponse: ErrorObserver ->
            hideLoader()
            // Codes 102 and 103 show an indefinite snackbar with a retry action, and 105 opens the
            // no-connection dialog with a retry. A 401 refreshes the pre-login token when the user
            // is logged out, or shows the logout message when logged in; every other code opens a
            // failure dialog.
            when (errorResponse.errorCode) {
                102, 103 -> activity?.let { baseActivity ->
                    SCMSnackBar.showSnackBar(
                        baseActivity,
                        errorResponse.message,
                        Snackbar.LENGTH_INDEFINITE,
                        Utility.getResourceString(R.string.retry),
                        { retryData(errorResponse.requestTag) }
                    )
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(errorResponse.requestTag)
                        }
                    })
                }
                401 -> {
                    if (!SharedUser.isLoggedIn()) {
                        // The failed request's tag is stored in a static on BaseActivity before
                        // the token request starts.
                        BaseActivity.ERROR_OCCURED_API = errorResponse.requestTag.toString()
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(requestTag: String?, response: AppData<out Any>) {
                                hideLoader()
                                // Only a success answered with the same tag stores the token and
                                // retries the request; any other response just hides the loader.
                                if (response is AppData.Success<*> && requestTag == "USERLOGIN_GETID") {
                                    val tokenId = response.data as PreLoginTokenId
                                    SharedUser.setPreLoginToken(tokenId)
                                    retryData(errorResponse.requestTag)
                                }
                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    } else {
                        SCMAlertDialog.showLogoutMessage(this.activity!!)
                    }
                }
                else -> {
                    // The success dialog is reused with the failure icon, colour and label, and
                    // the server message as its text. Dismissing it does nothing more.
                    val status = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(errorResponse.message)
                        .build()
                    SuccessDialogFragment.show(
                        this.childFragmentManager,
                        status,
                        object : DialogListener {
                            override fun onDialogDismissed() {
                            }
                        }
                    )
                }
            }
        })
    }

    /**
     * Appends one option per location, using its id, name and string form, and never clears the
     * list first, so each call adds a full further set.
     */
    private fun getLocationOptionItemList() {
        locations?.forEach {
            addressTypes?.add(
                OptionItemImpl(
                    it.paylocationId.toString(),
                    it.locationName,
                    it.toString()
                )
            )
        }
    }

    /**
     * The loader shown here is hidden by whichever observer receives the outcome, data or error.
     */
    private fun getPaymentLocations() {
        showLoader()
        viewModel.getAllPaymentLocations()
    }


    ///////////////////////////////////////////////////////////////////
    ///////////////////// VIEW_HELPERS ///////////////////////////////
    ////////////////////////////////////////////////////////////////

    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        // The title has two right icons, a back arrow that follows enableBackArrow, and no
        // elevation.
        val rightIconList = getToolbarRightIconList()
        return getToolbarForMultipleRightIcon(
            Utility.getLabelText(R.string.ML_BILLING_Navigation_PaymentLocationsMap),
            rightIconList
        ).setLeftIconVisible(
            enableBackArrow
        )
            .hideElevation()

    }

    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {
        val rightIconList = ArrayList<ToolbarUtils.RightIcon>()
        // Clicking flips showView and displays that child. The swap icon makes the glyph alternate
        // between the list and map symbols as the view changes.
        val rightIcon =
            ToolbarUtils.RightIcon(
                Utility.getResourceString(R.string.scm_icon_bullet_list),
                { _: View ->
                    val view = when (showView) {
                        OutageViewType.MAP_VIEW -> OutageViewType.LIST_VIEW
                        OutageViewType.LIST_VIEW -> OutageViewType.MAP_VIEW
                    }
                    showView = view
                    showOutageView(showView)
                },
                1,
                Utility.getResourceString(R.string.view_outage_in_list),
                Utility.getResourceInt(R.integer.int_20)
            )
                .setClickedSwapIcon(
                    Utility.getResourceString(R.string.scm_icon_map_view),
                    1,
                    Utility.getResourceString(R.string.view_outage_in_map),
                    Utility.getResourceInt(R.integer.int_20)
                )
        rightIconList.add(rightIcon)

        // No click action is attached; search behaviour comes from enableSearchOption, which is
        // given the same label text.
        val searchIcon = ToolbarUtils.RightIcon(
            Utility.getResourceString(R.string.scm_search_icon),
            null,
            1,
            getLabelText(R.string.ML_Outage_span_GIStxtGoogleSearch),
            Utility.getResourceInt(R.integer.int_25)
        )
            .enableSearchOption(false, getLabelText(R.string.ML_Outage_span_GIStxtGoogleSearch))
        rightIconList.add(searchIcon)

        return rightIconList
    }

    /**
     * The parameter is written back to the field, so the toggle and any later search routing
     * follow whatever value is passed in.
     */
    private fun showOutageView(showView: OutageViewType) {
        this.showView = showView
        when (showView) {
            OutageViewType.MAP_VIEW -> openMapView()
            OutageViewType.LIST_VIEW -> {
                openListView()
            }
        }
    }


    private fun initViews() {
        // The tab strip in the inflated layout is hidden, and the search views are taken from the
        // activity's toolbar.
        searchView = activity?.let { ToolbarUtils.getSearchView(it) }
        val tlOutage = view!!.findViewById<TabLayout>(R.id.tlOutage)
        tlOutage?.makeGone()

        searchCancelIcon = activity?.let { ToolbarUtils.getsearchCancelIcon(it) }
        // Clearing through the cancel icon resets both children the same way that emptying the
        // text does.
        searchCancelIcon?.setOnClickListener {
            updatePaymentList(null)
            updateSearchMarkerView(false, null, locations)
        }



        searchView?.setOnEditorActionListener(editorListener)
        searchView?.addTextChangedListener(searchTextChangeListener)
    }

    /**
     * Views and listeners are set up before the fetch, so the search box is ready when the first
     * result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments()
        initViews()
        setListenerOnWidgets()
        getPaymentLocations()
    }

    private fun initArguments() {
        arguments?.let { argumentsBundle ->
        }
    }

    private fun setListenerOnWidgets() {

    }

    private fun openMapView() {
        if (mapFragment == null) {
            // The first showing builds the child from the current locations and adds it under a
            // fixed tag. The two boolean flags are passed through to Utility.addOrReplaceFragment.
            mapFragment = PaymentLocationMapFragment.newInstance(locations!!)
            Utility.addOrReplaceFragment(
                childFragmentManager,
                R.id.fragmentContainer,
                mapFragment!!,
                "PaymentLocationMapFragment",
                true,
                false
            )
        } else {
            // Later calls do not recreate the map. They hide the list and show the map in one
            // transaction.
            hideShowFragment(listFragment, mapFragment)
        }
    }

    private fun openListView() {
        if (listFragment == null) {
            // The list child gets locations through its bundle, and it may be null if the list is
            // opened before data arrives.
            listFragment = PaymentLocationListFragment.newInstance(
                PaymentLocationListFragment.getBundle(
                    locations
                )
            )
            Utility.addOrReplaceFragment(
                childFragmentManager,
                R.id.fragmentContainer,
                listFragment!!,
                "PaymentLocationListFragment",
                true,
                false
            )
        } else {
            hideShowFragment(mapFragment, listFragment)
        }
    }

    /**
     * Both changes go into one transaction, so the switch commits as a single step; a null
     * fragment is skipped, and commit runs asynchronously.
     */
    private fun hideShowFragment(hideFragment: Fragment?, showFragment: Fragment?) {
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        hideFragment?.let {
            ft.hide(it)
        }
        showFragment?.let {
            ft.show(it)
        }
        ft.commit()
    }


    /**
     * Runs on the main looper and reads a MSG_SEARCH message's obj as a String; messages with any
     * other what value are ignored.
     */
    inner class SearchHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(message: Message) {
            when (message.what) {
                MSG_SEARCH -> {
                    val key = message.obj as String

                }
            }
        }
    }

    /**
     * A back press is consumed only if the child in the container implements OnBackPressListener
     * and returns true; returning false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        var fragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment is OnBackPressListener) {
            return (fragment as OnBackPressListener).onBackPressed()
        }
        return false
    }


    /**
     * Only the "PAYMENT_LOCATION" tag triggers a new fetch with the loader shown; any other tag,
     * null included, does nothing.
     */
    private fun retryData(tag: String?) {
        when (tag) {
            "PAYMENT_LOCATION" -> {
                showLoader()
                viewModel.getAllPaymentLocations()
            }
        }
    }

    companion object {
        const val SEARCH_THRESHOLD = 2
        const val MSG_SEARCH: Int = 1
        /**
         * The value is in milliseconds.
         */
        const val MSG_SEARCH_DELAY: Long = 500 // 0.5 seconds
        const val TAG_NAME = "PaymentLocationFragment"
        /**
         * The supplied bundle is copied into a fresh one, so the fragment always has non-null
         * arguments even when null is passed.
         */
        fun newInstance(argumentsBundle: Bundle?): PaymentLocationFragment {
            val fragment = PaymentLocationFragment()
            val args = Bundle()
            argumentsBundle?.let {
                args.putAll(it)
            }
            fragment.arguments = args
            return fragment
        }

        fun getBundleArguments() : Bundle {
            val bundle = Bundle()
            return bundle
        }

        enum class OutageViewType {
            MAP_VIEW, LIST_VIEW
        }
    }


    /**
     * The call is forwarded only when the map child exists and implements
     * PaymentLocationMapCallback. isSearch true comes with the filtered matches, and false comes
     * with null to clear them; searchList is always the full list.
     */
    fun updateSearchMarkerView(
        isSearch: Boolean,
        searchKey: ArrayList<PaymentLocation>?,
        searchList: ArrayList<PaymentLocation>?
    ) {
        if (mapFragment is PaymentLocationMapCallback) {
            (mapFragment as PaymentLocationMapCallback).updatePaymentSearchView(
                isSearch,
                searchKey,
                searchList
            )
        }
    }

    /**
     * The call is forwarded only when the list child exists and implements
     * PaymentLocationListCallback. A null list is how this fragment asks for the search filter to
     * be cleared.
     */
    fun updatePaymentList(filteredPaymentLocation: ArrayList<PaymentLocation>?) {
        if (listFragment is PaymentLocationListCallback) {
            (listFragment as PaymentLocationListCallback).updatePaymentList(
                filteredPaymentLocation
            )
        }
    }
}
