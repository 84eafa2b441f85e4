/*
 * Collects amount, date and payment method into one PayBillData that the page host reads through
 * getData and can replace through setData. Network work runs as a chain. initViewModel requests
 * the token, and the token observer stores it and asks for the remaining balance. A separate
 * getMinAmount observer fills minimumAmountData and preselects the due amount. Next checks amount
 * and method, then either asks for the card's convenience fee, whose observer moves on, or moves
 * on at once. Dialog and activity results return through the listener callbacks and
 * onActivityResult, and each one updates data and its field's text.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.CurrencyUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.MinimumAmountData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.network.UtilityBillingResponse
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity
import java.util.Date

/**
 * First step of paying a bill while signed in: how much (PaymentAmountDialogFragment), when
 * (PaymentDateDialogFragment) and with which saved payment method (PaymentMethodActivity). It takes
 * the payment token and the remaining balance on opening and, for a card, the convenience fee on
 * Next, then hands its PayBillData to PayBillFragment, which shows the review.
 */
class PayBillStepOneFragment : BaseFragment(), IPageTitle, DataCallback<PayBillData>,
    PaymentAmountDialogFragment.PaymentAmountListener, PaymentDateDialogFragment.PaymentDateListener {

    private lateinit var viewModel: CurrentBillViewModel
    /**
     * This object is shared with the page host through getData and setData. After setData, every
     * later edit lands in the host's instance.
     */
    private var data: PayBillData = PayBillData()
    private var currentBillData: UtilityBillingResponse? = null
    /**
     * Stays null until the minimum-amount observer fires. Until then the amount field opens no
     * dialog.
     */
    private var minimumAmountData: MinimumAmountData? = null
    private var icvAmount: ItemContentView? = null
    private var icvDate: ItemContentView? = null
    private var icvMethod: ItemContentView? = null
    private var callBack: ChangePageCallback? = null

    /** The amount dialog opens on the last choice; "payment due" at first. */
    private var selectedType = PaymentAmountDialogFragment.DUE_AMOUNT
    /**
     * 0.0 means no amount has been chosen yet. Next refuses any value below 1.0.
     */
    private var selectedAmount = 0.0

    companion object {
        const val TAG_NAME = "PayBillStepOneFragment"
        /**
         * Request code for the payment-method chooser, matched again in onActivityResult.
         */
        const val REQUEST_PAYMENT_METHOD = 1001

        fun newInstance(bundle: Bundle?): PayBillStepOneFragment {
            return PayBillStepOneFragment().apply {
                // Copies the given bundle into a new one, so a null bundle still yields empty,
                // non-null arguments.
                arguments = Bundle().apply { bundle?.let { putAll(it) } }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Taken at attach so that Next and Cancel can switch pages. If it is null, those buttons
        // change nothing.
        callBack = getPageChangeCallback()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
        // The loader stays up through the token call. The minimum-amount observer or the error
        // observer hides it.
        showLoader()
        viewModel.getPaymentToken()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay_bill_step_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
    }

    private fun initArguments() {
        arguments?.getString(BillingActivity.KEY_CURRENT_BILL_DATA)?.let {
            currentBillData = Gson().fromJson(it, UtilityBillingResponse::class.java)
        }
    }

    private fun initViews() {
        icvAmount = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.icvPayBillAmount))
            .setHint(Utility.getLabelText("ML_MakeOTP_txt_AmtPay"))
            .setOnClickListener(View.OnClickListener { showAmountDialog() })
        icvDate = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.icvPayBillDate))
            .setHint(Utility.getLabelText("ML_Billing_lbl_PayDate"))
            .setOnClickListener(View.OnClickListener {
                // Without a parsable due date, the date dialog opens on today.
                PaymentDateDialogFragment.newInstance(getDueDate() ?: Date())
                    .show(childFragmentManager, PaymentDateDialogFragment.TAG_NAME)
            })
        icvMethod = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.icvPayBillMethod))
            .setHint(Utility.getLabelText(R.string.ML_Payment_Mode))
            .setText(Utility.getLabelText(R.string.ML_Select_Payment_Mode))
            .setOnClickListener(View.OnClickListener {
                startActivityForResult(PaymentMethodActivity.createIntent(requireActivity(), true), REQUEST_PAYMENT_METHOD)
            })
        // The payment date defaults to today, so data holds a date before the user picks one.
        data.paymentDate = Date()
        icvDate?.setText(SCMDateUtils.getUserFriendlyDate(Date()))
    }

    /** The bill's due date (yyyy-MM-dd'T'HH:mm:ss), or null without a bill. */
    private fun getDueDate(): Date? {
        val dueDate = currentBillData?.dueDate ?: return null
        // Any parse failure returns null instead of throwing, which sends the date dialog to its
        // today fallback.
        return try {
            Utility.convertToDate(dueDate, "yyyy-MM-dd'T'HH:mm:ss")
        } catch (e: Exception) {
            null
        }
    }

    private fun showAmountDialog() {
        // Taps before the minimum amount has loaded are ignored without a message.
        val minimum = minimumAmountData ?: return
        val total = minimum.totalAmountDue.parseDouble(0.0)
        // The second argument is true when the due amount is in credit mode or the total is 0.0 or
        // less. For example, a total of 0.0 sets it.
        PaymentAmountDialogFragment.newInstance(
            total, Utility.isAmountInCreditMode(minimum.totalAmountDue) || total <= 0.0,
            selectedType, selectedAmount, minimum.amount.parseDouble(0.0)
        ).show(childFragmentManager, PaymentAmountDialogFragment.TAG_NAME)
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            when {
                // The checks run in order, amount first. For example, 0.5 is refused before the
                // method is looked at.
                selectedAmount < 1.0 -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.Please_Enter_valid_payment_amount), requireActivity()
                )
                data.selectedPaymentMethodData == null -> SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.ML_AutoPay_SelectPaymentMode), requireActivity()
                )
                else -> {
                    data.paymentAmount = selectedAmount
                    // Copies the bill status onto the chosen method, or an empty string when the
                    // minimum amount never loaded.
                    data.selectedPaymentMethodData?.billStatus = minimumAmountData?.billStatus ?: ""
                    if (data.selectedPaymentMethodData?.payyMethod == "CARD") {
                        // A card pays the convenience fee; its answer moves on to the review.
                        showLoader()
                        // Sends the token stored by the token observer, which is an empty string
                        // if that answer had none.
                        viewModel.getConvenienceFee("Card", data.accessToken, "", data.selectedPaymentMethodData?.cardType ?: "")
                    } else {
                        // Clears any fee left from an earlier card choice, so a non-card payment
                        // moves on without one.
                        data.convenienceFeeData = null
                        callBack?.showNextPage()
                    }
                }
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            callBack?.showPreviousPage()
        }
    }

    override fun setObservers() {
        viewModel.paymentTokenASLivedata.observe(this) { token ->
            data.accessToken = token?.accessToken ?: ""
            // The balance request waits on the token. It also sends the default service address's
            // account number, or an empty string if there is none.
            viewModel.getRemainingBalance(data.accessToken, Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: "")
        }
        viewModel.getMinAmount().observe(this) { minimum ->
            hideLoader()
            minimumAmountData = minimum
            // The amount due is offered first, as the dialog's "payment due" choice.
            val total = minimum.totalAmountDue.parseDouble(0.0)
            // For example, a due of 45.20 not in credit mode is preselected. A due of 0.80, or any
            // credit, leaves the amount unset, so Next asks for one.
            if (total >= 1.0 && !Utility.isAmountInCreditMode(minimum.totalAmountDue)) {
                onPaymentAmountSelected(total, PaymentAmountDialogFragment.DUE_AMOUNT)
            }
        }
        viewModel.getConvenienceDataAsLiveData().observe(this) { convenienceFeeData ->
            hideLoader()
            data.convenienceFeeData = convenienceFeeData
            // The page changes only after the fee arrives, so the next page is shown with
            // data.convenienceFeeData already filled.
            callBack?.showNextPage()
        }
        viewModel.getErrorObserver().observe(this) { error ->
            hideLoader()
            // An error hides the loader and shows its message, and the user stays on this step.
            SCMAlertDialog.showDialog(error.message, requireActivity())
        }
    }

    override fun onPaymentAmountSelected(selectedAmount: Double, amountType: Int) {
        this.selectedAmount = selectedAmount
        this.selectedType = amountType
        // selectedType is stored so the amount dialog reopens on this choice.
        icvAmount?.setText(CurrencyUtils.formatCurrency(selectedAmount))
    }

    override fun onPaymentDateSelected(selectedAmount: Date) {
        data.paymentDate = selectedAmount
        icvDate?.setText(SCMDateUtils.getUserFriendlyDate(selectedAmount))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Other request codes, non-OK results and a result without method data are all ignored,
        // which keeps the previous choice.
        if (requestCode != REQUEST_PAYMENT_METHOD || resultCode != Activity.RESULT_OK) return
        val method = PaymentMethodActivity.getPaymentMethodData(intent) ?: return
        data.selectedPaymentMethodData = method
        // A BANK method shows getDetailsForBank, and every other kind shows detailsForBilling.
        icvMethod?.setText(if (method.payyMethod == "BANK") method.getDetailsForBank() else method.detailsForBilling)
    }

    override fun getData(): PayBillData = data

    override fun setData(data: PayBillData) {
        this.data = data
    }

    override fun getPageTitle(): String = getLabelText(R.string.ML_Billing_PaymentDetails)

    /**
     * Returns null, so this step supplies no toolbar data of its own.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData? = null
}
