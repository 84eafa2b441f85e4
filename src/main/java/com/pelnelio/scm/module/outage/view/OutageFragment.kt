/*
 * Shows outages on two tabs, current and planned, above a child container that holds either a map
 * child or a list child, with view-toggle and search icons in the activity toolbar. onViewCreated
 * wires the toolbar views and tabs, shows the map child and requests current outages. Tab changes
 * and the search cancel icon go through hitApis, which asks OutageViewModel for the selected tab's
 * data. The observers in setObservers store each result in the shared outageDataResponse and pass
 * it to the child that showView names, through setData and performOperationOnTabChange.
 * selectedTab, showView and outageDataResponse are the state every path reads, and initViewModel
 * must run before any request or observer.
 */
package com.pelnelio.scm.module.outage.view

import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.outage.model.CurrentOutageResponse
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse
import com.pelnelio.scm.module.outage.model.PlannedOutageResponse
import com.pelnelio.scm.module.outage.outageutils.OutageUtil
import com.pelnelio.scm.module.outage.viewModel.OutageViewModel
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import kotlinx.android.synthetic.main.outage_fragment.*

class OutageFragment : BaseFragment(), OnBackPressListener {
    // Sent with each search as the tab index. hitApis sets it to 0 for CURRENT and 1 for PLANNED,
    // and the first load in onViewCreated does not change it, so a search before any tab change
    // sends 0.
    private var currentOutage: Int = 0
    // Text of the last search that returned data; the search cancel icon and setSearchView both
    // need it non-empty before they treat a search as active.
    private var searchViewText: String = ""
    // Tab whose data the children display. Tab listeners and performOperationOnTabChange update
    // it, hitApis reads it to pick a request, and setOutageDataSearchResponse reads it to pick
    // where a search result goes.
    private var selectedTab = OutageTabs.CURRENT
    // Each child is created the first time its view type is shown and is then kept, so later
    // switches only hide one and show the other.
    private var outageMapFragment: OutageMapFragment? = null
    private var outageListFragment: OutageListFragment? = null
    // Visible child type. setData, noOutageData, performOperationOnTabChange and onBackPressed act
    // only on the child it names.
    private var showView = OutageViewType.MAP_VIEW
    // Read from the arguments in initArguments; getToolbarData uses it for the left icon's
    // visibility.
    private var enableBackArrow: Boolean = false
    // These four views belong to the activity toolbar and are fetched in initViews. They stay null
    // without an activity, and the search open and close paths expect both layouts to be present.
    private var rlToolbarComponent: RelativeLayout? = null
    private var rlToolbarSearchComponent: RelativeLayout? = null
    private var searchView: AutoCompleteTextView? = null
    private var searchCancelIcon: IconTextView? = null
    // Single holder for both lists. Observers overwrite its current or planned part, a search
    // replaces the part for the selected tab, and setData passes it to the visible child. It
    // starts empty, so a child created before any response gets null lists in its bundle.
    private var outageDataResponse: OutageDataResponse = OutageDataResponse()
    // Assigned in initViewModel; every request and observer goes through it.
    private lateinit var outageViewModel: OutageViewModel

