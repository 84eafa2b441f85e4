/*
 * Shows a customer's recurring auto pay setup, matching the enrolled account against their saved
 * payment methods, and lets them enrol, edit or delete it. Loading runs as a chain through the
 * view model: onResume asks for a payment token, the token observer loads all payment methods, and
 * that observer starts the auto pay or pre-login direct debit request. The auto pay observer
 * merges the first server record with its matching payment method into autoPayDetails, which
 * setUpListAdapter turns into header, detail and footer rows. updateUI then picks between the
 * enrolled panel and the enrol panel from the same lists, and deleting clears the list before the
 * server call returns.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.item_decorator.SpaceItemDecorator
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.GetAutoPayData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.view.adapterdeligates.AutopayDebitDetailAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.AutopayHeaderDetailAdapterDelegate
import com.pelnelio.scm.module.billing.view.adapterdeligates.PreLoginDirectDebitEbillFooterDelegate
import com.pelnelio.scm.module.billing.viewmodel.AutoPayViewModel
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData

class AutoPayFragment : BaseFragment() {
    private lateinit var viewModel: AutoPayViewModel
    /**
     * Identity fields used only for the pre-login direct debit lookup and the e-bill hand-off;
     * initArguments fills them from arguments and leaves them empty when a key is missing.
     */
    private var customerNumber = ""
    private var postCode = ""
    private var customerType = ""
    private var dateOfBirth = ""
    private var abnNumber = ""
    private val directDebitDetails = ArrayList<DirectDebitData>()
    /**
     * Holds at most one merged entry built by the auto pay observer; whenever it is non-empty,
     * autoPayDetailsTemp is non-empty too, which updateUI relies on when it reads index 0.
     */
    private val autoPayDetails = ArrayList<GetAutoPayData>()
    /**
     * Raw server list from the latest auto pay response; only its first record is ever read.
     */
    private val autoPayDetailsTemp = ArrayList<GetAutoPayData>()
    private var paymentTokenData : PayBillData? = null
    private var isEnrolled = false
    private var paymentToken = ""
    private var allPaymentMethodData = ArrayList<AllPaymentMethodData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_auto_pay, container, false)
    }

    /**
     * initArguments runs last, which is enough because the identity fields are first read in
     * doInitialApiCalls, after the token and payment method responses arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setUpRecycleView()
        setListenerOnWidgets()
        initArguments()
    }
    /**
     * Second step of the load chain; the result arrives in the payment methods observer.
     */
    private fun getAllPaymentMethod() {

          viewModel.getAllPaymentCard(paymentToken)
      }

    override fun setObservers() {
        // Through toString, a null response or null token is stored as the text "null" rather than
        // an empty string.
        viewModel.getPaymentTokenASLivedata().observe(this) {

            paymentTokenData?.accessToken = it?.accessToken.toString()
            paymentToken = it?.accessToken.toString()
            getAllPaymentMethod()
        }

        // The list is replaced, not appended, so a repeated load never duplicates methods; each
        // delivery restarts the auto pay request.
        viewModel.getAllPaymentMethodDataAsLiveData().observe(this) {
            allPaymentMethodData.clear()
            allPaymentMethodData.addAll(it)
            Log.e("PaymentMethod size : ", allPaymentMethodData.size.toString())

            doInitialApiCalls()
        }

        // Pre-login result path; the list is stored, but setUpListAdapter only builds rows from
        // autoPayDetails.
        viewModel.getDirectDebitDetailsAsLiveData().observe(this) {
            hideLoader()
            directDebitDetails.clear()
            directDebitDetails.addAll(it)
            setUpListAdapter()
        }
        viewModel.getAutoPayDataAsLiveData().observe(this) {
            hideLoader()
            autoPayDetails.clear()
            autoPayDetailsTemp.clear()
            autoPayDetailsTemp.addAll(it)
            // A fresh object per response, so a later emission cannot change an entry already
            // handed to the adapter.
            var autoPayData = GetAutoPayData()

            // Match the enrolled auto pay account against the saved payment methods
            if (allPaymentMethodData.size > 0 && autoPayDetailsTemp.size > 0) {
                // Finds the first saved method whose customerRefNum equals the first record's
                // incomingPaymentBankAccountID and stops at it; with no match autoPayDetails stays
                // empty and this observer leaves the panels as they were.
                for (i in 0 until allPaymentMethodData.size) {
                    if (allPaymentMethodData[i].customerRefNum == autoPayDetailsTemp[0].incomingPaymentBankAccountID) {
                        // Type "2" takes bank name and account; any other type takes a card
                        // number. For example, a match with type "1" and subtype "3" gets its name
                        // from getCardType(3), while type "4" would use getCardType(4). Both
                        // paymentType and, for type "1", paymentMethodSubType must parse as
                        // integers, because toInt throws otherwise.
                        if (allPaymentMethodData[i].paymentType == "2") {

                            autoPayData.bankeName = allPaymentMethodData[i].bankName
                            autoPayData.bankAccountNumber = allPaymentMethodData[i].bankAccount
                            autoPayData.incomingPaymentMethodID = autoPayDetailsTemp[0].incomingPaymentMethodID
                            autoPayData.description = autoPayDetailsTemp[0].description
                            autoPayData.paymentType = allPaymentMethodData[i].paymentType.toInt()
                            autoPayDetails.add(autoPayData)
                            break
                        } else {
                            if (allPaymentMethodData[i].paymentType == "1"){
                                autoPayData.bankeName = AllPaymentMethodData.getCardType(allPaymentMethodData[i].paymentMethodSubType.toInt())
                            }else{
                                autoPayData.bankeName = AllPaymentMethodData.getCardType(allPaymentMethodData[i].paymentType.toInt())
                            }
                            autoPayData.bankAccountNumber = allPaymentMethodData[i].cardNumber
                            autoPayData.incomingPaymentMethodID = autoPayDetailsTemp[0].incomingPaymentMethodID
                            autoPayData.description = autoPayDetailsTemp[0].description
                            autoPayData.paymentType = allPaymentMethodData[i].paymentType.toInt()
                            autoPayDetails.add(autoPayData)
                            break
                        }
                    }
                }
            }
            SLog.e("Data is size --",autoPayDetails.size.toString())

            // The list is made visible here because a completed delete hides it.
            if (autoPayDetails.size > 0){
                requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails).makeVisible()

                setUpListAdapter()
                updateUI()
            }
        }

        /**
         * Called when the delete auto pay result is observed
         */
        viewModel.getDeleteAutoPayDataAsLiveData().observe(this) {

            // Reloads the auto pay data as soon as the delete result arrives, while the result
            // dialog is shown.
            viewModel.getAutoPayData()
            SCMAlertDialog.showDialog(
                it, requireActivity(),
                positiveListener = View.OnClickListener {
                    // The enrol panel is shown again on confirm, whatever the reload has already
                    // drawn.
                    hideLoader()
                    requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails).makeGone()
                    requireView().findViewById<LinearLayout>(R.id.llAutoPayEnroll1).makeVisible()
                },
            )
        }

        // Any error from the view model refreshes the panels for the data already held.
        viewModel.errorObserver.observe(this) {

            hideLoader()
            updateUI()
        }
        // Does nothing unless autoPayDetails already holds a record marked "R".
        setUpListAdapter()
    }


    /**
     * Shows the enrolled panel only when a merged entry exists and the first raw record's
     * incomingPaymentMethodID is "R"; an empty list or any other value shows the enrol panel.
     */
    fun updateUI(){
        SLog.e("Data is Size --",autoPayDetails.size.toString())

        if (autoPayDetails.size > 0){
            SLog.e("Data is incomingPaymentMethodID --",autoPayDetailsTemp[0].incomingPaymentMethodID.toString())

            if (autoPayDetails.size != 0 && autoPayDetailsTemp[0].incomingPaymentMethodID == "R") {
                requireView().findViewById<LinearLayout>(R.id.llAutoPayEnrolled).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.llAutoPayEnroll1).makeGone()

            } else {
                requireView().findViewById<LinearLayout>(R.id.llAutoPayEnroll1).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.llAutoPayEnrolled).makeGone()
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.llAutoPayEnroll1).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.llAutoPayEnrolled).makeGone()
        }
    }

    /**
     * Falls back to the default service address's customer number only when none came from
     * arguments; updateUI runs straight away on the data already held, before the new request
     * answers.
     */
    private fun doInitialApiCalls() {
        if (customerNumber.isEmptyString()){
            customerNumber = Utility.getDefaultServiceAddress()?.customerNumber ?:""
        }
        getDirectDebitDetails()
         updateUI()
    }

    /**
     * Builds rows only for an "R" record: one header, one detail row per entry (at most one, given
     * how the observer fills it), and an e-bill footer when the stored login flag is false.
     * Otherwise the current adapter is left in place.
     */
    private fun setUpListAdapter() {
        val modelList: ArrayList<AdapterDelegateModuleItem> = ArrayList()
        if (autoPayDetails.size != 0 && autoPayDetails[0].incomingPaymentMethodID == "R") {
            val header = ""
            modelList.add(AutopayHeaderDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(header))
            autoPayDetails.forEach {
                modelList.add(
                    AutopayDebitDetailAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                        it,
                        childFragmentManager
                    )
                )
            }
            if (!PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
                modelList.add(
                    PreLoginDirectDebitEbillFooterDelegate.MyAdapterDelegateModule.ModuleData(
                        ""
                    )
                )
            }

            // A new adapter replaces the old one on every call instead of updating it.
            requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.let {

                val manager = getDelegateManagerList()
                it.adapter = BasicRecyclerViewAdapter(modelList, manager)
            }
        }
    }

    /**
     * Runs once per view creation, so the spacing decoration is added once to each new
     * RecyclerView.
     */
    private fun setUpRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvDirectDebitDetails)?.addItemDecoration(
            SpaceItemDecorator(SCMUIUtils.getDimen(R.dimen.horizontal_vertical_cell_spacing))
        )
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // A toolbar is supplied only when this fragment is not nested inside another fragment,
        // which then owns the toolbar.
        if(parentFragment == null){
            return getCommonToolBar(Utility.getLabelText(R.string.ML_Billing_RecurringBill_Title))
        }
        return null
    }

    private fun initViews() {


    }

    private fun setListenerOnWidgets() {

        // Opens the enrol screen without arguments, unlike editAutoPay, which passes a bundle.
        requireView().findViewById<SCMButton>(R.id.btnEnrollAutoPay).setOnClickListener {
            fragmentNavigationListener?.loadModuleFragment(
                "ENROLL_AUTO_PAY",
                null
            )
        }


    }


    /**
     * The footer delegate is registered under the same login flag check that setUpListAdapter uses
     * to add footer rows, so a footer row is never built without a delegate to bind it.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val delegatesManager: AdapterDelegatesManager<List<AdapterDelegateModuleItem>> =
            AdapterDelegatesManager()
        delegatesManager.addDelegate(
            12,
            AutopayDebitDetailAdapterDelegate(autopayCallback)
        )
        delegatesManager.addDelegate(
            11,
            AutopayHeaderDetailAdapterDelegate()
        )
        if (!PreferenceHelper.getBoolean("com.pelnelio.scm.isLogin")) {
            delegatesManager.addDelegate(
                16,
                PreLoginDirectDebitEbillFooterDelegate(true, onDebitorEbillClick)
            )
        }
        return delegatesManager
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(AutoPayViewModel::class.java)
    }

    /**
     * Restarts the whole chain from the token so the data follows the newly chosen address;
     * updateUI first redraws the current data.
     */
    override fun onDefaultServiceAddressChange() {
        super.onDefaultServiceAddressChange()
        manageToolbar()
        this.getToken()
        updateUI()
    }
    /**
     * Every return to the screen reloads everything from the token step.
     */
    override fun onResume() {
        super.onResume()

        getToken()
    }


    /**
     * Logged-in users get their auto pay data; otherwise the argument-supplied identity fields are
     * sent, and empty values are passed as they are.
     */
    private fun getDirectDebitDetails() {
       showLoader()
        if (SharedUser.isLoggedIn()) {
            viewModel.getAutoPayData()

        } else {
            viewModel.getDirectDebitDetailsPreLogin(
                customerNumber,
                postCode,
                customerType,
                dateOfBirth,
                abnNumber
            )
        }
    }

    private fun getToken(){
        showLoader()
        viewModel.getPaymentToken()
    }

    private val autopayCallback = object : AutopayDebitDetailAdapterDelegate.AutoPayDetailCallback{
        // Asks for confirmation first; the request is sent only from the Yes button.
        override fun deleteAutoPay(recurringId: String) {
            SCMAlertDialog.showDialog(
                Utility.getLabelText(R.string.ML_Billing_Recurring_Msg_CnfrmDel),

                requireActivity(),
                positiveText = Utility.getLabelText(R.string.ML_EFFICIENCY_Yes),
                positiveListener = View.OnClickListener {
                    // The list is cleared and the enrol panel shown before the server responds, so
                    // the UI changes even if the delete later fails; the error observer then
                    // redraws from the cleared list.
                    isEnrolled = false
                    autoPayDetails.clear()
                    updateDeleteUI()
                    showLoader()
                    viewModel.deleteAutoPay(recurringId)
                },
                negativeText = Utility.getLabelText(R.string.ML_Notification_Msg_NO),
            )
        }

        // Reuses the enrol screen's key, passing the bundle from sendEditAutoPayData.
        override fun editAutoPay() {


            fragmentNavigationListener?.loadModuleFragment(
                "ENROLL_AUTO_PAY",
                sendEditAutoPayData()
            )
        }

    }
    private fun sendEditAutoPayData():Bundle {
        return Bundle().apply {

        }
    }

     /**
      * Shows the enrol panel without touching the RecyclerView, which keeps its current adapter
      * until the delete result hides it.
      */
     fun updateDeleteUI() {

         requireView().findViewById<LinearLayout>(R.id.llAutoPayEnroll1).makeVisible()
         requireView().findViewById<LinearLayout>(R.id.llAutoPayEnrolled).makeGone()
    }

    private fun initArguments() {
        arguments?.let { args ->
            customerNumber = args.getString(EXTRA_CUSTOMER_NUMBER, "")
            postCode = args.getString(EXTRA_POST_CODE, "")
            customerType = args.getString(EXTRA_CUSTOMER_TYPE, "")
            dateOfBirth = args.getString(EXTRA_DOB, "")
            abnNumber = args.getString(EXTRA_ABN_NUMBER, "")
        }
    }

    private val onDebitorEbillClick =
        object : PreLoginDirectDebitEbillFooterDelegate.DirectDebitorEBillListener {
            override fun onDirectdebitOrEbillClick(isDirectDebit: Boolean) {
                // Only the direct debit choice is handled; false does nothing. The identity fields
                // are passed on under the same keys this fragment reads.
                if (isDirectDebit) {
                    var bundle = Bundle()
                    bundle.putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
                    bundle.putString(EXTRA_POST_CODE, postCode)
                    bundle.putString(EXTRA_CUSTOMER_TYPE, customerType)
                    bundle.putString(EXTRA_DOB, dateOfBirth)
                    bundle.putString(EXTRA_ABN_NUMBER, abnNumber)

                    activity?.let {
                        val newIntent = PreLoginEBillActivity.createIntentFromdirectDebit(
                            it,
                            "E_BILL_STEP_2",
                            bundle
                        )
                        startActivity(newIntent)
                        // The host activity is finished after launching, so back navigation does
                        // not return here.
                        it.finish()
                    }
                }
            }
        }

    companion object {
        /**
         * Copies extra into a new Bundle, so later changes to extra do not reach the fragment; a
         * null extra gives empty arguments, leaving all identity fields empty.
         */
        fun newInstance(extra: Bundle?): AutoPayFragment {
            val fragment = AutoPayFragment()
            val input = Bundle()
            input.let {
                if (extra != null) {
                    it.putAll(extra)
                }
            }
            fragment.arguments = input
            return fragment
        }

        const val TAG_NAME = "AutoPayFragment"
        const val EXTRA_CUSTOMER_NUMBER = "EXTRA_CUSTOMER_NUMBER"
        const val EXTRA_POST_CODE = "EXTRA_POST_CODE"
        const val EXTRA_CUSTOMER_TYPE = "EXTRA_CUSTOMER_TYPE"
        const val EXTRA_DOB = "EXTRA_DOB"
        const val EXTRA_ABN_NUMBER = "EXTRA_ABN_NUMBER"
        const val EXTRA_PAYMENT_METHOD = "payment method method"
        const val EXTRA_PAYMENT_METHOD_TYPE = "payment method type"
        const val EXTRA_PAYMENT_DATE_DESC = "payment method date"

        /**
         * Builds arguments under exactly the keys that initArguments reads.
         */
        fun getBundle(
            customerNumber: String,
            postCode: String,
            customerType: String,
            dateOfBirth: String,
            abnNumber: String,
        ): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
            bundle.putString(EXTRA_POST_CODE, postCode)
            bundle.putString(EXTRA_CUSTOMER_TYPE, customerType)
            bundle.putString(EXTRA_DOB, dateOfBirth)
            bundle.putString(EXTRA_ABN_NUMBER, abnNumber)
            return bundle
        }
    }
}
