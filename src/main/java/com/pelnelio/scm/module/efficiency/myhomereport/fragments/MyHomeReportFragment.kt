/*
 * Shows a home report screen with Power and Water tabs above a list of three modules: ranking,
 * usage and saving tips. onViewCreated builds the tabs, list and tab listener, draws the list with
 * empty data, then asks the view model for the report of the selected tab. The observers in
 * setObservers take each report or tips list, keep up to two tips for the current tab, and rebuild
 * the adapter. A tab change stores the new tab, asks for its report and redraws at once. Some
 * error codes open a no-connection dialog whose retry asks for the report again. myHomeViewModel
 * is lateinit, so initViewModel must run before setObservers or any fetch, or the access throws.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.FragmentCommListener
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.myhomereport.delegates.HowYouRankAdapterDelegate
import com.pelnelio.scm.module.efficiency.myhomereport.delegates.PowerSavingTipsAdapterDelegate
import com.pelnelio.scm.module.efficiency.myhomereport.delegates.UsingMyPowerAdapterDelegate
import com.pelnelio.scm.module.efficiency.myhomereport.models.GetBillData
import com.pelnelio.scm.module.efficiency.myhomereport.models.HomeReport
import com.pelnelio.scm.module.efficiency.myhomereport.viewModel.MyHomeReportViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.model.UsageUtils
import kotlinx.android.synthetic.main.fragment_my_home_report.*
import java.util.Locale

class MyHomeReportFragment : BaseFragment() {

    private var compareDataSet: CompareDataSet? = null
    private lateinit var myHomeViewModel: MyHomeReportViewModel

    /**
     * Drives which tab starts selected, which letter filters tips, and the "e" or "w" flag sent
     * with the report request.
     */
    private var selectedTab = MyHomeTabs.POWER
    private var getBillData = GetBillData()
    /**
     * Whole tips list from the efficiency-detail observer; filterData reads it again on each call.
     */
    private var efficiencyDataList = arrayListOf<WaysToSaveData>()
    /**
     * Shared by both filters and handed by reference to the tips module; it is cleared and
     * refilled in place, and the adapter is rebuilt after each refill.
     */
    private var filteredEfficiencyList = arrayListOf<WaysToSaveData>()
    private var homeReport = HomeReport()
    var utilityType = UsageUtils.getDefaultUtility()


    companion object {

        const val TAG_NAME = "MyHomeReportFragment"
        // Category id passed by getEfficiencyData to the view model.
        const val CAT_ID = "1"
        // Bundle key and value that savingTips sends when it opens the "WAYS_TO_SAVE" module.
        const val SAVINGS_TAB = "Tab"
        const val SAVINGS_ID = 3
        // Bundle keys for the tip and its screen label, used by readMoreCallback when it opens the
        // detail module.
        const val WAYS_TO_SAVE_DATA = "WAYS_TO_SAVE_DATA"
        const val LABEL_TEXT = "LABEL_TEXT"


        // A null args leaves arguments unset instead of setting an empty Bundle.
        fun newInstance(args: Bundle?): MyHomeReportFragment {
            val fragment = MyHomeReportFragment()
            if (args != null) {
                fragment.arguments = args
            }
            return fragment
        }

        enum class MyHomeTabs {
            POWER, WATER
        }

        fun getBundleArguments() = Bundle().apply {
        }
    }

    /**
     * Keeps at most two tips whose title has the tab's letter, a case-sensitive match. With titles
     * Fan, Seal, Heater, Leak on POWER: Fan is skipped, Seal and Heater are kept, and Leak is
     * skipped because the size is 2. return@forEach only moves on to the next item, so the loop
     * keeps running but adds nothing more.
     */
    private fun filterData() {

        filteredEfficiencyList.clear()
        if (selectedTab == MyHomeTabs.POWER) {
            efficiencyDataList.forEach {
                if (filteredEfficiencyList.size != 2) {
                    if (it.title.contains("e")) {
                        filteredEfficiencyList.add(it)
                    }
                } else {
                    return@forEach
                }
            }
        } else {
            efficiencyDataList.forEach {
                if (filteredEfficiencyList.size != 2) {
                    if (it.title.contains("w")) {
                        filteredEfficiencyList.add(it)
                    }
                } else {
                    return@forEach
                }
            }
        }

        setUpListAdapter()
    }

    /**
     * A new manager is built on each adapter rebuild and registers the three delegates under keys
     * 2, 3 and 5. context!! throws if the fragment is detached.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val manager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        manager.addDelegate(2, HowYouRankAdapterDelegate(context!!))
        manager.addDelegate(3, UsingMyPowerAdapterDelegate(context!!))
        manager.addDelegate(
            5,
            PowerSavingTipsAdapterDelegate(context!!, savingTips, readMoreCallback)
        )
        return manager
    }


    private fun getEfficiencyData() {
        showLoader()
        myHomeViewModel.getEfficiencyData(CAT_ID)
    }

    private fun getHomeReportData() {
        showLoader()
        // The report request carries "e" for POWER and "w" for WATER, the same letters the tip
        // filters match on.
        val isElectricity = if (selectedTab == MyHomeTabs.POWER) "e" else "w"
        myHomeViewModel.getEfficiencyDataReport(isElectricity)
    }

    /**
     * Reselecting a tab also ends up here, so it fetches the report again. The list is redrawn at
     * once with the previous homeReport until the new response arrives.
     */
    private fun performOperationOnTabChange(selectedTab: MyHomeTabs) {

        this.selectedTab = selectedTab
        initApiCalls()
        setUpListAdapter()
    }

    /**
     * Only the report request tag is retried; other tags and null do nothing.
     */
    fun retryAPICall(requestType: String?) {
        when (requestType) {

            "GET_ENERGY_EFFICIENCY_REPORT" -> {
                getHomeReportData()
            }
        }
    }


    //used to parse filter data as per title
    private fun setDataToUI() {
        // Same two-tip filter as filterData, but over the report's own list; a null efficiencyList
        // gives an empty tips module.
        filteredEfficiencyList.clear()
        (homeReport.efficiencyList ?: arrayListOf()).let { listData ->
            if (selectedTab == MyHomeTabs.POWER) {
                listData.forEach {
                    if (filteredEfficiencyList.size != 2) {
                        if (it.title.contains("e")) {
                            filteredEfficiencyList.add(it)
                        }
                    } else {
                        return@forEach
                    }
                }
            } else {
                listData.forEach {
                    if (filteredEfficiencyList.size != 2) {
                        if (it.title.contains("w")) {
                            filteredEfficiencyList.add(it)
                        }
                    } else {
                        return@forEach
                    }
                }
            }

        }
        setUpListAdapter()
    }

    /**
     * Each call builds exactly three items in fixed order: rank, usage with
     * homeReport.quarterUsage, then the filtered tips. It puts in a new adapter rather than
     * updating the old one. The safe call makes it a no-op while the list view is absent.
     */
    private fun setUpListAdapter() {
        val listItemData = arrayListOf<AdapterDelegateModuleItem>()
        listItemData.clear()
        listItemData.add(
            HowYouRankAdapterDelegate.YourRankAdapterDelegateModule.ModuleData(
                childFragmentManager,
                selectedTab
            )
        )
        listItemData.add(
            UsingMyPowerAdapterDelegate.UsingMyPowerkAdapterDelegateModule.ModuleData(
                childFragmentManager,
                selectedTab, homeReport.quarterUsage
            )
        )
        listItemData.add(
            PowerSavingTipsAdapterDelegate.SavingTipsAdapterDelegateModule.ModuleData(
                childFragmentManager,
                selectedTab,
                filteredEfficiencyList
            )
        )
        rcvMyHomeReportList?.let { view ->
            view.adapter =
                BasicRecyclerViewAdapter(listItemData, getDelegateManagerList())
        }
    }

    private fun setUpRecycleView() {
        // Called once from onViewCreated; calling it again would stack another spacing decoration.
        rcvMyHomeReportList?.setHasFixedSize(true)
        rcvMyHomeReportList?.layoutManager = LinearLayoutManager(context)
        rcvMyHomeReportList?.itemAnimator = DefaultItemAnimator()
        rcvMyHomeReportList?.addItemDecoration(
            SpaceItemDecorator(
                SCMUIUtils.getDimen(
                    R.dimen.horizontal_vertical_cell_spacing
                )
            )
        )
    }


    private fun setUpTabLayout() {
        // The second argument selects the tab that matches selectedTab. The listener is attached
        // later in onViewCreated, so this first selection does not call
        // performOperationOnTabChange, and onViewCreated calls initApiCalls itself.
        tlHomeReport.addTab(
            tlHomeReport.newTab().setText(getLabelText(R.string.ML_POWER))
                .setContentDescription(getLabelText(R.string.ML_POWER)).setTag(MyHomeTabs.POWER),
            selectedTab == MyHomeTabs.POWER
        )
        tlHomeReport.addTab(tlHomeReport.newTab().setText(getLabelText(R.string.ML_WATER))
            .setContentDescription(getLabelText(R.string.ML_WATER)).setTag(MyHomeTabs.WATER),
            selectedTab == MyHomeTabs.WATER
        )

        // Shared styling for the tabs, applied after both tabs exist.
        setTabLayoutProperties(tlHomeReport)

    }

    /**
     * The title is upper-cased with the device's default locale.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData = getCommonToolBar(
        Utility.getLabelText(R.string.ML_Efficiency_Lbl_MyHomeReport).uppercase(Locale.getDefault()),
    ).hideElevation()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTabLayout()
        setUpRecycleView()
        setListenerOnWidgets()
        // Draws the three modules with the current, possibly empty, data before any response
        // comes.
        setUpListAdapter()
        initApiCalls()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_home_report, container, false)
    }

    override fun setObservers() {
        // Observers are tied to the fragment's lifecycle. A tips result replaces the whole list
        // before filtering.
        myHomeViewModel.getEfficiencyDetailAsLiveData().observe(this, {
            hideLoader()
            efficiencyDataList = it
            filterData()
        })
        myHomeViewModel.getEfficiencyDataReportAsLiveData().observe(this, {
            hideLoader()
            // A report result replaces homeReport, which feeds both the usage module and the tip
            // filter.
            homeReport = it
            setDataToUI()
        })
        myHomeViewModel.getErrorObserver().observe(this, {
            hideLoader()
            when (it.errorCode) {
                // Only these codes open the retry dialog; any other error just hides the loader.
                102, 103, 105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            // Retries with the failed request's tag, which retryAPICall matches.
                            retryAPICall(it.requestTag)
                        }
                    })
                }
            }
        })
    }

    private fun initApiCalls() {
        getHomeReportData()
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model stays across configuration changes of this
        // fragment.
        myHomeViewModel =
            ViewModelProvider(this).get(MyHomeReportViewModel::class.java)
    }


    private fun setListenerOnWidgets() {

        tlHomeReport.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // The tag cast depends on setUpTabLayout tagging every tab with a MyHomeTabs
                // value.
                performOperationOnTabChange(tab?.tag as MyHomeTabs)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                performOperationOnTabChange(tab?.tag as MyHomeTabs)
                // Reapplies the selected-tab typeface after the data work starts.
                with(requireView().findViewById<TabLayout>(R.id.tlHomeReport)) {
                    setSelectedTabTypeFace(this)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }


    private val savingTips = object : PowerSavingTipsAdapterDelegate.PowerSavingTipsCallback {
        override fun viewSavingTips() {
            var args = Bundle()
            args.putInt(SAVINGS_TAB, SAVINGS_ID)
            // Does nothing when no navigation listener is attached.
            fragmentNavigationListener?.loadModuleFragment("WAYS_TO_SAVE", args)
        }
    }
    private val readMoreCallback = object : PowerSavingTipsAdapterDelegate.ReadMoreCallback {
        override fun readMore(data: WaysToSaveData) {
            // External tips open in the in-app browser with their link. Other tips are put in a
            // bundle and opened as the detail module, with the savings-tips label as the title.
            if (data.isExternal) {
                SCMBrowserActivity.open(
                    activity!!,
                    data.externalLink,
                    getLabelText(R.string.ML_Programs_Navigation_Savings_Tips),
                    false
                )
            } else {
                val bundle = Bundle()
                bundle.putSerializable(WAYS_TO_SAVE_DATA, data)
                bundle.putSerializable(
                    LABEL_TEXT,
                    getLabelText(R.string.ML_Programs_Navigation_Savings_Tips)
                )
                fragmentNavigationListener?.loadModuleFragment("WAYS_TO_SAVE_DETAIL", bundle)
            }

        }
    }

}
