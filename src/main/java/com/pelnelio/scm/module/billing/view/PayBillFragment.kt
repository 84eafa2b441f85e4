package com.pelnelio.scm.module.billing.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.OnBackPressListener
import com.pelnelio.scm.application.event_bus.EventBus
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.MetricSystemHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.widget.SCMStepper
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.BillPaymentResponseData
import com.pelnelio.scm.module.billing.model.ConvenienceFeeData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.success.model.ReviewItem
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment that handles bill payment process in a step-by-step flow.
 * This fragment manages the UI flow for the pay bill process, including:
 * - Step navigation
 * - Payment method selection
 * - Review screen
 * - Payment confirmation
 */
class PayBillFragment : BaseFragment(), 
                          ChangePageCallback, 
                          ReviewPayBilDetailsFragment.ReviewPayBillCallback,
                          OnBackPressListener {

    // UI Components and State
    private var currentFragment: Fragment? = null
    private var currentStep = 1
    private var currentBillData: UtilityBillingResponse? = null
    private lateinit var viewModel: CurrentBillViewModel
    private var data: PayBillData? = null
    
    // Payment related variables
    private var amountToBePaid: Double = 0.0
    private var amountToBePaidCard: Double = 0.0
    private var currentConvenienceFeeData: ConvenienceFeeData? = null

    companion object {
        const val TAG_NAME: String = "PayBillFragment"
        
        /**
         * Creates a new instance of [PayBillFragment] with the provided arguments
         * 
         * @param bundle The arguments bundle containing necessary data
         * @return A new instance of [PayBillFragment]
         */
        fun newInstance(bundle: Bundle?): PayBillFragment {
            return PayBillFragment().apply {
                // The caller's entries are copied into a fresh Bundle. A null bundle leaves empty
                // arguments.
                arguments = Bundle().apply { bundle?.let { putAll(it) } }
            }
        }
        
        /**
         * Returns an empty bundle that can be used with newInstance()
         */
        val bundle: Bundle
            get() = Bundle()
    }

    /**
     * Called when the back button is pressed.
     * Navigates to the previous step when past the first one.
     *
     * @return true if the back press was handled, false to let the system handle it
     */
    override fun onBackPressed(): Boolean {
        // Back is consumed only past the first step. On step one the host handles it.
        return if (currentStep > 1) {
            navigateToPreviousStep()
            true
        } else {
            false
        }
    }

    /**
     * Initializes the ViewModel for the fragment.
     */
    override fun initViewModel() {
        // The ViewModel is scoped to this fragment, so it lives only as long as the fragment.
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
    }

    /**
     * Initializes the fragment's arguments.
     * Extracts and parses the current bill data from the arguments bundle.
     */
    private fun initArguments() {
        arguments?.let {
            if (it.containsKey("KEY_CURRENT_BILL_DATA")) {
                // If the key exists but holds no string, "{}" is parsed, giving an object with
                // default fields.
                currentBillData = Gson().fromJson(
                    it.getString("KEY_CURRENT_BILL_DATA", "{}"),
                    UtilityBillingResponse::class.java
                )
            }
        }
    }

    /**
     * Sets up the UI components and initializes the stepper.
     *
     * @param view The root view of the fragment
     */
    private fun initViews(view: View) {
        // Configures a two-state stepper starting at state one.
        SCMUIUtils.initializeStepper(view, SCMStepper.StateNumber.TWO, SCMStepper.StateNumber.ONE, childFragmentManager)
        
        // Set stepper container background color
        val stepperContainer = requireView().findViewById<LinearLayout>(R.id.layStepperContainer)
        stepperContainer.setBackgroundColor(resources.getColor(R.color.md_grey_100))
        
        // Apply theme colors to stepper title
        requireView().findViewById<SCMTextView>(R.id.txt_stepper_title).let {
            it.setTextColor(resources.getColor(R.color.stepper_text_color))
        }
    }

    /**
     * Inflates the fragment's layout.
     *
     * @return The inflated root view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay_bill, container, false)
    }

    /**
     * Called after the view has been created.
     * Initializes arguments and views, and loads the initial step.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        // Views are set up before the first step loads, because updateStepperData looks up the
        // stepper in the view.
        initViews(view)
        loadInitialStep()
    }

    /**
     * Sets up observers for LiveData in the ViewModel.
     * Handles payment responses, convenience fee data, and error states.
     */
    override fun setObservers() {
        // Observe payment response data
        viewModel.getPaymentResponseDataAsLiveData().observe(this) { response ->
            hideLoader()
            context?.let {
                val status = data?.selectedPaymentMethodData?.billStatus
                val disclaimer = when {
                    // These three statuses, compared ignoring case, add a thank-you line and a red
                    // HTML warning. A null status matches none of them and gets the plain
                    // disclaimer.
                    status.equals("dnp", ignoreCase = true) ||
                    status.equals("pdnp", ignoreCase = true) ||
                    status.equals("donp", ignoreCase = true) -> {
                        "${Utility.getLabelText(R.string.Paymnet_Success_ThankDisclaimer)}" +
                        "${System.getProperty("line.separator")}${Utility.getLabelText(R.string.Paymnet_Success_ThankYou_Payment)}" +
                        "\n<font color='#EE0000'>${Utility.getLabelText(R.string.Paymnet_Success_DueToAccount)}</font>"
                    }
                    else -> {
                        Utility.getLabelText(R.string.Paymnet_Success_ThankDisclaimer)
                    }
                }

                // Create success dialog extras
                val extras = SuccessExtrasBuilder()
                    .items(createPaymentSuccessReviewItems(response))
                    .transactionID("${Utility.getLabelText("ML_Billing_Lbl_TransactionID")}#: ${response.transictionID}")
                    .transactionStatusLabel(Utility.getLabelText("ML_Payment_Success"))
                    .transactionMessage(disclaimer)
                    .build()

                // Show success dialog
                SuccessDialogFragment.show(fragmentManager, extras, object : DialogListener {
                    override fun onDialogDismissed() {
                        // The event is published before the activity finishes, so listeners are
                        // notified while the activity is still alive.
                        EventBus.publish(EventBus.PAYMENT_SUCCESSFULLY_MADE)
                        activity?.finish()
                    }
                })
            }
        }

        // Keeps the latest fee data received.
        viewModel.getConvenienceDataAsLiveData().observe(this) { convenienceFeeData ->
            currentConvenienceFeeData = convenienceFeeData
        }

        viewModel.getErrorObserver().observe(this) { errorObserver ->
            hideLoader()
            when {
                // Known error codes are mapped to localized labels. Any other message is shown as
                // received.
                errorObserver?.message.equals("SCM002", ignoreCase = true) -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.ML_Payment_SCM002), activity!!
                )
                errorObserver?.message.equals("SCM101", ignoreCase = true) -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.ML_Payment_SCM101), activity!!
                )
                errorObserver?.message.equals("SCM113", ignoreCase = true) -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.ML_Payment_SCM113), activity!!
                )
                errorObserver?.message.equals("SCM114", ignoreCase = true) -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.ML_Payment_SCM114), activity!!
                )
                else -> SCMAlertDialog.showDialog(
                    errorObserver!!.message, activity!!
                )
            }
        }
    }

    /**
     * Loads the first step of the payment flow.
     */
    private fun loadInitialStep() {
        // The bill JSON is forwarded only when it is a non-empty string. Otherwise step one
        // receives a null bundle.
        val bundle = getArguments()?.takeIf { 
            it.getString("KEY_CURRENT_BILL_DATA").isNonEmptyString() 
        }?.let {
            Bundle().apply {
                putString("KEY_CURRENT_BILL_DATA", getArguments()?.getString("KEY_CURRENT_BILL_DATA"))
            }
        }

        val fragment = PayBillStepOneFragment.newInstance(bundle)
        Utility.addOrReplaceFragment(childFragmentManager, R.id.fragmentContainer, fragment, "PayBillStepOneFragment")
        currentFragment = fragment
        updateStepperData()
    }

    /**
     * Transitions to the next step in the payment flow.
     * Handles data collection from the current step and transitions to the next one.
     */
    override fun showNextPage() {
        // The tag must match the one used when step one was added. If the fragment is missing or
        // not a DataCallback, data keeps its previous value.
        val step1Fragment = childFragmentManager.findFragmentByTag("PayBillStepOneFragment")
        if (step1Fragment is DataCallback<*>) {
            data = step1Fragment.getData() as PayBillData?
        }
        
        // Update payment amount before showing next page
        updatePaymentAmount()
        
        // The step advances only after data and the amounts are refreshed, because the review list
        // reads both.
        currentStep++
        loadReviewFragment()
        updateStepperData()
    }

    /**
     * Navigates back to the previous step or exits the flow if on the first step.
     * Handles data collection and updates the UI accordingly.
     */
    override fun showPreviousPage() {
        val step1Fragment = childFragmentManager.findFragmentByTag("PayBillStepOneFragment")
        if (step1Fragment is DataCallback<*>) {
            data = step1Fragment.getData() as PayBillData?
        }
        
        // Update payment amount before showing previous page
        updatePaymentAmount()
        
        navigateToPreviousStep()
    }
    
    /**
     * Navigates to the previous step in the payment flow.
     * If the child back stack is empty, leaves the payment flow.
     */
    private fun navigateToPreviousStep() {
        // The step is decremented only when there is an entry to pop, which keeps currentStep
        // aligned with the child back stack. With nothing to pop, the flow is left through goBack.
        if (childFragmentManager.backStackEntryCount > 0) {
            currentStep--
            childFragmentManager.popBackStack()
            updateStepperData()
        } else {
            goBack()
        }
    }
    
    /**
     * Loads the review fragment for the current step.
     * Prepares the review items and creates the review fragment with the collected data.
     */
    private fun loadReviewFragment() {
        val reviewItems = createReviewItems()
        // The review screen requires data to have been collected from step one.
        val initData = data!!
        val fragment = ReviewPayBilDetailsFragment.newInstance("Pay_Bill", reviewItems, initData)
        Utility.addOrReplaceFragment(childFragmentManager, R.id.fragmentContainer, fragment, "ReviewDetailsFragment", true, true)
        currentFragment = fragment
    }

    /**
     * Creates a list of review items for the payment confirmation screen.
     * 
     * @return ArrayList of [ReviewItem] containing payment details for review
     */
    private fun createReviewItems(): ArrayList<ReviewItem> {
        val items = ArrayList<ReviewItem>()
        
        // Add payment date
        items.add(ReviewItem(
            getString(R.string.scm_calendar),
            Utility.getLabelText("ML_Billing_lbl_PayDate"),
            data?.paymentDate?.let { SCMDateUtils.getUserFriendlyDate(it) } ?: ""
        ))
        
        // Add convenience fee if paying by card
        if (data?.selectedPaymentMethodData?.payyMethod == "CARD") {
            // 0.0 is passed as the fallback when the fee is missing or not numeric.
            val convenienceFee = parseDouble(
                data?.convenienceFeeData?.convenienceFee,
                0.0
            )
            items.add(ReviewItem(
                getString(R.string.scm_calendar),
                Utility.getLabelText("ML_BILLING_Lbl_TransactionFee"),
                CurrencyUtils.formatCurrency(convenienceFee)
            ))
        }
        
        // Add total amount to be paid
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText(R.string.ML_BILLING_Lbl_AmountAuthrzd), 
            CurrencyUtils.formatCurrency(amountToBePaid)
        ))
        
        // Add account information
        items.add(ReviewItem(
            getString(R.string.scm_my_account),
            Utility.getLabelText("ML_OTP_txt_AcctNo"),
            Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
        ))
        
        // Uses the address object's string form as the billing address.
        items.add(ReviewItem(
            getString(R.string.scm_my_account),
            Utility.getLabelText("ML_MYACCOUNT_Lbl_BillingAddress"),
            Utility.getDefaultServiceAddress().toString()
        ))
        
        // Add payment method details
        if (data?.selectedPaymentMethodData?.payyMethod == "CARD") {
            val creditCardMethod = data?.selectedPaymentMethodData
            val paymentType = creditCardMethod?.paymentType
            val isChooseNewPayment = creditCardMethod?.paymentByChooseNewPayment == true
            
            // Handle digital wallet payment method
            val detailsForBiling = if (paymentType in listOf("6", "7", "8", "9", "10") && isChooseNewPayment) {
                // This rewrites the selected method from "CARD" to "WALLET" while building the
                // review list. Later checks against "CARD" in updatePaymentAmount and
                // onReviewProceed then take the non-card branch for this selection.
                data?.selectedPaymentMethodData?.payyMethod = "WALLET"
                "${AllPaymentMethodData.CREATOR.getCardType(paymentType!!.toInt())}" +
                "-(${data?.selectedPaymentMethodData?.walletMaskedAccNumber})"
            } else {
                data?.selectedPaymentMethodData!!.detailsForBilling
            }

            // Format the payment details for display
            var maskedAccForBilling = detailsForBiling
                // An unmasked value keeps the text before the first "-", adds twelve stars, then
                // the last five characters with ")" removed. Example: "VISA-(4111111111111111)"
                // becomes "VISA************1111". The value must contain a "-" when this branch
                // runs.
                if (!maskedAccForBilling.contains("**") && maskedAccForBilling.length > 4) {
                    maskedAccForBilling = maskedAccForBilling.substring(0, maskedAccForBilling.indexOf("-")) +
                        "************" +
                        maskedAccForBilling.substring(maskedAccForBilling.length - 5).replace(")", "")
                }
                items.add(
                    ReviewItem(
                        getString(R.string.scm_payment_method_bank),
                        if (paymentType in listOf("6", "7", "8", "9", "10")) "Digital Wallet" else Utility.getLabelText("ML_ErrMsg_CreditCard"),
                        maskedAccForBilling
                    )
                )
        } else if (data?.selectedPaymentMethodData?.payyMethod == "BANK") {
            var bankAcc = ""
            bankAcc = data?.selectedPaymentMethodData?.bankAccount ?: ""
            if (bankAcc.contains("**")) {
                bankAcc = data?.selectedPaymentMethodData?.bankName?.trim() + "-" + bankAcc
            } else if (bankAcc.length > 4) {
                // Keeps the last five characters. Example: bank account "123456789" becomes the
                // bank name followed by "-************56789". Values already containing "**" only
                // get the bank name prefixed, and values of four characters or fewer are shown
                // unchanged.
                bankAcc = data?.selectedPaymentMethodData?.bankName?.trim() + "-************" +
                        bankAcc.substring(bankAcc.length - 5)
            }
            items.add(
                ReviewItem(
                    getString(R.string.scm_payment_method_bank),
                    Utility.getLabelText(R.string.ml_account_lbl_bankname),
                    bankAcc
                )
            )
        }
        return items
    }
    
    /**
     * Creates a list of review items to display on the payment success screen.
     * Similar to createReviewItems but with success-specific information.
     * 
     * @param paymentResponseData The response data from the payment processing
     * @return ArrayList of [ReviewItem] containing payment details and success information
     */
    private fun createPaymentSuccessReviewItems(paymentResponseData: BillPaymentResponseData): ArrayList<ReviewItem> {
        val items = ArrayList<ReviewItem>()
        // The date pattern comes from the metric settings and is formatted with Locale.US,
        // independent of the device locale.
        val dateFormat = SimpleDateFormat(MetricSystemHelper.getMetric("DateFormat"), Locale.US)
        val currentDate = dateFormat.format(Date())
        
        // Add total amount paid
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText(R.string.TotalAmount),
            if (data?.convenienceFeeData?.isCfee == "true") {
                // When isCfee is exactly "true", the total shows the locally computed amount
                // including the fee. Otherwise it shows the amount returned by the server.
                CurrencyUtils.formatCurrency(amountToBePaid)
            } else {
                CurrencyUtils.formatCurrency(paymentResponseData.paymentAmount!!.toDouble())
            }
        ))
        
        // Add bill amount
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText("ML_BILLING_Lbl_BillAmount"),
            CurrencyUtils.formatCurrency(data?.paymentAmount!!)
        ))
        
        // Add transaction fee
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText("ML_BILLING_Lbl_TransactionFee"),
            if (data?.convenienceFeeData?.isCfee == "true") {
                CurrencyUtils.formatCurrency(paymentResponseData.convenienceFee!!.toDouble())
            } else {
                // Without a convenience fee, the fee row always shows zero.
                CurrencyUtils.formatCurrency("0".toDouble())
            }
        ))
        
        // Add transaction date
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText("ML_BillingHistory_GridTransactionDate"),
            if (data?.paymentDate != null) SCMDateUtils.getUserFriendlyDate(data?.paymentDate!!) else ""
        ))
        
        // Add transaction ID
        items.add(ReviewItem(
            getString(R.string.scm_dollar),
            Utility.getLabelText("ML_Tran_ID"),
            if (data?.paymentDate != null) "${paymentResponseData.transictionID}" else ""
        ))
        
        return items
    }
    
    /**
     * Calculates the total amount to be paid based on the selected payment method.
     * Applies convenience fees for card payments and stores the result in instance variables.
     */
    private fun updatePaymentAmount() {
        if (data?.selectedPaymentMethodData?.payyMethod == "CARD") {
            // For card payments this keeps the bill amount without the fee, while amountToBePaid
            // below adds the fee. Example: paymentAmount 100.0 with convenienceFee "2.50" gives
            // amountToBePaidCard 100.0 and amountToBePaid 102.5. Both data and paymentAmount must
            // be non-null here.
            amountToBePaidCard = data!!.paymentAmount!!  // This is the base payment amount
            
            // Add convenience fee to total amount
            val total = (data!!.paymentAmount!! + parseDouble(
                data?.convenienceFeeData?.convenienceFee,
                0.0
            ))
            amountToBePaid = total  // Update the instance variable
        } else {
            amountToBePaid = data!!.paymentAmount!!
        }
    }

    /**
     * Shows the terms and conditions in the in-app browser.
     * Opens the terms and conditions URL provided in the utility information.
     */
    override fun showTermsAndConditions() {
        val title = Utility.getLabelText(R.string.ML_CommonTermsAndConditions)
        // Without utility info, an empty URL is passed to the browser.
        val termsUrl = UtilityHelper.getUtilityInfo()?.termsAndCondition ?: ""
        
        SCMBrowserActivity.open(
            context!!,
            termsUrl,
            title
        )
    }
    
    /**
     * Handles cancellation of the review screen.
     * Navigates back to the previous step.
     */
    override fun onReviewCancel() {
        navigateToPreviousStep()
    }
    
    /**
     * Processes the payment when the user confirms the review.
     * Requests the payment through the view model based on the selected payment method.
     */
    override fun onReviewProceed() {
        // The review screen's copy holds the security code typed there.
        (childFragmentManager.findFragmentByTag(ReviewPayBilDetailsFragment.TAG_NAME) as? ReviewPayBilDetailsFragment)
            ?.payBillData?.let { data = it }
        // Calculate the total amount to be paid
        updatePaymentAmount()
        
        // Show loader
        showLoader()
        
        if (data?.selectedPaymentMethodData?.paymentByChooseNewPayment == true) {
            // A newly entered payment gets the base amount for cards (fee excluded) and the plain
            // total otherwise; makePayment below receives both figures.
            viewModel.setPostLoginChooseNewPayment(
                LoginUserHelper.getLoginUser(),
                Utility.getDefaultServiceAddress(),
                data?.selectedPaymentMethodData,
                if (data?.selectedPaymentMethodData?.payyMethod == "CARD") amountToBePaidCard else amountToBePaid,
                data
            )
        } else {
            // Process payment for existing payment method
            viewModel.makePayment(
                LoginUserHelper.getLoginUser(),
                Utility.getDefaultServiceAddress(),
                data?.selectedPaymentMethodData,
                amountToBePaid,
                amountToBePaidCard,
                data
            )
        }
    }
    
    /**
     * Updates the stepper to reflect the current step in the payment flow.
     */
    private fun updateStepperData() {
        // Update the stepper UI to reflect the current step
        val stepper = view?.findViewById<SCMStepper>(R.id.stepper)
        stepper?.let {
            // Maps the 1-based currentStep to the stepper's state.
            val stateNumber = SCMStepper.getStateNumberByPosition(currentStep)
            stepper.currentStateNumber = stateNumber
        }
    }

    /**
     * Gets the toolbar data for this fragment.
     * Determines the appropriate title based on the user's login state.
     *
     * @return The toolbar data containing the title to be displayed
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // Logged-in users see a different title from guests.
        val title = if (SharedUser.isLoggedIn()) {
            "Make a Payment"
        } else {
            "Pay a bill"
        }
        
        return getCommonToolBar(title)
    }
}
