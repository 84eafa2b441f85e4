/*
 * Shows demand-response events in three tabs (upcoming, active, previous), lets the user opt in or
 * out of an event and sort the rows, and opens a detail screen for a past event. Choosing a tab
 * stores it in selectedTab and asks EfficiencyViewModel for grid data with a tab code. The
 * response arrives through a LiveData observer, which keeps it in itemDRParse and rebuilds the
 * list adapter for the current tab. Sorting changes itemDRParse.list in place and then rebuilds
 * the adapter from it. Opt-in and opt-out calls remember the row and choice, so the status
 * observer and the retry paths can use them later.
 */
package com.pelnelio.scm.module.efficiency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.setSelectedTabTypeFace
import com.pelnelio.scm.application.utils.setTabLayoutProperties
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.efficiency.adapterdelegate.DRCongratulationDialog
import com.pelnelio.scm.module.efficiency.adapterdelegate.DREventItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.adapterdelegate.DREventPastItemAdapterDelegate
import com.pelnelio.scm.module.efficiency.model.DREvent
import com.pelnelio.scm.module.efficiency.model.DREventType
import com.pelnelio.scm.module.efficiency.model.DRParse
import com.pelnelio.scm.module.efficiency.model.DRParseDate
import com.pelnelio.scm.module.efficiency.viewmodel.EfficiencyViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

class DREventListFragment : BaseFragment() {
    /**
     * Guards the congratulation dialog so it appears only on the first upcoming-tab load for this
     * fragment instance. The flag is not saved in any bundle.
     */
    private var isDialogShown = false
    /**
     * Last grid response. The sort dialog reorders its list in place, the opt-status observer
     * edits its rows, and past-event clicks read its account-level totals from it.
     */
    private var itemDRParse: DRParse? = null
    /**
     * The row whose switch was last toggled, kept with checkedCampaign so the status observer can
     * flip that row and a retry can send the same request again.
     */
    private var itemDRParseDate: DRParseDate? = null
    private var checkedCampaign: String? = null
    private lateinit var viewModel: EfficiencyViewModel
    /**
     * The sort choice last applied: -1 for none, 1 A to Z, 2 Z to A, 3 new to old, 4 old to new.
     * It is used to pre-check the radio button when the sort sheet reopens, and it returns to -1
     * on every new data load.
     */
    private var isFilterSorted = -1

    /**
     * Drives which request is sent, which delegate manager is built and which of the two lists is
     * shown. It must be set before any of those run.
     */
    private var selectedTab: DREventType = DREventType.UPCOMING

    /**
     * The tab codes sent are "2" for active, "3" for previous and "1" for upcoming. Each call
     * shows the loader, and the data or error observer hides it.
     */
    private fun getDRGridDataActiveEvt() {
        showLoader()
        viewModel.getDRGridData("2")
    }

    private fun getDRGridDataPostEvt() {
        showLoader()
        viewModel.getDRGridData("3")
    }

    private fun getDRGridDataUpcommingEvt() {
        showLoader()
        viewModel.getDRGridData("1")
    }

