/*
 * Third step of a payment-plan enrolment flow, where the customer reviews the plan's account
 * details and picks how it will be paid before confirming. On view creation it fetches the payment
 * methods already linked to the chosen plan, then renders the summary rows. The edit link opens a
 * single-choice dialog: picking bank or card direct debit opens a browser screen for result and
 * then loads the new direct-debit details, while picking manual pay or an existing method applies
 * it at once. Next sends the chosen method to the view model; the update result triggers a plan
 * save, whose result opens a success dialog that finishes the activity.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.CustomerPaymentPlan
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.PaymentPlanDataInternal
import com.pelnelio.scm.module.billing.model.UnpaidBillData
import com.pelnelio.scm.module.billing.viewmodel.EnrollPaymentPlanViewModel
import com.pelnelio.scm.module.browser.view.SCMIFrameBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.payment_method.model.PaymentPlanPaymentMethodData
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.success.view.SuccessPaymentPlanDialogFragment

/**
 * Receives its PaymentPlanDataInternal from the host through DataCallback.setData and reports page
 * changes through the ChangePageCallback obtained in onAttach.
 */
class EnrollPaymentPlanStepThreeFragment : BaseFragment(), IPageTitle,
    DataCallback<PaymentPlanDataInternal> {

    private var pageCallback: ChangePageCallback? = null
    private var dataInternal: PaymentPlanDataInternal? = null
    /**
     * Holds only entries that pass isValidPaymentMethod; each reload replaces the list, and the
     * edit dialog lists them under the "Choose Existing Payment Method" header.
     */
    private val allPaymentPlanPaymentMethodData = arrayListOf<PaymentPlanPaymentMethodData>()
    /**
     * Set only when an existing method is picked; it is cleared on every new selection, so it is
     * null whenever the choice is MANUAL, DC or DD.
     */
    private var selectedPaymentMethod: PaymentPlanPaymentMethodData? = null
    /**
     * Filled from the last entry of the direct-debit details loaded after the browser screen
     * returns; the DC and DD branches of Next read their card or bank fields from it.
     */
    private var selectedDirectDebitData: DirectDebitData? = null
    private val directDebitDetails = arrayListOf<DirectDebitData>()
    private var customerPaymentPlan: CustomerPaymentPlan? = null
    private var customerSavedPaymentPlan: CustomerPaymentPlan? = null
    /**
     * Either "MANUAL", "DC", "DD", or the linkedPaymentMethod of an existing method; both the Next
     * payload and the summary text branch on it.
     */
    private var selectedPaymentMethodId = "MANUAL"
    private lateinit var viewModel: EnrollPaymentPlanViewModel
    private var unpaidBill: UnpaidBillData? = null
    private val genericMessage = "We're facing some issues, please try later"
    /**
     * Gates the Next button; it becomes true only after a selection has been applied (manual,
     * existing method, or loaded direct-debit details).
     */
    private var isEditOnce: Boolean = false

    override fun getPageTitle(): String {
        return "Payment Method"
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[EnrollPaymentPlanViewModel::class.java]
    }

    /**
     * Builds one row per plan schedule, numbered from 1 by the post-increment, followed by one
     * payment-method row; with two schedules the titles are "Instalment 1", "Instalment 2", then
     * "Payment Method". Each row's value gives the instalment amount and its date, converted from
     * yyyy-MM-dd to dd/MM/yyyy. A null plan or schedule list yields only the payment-method row.
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        var i = 1
        return ArrayList(dataInternal?.selectedPaymetPlanData?.schedules?.map {
            ReviewItem(
                getString(R.string.scm_payment_method_bank),
                "Instalment ${i++}",
                "${Utility.getCurrencyFormat()}${it.installmentAmount} due on ${
                    SCMDateUtils.convertStringToGivenDateFormat(
                        it.date,
                        "yyyy-MM-dd",
                        "dd/MM/yyyy"
                    )
                }"
            )
        }
            ?: listOf<ReviewItem>()).apply {
            val title = "Payment Method"
            // The payment-method value comes from the loaded direct-debit data for DC and DD, from
            // the chosen existing method otherwise, and is empty if that source is null.
            val value = when {
                selectedPaymentMethodId == "MANUAL" -> "Manual Pay"
                selectedPaymentMethodId == "DC" || selectedPaymentMethodId == "DD" -> selectedDirectDebitData?.paymentMethodSimplified.orEmpty()
                else -> selectedPaymentMethod?.getPaymentMethodSimplified().orEmpty()
            }
            add(ReviewItem(getString(R.string.scm_payment_method_bank),title,value))
        }
    }

    private fun fillData() {
        if (dataInternal == null) {
            dataInternal = PaymentPlanDataInternal()
        }
    }

    /**
     * A missing plan id is sent as an empty string; the result arrives through
     * allPaymentMethodForPaymentPlanDataAsLiveData, whose observer hides this loader.
     */
    private fun getPaymentMethodData() {
        showLoader()
        viewModel.getPaymentMethodForPaymentPlans(dataInternal?.selectedPaymetPlanData?.paymentPlanId.orEmpty())
    }

    /**
     * Called at the start of every dialog selection so that fields left from an earlier choice
     * cannot leak into the Next payload, and so the new choice must be applied again before Next
     * is allowed.
     */
    private fun resetPaymentMethodSelection(){
        isEditOnce = false
        selectedPaymentMethod = null
        selectedDirectDebitData = null
        selectedPaymentMethodId = "MANUAL"
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton?>(R.id.btnNext)?.setOnClickListener {
            // Without an applied edit, Next only shows a prompt and sends nothing.
            if (isEditOnce){
                val data = hashMapOf<String?, Any?>()
                // Each branch fills the request map; a branch whose source data is missing shows
                // the generic alert and leaves the map empty, so no request is made.
                when (selectedPaymentMethodId) {
                    "MANUAL" -> {
                        data["paymentMethod"] = "BPAY"
                        data["paymentMethodDescription"] = "Manual payment"
                    }
                    "DC" -> {
                        selectedDirectDebitData?.let { directDebitData ->
                            data["paymentMethod"] = "DC"
                            data["paymentMethodDescription"] =
                                "Direct Credit"
                            data["creditCardHolderName"] =
                                directDebitData.cardDetailsData.cardHodersNameField
                            data["creditCardType"] =
                                directDebitData.cardDetailsData.cardTypeModified
                            data["creditCardNumber"] =
                                directDebitData.cardDetailsData.cardNumberField
                            data["creditCardExpiry"] =
                                directDebitData.cardDetailsData.expiryDateField
                            data["isNewMethod"] = true
                        } ?: SCMAlertDialog.showDialog(genericMessage, activity!!)
                    }
                    "DD" -> {
                        selectedDirectDebitData?.let { directDebitData ->
                            data["paymentMethod"] = "DD"
                            data["paymentMethodDescription"] =
                                "Direct Debit"
                            data["bankAccountHolderName"] =
                                directDebitData.bankDetailsData.accountHoldersNameField
                            data["bankBranchNumber"] =
                                directDebitData.bankDetailsData.branchNumberField
                            data["bankAccountNumber"] =
                                directDebitData.bankDetailsData.bankAccountNumberField
                            data["isNewMethod"] = true
                        } ?: SCMAlertDialog.showDialog(genericMessage, activity!!)
                    }
                    else -> {
                        // An existing method is sent as a linked method, identified by
                        // linkedPaymentMethod together with its bank or card fields, while DC and
                        // DD choices above are flagged with isNewMethod instead.
                        if (selectedPaymentMethod?.isBank() == true) {
                            selectedPaymentMethod?.let {
                                data["paymentMethod"] = "DD"
                                data["paymentMethodDescription"] =
                                    "Direct Debit"
                                data["linkedPaymentMethod"] = it.linkedPaymentMethod
                                data["bankAccountHolderName"] =
                                    it.bankAccountHolderName
                                data["bankBranchNumber"] = it.bankBranchNumber
                                data["bankAccountNumber"] = it.bankAccountNumber
                            }
                        } else if (selectedPaymentMethod?.isCreditCard() == true) {
                            selectedPaymentMethod?.let {
                                data["paymentMethod"] = "DC"
                                data["paymentMethodDescription"] =
                                    "Direct Credit"
                                data["linkedPaymentMethod"] = it.linkedPaymentMethod
                                data["creditCardHolderName"] = it.creditCardHolderName
                                data["creditCardType"] = it.creditCardType
                                data["creditCardNumber"] = it.creditCardNumber
                                data["creditCardExpiry"] = it.creditCardExpiry
                            }
                        } else {
                            SCMAlertDialog.showDialog(genericMessage, activity!!)
                        }
                    }
                }

                // The update result is observed in setObservers, which chains the plan save, so
                // the loader stays up until the save result or an error arrives.
                if (data.isNotEmpty()) {
                    showLoader()
                    viewModel.updatePaymentMethodForPaymentPlan(
                        data, dataInternal?.selectedPaymetPlanData?.paymentPlanId.orEmpty()
                    )
                }

            }else{
                SCMAlertDialog.showDialog("Please click on edit icon to update your payment method first.",activity!!)
            }
        }

        requireView().findViewById<SCMButton?>(R.id.btnCancel)?.setOnClickListener {
            pageCallback?.showPreviousPage()
        }

        // The option list always starts with Manual Pay, card direct debit and bank direct debit,
        // so index 0 is Manual Pay.
        requireView().findViewById<SCMTextView?>(R.id.txtEdit)?.setOnClickListener {
            val optionItemList = arrayListOf<OptionItem>()
            var selectedOptionItem: OptionItem? = null
            optionItemList.add(
                OptionItemImpl(
                    "MANUAL", "Manual Pay"
                )
            )
            optionItemList.add(
                OptionItemImpl(
                    "DC", "Direct debit from credit card"
                )
            )
            optionItemList.add(
                OptionItemImpl(
                    "DD", "Direct debit from bank account"
                )
            )
            // The "001" entry acts as a header row before the existing methods, whose option ids
            // are their linkedPaymentMethod values.
            if (allPaymentPlanPaymentMethodData.isNotEmpty()) {
                optionItemList.add(OptionItemImpl("001", "Choose Existing Payment Method", null, true))
                allPaymentPlanPaymentMethodData.forEach {
                    optionItemList.add(
                        OptionItemImpl(
                            it.linkedPaymentMethod,
                            it.getSimplifiedDetail()
                        )
                    )
                }
            }
            // With MANUAL still set, Manual Pay is preselected only if no existing methods are
            // loaded or manual pay was explicitly applied; otherwise nothing is preselected,
            // matching the "Direct Debit" summary that updateUI shows in that state.
            if (selectedPaymentMethodId == "MANUAL") {
                if (allPaymentPlanPaymentMethodData.isEmpty() || isEditOnce) {
                    selectedOptionItem = optionItemList[0]
                }
            } else {
                // For an existing method the option is found by case-insensitive id match; for DC
                // or DD selectedPaymentMethod is null, so nothing is preselected.
                selectedPaymentMethod?.let { method ->
                    selectedOptionItem =
                        optionItemList.firstOrNull {
                            it.optionId.equals(
                                method.linkedPaymentMethod, ignoreCase = true
                            )
                        }
                }
            }
            EditPaymentDetailsDialogFragment.Builder()
                .title("Edit your payment details").buttonLabel("NEXT")
                .singleChoice(optionItemList, object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(item: OptionItem) {
                        resetPaymentMethodSelection()
                        selectedPaymentMethodId = item.optionId
                        // Card and bank direct debit both go through the same enrolment URL
                        // builder, with isDD choosing between them and the default service address
                        // supplying account and customer numbers, or empty strings when there is
                        // none.
                        if (selectedPaymentMethodId.equals("DD", ignoreCase = true)||selectedPaymentMethodId.equals("DC", ignoreCase = true)) {
                            val isDD = (selectedPaymentMethodId == "DD")
                            val account =
                                Utility.getDefaultServiceAddress()?.accountNumber ?: ""
                            val customer =
                                Utility.getDefaultServiceAddress()?.customerNumber ?: ""
                            val directDebitEnrollUrl =
                                Utility.getDirectDebitEnrollUrl(isDD, false, account, customer, true)
                            // The request code must match the check in onActivityResult.
                            // isEditOnce stays false until that result loads the direct debit
                            // details.
                            startActivityForResult(
                                SCMIFrameBrowserActivity.getIntentForResult(
                                    activity!!, directDebitEnrollUrl,
                                    "Edit your payment details"
                                ), SCMIFrameBrowserActivity.REQUEST_I_FRAME
                            )
                        } else if (!selectedPaymentMethodId.equals("MANUAL", ignoreCase = true)) {
                            // An existing method is applied immediately; if no loaded method
                            // matches the id, selectedPaymentMethod stays null and Next later
                            // shows the generic alert.
                            showPaymentUpdatedDialog()
                            isEditOnce = true
                            selectedPaymentMethod = allPaymentPlanPaymentMethodData.firstOrNull {
                                selectedPaymentMethodId.equals(it.linkedPaymentMethod, ignoreCase = true)
                            }
                            updateUI()
                        }else{
                            // Manual pay needs no extra data, so it is marked as applied and the
                            // summary is redrawn.
                            showPaymentUpdatedDialog()
                            isEditOnce = true
                            updateUI()
                        }
                    }
                }, selectedOptionItem).show(childFragmentManager)
        }

    }

    /**
     * Expects root to contain tvTitle and tvSubtitle; every call in this class leaves isDiff
     * false, so the background is not changed.
     */
    private fun showContent(root: View, title: String, subTitle: String, isDiff: Boolean = false) {
        val name = root.findViewById<TextView>(R.id.tvTitle)
        val status = root.findViewById<TextView>(R.id.tvSubtitle)
        name.text = title
        status.text = subTitle
        if (isDiff) {
            root.setBackgroundColor(
                ColorUtils.getColorFromAttribute(
                    root.context, R.attr.uiBackgroundGrey
                )
            )
        }
    }

    /**
     * Called on view creation, after payment methods load, after direct-debit details load and
     * after each applied selection, so every summary row is rewritten from current state each
     * time.
     */
    private fun updateUI() {
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.apply {
            text = "Back"
        }
        requireView().findViewById<SCMButton>(R.id.btnNext)?.apply {
            text = "Next"
        }
        // MANUAL shows "Manual Pay" once applied, or when no existing methods are loaded; with
        // existing methods and no edit yet it shows "Direct Debit", and every other choice shows
        // "Direct Debit".
        if (selectedPaymentMethodId.equals("MANUAL", ignoreCase = true)) {
            if (isEditOnce){
                showContent(
                    requireView().findViewById(R.id.layPaymentMethod), "Payment Method", "Manual Pay"
                )
            }else if (allPaymentPlanPaymentMethodData.isNotEmpty()){
                showContent(
                    requireView().findViewById(R.id.layPaymentMethod), "Payment Method", "Direct Debit"
                )
            }else{
                showContent(
                    requireView().findViewById(R.id.layPaymentMethod), "Payment Method", "Manual Pay"
                )
            }
        } else {
            showContent(
                requireView().findViewById(R.id.layPaymentMethod), "Payment Method", "Direct Debit"
            )
        }
        // The energy, account and supply-address rows, the edit-link underline and hiding
        // layDirectDebitActive all happen only when a default service address exists.
        Utility.getDefaultServiceAddress()?.run {
            // A meterType of "E" in any case selects the power-usage label; any other value,
            // including null, selects the gas label.
            val energyType = if (meterType.equals("E", ignoreCase = true)) {
                Utility.getLabelText("ML_DASHBOARD_Anchor_PowerUsage")
            } else {
                Utility.getLabelText("ML_WU_li_Gas")
            }
            showContent(
                requireView().findViewById(R.id.layUtility),
                "Energy type",
                energyType
            )
            showContent(
                requireView().findViewById(R.id.layAccountNumber),
                "Northwind Power Account Number",
                utilityAccountNumber
            )
            // The address row appends the account number and energy label, giving "address
            // (account/label)".
            showContent(
                requireView().findViewById(R.id.layServiceAddress),
                "Supply Address",
                "$addressDetails ($utilityAccountNumber/$energyType)"
            )
            val txtEdit = requireView().findViewById<SCMTextView>(R.id.txtEdit)
            Utility.makeTextUnderLine(txtEdit)
            requireView().findViewById<LinearLayout>(R.id.layDirectDebitActive)?.makeGone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed browser result does nothing, leaving the DC or DD id set but
        // isEditOnce false, so Next keeps prompting for an edit.
        if (requestCode == SCMIFrameBrowserActivity.REQUEST_I_FRAME && resultCode == Activity.RESULT_OK) {
            showLoader()
            viewModel.getDirectDebitDetails(
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the Cancel button, which returns to the previous step.
        pageCallback = getPageChangeCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enroll_payment_plan_step_three, container, false)
    }

    /**
     * Listeners are attached before the fetch, and updateUI runs once with empty data so the rows
     * are filled before the payment methods arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListenerOnWidgets()
        getPaymentMethodData()
        updateUI()
    }

    override fun setObservers() {
        // The save result drives the success screen; when the saved plan has no payment-plan
        // entry, only the loader is hidden and no dialog is shown.
        viewModel.paymentPlanSaveDataAsLiveData.observe(this) {
            customerSavedPaymentPlan = it
            hideLoader()
            customerSavedPaymentPlan?.paymentPlanData?.firstOrNull()?.let { paymentPlan ->
                val title1 =
                    "Instalment Amount: \$${dataInternal?.amountToBePaid.toDecimalPlaces(Utility.getDefaultAmountDecimalDigits())}"
                val title2 = "plan start: ${
                    SCMDateUtils.convertStringToGivenDateFormat(
                        paymentPlan.startDate ?: "",
                        "yyyy-MM-dd",
                        "dd/MM/yyyy"
                    )
                }"
                val title3 = "Instalment frequency: ${paymentPlan.getPaymentScheduleText()}"
                val transactionData =
                    SuccessExtrasBuilder().transactionID(title1).transactionMessage(title2)
                        .transactionStatusLabel(title3).items(createReviewItems()).build()
                SuccessPaymentPlanDialogFragment.show(
                    fragmentManager, transactionData,
                    object : DialogListener {
                        // Dismissing the success dialog reports RESULT_OK to the calling activity
                        // and closes it, ending the enrolment flow.
                        override fun onDialogDismissed() {
                            activity!!.setResult(Activity.RESULT_OK)
                            activity!!.finish()
                        }
                    })
            }

        }
        // The update result does not hide the loader; it starts the save using the plan id,
        // frequency and duration from dataInternal, each defaulting to an empty string.
        viewModel.paymentPlanUpdateDataAsLiveData.observe(this) {
            customerPaymentPlan = it
            viewModel.savePaymentPlan(
                dataInternal?.selectedPaymetPlanData?.paymentPlanId.orEmpty(),
                dataInternal?.selectedPaymetPlanData?.instalmentFrequency.orEmpty(),
                dataInternal?.selectedPaymetPlanData?.planDuration.orEmpty(),
            )
        }
        // The list is replaced and its last entry becomes the selected direct-debit data, which
        // may be null when the list is empty, though the edit is still marked as applied.
        viewModel.directDebitDetailsAsLiveData.observe(this) {
            hideLoader()
            directDebitDetails.clear()
            directDebitDetails.addAll(it)
            selectedDirectDebitData = directDebitDetails.lastOrNull()
            showPaymentUpdatedDialog()
            isEditOnce = true
            updateUI()
        }
        // Invalid methods are dropped before storing, so they are excluded from both the edit
        // dialog and the "Direct Debit" summary rule.
        viewModel.allPaymentMethodForPaymentPlanDataAsLiveData.observe(this) {
            hideLoader()
            allPaymentPlanPaymentMethodData.clear()
            allPaymentPlanPaymentMethodData.addAll(it.filter { it.isValidPaymentMethod() })
            updateUI()
        }
        // Shared by every request in this fragment, so any failure ends the loader and shows the
        // error message.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, activity!!)
        }
    }

    companion object {
        const val TAG_NAME = "EnrollPaymentPlanStepThreeFragment"
        /**
         * Copies the given bundle into a fresh arguments Bundle; a null bundle gives empty
         * arguments.
         */
        fun newInstance(bundle: Bundle?): EnrollPaymentPlanStepThreeFragment {
            return EnrollPaymentPlanStepThreeFragment().apply {
                arguments = Bundle().also {
                    bundle?.run {
                        it.putAll(bundle)
                    }
                }
            }
        }
    }

    /**
     * Must be called before the fetch and Next for the plan id and schedules to be used; if it is
     * not, those values fall back to empty strings and empty lists.
     */
    override fun setData(data: PaymentPlanDataInternal?) {
        this.dataInternal = data
    }

    override fun getData(): PaymentPlanDataInternal? {
        return dataInternal
    }

    /**
     * Shown as each selection is applied, before Next sends anything to the view model.
     */
    private fun showPaymentUpdatedDialog() {
        SCMAlertDialog.showDialog(
            "Your payment method has been successfully updated",
            activity!!
        )
    }
}
