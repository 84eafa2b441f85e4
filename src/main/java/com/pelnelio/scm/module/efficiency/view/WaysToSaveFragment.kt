/*
 * Shows a tabbed list of ways-to-save entries, makes one request per selected tab, and reacts to
 * item taps by navigating, sharing or calling an add-tip API. onViewCreated reads the starting tab
 * from the "Tab" argument, builds the RecyclerView, tabs and sort sheet, then loads data. Each tab
 * selection resets sortType and loads again through getWaysToSaveData, which maps selectedTab to a
 * category id for EfficiencyViewModel. Observers in setObservers swap each result into
 * waysToSaveDataList and rebuild the adapter, and sorting reorders that same list. Errors are
 * routed by code to a token refresh, a retry snackbar, a no-connection dialog or a failure dialog,
 * and the retries replay requests by tag, using tempWaysToSaveData for ADD_SAVING_TIP.
 */
package com.pelnelio.scm.module.efficiency.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.helper.HideShowHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.UriLoaderTask
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.SortTypeBottomSheet
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

/**
 * Implements the sort-sheet callback to reorder the current list in place, and the back-press
 * callback so that an open sort sheet can consume Back before the host does.
 */
class WaysToSaveFragment : BaseFragment(),SortTypeBottomSheet.SortTypeChangedListener, OnBackPressListener {

    /**
     * lateinit: reading it before initViewModel assigns it throws
     * UninitializedPropertyAccessException, and every request and observer goes through it.
     */
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * Drives the category id, the empty-state text, the topic id and the detail label. It starts
     * as REBATES until the "Tab" argument or a tab tap changes it.
     */
    private var selectedTab: WaysToSaveTab = WaysToSaveTab.REBATES
    /**
     * Reassigned to each observed result and reordered in place by onSortTypeChanged. setAdapter
     * hands this field to each new adapter.
     */
    var waysToSaveDataList: ArrayList<WaysToSaveData> = ArrayList()
    /**
     * -1 means no sort has been chosen since the last tab change. Only 1 (ascending title) and 2
     * (descending title) reorder the list.
     */
    private var sortType: Int = -1
    /**
     * Stays null when the layout has no llSortEff view. Every use is null-safe, so the filter icon
     * and Back then do nothing for it.
     */
    private var sortTypeBottomSheet: SortTypeBottomSheet? = null
    /**
     * Holds the item from the last callAddTipAPI call so that error retries can resend
     * ADD_SAVING_TIP with its promotionId. While it is null, a retry sends 0.
     */
    private var tempWaysToSaveData: WaysToSaveData? = null
    /**
     * Looked up in onViewCreated. getWaysToSaveData hides it on the programs, tips and education
     * tabs, and on the rebates tab when logged out.
     */
    private var btnApplyFilters:Button?=null