    companion object {
        val OUTAGE_CURRENT_LOCATION_ZOOM_LEVEL = 15f
        const val TAG_NAME = "OutageFragment"
        const val IS_ENABLE_BACK_ARROW = "IS_ENABLE_BACK_ARROW"

        /**
         * Builds the bundle that newInstance expects; initArguments later reads the flag to decide
         * whether the toolbar shows a back arrow.
         */
        fun getBundleArguments(isEnableBackArrow: Boolean): Bundle {
            return Bundle().apply {
                putBoolean(IS_ENABLE_BACK_ARROW, isEnableBackArrow)
            }
        }

        /**
         * A null bundle leaves arguments null, and initArguments then falls back to false.
         */
        fun newInstance(args: Bundle?): OutageFragment {
            val fragment = OutageFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Each TabLayout tab carries one of these as its tag, and the tab listeners cast it back.
         */
        enum class OutageTabs {
            CURRENT, PLANNED
        }

        enum class OutageViewType {
            MAP_VIEW, LIST_VIEW
        }
    }

    // Loads outage data on AsyncTask's thread pool. A progress dialog is shown before the work
    // starts. Afterwards, on the main thread, the dialog is hidden, the result goes through
    // setData and the selected tab is refreshed, the same steps setOutageData takes after a
    // view-model response.
    private fun getOutageDataOld() {
        val outageDataAsyncTask = object : AsyncTask<Void?, Void?, OutageDataResponse>() {
            override fun onPreExecute() {
                activity?.let { SCMProgressDialog.showProgressDialog(it) }
                super.onPreExecute()
            }

            override fun doInBackground(vararg voids: Void?): OutageDataResponse {
                val outageDataResponse = OutageDataResponse()
                val currentOutageIdList: MutableList<OutageData> = ArrayList()
                val plannedOutageList: MutableList<OutageData> = ArrayList()
                val myLoc: Location = Location("").apply {
                    latitude = 33.672073
                    longitude = -116.297063
                }

                for (i in 0..1) {
                    val outageData = OutageData()
                    val loc = OutageUtil.getLocationInLatLngRad(500.0, myLoc)
                    outageData.lat = loc.latitude
                    outageData.long = loc.longitude
                    outageData.numberOfCustomerAffected = Utility.getRandomNumber(1, 10000)
                    currentOutageIdList.add(outageData)
                }

                for (i in 0..19) {
                    val outageData = OutageData()
                    val loc = OutageUtil.getLocationInLatLngRad(500.0, myLoc)
                    outageData.lat = loc.latitude
                    outageData.long = loc.longitude
                    outageData.numberOfCustomerAffected = Utility.getRandomNumber(1, 10000)
                    plannedOutageList.add(outageData)
                }
                return outageDataResponse
            }

            // Runs on the main thread, so the children can be updated directly here.
            override fun onPostExecute(outageDataResponse: OutageDataResponse) {
                SCMProgressDialog.hideProgressDialog()
                setData(outageDataResponse)
                performOperationOnTabChange(selectedTab)
                super.onPostExecute(outageDataResponse)
            }
        }
        outageDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Shows the loader before the request; the observer that receives the result or the error
    // hides it.
    private fun getOutageData() {
        showLoader()
        outageViewModel.getCurrentOutageData()
    }

    private fun getPlannedOutageData() {
        showLoader()
        outageViewModel.getPlannedOutageData()
    }

    // currentOutage tells the view model which tab to search; the result arrives through
    // searchByQueryOutageDataAsLiveData.
    private fun getSearchByQueryOutageData(searchText: String) {
        showLoader()
        outageViewModel.getSearchByQueryOutageData(searchText, currentOutage)
    }

    // Builds the two toolbar icons. The first toggles between map and list on each tap and is
    // given a second, map-view icon and label through setClickedSwapIcon. The second has no click
    // action of its own; it turns on the toolbar search box, using the search label as the hint.
    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {
        val rightIconList = ArrayList<ToolbarUtils.RightIcon>()
        rightIconList.add(
            ToolbarUtils.RightIcon(
                Utility.getResourceString(R.string.scm_icon_bullet_list),
                {

                    // Example: a tap while showView is MAP_VIEW sets LIST_VIEW and opens the list
                    // child, and the next tap returns to MAP_VIEW.
                    showView = when (showView) {
                        OutageViewType.MAP_VIEW -> {
                            OutageViewType.LIST_VIEW
                        }
                        OutageViewType.LIST_VIEW -> {
                            OutageViewType.MAP_VIEW
                        }
                    }
                    showOutageView(showView)
                }, 1, Utility.getResourceString(R.string.view_outage_in_list), Utility.getResourceInt(
                    R.integer.int_20
                )
            ).setClickedSwapIcon(
                Utility.getResourceString(R.string.scm_icon_map_view),
                1,
                Utility.getResourceString(R.string.view_outage_in_map),
                Utility.getResourceInt(R.integer.int_20)
            ))

        rightIconList.add(
            ToolbarUtils.RightIcon(
                Utility.getResourceString(R.string.scm_search_icon),
                null, 1, getLabelText(R.string.ML_Outage_span_GIStxtGoogleSearch), Utility.getResourceInt(
                    R.integer.int_25
                )
            ).enableSearchOption(searchViewHint = getLabelText(R.string.ML_Outage_span_GIStxtGoogleSearch))
        )
        return rightIconList
    }

    // Either argument may be null and is then skipped, so the first switch works before the other
    // child exists. commit applies the change asynchronously, unlike the commitNow used when the
    // list child is added.
    private fun hideShowFragment(fragmentToRemove: Fragment?, fragmentToAdd: Fragment?) {
        val transaction = childFragmentManager.beginTransaction()
        fragmentToRemove?.let { transaction.hide(it) }
        fragmentToAdd?.let { transaction.show(it) }
        transaction.commit()
    }

    private fun initArguments() {
        // A missing bundle and a missing key both give false.
        enableBackArrow = arguments?.getBoolean(IS_ENABLE_BACK_ARROW) ?: false
    }

    // The views are looked up through ToolbarUtils from the host activity. Without an activity
    // every field stays null, and the safe calls skip the listener setup.
    private fun initViews() {
        searchView = activity?.let { ToolbarUtils.getSearchView(it) }
        searchCancelIcon = activity?.let { ToolbarUtils.getsearchCancelIcon(it) }
        rlToolbarComponent = activity?.let { ToolbarUtils.getRlToolbarComponent(it) }
        rlToolbarSearchComponent = activity?.let { ToolbarUtils.getRlToolbarSearchComponent(it) }
        searchView?.setOnEditorActionListener(editorListener)
        searchView?.addTextChangedListener(searchTextChangeListener)
    }

    // Handles a response whose first status entry has status 0. The map view shows the message in
    // an alert, which needs an attached activity. The list view only refreshes the tab from the
    // data it already holds. Callers pass selectedTab itself, so the assignment leaves the tab
    // unchanged.
    private fun noOutageData(tab: OutageTabs, errorMessage: String) {
        selectedTab = tab
        when (showView) {
            OutageViewType.MAP_VIEW -> {
                SCMAlertDialog.showDialog(errorMessage, activity!!)
            }
            OutageViewType.LIST_VIEW -> {
                outageListFragment?.refreshData(selectedTab)
            }
        }
    }

    private fun openListView() {
        // The first open creates the list child with a snapshot of the lists in its bundle. Later
        // opens swap visibility, hand it the stored lists and refresh the selected tab, so the
        // instance and its state are reused.
        if (outageListFragment == null) {
            outageListFragment = OutageListFragment.newInstance(
                OutageListFragment.getBundle(
                    selectedTab,
                    outageDataResponse.currentOutageList?.currentOutageList, outageDataResponse.plannedOutageList?.plannedOutageList
                )
            )
            // Added beside the map child, not in its place, so both stay attached for the switches;
            // committed at once, so the list's view exists before a response refreshes it.
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, outageListFragment!!, "OutageListFragment").commitNow()
            // Only the show applies when no map child exists yet.
            hideShowFragment(outageMapFragment, outageListFragment)
        } else {
            hideShowFragment(outageMapFragment, outageListFragment)
            // setData now targets the list, because showOutageView set showView before calling
            // here.
            setData(outageDataResponse)
            // When this view is made again (back from a detail), the list's own view comes after
            // it and refreshes itself, so it is not refreshed here.
            if (outageListFragment?.view != null) outageListFragment?.refreshData(selectedTab)
        }
    }

    private fun openMapView() {
        // Same pattern as openListView. The map fragment is created once with the lists known at
        // that moment, then shown, handed the stored lists and refreshed.
        if (outageMapFragment == null) {
            outageMapFragment = OutageMapFragment.newInstance(
                OutageMapFragment.getBundle(
                    selectedTab,
                    outageDataResponse.currentOutageList?.currentOutageList, outageDataResponse.plannedOutageList?.plannedOutageList
                )
            )
            // The first map creation goes through Utility.addOrReplaceFragment, not
            // hideShowFragment, because there is nothing to hide yet; openListView later adds the
            // list child beside it.
            Utility.addOrReplaceFragment(
                childFragmentManager,
                R.id.fragmentContainer,
                outageMapFragment!!,
                OutageMapFragment.TAG_NAME,
                true,
                false
            )
        } else {
            // setOutageData re-sends the stored lists and refreshes the selected tab on the map
            // child.
            hideShowFragment(outageListFragment, outageMapFragment)
            setOutageData()
        }
    }

    // Records the tab and asks the visible child to redraw for it. A child not yet created is
    // skipped by the safe call, and the hidden child is not refreshed.
    private fun performOperationOnTabChange(selectedOutageTabs: OutageTabs) {
        selectedTab = selectedOutageTabs
        when (showView) {
            OutageViewType.MAP_VIEW -> {
                outageMapFragment?.refreshData(selectedTab)
            }
            OutageViewType.LIST_VIEW -> {
                outageListFragment?.refreshData(selectedTab)
            }
        }
    }

    // Retries using the request tag carried by an error. Only the two outage tags are handled, and
    // any other tag, or null, does nothing. The planned branch repeats getPlannedOutageData's two
    // steps inline.
    fun retryAPICall(tag: String?) {
        if (tag == "OUTAGE_CURRENT_TAG") {
            getOutageData()
        } else if (tag == "OUTAGE_PLANNED_TAG") {
            showLoader()
            outageViewModel.getPlannedOutageData()
        }
    }

    // A null response keeps the previously stored data. Only the child for the current showView
    // receives the lists, so the hidden child keeps whatever it last received until it is shown
    // again.
    private fun setData(outageDataResponse: OutageDataResponse?) {
        if (outageDataResponse != null) {
            this.outageDataResponse = outageDataResponse
        }
        when (showView) {
            OutageViewType.MAP_VIEW -> {
                // Both lists are sent even when only one was just updated, so the child always
                // holds the latest pair.
                outageMapFragment?.setCurrentOutageData(this.outageDataResponse.currentOutageList?.currentOutageList)
                outageMapFragment?.setPlannedOutageData(this.outageDataResponse.plannedOutageList?.plannedOutageList)
            }
            OutageViewType.LIST_VIEW -> {
                outageListFragment?.setCurrentOutageData(this.outageDataResponse.currentOutageList?.currentOutageList)
                outageListFragment?.setPlannedOutageData(this.outageDataResponse.plannedOutageList?.plannedOutageList)
            }
        }
    }

    // Final step for every successful response. The stored response is passed to setData, so
    // nothing is replaced and the lists are only re-sent; then the selected tab is refreshed on
    // the visible child.
    private fun setOutageData() {
        setData(outageDataResponse)
        performOperationOnTabChange(selectedTab)
    }

    // A search always returns a CurrentOutageResponse. On CURRENT it replaces the current part
    // directly. On PLANNED its four lists are assigned one by one into a new
    // PlannedOutageResponse, so the planned part is replaced by the search result.
    private fun setOutageDataSearchResponse(outageDataResponseSearchResult: CurrentOutageResponse?) {
        when (selectedTab) {
            OutageTabs.CURRENT -> {
                outageDataResponse.currentOutageList = outageDataResponseSearchResult
            }
            OutageTabs.PLANNED -> {
                val plannedOutageResponse = PlannedOutageResponse()
                plannedOutageResponse.plannedLatLngList =
                    outageDataResponseSearchResult?.currentLatLngList
                plannedOutageResponse.plannedOutageList =
                    outageDataResponseSearchResult?.currentOutageList
                plannedOutageResponse.plannedOutageStatusList =
                    outageDataResponseSearchResult?.currentOutageStatusList
                plannedOutageResponse.plannedOutageTotalList =
                    outageDataResponseSearchResult?.currentOutageTotalList
                outageDataResponse.plannedOutageList = plannedOutageResponse
            }
        }
    }

    // Removes the earlier click listener before setting a new one, because onResume calls this on
    // every resume.
    private fun setSearchCancelIconListener() {
        searchCancelIcon?.setOnClickListener(null)
        searchCancelIcon?.setOnClickListener {
            // A search counts as active when the search view is flagged selected and a search text
            // is stored. Closing an active search reloads the selected tab's full data through
            // hitApis; otherwise the tap only closes the search box.
            if (searchView != null && searchView!!.isSelected && isNonEmptyString(
                    searchViewText
                )
            ) {
                hitApis()
            }
            // The flag is cleared on every close, so a second close does not reload again.
            searchView?.isSelected = false
            searchView?.clearFocus()
            searchView?.hideKeyboard(activity)
            ToolbarUtils.hideShowSearchView(
                false,
                rlToolbarComponent!!,
                rlToolbarSearchComponent!!
            )
        }
    }

    private fun setSearchView() {
        // isSelected belongs to the activity's toolbar search view, so a search made by an earlier
        // instance of this fragment can leave it set. searchViewText is assigned only in this
        // instance's search observer and starts empty, so such a flag restores nothing.
        if (searchView != null && searchView!!.isSelected && isNonEmptyString(
                searchViewText
            )
        ) {
            // The false argument to AutoCompleteTextView.setText restores the text without
            // filtering. The cursor is then placed at the end of the text and the search bar is
            // opened.
            searchView?.setText(searchViewText.trim(), false)
            searchView?.requestFocus()
            searchView?.setSelection(searchViewText.trim().length)
            ToolbarUtils.hideShowSearchView(
                true,
                rlToolbarComponent!!,
                rlToolbarSearchComponent!!
            )
        }
    }

    // Adds both tabs with their OutageTabs tags and marks the one matching selectedTab as
    // selected. onViewCreated runs this before setListenerOnWidgets, so the initial selection
    // sends no request.
    private fun setUpTabLayout() {
        tlOutage.addTab(
            tlOutage.newTab()
                .setText(getLabelText(R.string.ML_Outage_span_Current))
                .setContentDescription(getLabelText(R.string.ML_Outage_span_Current))
                .setTag(OutageTabs.CURRENT), selectedTab == OutageTabs.CURRENT
        )
        tlOutage.addTab(
            tlOutage.newTab()
                .setText(getLabelText(R.string.ML_Outage_span_Planned))
                .setContentDescription(getLabelText(R.string.ML_Outage_span_Planned))
                .setTag(OutageTabs.PLANNED), selectedTab == OutageTabs.PLANNED
        )
        tlOutage.setTabLayoutProperties()
    }

    // showView is set first because openMapView, openListView and the setData they call all read
    // it.
    private fun showOutageView(showView: OutageViewType) {
        this.showView = showView
        when (showView) {
            OutageViewType.MAP_VIEW -> {
                openMapView()
            }
            OutageViewType.LIST_VIEW -> {
                openListView()
            }
        }
    }

    // Toolbar with the module label for OUTAGE and both right icons; the back arrow appears only
    // when the arguments enabled it.
    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        return getToolbarForMultipleRightIcon(
            SCMModuleUtils.getModuleLabel("OUTAGE"),
            getToolbarRightIconList()
        ).setLeftIconVisible(
            enableBackArrow
        ).hideElevation()
    }

