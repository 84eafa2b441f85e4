/*
 * Shows the current utility bill for the default service address as a RecyclerView list of a bill
 * summary, a bill breakdown and a "you may also" options block. On view creation it requests the
 * minimum amount, the current bill and the popup details. initViewModel separately requests the
 * account status, and that answer in turn requests the payment extension. Each observer stores its
 * answer in a field and calls updateUI, which rebuilds the list only once a bill is present, so
 * the answers can arrive in any order. A bill answer starts a PDF fetch, and errors are routed by
 * code to retry, logout or failure dialogs.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.event_bus.EventObserver
import com.pelnelio.scm.application.event_bus.SCMEvent
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.billing.model.BillingAccountStatusData
import com.pelnelio.scm.module.billing.model.CurrentBillPopupDetailsData
import com.pelnelio.scm.module.billing.model.MinimumAmountData
import com.pelnelio.scm.module.billing.model.PaymentExtensionData
import com.pelnelio.scm.module.billing.model.UtilityBillDataSet
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.view.adapterdeligates.BillBreakdownAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.OptionItemSelectedListener
import com.pelnelio.scm.module.billing.view.adapterdeligates.YouMayAlsoAdapterDelegate
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeBillingAdapterDelegate
import com.pelnelio.scm.module.home.view.adapterdeligates.HomeUsageAdapterDelegate
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

/**
 * Holds every server answer in its own field, and rebuilds the whole adapter from those fields
 * whenever one of them changes.
 */
class CurrentBillFragment : BaseFragment() {

    /**
     * Assigned in initViewModel; every request and observer in this fragment goes through it, so
     * it must be assigned before doInitialApiCalls or setObservers runs.
     */
    private lateinit var viewModel: CurrentBillViewModel

    /**
     * Null until the bill observer stores an answer, and set back to null by resetData; updateUI
     * does nothing while it is null.
     */
    private var currentBillData: UtilityBillingResponse? = null

    companion object {
        const val TAG_NAME = "CurrentBillFragment"
        /**
         * Copies every entry of the given bundle into a fresh arguments bundle; a null bundle
         * leaves the fragment with empty arguments.
         */
        fun newInstance(bundle: Bundle?): CurrentBillFragment {
            val myFragment = CurrentBillFragment()
            val args = Bundle()
            if (bundle != null)
                args.putAll(bundle)
            myFragment.arguments = args
            return myFragment
        }
    }


