/*
 * Runs a three-position stepper for paying a bill without signing in. It hosts the step fragments
 * and a review screen in a child container, then submits the payment. Every forward or back move
 * rereads the shared PayBillData from the step-one fragment and recomputes the amounts. Confirming
 * the review requests a payment token; that observer sends the payment, and the response observer
 * shows a success dialog whose dismissal publishes an event and finishes the activity. View-model
 * errors hide the loader and show an alert.
 */
package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.StepperCommunicationListener
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.Utility.Companion.getLabelText
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.BankOrCardTypesData
import com.pelnelio.scm.module.billing.model.BillPaymentResponseData
import com.pelnelio.scm.module.billing.model.ConvenienceFeeData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.common.view.ReviewDetailsFragment
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PreLoginPayBill : BaseFragment(), ChangePageCallback, StepperCommunicationListener,
    ReviewDetailsFragment.ReviewCallback, OnBackPressListener {
    /**
     * Set in initViewModel. All three observers and the submit path use it, so reading it before
     * then throws, as lateinit does.
     */
    private lateinit var viewModel: CurrentBillViewModel
    /**
     * Shared payment state for the whole flow. It is replaced from the step-one fragment on every
     * page move and handed to child steps through getStepperCommunicationData.
     */
    private var data: PayBillData? = null
    private var currentConvenienceFeeData: ConvenienceFeeData? = null
    /**
     * Starts at -1 so that the first showNextPage call, made from onViewCreated, lands on step 0.
     */
    private var currentStep: Int = -1
    /**
     * Back presses stay inside this fragment only while currentStep is above this value. It also
     * decides the offset in updateStepperData.
     */
    private var minStepValue: Int = 0
    /**
     * Total including any convenience fee. Both amounts are sent as strings with the payment and
     * are only written by updatePaymentAmount.
     */
    private var amountToBePaid = 0.00
    private var amountToBePaidCard = 0.00
    private var currentBillData: UtilityBillingResponse? = null
    private var currentFragment: Fragment? = null
    var arrListOfBankCardTypes: List<BankOrCardTypesData>? = null
    private var totalSteps = 2

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_BILLING_BTN_PayBill))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_pay_bill, container, false)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
    }

    /**
     * The stepper must be initialised before showNextPage, because showNextPage ends by updating
     * the stepper found in this view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        showNextPage()
    }

    private fun initArguments() {
        arguments?.takeIf { it.containsKey("KEY_CURRENT_BILL_DATA") }?.apply {
            val dataIs = getString("KEY_CURRENT_BILL_DATA", "{}")
            currentBillData = Gson().fromJson(dataIs, UtilityBillingResponse::class.java)
        }
    }

    private fun initViews(view: View) {
        // The stepper is set up with three states and begins at the first one, matching steps 0 to
        // 2 below.
        SCMUIUtils.initializeStepper(
            view, SCMStepper.StateNumber.THREE, SCMStepper.StateNumber.ONE, childFragmentManager
        )
        requireView().findViewById<LinearLayout>(R.id.layStepperContainer)
            .setBackgroundColor(resources.getColor(R.color.md_grey_100))
        requireView().findViewById<SCMTextView>(R.id.txt_stepper_title)
            .setTextColor(resources.getColor(R.color.stepper_text_color))

    }

    override fun setObservers() {


        // Final stage of submission. It hides the loader started in the token observer and builds
        // the success dialog from the response.
        viewModel.getPaymentResponseDataAsLiveData()
            .observe(this) { billPaymentResponseData ->
                hideLoader()
                // Skips the dialog when the fragment is no longer attached, since label and string
                // lookups need a context.
                if (context != null) {
                    var successMsg: String =
                        Utility.getLabelText(R.string.Paymnet_Success_ThankDisclaimer)
                    // Case-insensitive match on three status codes. A null status or null payment
                    // method compares as false, so only the plain thank-you text is used.
                    if (data?.selectedPaymentMethodData?.billStatus.equals(
                            "dnp",
                            true
                        ) || data?.selectedPaymentMethodData?.billStatus.equals(
                            "pdnp", true
                        ) || data?.selectedPaymentMethodData?.billStatus.equals(
                            "donp", true
                        )
                    ) {
                        var strDueToAccount = ""
                        // Appends a thank-you line and a due-to-account line wrapped in an HTML
                        // font tag that renders it red.
                        strDueToAccount = "\n" + Utility.getLabelText(
                            R.string.Paymnet_Success_ThankYou_Payment
                        ) + "\n" + "<font color='#EE0000'>" + Utility.getLabelText(
                            R.string.Paymnet_Success_DueToAccount
                        ) + "</font>"

                        successMsg += strDueToAccount
                    }
                    val config = SuccessExtrasBuilder()
                        .items(
                            createPaymentSuccessReviewItems(
                                billPaymentResponseData
                            )
                        )
                        .transactionID(
                            (Utility.getLabelText("ML_Billing_Lbl_TransactionID")
                                    + "#: " + billPaymentResponseData.transictionID)
                        )
                        .transactionStatusLabel(
                            (Utility.getLabelText("ML_Payment_Success"))
                        )
                        .transactionMessage(successMsg)
                        .build()


                    // Only on dismissal is the payment event published and the host activity
                    // finished, so the user leaves the flow only after closing the dialog.
                    SuccessDialogFragment.show(
                        fragmentManager, config,
                        object : DialogListener {
                            override fun onDialogDismissed() {
                                EventBus.publish(EventBus.PAYMENT_SUCCESSFULLY_MADE)
                                activity?.finish()
                            }
                        }
                    )
                }
            }

        // Second stage after onReviewProceed. The token is stored on data and then passed directly
        // with the payment. This throws if data lacks preLoginPayBillData or paymentDate, because
        // of the !! operators.
        viewModel.paymentTokenASLivedata.observe(this) { response ->
            hideLoader()
            data?.accessToken = response.accessToken.toString()
            showLoader()
            // Sends the payment date as MM/dd/yyyy, for example 03/07/2025, together with both
            // precomputed amounts.
            viewModel.getSetPaymentInfo(
                data?.preLoginPayBillData!!, data?.selectedPaymentMethodData,
                amountToBePaid.toString(), amountToBePaidCard.toString(),
                response.accessToken.toString(),
                SCMDateUtils.convertDateToString(
                    data?.paymentDate!!,
                    "MM/dd/yyyy"
                )
            )
        }

        // Any failure reported by the view model ends the loader and shows its message. This needs
        // an attached activity, because of the !! operator.
        viewModel.getErrorObserver().observe(this) { response ->
            hideLoader()
            SCMAlertDialog.showDialog(
                response.message,
                activity!!
            )
        }
    }

    override fun onReviewCancel() {
        navigateToPreviousStep()
    }

    /**
     * Amounts are recomputed just before the token request, so the submission reflects the latest
     * step-one values.
     */
    override fun onReviewProceed() {
        // Handle payment proceed
        updatePaymentAmount()
        showLoader()
        viewModel.getPaymentToken()
    }

    /**
     * Advances first, then rereads data and recomputes amounts before choosing the page. Step 0
     * loads step one, step 1 loads step two, and step 2 loads the review. A currentStep past 2
     * loads nothing but still updates the stepper.
     */
    override fun showNextPage() {
        currentStep++
        val currentFragment =
            childFragmentManager.findFragmentByTag("PreLoginPayBillStepOne")
        if (currentFragment is DataCallback<*>) {
            data = currentFragment.getData() as PayBillData
        }
        updatePaymentAmount()

        when (currentStep) {
            0 -> {
                Utility.addOrReplaceFragment(
                    childFragmentManager,
                    R.id.fragmentContainer,
                    PreLoginPaymentsStepOne.newInstance(null),
                    "PreLoginPayBillStepOne"
                )
            }

            1 -> {
                // The two extra flags differ from the step-one call. Whether a step is recorded on
                // the child back stack decides whether navigateToPreviousStep can pop to it.
                Utility.addOrReplaceFragment(
                    childFragmentManager,
                    R.id.fragmentContainer,
                    PreLoginPaymentsStepTwo.newInstance(),
                    "PreLoginPaymentsStepTwo",
                    true,
                    true
                )
            }

            2 -> {
                loadReviewFragment()
            }
        }
        // Runs after every page change so the stepper position follows currentStep.
        updateStepperData()
    }

    /**
     * Saves step-one input and refreshes the amounts before leaving, so data is current when the
     * step is shown again.
     */
    override fun showPreviousPage() {
        val currentFragment =
            childFragmentManager.findFragmentByTag("PreLoginPayBillStepOne")
        if (currentFragment is DataCallback<*>) {
            data = currentFragment.getData() as PayBillData
        }
        updatePaymentAmount()
        navigateToPreviousStep()
    }


    private fun loadInitialStep() {
        val initialFragment = PreLoginPaymentsStepOne.newInstance(null)
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            initialFragment,
            "PreLoginPayBillStepOne"
        )
        currentFragment = initialFragment
        updateStepperData()
    }

    /**
     * Child steps read the shared PayBillData through this.
     */
    override fun getStepperCommunicationData(): Any? {
        return data
    }

    /**
     * Returning true consumes the back press, while false passes it to the activity. With
     * minStepValue at 0, only steps 1 and 2 are handled here.
     */
    override fun onBackPressed(): Boolean {
        return if (currentStep > minStepValue) {
            navigateToPreviousStep()
            true
        } else {
            false // Let the activity handle back press
        }

    }

    private fun navigateToPreviousStep() {
        // The step is decremented on both branches. When the child back stack is empty, the
        // decrement happens and goBack then leaves this fragment.
        currentStep--
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            updateStepperData()
        } else {
            goBack()
        }
    }

    private fun updateStepperData() {
        val stepper: SCMStepper? = requireView().findViewById(R.id.stepper)

        // Position is currentStep plus one while minStepValue is below 1. For example, the review
        // at step 2 with minStepValue 0 asks for position 3.
        stepper?.setCurrentStateNumber(
            SCMStepper.getStateNumberByPosition(
                if (minStepValue < 1) currentStep + 1
                else currentStep
            )
        )
    }

    /**
     * Recomputes the totals from the step-one amount. With a convenience fee of 2.50 on a payment
     * of 100.00, amountToBePaid becomes 102.50 and amountToBePaidCard stays 100.00. Without a fee,
     * both amountToBePaid and amountToBePaidCard take the payment amount. A null amount
     * throws when the fee flag is set and is skipped otherwise.
     */
    private fun updatePaymentAmount() {
        if (data?.convenienceFeeData?.isCfee == "true") {
            amountToBePaid = data?.paymentAmount!!.toDouble().plus(
                parseDouble(
                    data?.convenienceFeeData?.convenienceFee, 0.0
                )
            )
            amountToBePaidCard = data?.paymentAmount!!.toDouble()
        } else {
            data?.paymentAmount?.toDouble()?.let {
                amountToBePaid = it
                amountToBePaidCard = it
            }
        }
    }


    /**
     * Opens the in-app browser with the utility's privacyPolicy URL under the terms-and-conditions
     * title. An empty URL is passed when there is no utility info or no policy.
     */
    override fun showTermsAndConditions() {

        val title = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        val utilityData = UtilityHelper.getUtilityInfo()
        var url = ""
        if (utilityData != null) {
            url = utilityData.privacyPolicy ?: ""
        }
        SCMBrowserActivity.open(context!!, url, title)
    }

    private fun loadReviewFragment() {
        val reviewItems = createReviewItems()
        // Requires data to be non-null, because of the !! operator. The review screen gets the
        // items built below plus the whole PayBillData, and answers through onReviewCancel or
        // onReviewProceed.
        val reviewFragment =
            ReviewDetailsFragment.newInstance(
                "Pay_Bill",
                reviewItems,
                data!!
            )
        Utility.addOrReplaceFragment(
            childFragmentManager,
            R.id.fragmentContainer,
            reviewFragment,
            "ReviewDetailsFragment",
            true,
            true
        )
    }

    /**
     * Builds the rows shown in the success dialog, mixing server response values with locally held
     * data.
     */
    private fun createPaymentSuccessReviewItems(paymentResponseData: BillPaymentResponseData): ArrayList<ReviewItem> {
        val reviewItems = ArrayList<ReviewItem>()
        val dateFormat = SimpleDateFormat(MetricSystemHelper.getMetric("DateFormat"), Locale.US)
        val transactionDate = dateFormat.format(Date())
        val dollar = getString(R.string.scm_dollar)


        // Fee inclusion follows the local flag, but the base comes from the response. A response
        // amount of 100.00 with a local fee of "2.50" gives 102.50. A null or "false" flag gives
        // 100.00.
        val totalAmount = if (data?.convenienceFeeData?.isCfee.equals("true")) {
            paymentResponseData.paymentAmount!!.toDouble().plus(
                parseDouble(data?.convenienceFeeData?.convenienceFee, 0.0)
            )
        } else {
            paymentResponseData.paymentAmount!!.toDouble()
        }

        reviewItems.add(
            ReviewItem(
                dollar,
                getLabelText(R.string.TotalAmount), CurrencyUtils.formatCurrency(totalAmount)
            )
        )
        // The bill amount row shows the locally entered amount, not the response amount, and
        // throws if that amount is null.
        reviewItems.add(
            ReviewItem(
                dollar,
                getLabelText("ML_BILLING_Lbl_BillAmount"), CurrencyUtils.formatCurrency(data?.paymentAmount!!)
            )
        )

        // When the flag is "true", the fee row uses the fee from the response and requires it to
        // be non-null. Otherwise the row shows 0.
        val convenienceFee =
            if (data?.convenienceFeeData?.isCfee.equals("true")) paymentResponseData.convenienceFee!!
            else "0"
        reviewItems.add(
            ReviewItem(
                dollar,
                getLabelText("ML_BILLING_Lbl_TransactionFee"), CurrencyUtils.formatCurrency(convenienceFee.toDouble())
            )
        )
        reviewItems.add(
            ReviewItem(
                dollar,
                getLabelText("ML_BillingHistory_GridTransactionDate"),
                if (data?.paymentDate != null) {
                    "${SCMDateUtils.getUserFriendlyDate(data?.paymentDate!!)}"
                } else {
                    ""
                }
            )
        )
        // The transaction ID row depends on paymentDate being present, the same condition as the
        // date row, and is otherwise left empty.
        reviewItems.add(
            ReviewItem(
                dollar, getLabelText("ML_Tran_ID"),
                if (data?.paymentDate != null) {
                    "${paymentResponseData.transictionID}"
                } else {
                    ""
                }
            )
        )

        return reviewItems
    }


    /**
     * Builds the review-screen rows: customer identity, address and contact, amounts, an optional
     * fee, and the payment method.
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        val reviewItems = ArrayList<ReviewItem>()

        val dollar = getString(R.string.scm_dollar)

        // A "Commercial" account type shows only the organisation name. Every other value,
        // including null, shows first and last name, and a null first name throws.
        if (data?.preLoginPayBillData?.accountType.toString() == "Commercial") {

            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_calendar),
                    getLabelText("ML_CustomerRistration_OrgName"),
                    data?.preLoginPayBillData?.orgNam!!
                )
            )

        } else {

            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_calendar),
                    getLabelText("ML_SrvcRqust_txtbx_FirstName"),
                    data?.preLoginPayBillData?.firstName!!
                )
            )

            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_my_account),
                    getLabelText("ML_SrvcRqust_txtbx_LastName"),
                    clean(data?.preLoginPayBillData?.lastName)
                )
            )

        }
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText("ML_MakeOTP_txt_AcctAddress"),
                "${data?.preLoginPayBillData?.houseNum} ${data?.preLoginPayBillData?.street}"
            )
        )
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText("ML_SrvcRqust_txtbx_City"),
                clean(data?.preLoginPayBillData?.cityName)
            )
        )
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText("ML_SrvcRqust_txtbx_State9"),
                clean(data?.preLoginPayBillData?.stateName)
            )
        )
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText(R.string.ML_ZipCode),
                clean(data?.preLoginPayBillData?.postCode)
            )
        )
        // Formats the contact number with US conventions before it is displayed.
        val formattedPhone = PhoneNumberUtils.formatNumber(
            data?.preLoginPayBillData?.telephone,
            "US"
        )

        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText("ML_SrvcRqust_txtbx_Contact"),
                formattedPhone
            )
        )
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText("ML_SrvcRqust_txtbx_emailAdd"),
                clean(data?.preLoginPayBillData?.emailId)
            )
        )
        // Balance and payment amounts are shown to two decimal places, each label suffixed with
        // the currency format in parentheses.
        reviewItems.add(
            ReviewItem(
                getString(R.string.scm_my_account),
                getLabelText(R.string.ML_Paybill_Lbl_TotalAmount) + "(" + Utility.getCurrencyFormat() + ")",
                toDecimalPlaces(data?.preLoginPayBillData?.totalBalance.toString(), 2)
            )
        )

        reviewItems.add(
            ReviewItem(
                dollar,
                getLabelText("ML_MakeOTP_txt_AmtPay") + "(" + Utility.getCurrencyFormat() + ")",
                toDecimalPlaces(data?.paymentAmount.toString(), 2)
            )
        )

        // The fee row appears only when the fee flag is exactly "true". The fee is parsed with 0.0
        // as the fallback, so an unparsable fee shows 0.0.
        if (data?.convenienceFeeData?.isCfee.equals("true")) {
            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_calendar),
                    getLabelText("ML_BILLING_Lbl_TransactionFee") + "(" + Utility.getCurrencyFormat() + ")",
                    parseDouble(data?.convenienceFeeData?.convenienceFee, 0.0).toString()
                )
            )
        }

        val pymtDetail = (data?.selectedPaymentMethodData)

        // A cardType of "0" selects the bank row, which shows the trimmed bank name, a hyphen and
        // the display label. Any other cardType falls to the card branch.
        if (pymtDetail?.cardType == "0") {
            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    getLabelText(
                        R.string.ml_account_lbl_bankname
                    ),
                    pymtDetail?.bankName?.trim().toString() + "-"
                            + pymtDetail?.displaylabel
                )
            )

        } else {

            reviewItems.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    when {
                        // Payment types "6" through "10" are labelled as a digital wallet. Any
                        // other type, including null, gets the credit-card label.
                        pymtDetail?.paymentType == "6" || pymtDetail?.paymentType == "7" || pymtDetail?.paymentType == "8"
                                ||pymtDetail?.paymentType == "9"
                                ||pymtDetail?.paymentType == "10" -> {
                            "Digital Wallet"
                        }

                        else -> { getLabelText("ML_ErrMsg_CreditCard") }
                    },
                    if (pymtDetail?.paymentType != "6" && pymtDetail?.paymentType != "7"
                        && pymtDetail?.paymentType != "8"
                        && pymtDetail?.paymentType != "9"
                        && pymtDetail?.paymentType != "10")
                        pymtDetail?.cardType?.trim().toString() + "-" + pymtDetail?.displaylabel
                       else
                        AllPaymentMethodData.getCardType(pymtDetail?.paymentType!!.toInt())+ "-" + pymtDetail?.displaylabel
                )
            )
        }

        return reviewItems
    }

    companion object {
        const val TAG_NAME = "PreLoginPayBill"

        /**
         * Copies every entry of the given bundle into a fresh arguments bundle. A null bundle
         * still leaves the fragment with empty, non-null arguments.
         */
        fun newInstance(bundle: Bundle?): PreLoginPayBill {
            val fragment = PreLoginPayBill()
            val args = Bundle()
            if (bundle != null) {
                args.putAll(bundle)
            }
            fragment.arguments = args
            return fragment
        }

        fun getBundle(): Bundle {
            return Bundle()
        }
    }

}