    /**
     * The delegate chosen here must match the module data that setUpListAdapter builds, and both
     * branch on selectedTab. Upcoming and active rows get the switch delegate, and previous rows
     * get the clickable past-event delegate. If the activity is null, the manager is returned with
     * no delegate.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?> {
        if (selectedTab == DREventType.UPCOMING || selectedTab == DREventType.ACTIVE) {
            val adapterDelegatesManager =
                AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?>()
            activity?.also {
                with(adapterDelegatesManager) {
                    addDelegate(
                        2,
                        DREventItemAdapterDelegate(object :
                            DREventItemAdapterDelegate.DREventClickListener {
                            // Saves the row and the new choice before sending, because the status
                            // response carries nothing the observer uses to find the row.
                            override fun onSwitchChange(checked: String, item: DRParseDate) {
                                itemDRParseDate = item
                                checkedCampaign = checked
                                statusChange(checked, item.campaignUserEventId)
                            }

                            override fun onNotify() {
                                requireView().findViewById<RecyclerView>(R.id.rcvDREvents)?.adapter?.notifyDataSetChanged()
                            }

                        }, it)
                    )
                }
            }
            return adapterDelegatesManager
        } else {
            val adapterDelegatesManager =
                AdapterDelegatesManager<List<AdapterDelegateModuleItem?>?>()
            activity?.also {
                with(adapterDelegatesManager) {
                    addDelegate(
                        2,
                        DREventPastItemAdapterDelegate(object :
                            DREventPastItemAdapterDelegate.DREventClickListener {
                            // Copies the row's own event and saving fields into a DREvent, then
                            // adds account-wide totals from the last response. Any missing total
                            // becomes "0", so the detail screen always receives a value.
                            override fun onItemClick(item: DRParseDate) {
                                val detail = DREvent().apply {
                                    eventLabel = item.programName
                                    eventId = item.campaignUserEventId
                                    eventDate = item.endDate
                                    curtailment = item.curtailment.toDouble()
                                    countDown = item.countDown
                                    optStatus = item.optStatus
                                    duration = item.duration
                                    savedUnits = item.eventSaving.savedUnits
                                    savedAmount = item.eventSaving.savedAmount
                                    incentiveEarned = item.eventSaving.incentiveEarned

                                    currentYearPassed = itemDRParse?.currentYearPassed ?: "0"
                                    totalOptIn = itemDRParse?.totalOptIn ?: "0"
                                    totalOptOut = itemDRParse?.totalOptOut ?: "0"

                                    yearly_savedUnits = itemDRParse?.accountYearlySaving?.savedUnits ?: "0"
                                    yearly_savedAmount = itemDRParse?.accountYearlySaving?.savedAmount ?: "0"
                                    yearly_incentiveEarned = itemDRParse?.accountYearlySaving?.incentiveEarned ?: "0"

                                    monthly_savedUnits = itemDRParse?.accountMonthlySaving?.savedUnits ?: "0"
                                    monthly_savedAmount = itemDRParse?.accountMonthlySaving?.savedAmount ?: "0"
                                    monthly_incentiveEarned = itemDRParse?.accountMonthlySaving?.incentiveEarned ?: "0"
                                }
                                // Navigation depends on the host listener, and nothing happens if
                                // fragmentNavigationListener is null.
                                fragmentNavigationListener?.loadModuleFragment(
                                    "DR_EVENT_DETAIL",
                                    DREventDetailFragment.createBundleArguments(detail)
                                )
                            }
                        }, it)
                    )
                }
            }
            return adapterDelegatesManager
        }
    }

    private fun getToolbarRightIconList(): ArrayList<ToolbarUtils.RightIcon> {
        val list = ArrayList<ToolbarUtils.RightIcon>()
        // The single toolbar icon opens the sort bottom sheet for whichever tab is current at the
        // moment of the tap.
        list.add(ToolbarUtils.RightIcon(Utility.getResourceString(R.string.scm_filter_icon), {
            showDeleteConfirmationDialog(selectedTab)
        }, 1, getLabelText(R.string.ML_Filter), Utility.getResourceInt(R.integer.int_25)))
        return list
    }

    /**
     * Tab callbacks and the first load in onViewCreated both go through this method, so the stored
     * tab and the request always agree.
     */
    private fun performOperationOnTabChange(selectedTab: DREventType) {
        this.selectedTab = selectedTab
        when (selectedTab) {
            DREventType.ACTIVE -> {
                getDRGridDataActiveEvt()
            }
            DREventType.PREVIOUS -> {
                getDRGridDataPostEvt()
            }
            DREventType.UPCOMING -> {
                getDRGridDataUpcommingEvt()
            }
            else -> {
                //nothing
            }
        }
    }

    /**
     * Called from the error snackbar and the no-connection dialog with the request tag of the
     * failed call. An unknown or null tag does nothing.
     */
    fun retryData(tag: String?) {
        if (tag.equals("GETDRDATA")) {
            when (selectedTab) {
                DREventType.ACTIVE -> {
                    getDRGridDataActiveEvt()
                }
                DREventType.PREVIOUS -> {
                    getDRGridDataPostEvt()
                }
                DREventType.UPCOMING -> {
                    getDRGridDataUpcommingEvt()
                }
                else -> {
                    //nothing
                }
            }
        } else if (tag.equals("CAMPAIGN_OPT_IN_OUT")) {
            // Resends the last opt change. If nothing was saved, empty strings are sent.
            statusChange(checkedCampaign ?: "", itemDRParseDate?.campaignUserEventId ?: "")
        }
    }