    companion object{
        /**
         * Bundle keys for the data handed to the detail and rebate-apply screens opened from
         * setAdapter.
         */
        private const val LABEL_TEXT:String="LABEL_TEXT"
        private const val REBATE_APPLY_FORM_DATA :String="REBATE_APPLY_FORM_DATA"
        private const val WAYS_TO_SAVE_DATA:String="WAYS_TO_SAVE_DATA"

        val TAG_NAME: String = WaysToSaveFragment::class.java.simpleName

        /**
         * Arguments are attached only when the bundle is non-null. Its "Tab" int, read in
         * onViewCreated, picks the starting tab.
         */
        fun newInstance(bundle: Bundle?): WaysToSaveFragment {
            val fragment = WaysToSaveFragment()
            bundle?.let { fragment.arguments = it }
            return fragment
        }

        fun getBundleArguments(): Bundle {
            val bundle = Bundle()
            return bundle
        }

        /**
         * i matches the "Tab" argument values 1 to 4 that onViewCreated maps to these entries. The
         * category id sent to the server comes from getCategoryIdBySelectedTab instead, so TIPS
         * has i 3 but category "1".
         */
        enum class WaysToSaveTab(val i: Int) {
            REBATES(1),
            PROGRAMS(2),
            TIPS(3),
            EDUCATION(4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.waystosave_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            arguments?.let {
                // A missing "Tab" key reads as 1 (REBATES). A value outside 1 to 4 matches no
                // branch and keeps the REBATES default.
                when (it.getInt("Tab", 1)) {
                    1 -> selectedTab = WaysToSaveTab.REBATES
                    2 -> selectedTab = WaysToSaveTab.PROGRAMS
                    3 -> selectedTab = WaysToSaveTab.TIPS
                    4 -> selectedTab = WaysToSaveTab.EDUCATION
                }
            }
        btnApplyFilters=view.findViewById(R.id.btnApplyFilters)
        btnApplyFilters?.setOnClickListener {
            showdialog()
        }


        // Tabs are added before setListenerOnWidgets attaches the selection listener, so marking
        // the starting tab selected fires no onTabSelected and no extra load. getWaysToSaveData
        // then makes the single initial request.
        setUpRecycleView()
        setUpTabLayout()
        initBottomSheet(view)
        setListenerOnWidgets()
        getWaysToSaveData()

    }
    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData live as long as this
        // fragment instance.
        viewModel = ViewModelProvider(this)[EfficiencyViewModel::class.java]
    }

    override fun setObservers() {

        // On each emission the loader is hidden, the new list is swapped in, the view switches
        // between the empty-state views and the RecyclerView, and the adapter is rebuilt, even for
        // an empty result.
        viewModel.getWaysToSaveDetailAsLiveData().observe(this) {
            hideLoader()
            if (waysToSaveDataList.size > 0) waysToSaveDataList.clear()
            waysToSaveDataList = it
            // An empty result shows the tab-specific text from setNoTextMessage in place of the
            // list.
            if (waysToSaveDataList.size <= 0) {
                requireView().findViewById<SCMTextView>(R.id.noTextFound)?.text =
                    setNoTextMessage()
                requireView().findViewById<RelativeLayout>(R.id.rlTextNotFound)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.noTextFound).makeVisible()
                requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).makeGone()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlTextNotFound)?.makeGone()
                requireView().findViewById<SCMTextView>(R.id.noTextFound).makeGone()
                requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).makeVisible()
            }
            setAdapter()
        }
        // A true result means the tip was added, and confirming the alert reloads the current tab
        // so the list reflects it. A false result only hides the loader.
        viewModel.addTipDataAsLiveData.observe(this) {
            hideLoader()
            if (it) {
                SCMAlertDialog.showDialog(
                    getLabelText(R.string.ML_ENERGY_EFFICIENCY_Alert_SelectedSavingTips),
                    activity!!,
                    positiveClick = {
                        getWaysToSaveData()
                    }
                )
            }
        }
        (viewModel as BaseViewModel).getErrorObserver().observe(this) { errorDataModel ->
            hideLoader()
            // Every error first hides the loader. Codes other than 401, 102, 103 and 105 fall to a
            // failure dialog that shows the server message.
            when (errorDataModel.errorCode) {
                // For a 401 while logged out, a fresh pre-login token is fetched and the failed
                // request is replayed by its tag. Only GET_EFFICIENCY, GET_EFFICIENCY_REBATE and ADD_SAVING_TIP are
                // replayed; after a token refresh, any other tag does nothing more. A logged-in
                // user gets the logout message instead.
                401 -> {
                    if (!SharedUser.isLoggedIn()) {
                        // The failed tag is stored in BaseActivity's shared ERROR_OCCURED_API
                        // field before the token request starts.
                        BaseActivity.ERROR_OCCURED_API = errorDataModel.requestTag.toString()
                        showLoader()
                        // The callback acts only on a Success for the USERLOGIN_GETID tag. Any
                        // other result just hides the loader, so a failed token fetch ends the
                        // retry there.
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(requestTag: String?, data: AppData<out Any>?) {
                                hideLoader()
                                when (data) {
                                    is AppData.Success -> {
                                        when (requestTag) {
                                            "USERLOGIN_GETID" -> {
                                                val preLoginTokenId =
                                                    data.data as PreLoginTokenId
                                                // The new pre-login token is saved before the failed
                                                // request is replayed.
                                                SharedUser.setPreLoginToken(preLoginTokenId)
                                                when (errorDataModel.requestTag) {

                                                    "GET_EFFICIENCY", "GET_EFFICIENCY_REBATE" -> {
                                                        getWaysToSaveData()
                                                    }
                                                    "ADD_SAVING_TIP" -> {
                                                        // Replays the add-tip call for the item kept in
                                                        // tempWaysToSaveData. The account falls back to ""
                                                        // when there is no default service address.
                                                        viewModel.addSavingTip(Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: "",
                                                            tempWaysToSaveData?.promotionId ?: 0,"false")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    } else {
                        // A logged-in user gets no automatic retry for a 401.
                        SCMAlertDialog.showLogoutMessage(activity!!)
                    }
                }
                // Shows an indefinite snackbar whose retry action replays the request by tag, with
                // the same tag rules as after a token refresh.
                102, 103 -> {
                    // Nothing is shown when the fragment has no activity.
                    activity?.let {
                        SCMSnackBar.showSnackBar(it,errorDataModel.message,Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry),{
                            when (errorDataModel.requestTag) {

                                "GET_EFFICIENCY", "GET_EFFICIENCY_REBATE" -> {
                                    getWaysToSaveData()
                                }
                                "ADD_SAVING_TIP" -> {
                                    viewModel.addSavingTip(Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: "",
                                        tempWaysToSaveData?.promotionId ?: 0,"false")
                                }
                            }
                        })
                    }
                }
                105 -> {
                    // Retrying from the no-connection dialog replays the request by the same tag
                    // rules as the snackbar.
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            when (errorDataModel.requestTag) {

                                "GET_EFFICIENCY", "GET_EFFICIENCY_REBATE" -> {
                                    getWaysToSaveData()
                                }
                                "ADD_SAVING_TIP" -> {
                                    viewModel.addSavingTip(Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: "",
                                        tempWaysToSaveData?.promotionId ?: 0,"false")
                                }
                            }
                        }
                    })
                }
                else -> {
                    // The failure dialog carries the error message, and its dismiss callback does
                    // nothing.
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        SuccessExtrasBuilder()
                            .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                            .statusColor(
                                context!!.getColor(R.color.scm_failure_color)
                            )
                            .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                            .transactionMessage(errorDataModel.message)
                            .build(),
                        object : DialogListener {
                            override fun onDialogDismissed() {
                            }
                        }
                    )
                }
            }
        }


    }

    /**
     * Adds one tab for each enabled feature, in the fixed order rebates, programs, savings tips,
     * education. Each tab's tag is its WaysToSaveTab, which the selection listener casts back, and
     * only the tab equal to selectedTab is added as selected.
     */
    private fun setUpTabLayout() {
        //Rebate
        if (HideShowHelper.isShowFeature("Efficiency.Rebate")) {
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
                requireView().findViewById<TabLayout>(
                    R.id.tlWaysToSaveList
                ).newTab()
                    .setText(getLabelText(R.string.ML_Programs_Navigation_Rebates))
                    .setContentDescription(getLabelText(R.string.ML_Programs_Navigation_Rebates))
                    .setTag(WaysToSaveTab.REBATES),
                selectedTab == WaysToSaveTab.REBATES
            )
        }

        //Programs
        if (HideShowHelper.isShowFeature("Efficiency.Programs")) {
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
                requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList)
                    .newTab().setText(getLabelText(R.string.ML_Programs_Navigation_Programs))
                    .setContentDescription(getLabelText(R.string.ML_Programs_Navigation_Programs))
                    .setTag(WaysToSaveTab.PROGRAMS),
                selectedTab == WaysToSaveTab.PROGRAMS
            )
        }
        //Savings Tips
        if (HideShowHelper.isShowFeature("Efficiency.SavingTips")) {
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
                requireView().findViewById<TabLayout>(
                    R.id.tlWaysToSaveList
                ).newTab()
                    .setText(getLabelText(R.string.ML_Programs_Navigation_Savings_Tips))
                    .setContentDescription(getLabelText(R.string.ML_Programs_Navigation_Savings_Tips))
                    .setTag(WaysToSaveTab.TIPS),
                selectedTab == WaysToSaveTab.TIPS
            )
        }

        //Educational Tips
        if (HideShowHelper.isShowFeature("Efficiency.EducationTips")) {
            requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addTab(
                requireView().findViewById<TabLayout>(
                    R.id.tlWaysToSaveList
                ).newTab()
                    .setText(getLabelText(R.string.ML_Programs_Navigation_Educational_Tips))
                    .setContentDescription(getLabelText(R.string.ML_Programs_Navigation_Educational_Tips))
                    .setTag(WaysToSaveTab.EDUCATION),
                selectedTab == WaysToSaveTab.EDUCATION
            )
        }
        // Shared styling is applied once all enabled tabs exist.
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).setTabLayoutProperties()
    }

    /**
     * Called once from onViewCreated. addItemDecoration appends, so calling this again would stack
     * a second SpaceItemDecorator.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing)
            )
        )
    }

    /**
     * The title is the module label when logged in and the ML_EFFICIENCY label otherwise. The
     * single right icon is the filter that opens the sort sheet.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        val toolbarRighticon = getToolbarRightIconList()
        val primaryTextView = getToolbarForMultipleRightIcon(
            if (SharedUser.isLoggedIn()) SCMModuleUtils.getModuleLabel("WAYS_TO_SAVE") else getLabelText(
                R.string.ML_EFFICIENCY), toolbarRighticon).hideElevation()

            return primaryTextView
    }

    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {

        val list = ArrayList<ToolbarUtils.RightIcon>()

        list.add(ToolbarUtils.RightIcon(
            Utility.getResourceString(R.string.scm_filter_icon),
            {
                // Passes the current sortType, which is -1 if none was picked since the last tab
                // change. Does nothing while sortTypeBottomSheet is null.
                sortTypeBottomSheet?.show(this, sortType)
            },
            1,
            getLabelText(R.string.ML_Filter), Utility.getResourceInt(R.integer.int_25)
        ))

        return list
    }

    /**
     * Any value other than 1 or 2 is stored but leaves the order unchanged. The sorted copy is
     * made before clear() because clearing first would leave nothing to sort. Example: titles [B,
     * A, C] become [A, B, C] for 1 and [C, B, A] for 2.
     */
    override fun onSortTypeChanged(sortType: Int) {
        this.sortType = sortType // Update the sortType variable in the fragment
        when (sortType) {
            1 -> {
                // Sort by Ascending title
                val sortedList = waysToSaveDataList.sortedWith(compareBy { it.title })
                // Clear previous data and update with the sorted list
                waysToSaveDataList.clear()
                // The list is refilled in place rather than replaced, so the waysToSaveDataList
                // reference stays the same.
                waysToSaveDataList.addAll(sortedList)
                // Set a new adapter with the sorted data
                setAdapter()
            }
            2 -> {
                // Sort by Descending title
                val sortedList = waysToSaveDataList.sortedWith(compareByDescending { it.title })
                // Clear previous data and update with the sorted list
                waysToSaveDataList.clear()
                waysToSaveDataList.addAll(sortedList)
                // Set a new adapter with the sorted data
                setAdapter()
            }
        }
    }
    /**
     * Builds a new adapter over waysToSaveDataList with three listeners: item tap, share and
     * enroll. It runs after every data load and every sort.
     */
    private fun setAdapter() {

        val adapter = WaysToSaveAdapter(
            requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).context,
            waysToSaveDataList,
            object : WaysToSaveAdapter.WaysToSaveItemClickListener {
                // Opens the detail screen with the item and the current tab's label under the
                // companion keys.
                override fun onShowEfficiencyDetail(waysToSaveData: WaysToSaveData) {
                    val bundle = Bundle()
                    bundle.putSerializable(WAYS_TO_SAVE_DATA, waysToSaveData)
                    bundle.putSerializable(LABEL_TEXT, checkLabelText())
                    fragmentNavigationListener?.loadModuleFragment("WAYS_TO_SAVE_DETAIL",
                        bundle
                    )
                }
            },
            object : WaysToSaveAdapter.ShareButtonClickListener {
                override fun onShareBtnClick(waysToSaveData: WaysToSaveData) {
                    UriLoaderTask().also {
                        it.activity = activity
                        showLoader()
                        // Shares the item's image URL, built for the "Efficiency" module with a
                        // fixed query suffix appended, together with the title and the description
                        // with its HTML stripped to plain text.
                        it.execute(
                            Utility.createImageUrl(
                                waysToSaveData.imageURL,
                                "Efficiency"
                            )
                                    + "&EK=101",
                            waysToSaveData.title,
                            Utility.fromHtml(waysToSaveData.description).toString()
                        )
                        hideLoader()
                    }
                }
            },
            object : WaysToSaveAdapter.EnrollClickListener {
                override fun onEnrollBtnClick(waysToSaveData: WaysToSaveData) {
                    // Routes on the item's categoryId: "1" calls the add-tip API, "2" opens the
                    // rebate apply form, and any other value opens the connect-me smart form.
                    if (waysToSaveData.categoryId == "1") {
                        callAddTipAPI(waysToSaveData)
                    } else if (waysToSaveData.categoryId == "2") {
                        val bundle = Bundle()
                        bundle.putSerializable(REBATE_APPLY_FORM_DATA, waysToSaveData)
                        fragmentNavigationListener?.loadModuleFragment(
                            "EFFICIENCY_REBATE_APPLY",
                            bundle
                        )
                    } else {
                        // getTopicId gives "3" on the PROGRAMS tab and "4" on every other tab.
                        val connectorTopicId = getTopicId()
                        NavigationUtils.openSelectedModule(
                            activity!!,
                            "DYNAMIC_FORM_CONNECT_ME",
                            SmartFormActivity.createBundleArguments(
                                "",
                                "",
                                false,
                                null,
                                waysToSaveData.promotionId,
                                connectorTopicId,
                                0,
                                waysToSaveData.title
                            )
                        )
                    }

                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList).adapter = adapter

    }

    private fun setListenerOnWidgets() {
        // The cast assumes each tab carries a WaysToSaveTab tag, which setUpTabLayout sets on all
        // four tabs it can add. Reselecting the current tab does nothing, so no reload happens.
        requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Reset because the new tab's data arrives in server order, so a sort chosen on
                // the previous tab no longer applies.
                sortType = -1
                performOperationOnTabChange(tab?.tag as WaysToSaveTab)
                requireView().findViewById<TabLayout>(R.id.tlWaysToSaveList).setSelectedTabTypeFace()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                //nothing to do
            }
        })
    }

    /**
     * selectedTab must be set before the load, because getWaysToSaveData derives the category id
     * from it.
     */
    private fun performOperationOnTabChange(tab: WaysToSaveTab) {
        selectedTab = tab
        getWaysToSaveData()

    }

    /**
     * Hides the filter button everywhere except on the rebates tab for a logged-in user, and never
     * makes it visible again. It then shows the loader and requests by category id, and the result
     * arrives through the observer in setObservers.
     */
    fun getWaysToSaveData() {
        if(selectedTab == WaysToSaveTab.REBATES)
        {
            if(!SharedUser.isLoggedIn())
               btnApplyFilters?.makeGone()
        }
        else if(selectedTab == WaysToSaveTab.PROGRAMS
            || selectedTab == WaysToSaveTab.EDUCATION
            || selectedTab == WaysToSaveTab.TIPS)
        {
           btnApplyFilters?.makeGone()
        }

        showLoader()
        viewModel.getWaysToSaveData(getCategoryIdBySelectedTab())
    }

    /**
     * Picks the empty-state text for the current tab. The when covers all four entries, so no else
     * is needed.
     */
    private fun setNoTextMessage(): String? {
        return when (selectedTab) {
            WaysToSaveTab.REBATES -> {
                getLabelText(R.string.ML_EnergyEfficiency_ErrMsg_Rebates)
            }
            WaysToSaveTab.TIPS -> {
                getLabelText(R.string.ML_EnergyEfficiency_ErrMsg_Savings)
            }
            WaysToSaveTab.EDUCATION -> {
                getLabelText(R.string.ML_Efficiency_EducationTip_NoData)
            }
            WaysToSaveTab.PROGRAMS -> {
                getLabelText(R.string.ML_EnergyEfficiency_ErrMsg_Programs)
            }
        }
    }

    /**
     * Maps each tab to the category id sent to the server: REBATES "3", TIPS "1", EDUCATION "2",
     * PROGRAMS "4".
     */
    private fun getCategoryIdBySelectedTab(): String {
        return when (selectedTab) {
            WaysToSaveTab.REBATES -> {
                "3"
            }
            WaysToSaveTab.TIPS -> {
                "1"
            }
            WaysToSaveTab.EDUCATION -> {
                "2"
            }
            WaysToSaveTab.PROGRAMS -> {
                "4"
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Gives the topic id passed to the connect-me smart form from the enroll action.
     */
    fun getTopicId() : String {
        return when (selectedTab) {

            WaysToSaveTab.PROGRAMS -> {
                "3"
            }
            else -> {
                "4"
            }
        }
    }

    /**
     * Returns the current tab's title for the detail screen. The !! throws if the label lookup
     * yields null.
     */
    fun checkLabelText(): String {
        return when (selectedTab) {
            WaysToSaveTab.REBATES -> {
                getLabelText(R.string.ML_Programs_Navigation_Rebates)!!
            }
            WaysToSaveTab.TIPS -> {
                getLabelText(R.string.ML_Programs_Navigation_Savings_Tips)!!
            }
            WaysToSaveTab.EDUCATION -> {
                getLabelText(R.string.ML_Programs_Navigation_Educational_Tips)!!
            }
            WaysToSaveTab.PROGRAMS -> {
                getLabelText(R.string.ML_Programs_Navigation_Programs)!!
            }
        }
    }

    /**
     * Wraps the llSortEff layout of this fragment's view. If that view is absent,
     * sortTypeBottomSheet stays null.
     */
    private fun initBottomSheet(widgetView: View) {
        requireView().findViewById<RelativeLayout>(R.id.llSortEff)?.let {
            sortTypeBottomSheet = SortTypeBottomSheet(it)
        }
    }

    /**
     * The item is stored before the request so that 401, snackbar and no-connection retries can
     * resend it. The outcome arrives through addTipDataAsLiveData or the error observer.
     */
    fun callAddTipAPI(waysToSaveData: WaysToSaveData){
        showLoader()
        tempWaysToSaveData = waysToSaveData
        viewModel.addSavingTip(Utility.getDefaultServiceAddress()?.defaultAccountNumber ?: "",
            waysToSaveData.promotionId,"false")
    }

    private fun callViewsApi(waysToSaveData: WaysToSaveData) {
        showLoader()
        viewModel.getViews(waysToSaveData.promotionId)
    }

    fun showdialog() {
        // Create the builder
        val builder = AlertDialog.Builder(activity)
        // Set the alert title
        builder.setTitle("Title")
        val editText = EditText(activity)
        builder.setView(editText)

        // Set the hint text and input type
        editText.hint = "Account Number"
        editText.inputType = InputType.TYPE_CLASS_TEXT

        // Set positive button text and callback function
        builder.setPositiveButton("Submit") { dialog, which ->
            val enteredName = editText.text.toString()
        }

        // Set negative button text and callback function
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.cancel()
        }

        // Create the dialog and show it
        val dialog = builder.show()
    }

    /**
     * Returns true, consuming Back, only when the sort sheet exists and reports that it dismissed
     * itself. A null or false result lets the host handle Back.
     */
    override fun onBackPressed(): Boolean {
        sortTypeBottomSheet?.let {
            it.onBackPressed()?.let { dismissed ->
                if (dismissed) {
                    return true
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
    }

}