    private var minimumAmountData: MinimumAmountData? = null
    /**
     * Holds the base64 PDF content delivered by getPdfData, not a URL; it keeps its initial value
     * until that answer arrives.
     */
    private var pdfUrlByteArray: String? = ""
    private var eStatus: String? = ""
    private var mStrBillingStatus: String? = ""
    private var currentBillPopupDetailsData: CurrentBillPopupDetailsData? = null
    private var billingAccountStatusData: BillingAccountStatusData? = null
    /**
     * Taken from totalAmountDue; setUpListAdapter passes it through toString, so a null amount
     * reaches the breakdown item as the text "null".
     */
    private var mStrMinimumAmount: String? = ""
    private var objPaymentExtensionData: PaymentExtensionData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_current_bill, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecycleView()
        doInitialApiCalls()

    }

    /**
     * The minimum amount is stored separately; its answer rebuilds the list once a bill is there,
     * whichever of the answers comes last.
     */
    private fun doInitialApiCalls() {
        // One loader covers these three requests; the bill observer or updateUI hides it.
        showLoader()
        getMinimumAmount("")
        viewModel.getCurrentBill()
        viewModel.getPopupDetails()
    }

    /**
     * The account status observer chains into getPaymentExtension, whose observer hides the loader
     * shown here.
     */
    private fun getAccountstatusCall() {
        showLoader()
        viewModel.getAccountStatus()
    }

    /**
     * Clears only the bill and the popup details, so updateUI won't rebuild the list from a stale
     * bill before the reload answers; the statuses and the minimum amount are kept.
     */
    fun resetData() {
        currentBillData = null
        currentBillPopupDetailsData = null
    }

    private fun setUpRecycleView() {

        // Runs from onViewCreated, so the fragment's view already exists here.
        view!!.findViewById<RecyclerView>(R.id.rcvCurrentBill)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CurrentBillFragment.context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.margin_10dp)))
        }
    }

    /**
     * Builds the items in a fixed order (billing summary, breakdown, options) and installs a new
     * adapter each time instead of updating the old one; currentBillData must be non-null, which
     * updateUI checks first.
     */
    private fun setUpListAdapter() {
        val arrListItem = ArrayList<AdapterDelegateModuleItem>()
        arrListItem.add(
            HomeBillingAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                currentBillData!!, false
            )
        )

        currentBillData?.let {
            arrListItem.add(
                BillBreakdownAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    it, eStatus!!, mStrBillingStatus!!, mStrMinimumAmount.toString(),
                    childFragmentManager
                )
            )
        }

        arrListItem.add(
            YouMayAlsoAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                Utility.getLabelText(R.string.ML_YouMayAlso),
                false, mStrBillingStatus, eStatus
            )
        )

        view!!.findViewById<RecyclerView>(R.id.rcvCurrentBill)?.apply {
            this.adapter = BasicRecyclerViewAdapter(
                arrListItem,
                getDelegateManagerList()
            )
        }
    }

    /**
     * The manager dispatches each ModuleData item to the delegate registered for its view type;
     * the numbers must match the types the delegates report.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegetesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        // Each delegate is registered under its own view type
        delegetesManager.addDelegate(
            2, HomeBillingAdapterDelegate(activity!!, billingCallback, this)
        )
        delegetesManager.addDelegate(
            1, BillBreakdownAdapterDelegate(
                billBreakDownCallback
            )
        )

        delegetesManager.addDelegate(5, YouMayAlsoAdapterDelegate(optionItemCallback))
        delegetesManager.addDelegate(
            15, HomeUsageAdapterDelegate(
                usageClick
            )
        )

        return delegetesManager
    }

    private val billingCallback = object : HomeBillingAdapterDelegate.DashboardBillingCallback {
        // Opens the pay-bill module with a bundle built from the bill currently held, which may be
        // null.
        override fun payBill() {
            getFragmentNavigationListener()?.loadModuleFragment(
                "Pay_Bill", BillingActivity.getBundle(
                    currentBillData
                )
            )
        }

        override fun viewBill() {
            openPDF()
        }
    }

    /**
     * Any exception while decoding or opening the PDF is caught and only printed, so a missing or
     * bad PDF string leaves the screen as it is.
     */
    private fun openPDF() {
        try {
            Utility.openPDFWithBase64String(
                requireActivity(),
                pdfUrlByteArray.toString(), getLabelText(R.string.ML_BILLING_Lbl_ViewFullBill)
            )
        } catch (er: Exception) {
            er.printStackTrace()
        }
    }


    private val billBreakDownCallback: BillBreakdownAdapterDelegate.BillingBreakdownCallback =
        object : BillBreakdownAdapterDelegate.BillingBreakdownCallback {
            override fun paymentExtensionCallback() {
                // Answered in the setPaymentExtensionAsLiveData observer, which hides this loader.
                // A missing invoice id sends "".
                showLoader()
                viewModel.getSetPaymentExtension(currentBillData?.invoiceID ?: "")
            }

            override fun viewBill() {
                openPDF()
            }

            override fun chargeDetails(infoType: Int) {
                // Returns silently if the popup details haven't loaded yet. The energy-charge info
                // type gets the Power title, and any other type gets the service charge title.
                val details = currentBillPopupDetailsData ?: return
                BillingInfoDialogFragment.Builder(details, infoType)
                    .title(
                        if (infoType == BillingInfoDialogFragment.INFO_TYPE_ENERGY_CHARGE)
                            Utility.getLabelText(R.string.ML_BILLING_Lbl_Power)
                        else Utility.getLabelText(R.string.ML_Billing_Lbl_ServiceCharge)
                    )
                    .show(childFragmentManager)
            }
        }

    private val optionItemCallback = object : OptionItemSelectedListener {
        override fun onOptionItemSelected(label: String, optionId: String) {
            // The option id is passed on unchanged as the module key to load.
            getFragmentNavigationListener()?.loadModuleFragment(optionId, null)
        }
    }

    private val usageClick =  object : HomeUsageAdapterDelegate.DashboardUsageCallback {
        override fun onViewUsageClick() {
            getFragmentNavigationListener()?.loadModuleFragment("USAGE", null)
        }
    }


    override fun initViewModel() {
        // Fragment-scoped view model; the account status request starts here rather than in
        // doInitialApiCalls, so reloads through doInitialApiCalls don't repeat it.
        viewModel = ViewModelProvider(this)[CurrentBillViewModel::class.java]
        getAccountstatusCall()
    }

    override fun setObservers() {
        viewModel.getCurrentBillDataAsLiveData().observe(this) {
            currentBillData = it
            hideLoader()
            // An invoice id equal to the literal text "null" counts as no bill. For example, an
            // answer with invoiceID "null" shows the No Bill dialog and no PDF is requested.
            if (currentBillData != null && it.invoiceID != "null") {
                //Success
                updateUI()
                // A second loader covers the PDF fetch and is hidden by the PDF observer.
                showLoader()
                viewModel.getPdfData(currentBillData?.invoiceID ?: "")
            } else {
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.Billing_No_Bill),
                    activity!!
                )
            }

        }

        viewModel.getPDFAsLiveData().observe(this) {
            hideLoader()
            pdfUrlByteArray = it
        }

        // If the bill hasn't arrived yet, updateUI ignores this and the later bill answer picks
        // the details up.
        viewModel.getCurrentBillPopupDetailsDataAsLiveData().observe(this) {
            currentBillPopupDetailsData = it
            updateUI()
        }

        // Expects a non-null answer; the two statuses feed both the breakdown and the options
        // items on the next rebuild.
        viewModel.getAccountStatusMessageAsLiveData().observe(this) {
            billingAccountStatusData = it
            eStatus = billingAccountStatusData!!.eStatus
            mStrBillingStatus = billingAccountStatusData!!.billingStatus
            SLog.e("ESTATUS ", mStrBillingStatus.toString())
            viewModel.getPaymentExtension()
        }

        // Expects a non-null answer; the amount only reaches the screen through updateUI once a
        // bill exists.
        viewModel.getMinAmount().observe(this) {
            minimumAmountData = it
            mStrMinimumAmount = minimumAmountData!!.totalAmountDue
            updateUI()
        }

        viewModel.getPaymentExtensionAsLiveData().observe(this) {
            // Ends the loader started by getAccountstatusCall; the answer itself isn't stored.
            hideLoader()
        }

        viewModel.setPaymentExtensionAsLiveData().observe(this) {
            hideLoader()
            objPaymentExtensionData = it

            // Success needs both the code "S" and a non-empty new deferral date; anything else
            // shows the no-extension message.
            if (objPaymentExtensionData!!.successCode.equals("S") && objPaymentExtensionData!!.newDeferralDate != "") {
                // The new date is converted from yyyyMMdd to MM/dd/yyyy. "NewDueDate" is replaced
                // before "DueDate" because the latter is a substring of the former; swapping the
                // order would turn the "NewDueDate" placeholder into "New" plus the date.
                val msg =
                    Utility.getLabelText(R.string.paymentExtension_success).replace(
                        "NewDueDate",
                        SCMDateUtils.convertStringToGivenDateFormat(
                            objPaymentExtensionData!!.newDeferralDate.toString(),
                            "yyyyMMdd",
                            "MM/dd/yyyy"
                        )
                    )
                // AmountDue is filled with the extension's total amount, and the remaining DueDate
                // placeholder gets the same converted deferral date.
                val msgAmout = msg.replace("AmountDue", objPaymentExtensionData!!.totalAmount.toString())
                val newMsg = msgAmout.replace("DueDate", SCMDateUtils.convertStringToGivenDateFormat(
                    objPaymentExtensionData!!.newDeferralDate.toString(),
                    "yyyyMMdd",
                    "MM/dd/yyyy"
                ))
                SCMAlertDialog.showDialog(
                  newMsg ,
                    activity!!
                )
            } else {
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.paymentExtension_no_message),
                    activity!!
                )
            }
        }

        // Codes 102 and 103 show an indefinite snackbar with a retry, 401 forces the logout
        // message, and 105 opens the no-connection dialog with a retry. Any other code shows a
        // plain alert for payment-extension requests and a failure dialog for everything else.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            when (it.errorCode) {
                102,
                103,
                ->
                    activity?.let { fragmentActivity ->
                        SCMSnackBar.showSnackBar(fragmentActivity, it.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            { _ ->
                                retryData(it.requestTag)
                            })
                    }

                401 ->
                    SCMAlertDialog.showLogoutMessage(activity!!)

                105 ->
                    showNoConnectionDialog(object :
                        NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryData(it.requestTag)
                        }

                    })

                else ->
                    if (it.requestTag == "GET_PAYMENT_EXTENSION")
                        SCMAlertDialog.showDialog(it.message, activity!!)
                    else
                        SuccessDialogFragment.show(
                            childFragmentManager,
                            SuccessExtrasBuilder()
                                .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                                .statusColor(context!!.getColor(R.color.scm_failure_color))
                                .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                                .transactionMessage(it.message)
                                .build(),
                            object : DialogListener {
                                // Dismissing the failure dialog triggers nothing further.
                                override fun onDialogDismissed() {

                                }
                            })

            }
        }
    }

    /**
     * Reissues work by request tag: the bill tag reruns all initial calls, and the
     * payment-extension tag retries with the billing id of the BillDetails entry whose headId is
     * "20". Any other tag does nothing.
     */
    internal fun retryData(requestTag: String?) {

        if (requestTag == "GET_CURRENT_BILL") {
            doInitialApiCalls()
        } else if (requestTag == "GET_PAYMENT_EXTENSION") {
            val billingId =
                getBillingId(
                    "20",
                    currentBillData?.onlyShowedItemMapList?.get(
                        "BillDetails"
                    )?.utilityBillDataSetList!!
                )!!
            // An empty id means no matching entry was found, so no request is sent.
            if (billingId != "") {
                showLoader()
                viewModel.getSetPaymentExtension(billingId)
            }
        }
    }

    /**
     * Scans the list in order and returns the billingId of the first entry with a matching headId;
     * duplicates after the first are ignored, and an empty list or no match gives "".
     */
    fun getBillingId(
        headId: String,
        headlist: ArrayList<UtilityBillDataSet>
    ): String? {
        val counter: Int = headlist.size
        for (i in 0 until counter) {
            if (headId == headlist[i].headId) {
                return headlist[i].billingId
            }
        }
        return ""
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // The toolbar is supplied only when this fragment stands alone; as a child fragment it
        // returns null and leaves the toolbar to the parent.
        return if (parentFragment == null) getCommonToolBar(
            Utility.getLabelText(R.string.ML_BILLING_Navigation_BillDashboard)
        ) else null
    }

    /**
     * Central gate for rebuilding: every observer that may arrive before the bill calls this and
     * is skipped until the bill is present.
     */
    private fun updateUI() {
        if (currentBillData == null) {
            return
        }
        hideLoader()
        setUpListAdapter()
    }

    /**
     * Subscribing here and unregistering in onDetach keeps the paid-bill observer limited to the
     * time the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is passed as the subscriber together with the observer; unregister in
        // onDetach removes the same observer instance.
        EventBus.subscribe(EventBus.PAYMENT_SUCCESSFULLY_MADE, this, billPaymentObserver)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.unregister(EventBus.PAYMENT_SUCCESSFULLY_MADE, billPaymentObserver)
    }


    /**
     * Reloads the bill data for the new address and refreshes the toolbar; account status is not
     * requested again here.
     */
    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        manageToolbar()
        doInitialApiCalls()
    }


    /**
     * After a successful payment, clears the old bill and reloads so the list never shows the paid
     * bill's figures mixed with fresh ones.
     */
    private var billPaymentObserver: EventObserver = object : EventObserver() {
        override fun onDataChanged(event: SCMEvent) {
            resetData()
            doInitialApiCalls()
        }
    }

    /**
     * The account number comes from the default service address and must be present, or the
     * non-null assertion throws; the parameter is passed through unchanged as the first argument.
     */
    private fun getMinimumAmount(s: String) {
        var utilityAccountNumber: String? = null
        Utility.getDefaultServiceAddress()?.apply {
            utilityAccountNumber = this.utilityAccountNumber
        }
        viewModel.getRemainingBalance(s, utilityAccountNumber!!)
    }
}