    private fun statusChange(value: String, campaignId: String) {
        showLoader()
        viewModel.getStatusChangedData(value, campaignId)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getToolbarForMultipleRightIcon(getLabelText(R.string.ML_DemandResponse), getToolbarRightIconList()).hideElevation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dr_event_list, container, false)
    }

    /**
     * Tabs are added before the listener is attached, so adding the pre-selected tab fires no
     * callback and the single load happens explicitly afterwards.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTabLayout()
        setUpRecycleView()
        setListenerOnWidgets()
        // The tab that matches selectedTab is loaded first.
        performOperationOnTabChange(selectedTab)
    }

    private fun setListenerOnWidgets() {
        view?.findViewById<TabLayout>(R.id.tlDREvents)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Reselecting the current tab reloads it, so the user can refresh.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                performOperationOnTabChange(tab?.tag as DREventType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag cast works only because setUpTabLayout stores a DREventType as each
                // tab's tag.
                performOperationOnTabChange(tab?.tag as DREventType)
                view?.findViewById<TabLayout>(R.id.tlDREvents)?.setSelectedTabTypeFace()
            }

        })
    }

    private fun String.toDate(): Date =
        SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(this)

    override fun setObservers() {
        // Each new grid response clears the remembered sort, because the fresh list arrives
        // unsorted.
        viewModel.dRDataAsLiveData.observe(this, {
            hideLoader()
            itemDRParse = it
            isFilterSorted = -1

            setUpListAdapter(it.list)
            // The dialog shows only on the upcoming tab and only once. Its amount is the yearly
            // saved amount, which may be null.
            if (selectedTab == DREventType.UPCOMING && !isDialogShown) {
                isDialogShown = true
                val dialog = DRCongratulationDialog(itemDRParse?.accountYearlySaving?.savedAmount)
                dialog.isCancelable = false
                dialog.show(childFragmentManager, "DRCongratulationDialog")
            }
        })

        // Flips the optStatus of the remembered row in the cached list, comparing without regard
        // to case. For example, a row reading "opt in" becomes "Opt Out", and any other value
        // becomes "Opt In". If the row is no longer in the list, indexOf gives -1, takeIf turns it
        // into null, and nothing changes. The whole list is then redrawn.
        viewModel.dRDataOptStatusAsLiveData.observe(this, {
            hideLoader()
            val index =
                itemDRParse?.list?.indexOf(itemDRParseDate)?.takeIf { it >= 0 }
            if (itemDRParseDate?.optStatus.equals("Opt In", true)) {
                index?.let { itemDRParse?.list?.get(it)?.optStatus = "Opt Out" }
            } else {
                index?.let { itemDRParse?.list?.get(it)?.optStatus = "Opt In" }
            }
            requireView().findViewById<RecyclerView>(R.id.rcvDREvents)?.adapter?.notifyDataSetChanged()

        })
        viewModel.errorObserver.observe(this, {
            hideLoader()
            // Codes 102 and 103 show a snackbar that stays until dismissed, and 105 shows the
            // no-connection dialog. Both retry with the failed request's tag.
            when (it.errorCode) {
                102, 103 -> {
                    activity?.apply {
                        SCMSnackBar.showSnackBar(
                            this,
                            it.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ ->
                                retryData(it.requestTag)
                            }
                        )
                    }

                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(it.requestTag)
                        }
                    })
                }
                else -> {
                    // A failed grid load hides both lists and shows a plain alert. Any other
                    // failed request, such as an opt change, shows the failure result dialog
                    // instead.
                    if (it.requestTag == "GETDRDATA"){
                        requireView().findViewById<RecyclerView>(R.id.rcvDREvents)?.makeGone()
                        requireView().findViewById<LinearLayout>(R.id.pastLayout)?.makeGone()
                        activity?.apply {
                            SCMAlertDialog.showDialog(it.message, this)
                        }
                    }
                        else {
                    val successExtras = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.message)
                        .build()
                    SuccessDialogFragment.show(
                        childFragmentManager,
                        successExtras,
                        object : DialogListener {
                            override fun onDialogDismissed() {
                            }
                        }
                    )
                    }
                }
            }
        })
    }

    /**
     * Upcoming and active rows go into rcvDREvents, and previous rows go into listPast inside
     * pastLayout. The other container is hidden each time. An empty list still switches visibility
     * but keeps whatever adapter the target list already had. A new adapter and delegate manager
     * are built on every call, including after each sort.
     */
    private fun setUpListAdapter(list: List<DRParseDate>) {
        if (selectedTab == DREventType.ACTIVE || selectedTab == DREventType.UPCOMING) {
            requireView().findViewById<RecyclerView>(R.id.rcvDREvents).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.pastLayout).visibility = View.GONE
            if (list.isNotEmpty()) {
                val modules = ArrayList<AdapterDelegateModuleItem>()
                for (i in list) {
                    modules.add(
                        DREventItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(i, selectedTab)
                    )
                }
                view?.findViewById<RecyclerView>(R.id.rcvDREvents)?.adapter =
                    BasicRecyclerViewAdapter(modules, getDelegateManagerList())
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcvDREvents).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.pastLayout).visibility = View.VISIBLE
            if (list.isNotEmpty()) {
                val modules = ArrayList<AdapterDelegateModuleItem>()
                for (i in list) {
                    modules.add(
                        DREventPastItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(i)
                    )
                }
                view?.findViewById<RecyclerView>(R.id.listPast)?.adapter =
                    BasicRecyclerViewAdapter(modules, getDelegateManagerList())
            }
        }
    }

    /**
     * Only the upcoming and active list gets the 16dp spacing decoration. Both lists use a
     * vertical linear layout.
     */
    private fun setUpRecycleView() {
        with(requireView().findViewById<RecyclerView>(R.id.rcvDREvents)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DREventListFragment.context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_16dp)))
        }
        with(requireView().findViewById<RecyclerView>(R.id.listPast)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DREventListFragment.context)
            itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * The ViewModel is scoped to this fragment, so it lives as long as the fragment and is not
     * shared with the activity.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(EfficiencyViewModel::class.java)
    }

    /**
     * Each tab stores its DREventType as its tag, which the listeners cast back. The boolean
     * argument pre-selects the tab equal to selectedTab, so the highlighted tab matches the data
     * loaded first.
     */
    private fun setUpTabLayout() {
        view?.findViewById<TabLayout>(R.id.tlDREvents)?.addTab(
            view?.findViewById<TabLayout>(R.id.tlDREvents)?.newTab()!!.setText(DREventType.UPCOMING.label)
                .setContentDescription(DREventType.UPCOMING.label)
                .setTag(DREventType.UPCOMING), selectedTab == DREventType.UPCOMING
        )
        view?.findViewById<TabLayout>(R.id.tlDREvents)?.addTab(
            view?.findViewById<TabLayout>(R.id.tlDREvents)?.newTab()!!.setText(DREventType.ACTIVE.label)
                .setContentDescription(DREventType.ACTIVE.label)
                .setTag(DREventType.ACTIVE), selectedTab == DREventType.ACTIVE
        )

        view?.findViewById<TabLayout>(R.id.tlDREvents)?.addTab(
            view?.findViewById<TabLayout>(R.id.tlDREvents)?.newTab()!!.setText(DREventType.PREVIOUS.label)
                .setContentDescription(DREventType.PREVIOUS.label)
                .setTag(DREventType.PREVIOUS), selectedTab == DREventType.PREVIOUS
        )
        view?.findViewById<TabLayout>(R.id.tlDREvents)?.setTabLayoutProperties()
    }

    /**
     * Builds the sort bottom sheet for the given tab. The active tab hides both date options, so
     * only the name sorts are offered there. Choosing an option and pressing apply sorts
     * itemDRParse.list in place and rebuilds the adapter. Cancel only dismisses the sheet.
     */
    private fun showDeleteConfirmationDialog(type: DREventType) {
        val dialogView = layoutInflater.inflate(R.layout.sorting_dr_list, null)
        val dialog = BottomSheetDialog(activity!!, R.style.NewDialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(dialogView)
        dialog.show()
        when (type) {
            DREventType.ACTIVE -> {
                dialogView.findViewById<SCMRadioButton>(R.id.rdBtnNewToOld)?.visibility = View.GONE
                dialogView.findViewById<SCMRadioButton>(R.id.rdBtnOldToNew)?.visibility = View.GONE
            }
            else -> {
            }
        }
        val btnCancel = dialog.findViewById<IconTextView>(com.sus.scm_iid.R.id.btnCancel)
        val btnApply = dialog.findViewById<SCMButton>(R.id.btnApply)
        val radGrp = dialog.findViewById<RadioGroup>(R.id.radioGrp)
        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }

        btnApply?.setOnClickListener {
            // Each sort branch checks that the list is not empty before sorting. If no response
            // has arrived yet, or the list is empty, apply only closes the sheet.
            when (radGrp?.checkedRadioButtonId) {
                /*Ascending A->Z*/
                R.id.rdBtnAtZ -> {
                    itemDRParse?.let {
                        if (it.list.size > 0) {
                            isFilterSorted = 1
                            it.list.sortWith(ComparatorOne())
                            setUpListAdapter(it.list)
                        }
                    }
                    dialog.dismiss()
                }
                /*Descending Z->A*/
                R.id.rdBtnZtA -> {
                    itemDRParse?.let {
                        if (it.list.size > 0) {
                            isFilterSorted = 2
                            // The list is first sorted by name with ComparatorOne, and then a
                            // second pass orders each pair with compareValues in reverse order.
                            it.list.sortWith(ComparatorOne())
                            //descending sort
                            if (it.list.size > 1) {
                                it.list.sortWith(Comparator { p0, p1 ->
                                    compareValues(p1, p0)

                                })
                            }

                            setUpListAdapter(it.list)

                        }
                    }
                    dialog.dismiss()
                }
                /*New to Old*/
                com.sus.scm_iid.R.id.rdBtnNewToOld -> {
                    isFilterSorted = 3
                    when (type) {
                        DREventType.UPCOMING -> {
                            itemDRParse?.let {
                                if (it.list.size > 0) {
                                    it.list.sortWith(ComparatorTwo())
                                    setUpListAdapter(it.list)
                                }
                            }
                            dialog.dismiss()
                        }
                        DREventType.PREVIOUS -> {
                            itemDRParse?.let {
                                if (it.list.size > 0) {
                                    it.list.sortWith(ComparatorThree())
                                    setUpListAdapter(it.list)
                                }
                            }
                            dialog.dismiss()
                        }
                        else -> {
                        }
                    }

                }
                /*Old to New*/
                com.sus.scm_iid.R.id.rdBtnOldToNew -> {
                    isFilterSorted = 4
                    when (type) {
                        DREventType.UPCOMING -> {
                            itemDRParse?.let {
                                if (it.list.size > 0) {
                                    // The cached list is left newest first, and only the reversed
                                    // copy is shown. A later sort therefore starts from the
                                    // newest-first order.
                                    it.list.sortWith(ComparatorTwo())
                                    setUpListAdapter(it.list.reversed() as MutableList<DRParseDate>)
                                }
                            }
                            dialog.dismiss()
                        }
                        DREventType.PREVIOUS -> {
                            itemDRParse?.let {
                                if (it.list.size > 0) {
                                    it.list.sortWith(ComparatorThree())
                                    setUpListAdapter(it.list.reversed() as MutableList<DRParseDate>)
                                }
                            }
                            dialog.dismiss()
                        }
                        else -> {
                        }
                    }

                }
            }
        }
        // Pre-checks the option that was last applied, so reopening the sheet shows the current
        // sort. The -1 state leaves every option unchecked.
        when (isFilterSorted) {
            1 -> {
                radGrp?.check(
                    R.id.rdBtnAtZ
                )
            }
            2 -> {
                radGrp?.check(
                    R.id.rdBtnZtA
                )
            }
            3 -> {
                radGrp?.check(
                    com.sus.scm_iid.R.id.rdBtnNewToOld
                )
            }
            4 -> {
                radGrp?.check(
                    com.sus.scm_iid.R.id.rdBtnOldToNew
                )
            }
        }
    }

    /**
     * Compares programName with String.compareTo, which is case-sensitive. For example, "Zeta"
     * sorts before "alpha" because upper-case letters have lower code points. A null on either
     * side counts as equal.
     */
    class ComparatorOne :
        Comparator<DRParseDate?> {
        override fun compare(o1: DRParseDate?, o2: DRParseDate?): Int {
            return if (o1 != null && o2 != null) {
                o1.programName.compareTo(o2.programName)
            } else {
                0
            }
        }
    }

    /**
     * Orders rows newest first by eventDate, parsed as MM/dd/yyyy. A text that does not match makes
     * parse throw ParseException.
     * Nulls compare as equal.
     */
    class ComparatorTwo :
        Comparator<DRParseDate?> {
        override fun compare(
            o1: DRParseDate?,
            o2: DRParseDate?
        ): Int {
            if (o1 != null && o2 != null) {
                // A new formatter is created on each comparison, so no SimpleDateFormat instance
                // is shared between calls.
                val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val date1: Date = format.parse(o1.eventDate)
                val date2: Date = format.parse(o2.eventDate)
                // Comparing date2 with date1 reverses the natural order. When o2 is later, the
                // result is positive and o2 sorts first.
                return date2.compareTo(date1)
            } else {
                return 0
            }
        }
    }

    /**
     * Works the same way as ComparatorTwo but reads endDate, so previous events sort by the day
     * they ended. An endDate that does not match MM/dd/yyyy makes parse throw ParseException.
     */
    class ComparatorThree :
        Comparator<DRParseDate?> {
        override fun compare(
            o1: DRParseDate?,
            o2: DRParseDate?
        ): Int {
            if (o1 != null && o2 != null) {
                val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val date1 = format.parse(o1.endDate)
                val date2 = format.parse(o2.endDate)
                return date2.compareTo(date1)
            } else {
                return 0
            }
        }
    }

    companion object {
        /**
         * A null bundle leaves arguments unset. Otherwise the bundle is attached as given.
         */
        fun newInstance(bundle: Bundle?) = DREventListFragment().apply {
            bundle?.let {
                arguments = it
            }
        }

        const val TAG_NAME = "DREventListFragment"
    }
}