    // Loads the selected tab's full data and records its index in currentOutage for later
    // searches.
    fun hitApis() {
        when (selectedTab) {
            OutageTabs.CURRENT -> {
                currentOutage = 0
                getOutageData()
            }
            OutageTabs.PLANNED -> {
                currentOutage = 1
                getPlannedOutageData()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is passed to the child shown in fragmentContainer when it implements
        // OnBackPressListener. Returning false lets the host handle back.
        val fragmentByTag = if (showView == OutageViewType.MAP_VIEW) outageMapFragment else outageListFragment
        if (fragmentByTag is OnBackPressListener) {
            return fragmentByTag.onBackPressed()
        }

        return false
    }

    // Repeated on every resume because the search view and cancel icon belong to the activity
    // toolbar, not to this fragment's layout.
    override fun onResume() {
        super.onResume()
        setSearchView()
        setSearchCancelIconListener()
    }

    // Order matters here. The toolbar views must exist before listeners attach to them. Tabs are
    // added before the tab listener, so their initial selection sends no request. showOutageView
    // creates the map child before the first response is delivered to fill it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setUpTabLayout()
        setListenerOnWidgets()
        showOutageView(showView)
        getOutageData()
    }


    // Handles the keyboard's search and done actions. An empty box shows the error label in an
    // alert, and any other text is sent untrimmed as a search query. Returning true consumes both
    // actions; other actions return false to the view.
    private val editorListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (searchView?.text.toString().isEmpty()) {
                SCMAlertDialog.showDialog(
                    getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip),
                    activity!!
                )
            } else {
                getSearchByQueryOutageData(searchView?.text.toString())
            }
            true
        } else false
    }

    // Created on first use, which is the addTextChangedListener call in initViews.
    private val searchTextChangeListener: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val value = charSequence?.toString() ?: ""
                if (value.isEmptyString()) {
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        }
    }

    // Selecting or reselecting a tab first closes any open search, which reloads the data if a
    // search was active. It then stores the tab from its tag and loads that tab's data, so
    // reselecting the current tab reloads it.
    private fun setListenerOnWidgets() {
        tlOutage.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                searchCancelIcon?.callOnClick()
                // The cast relies on every tab carrying the OutageTabs tag that setUpTabLayout
                // sets.
                selectedTab = tab?.tag as OutageTabs
                hitApis()

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                searchCancelIcon?.callOnClick()
                selectedTab = tab?.tag as OutageTabs
                hitApis()

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its pending results live as long as the
        // fragment.
        outageViewModel = ViewModelProvider(this).get(OutageViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout must contain tlOutage, reached through synthetic view access, and
        // fragmentContainer, which the child transactions use.
        return inflater.inflate(R.layout.outage_fragment, container, false)
    }


    // All four observers are bound to the fragment's own lifecycle, not the view's, and each one
    // hides the loader first.
    override fun setObservers() {
        outageViewModel.currentOutageDataAsLiveData.observe(this, {
            hideLoader()
            outageDataResponse.currentOutageList = it
            // The response is stored before this check in every case. A non-empty status list
            // whose first entry has status 0 counts as no data and its message is shown. Any other
            // case, including a null or empty status list, goes through setOutageData. Example: a
            // first entry of status 0 with message "m" calls noOutageData with "m".
            if (outageDataResponse.currentOutageList?.currentOutageStatusList != null && outageDataResponse.currentOutageList?.currentOutageStatusList!!.size > 0 && outageDataResponse.currentOutageList?.currentOutageStatusList!![0].status == 0) {
                noOutageData(selectedTab, outageDataResponse.currentOutageList?.currentOutageStatusList!![0].message)
            } else {
                setOutageData()
            }
        })
        outageViewModel.plannedOutageDataAsLiveData.observe(this, {
            hideLoader()
            outageDataResponse.plannedOutageList = it
            // The same rule as the current observer, applied to the planned status list; the
            // response is stored either way.
            if (outageDataResponse.plannedOutageList?.plannedOutageStatusList != null && outageDataResponse.plannedOutageList?.plannedOutageStatusList!!.size > 0 && outageDataResponse.plannedOutageList?.plannedOutageStatusList!![0].status == 0) {
                noOutageData(selectedTab, outageDataResponse.plannedOutageList?.plannedOutageStatusList!![0].message)
            } else {
                setOutageData()
            }
        })
        // A search whose first status entry has status 0 shows the error label and stores nothing.
        // Otherwise the search is marked active by flagging the search view and saving its text.
        // The result then replaces the selected tab's part, and the visible child is refreshed.
        outageViewModel.searchByQueryOutageDataAsLiveData.observe(this, {
            hideLoader()
            if (it.currentOutageStatusList != null && it.currentOutageStatusList!!.isNotEmpty() && it.currentOutageStatusList!!.first().status == 0) {
                SCMAlertDialog.showDialog(
                    getLabelText(R.string.ML_Outages_ErrMsg_EnterCityZip),
                    activity!!
                )
                return@observe
            }
            searchView?.isSelected = true
            searchViewText = searchView?.text.toString()
            setOutageDataSearchResponse(it)
            setOutageData()
        })
        // Routes view-model errors by code. 105 opens the no-connection dialog with a retry. 102
        // and 103 show an indefinite snackbar with a retry action. 401 either gets a pre-login
        // token and retries or shows the logout message. Any other code shows a failure dialog
        // with the error text.
        outageViewModel.errorObserver.observe(this, { errorObserver ->
            hideLoader()
            when (errorObserver.errorCode) {

                105 -> {
                    showNoConnectionDialog(object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryAPICall(errorObserver.requestTag)
                        }
                    })
                }
                102, 103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(
                            it,
                            errorObserver.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { view ->
                                retryAPICall(
                                    errorObserver.requestTag
                                )
                            }
                        )
                    }
                }
                // With no user logged in, the failed request tag is saved in
                // BaseActivity.ERROR_OCCURED_API and a new pre-login token is requested. Only a
                // successful USERLOGIN_GETID reply stores the token and retries that tag through
                // retryAPICall. A logged-in user gets the logout message instead.
                401 -> {
                    if (!SharedUser.isLoggedIn) {
                        BaseActivity.ERROR_OCCURED_API =
                            errorObserver.requestTag.toString()
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(tag: String?, response: AppData<Any>?) {
                                hideLoader()
                                if (response is AppData.Success && tag == "USERLOGIN_GETID") {
                                    SharedUser.setPreLoginToken(response.data as PreLoginTokenId)
                                    retryAPICall(BaseActivity.ERROR_OCCURED_API)
                                }
                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    } else {
                        SCMAlertDialog.showLogoutMessage(activity!!)
                    }
                }
                else -> {
                    // The dismiss listener does nothing, so closing the dialog leaves the screen
                    // as it was.
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        SuccessExtrasBuilder()
                            .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                            .statusColor(context!!.getColor(R.color.scm_failure_color))
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(errorObserver.message).build(),
                        object : DialogListener {
                            override fun onDialogDismissed() {
                            }
                        })
                }
            }
        })
    }
}
