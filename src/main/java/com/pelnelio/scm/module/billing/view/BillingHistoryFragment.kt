/*
 * Shows the user's billing history as a list with a bills tab and a payments tab, limited to a
 * date period chosen in a filter dialog. In onViewCreated the fragment wires the tab group, list
 * and buttons, then asks BillingHistoryViewModel for the history of the current period. The
 * history LiveData observer caches the result and rebuilds the adapter through setupAdapter, which
 * later tab or filter changes reuse without a new request. Tapping a bill requests its PDF, which
 * the PDF observer opens. While the fragment is attached, a successful payment event reloads the
 * list with the period held in fromDate and toDate.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SegmentedGroup
import com.pelnelio.scm.module.billing.model.BillingData
import com.pelnelio.scm.module.billing.model.BillingHistoryData
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillingHistoryItemAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillingHistoryItemListener
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillingHistoryPaymentItemAdapterDelegate
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog
import com.pelnelio.scm.module.billing.view.billinghistory.BillingHistoryFilterDialog.FilterData
import com.pelnelio.scm.module.billing.viewmodel.BillingHistoryViewModel
import java.text.SimpleDateFormat
import java.util.Date

class BillingHistoryFragment : BaseFragment() {
    private lateinit var viewModel: BillingHistoryViewModel
    /**
     * Holds the last Base64 text delivered by the PDF LiveData; a null delivery is passed on as an
     * empty string.
     */
    private var pdfUrlByteArray: String? = ""
    /**
     * Latest history from the view model. It is reused when the tab or filter changes, and it is
     * null until the first result arrives, so setupAdapter then builds an empty list.
     */
    var billingHistoryData: BillingHistoryData? = null
    /**
     * Holds BILL_TYPE or PAYMENT_TYPE and is overwritten by every setupAdapter call, so a reload
     * keeps the tab last shown.
     */
    var selectedTab = BILL_TYPE
    /**
     * Starts as the "all" filter and is handed to the filter dialog as its current selection.
     */
    var selectedFilterType =
        FilterData.getFilterTypeValue(FilterData.FILTER_TYPE_ALL)
    /**
     * The period sent to getBillHistory as MM/dd/yy text; both stay empty while the "all" filter
     * is active.
     */
    private var fromDate = ""
    private var toDate = ""

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Returns null instead of the common toolbar when this fragment is hosted inside another
        // fragment.
        if (parentFragment != null) return null
        return getCommonToolBar(
            Utility.getLabelText(R.string.ML_BILLING_Navigation_BillingHistory), elevation = false
        )
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(BillingHistoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_billing_history, container, false
        )
    }

    /**
     * Given only to the bill row delegate. The loader stays up until either the PDF observer or
     * the error observer hides it, and a missing invid is sent as an empty string.
     */
    private val callback: BillingHistoryItemListener = object : BillingHistoryItemListener {
        override fun onBillHistoryItemSelected(billHistoryData: BillingData) {
            showLoader()
            viewModel.getPdfData(billHistoryData.invid ?: "")
        }
    }

    companion object {
        const val BILL_TYPE: Int = 1
        const val PAYMENT_TYPE: Int = 2

        const val TAG_NAME = "BillingHistoryFragment"
        /**
         * Arguments are set only when a bundle is given; with null the fragment has no arguments.
         */
        fun newInstance(bundle: Bundle?): BillingHistoryFragment {
            val fragment = BillingHistoryFragment()
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }

    /**
     * Reloads with the stored fromDate and toDate so the active period survives a payment, then
     * runs the rating check for the logged-in user.
     */
    private var billPaymentObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            getBillHistoryData(fromDate, toDate)
            Utility.checkAndStartRating(
                activity!!,
                1,
                SharedUser.getLogInUser()?.userIdUnsecure.clean()
            )
        }
    }

    /**
     * Turns the dialog choice into the request strings. A period missing its dateFrom or dateTo
     * uses the current day for that end, so a null dateTo yields today's MM/dd/yy string.
     */
    fun changeDatePeriod(filterData: FilterData) {
        if (filterData.selectedFilterType == FilterData.FILTER_TYPE_ALL) {
            fromDate = ""
            toDate = ""
        } else {
            fromDate = SCMDateUtils.convertDateToString(
                filterData.dateFrom ?: Date(),
                "MM/dd/yy"
            )
            toDate = SCMDateUtils.convertDateToString(
                filterData.dateTo ?: Date(),
                "MM/dd/yy"
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The subject must match the one in onDetach, so the observer is registered only while the
        // fragment is attached.
        EventBus.subscribe(EventBus.PAYMENT_SUCCESSFULLY_MADE, this, billPaymentObserver)
    }

    /**
     * Rebuilds the toolbar and fetches the history again for the same period.
     */
    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        manageToolbar()
        doInitialApiCalls()
    }

    /**
     * Hides the list card and shows the loader; the history observer reverses both when data
     * arrives, and the error observer hides only the loader.
     */
    private fun getBillHistoryData(fromDate: String, toDate: String) {
        showLoader()
        requireView().findViewById<CardView>(R.id.cvBillingHistory)?.makeGone()
        viewModel.getBillHistory(fromDate, toDate)
    }

    override fun onDetach() {
        super.onDetach()
        // Uses the same subject as onAttach so that the same observer registration is removed.
        EventBus.unregister(EventBus.PAYMENT_SUCCESSFULLY_MADE, billPaymentObserver)
    }

    /**
     * The tab listener and the list's layout manager are set before the fetch, because
     * setupAdapter relies on them when the result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFilterSegment()
        setupRecyclerView()
        setListenerOnWidgets()
        doInitialApiCalls()
    }

    override fun setObservers() {
        viewModel.getBillHistoryDataAsLiveData().observe(this) {
            hideLoader()
            requireView().findViewById<CardView>(R.id.cvBillingHistory)?.makeVisible()
            billingHistoryData = it
            // Passes the cached tab and filter, so fresh data is shown in the view the user
            // already had.
            setupAdapter(billingHistoryData, selectedTab, selectedFilterType)
        }

        viewModel.getPDFAsLiveData().observe(this) {
            hideLoader()
            pdfUrlByteArray = it
            Utility.openPDFWithBase64String(
                requireActivity(), pdfUrlByteArray ?: "", getLabelText(R.string.ML_View_Bill)
            )
        }

        // Serves both the history and the PDF requests, so it always hides the loader, and it
        // shows the message only while an activity is present.
        viewModel.errorObserver.observe(this) { errorObserver ->
            hideLoader()
            activity?.let { fragmentActivity ->
                SCMAlertDialog.showDialog(errorObserver.message, fragmentActivity)
            }
        }
    }

    private fun doInitialApiCalls() {
        getBillHistoryData(fromDate, toDate)
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnPayBill)?.setOnClickListener {
            // Opens the pay bill module by its key with no arguments; with no navigation listener
            // the click does nothing.
            getFragmentNavigationListener()?.loadModuleFragment("Pay_Bill", null)
        }

        requireView().findViewById<IconTextView>(R.id.iconFilter).setOnClickListener {
            BillingHistoryFilterDialog.show(
                childFragmentManager,
                BillingHistoryFilterDialog.getBundleArguments(selectedFilterType),
                object : BillingHistoryFilterDialog.FilterTypeSelectedListener {
                    override fun onFilterData(filterData: FilterData) {
                        // The filter is applied to the cached data at once, and the list is then
                        // asked for again for the new period.
                        selectedFilterType = filterData
                        setupAdapter(billingHistoryData, selectedTab, selectedFilterType)
                        // The period must be updated before the request below, or the reload would
                        // use the previous period.
                        changeDatePeriod(filterData)
                        getBillHistoryData(fromDate, toDate)
                    }
                })
        }
    }

    private fun setupFilterSegment() {
        // Switching tabs only re-renders the cached data; no request is made.
        requireView().findViewById<SegmentedGroup>(R.id.segmentGroup)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBills -> {
                    setupAdapter(billingHistoryData, BILL_TYPE, selectedFilterType)
                }
                R.id.rbPayments -> {
                    setupAdapter(billingHistoryData, PAYMENT_TYPE, selectedFilterType)
                }
            }
        }
    }

    fun setupAdapter(
        billingHistoryData: BillingHistoryData?,
        selectedTab: Int,
        selectedFilterType: FilterData
    ) {
        this.selectedTab = selectedTab
        val mList = java.util.ArrayList<AdapterDelegateModuleItem>()
        // An unknown tab value gives null data and so an empty list.
        val dataList = when (selectedTab) {
            BILL_TYPE -> billingHistoryData?.billingHistoryList
            PAYMENT_TYPE -> billingHistoryData?.paymentHistoryList
            else -> null
        }
        // The dates are filtered here as well, so the cached data matches a new filter before the
        // reload returns.
        val filteredList = getFilteredData(selectedFilterType, dataList)
        when (selectedTab) {
            BILL_TYPE -> {
                filteredList.forEach {
                    mList.add(BillingHistoryItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
            }
            PAYMENT_TYPE -> {
                filteredList.forEach {
                    mList.add(BillingHistoryPaymentItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(it))
                }
            }
        }
        // A new adapter replaces the old one on every call instead of updating it.
        requireView().findViewById<RecyclerView>(R.id.rcvBillingHistory)?.adapter =
            BasicRecyclerViewAdapter(mList, getDelegateManagerList())
    }

    private fun setupRecyclerView() {
        val navigationManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvBillingHistory)?.layoutManager = navigationManager
        // One line decoration is added per call; onViewCreated runs this once for each view it
        // creates.
        requireView().findViewById<RecyclerView>(R.id.rcvBillingHistory)?.addItemDecoration(
            LineDecoration(requireView().findViewById<RecyclerView>(R.id.rcvBillingHistory).context)
        )
    }

    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegate = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // Each delegate is registered under its own key, so bill rows and payment rows use
        // separate layouts in one adapter.
        delegate.addDelegate(
            7,
            BillingHistoryItemAdapterDelegate(callback)
        )
        delegate.addDelegate(
            17,
            BillingHistoryPaymentItemAdapterDelegate()
        )
        return delegate
    }

    // Returns the entries whose transaction day lies in the filter's period; an open start keeps
    // everything up to the end.
    private fun getFilteredData(
        selectedFilterType: FilterData,
        billHistoryList: ArrayList<BillingData>?
    ): ArrayList<BillingData> {
        val filteredBillingData = java.util.ArrayList<BillingData>()
        // Formatting a date and parsing it back through this pattern drops the time of day,
        // leaving the start of that day.
        val dateFormat = SimpleDateFormat("MM/dd/yy")
        // A null or empty input returns the new empty list.
        if (!billHistoryList.isNullOrEmpty()) {
            // Whole days, as the transaction dates are read from MM/dd/yy.
            val from = selectedFilterType.dateFrom?.let { dateFormat.parse(dateFormat.format(it)) }
            val to = selectedFilterType.dateTo?.let { dateFormat.parse(dateFormat.format(it)) }
            // Both ends are inclusive: an entry dated exactly on from or to passes, because the
            // test rejects only dates before from or after to.
            billHistoryList.filterTo(filteredBillingData) {
                (from == null || !it.transDate.before(from)) && (to == null || !it.transDate.after(to))
            }
        }

        return filteredBillingData
    }
}
