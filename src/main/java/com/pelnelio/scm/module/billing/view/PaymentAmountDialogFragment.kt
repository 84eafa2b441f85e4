/*
 * Shows a full-screen dialog where the user picks a payment amount from four rows (total balance,
 * amount due, minimum due or a typed other amount) and passes an accepted choice to a listener.
 * newInstance packs the amounts and the credit flag into the arguments. onViewCreated then reads
 * them, fills the rows, syncs the radio buttons and wires the clicks, in that order, because the
 * view setup reads the fields that initArguments sets. selectedAmountType is the shared state: row
 * clicks change it, updateSelectedAmountView redraws from it, and the Done button uses it to pick
 * which amount to validate.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.input_filter.DecimalDigitsFilter
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.showKeyboard
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.application.widget.SCMEditText
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@Suppress("DEPRECATION")
class PaymentAmountDialogFragment : BaseDialogFragment() {

    /**
     * Upper bound for any accepted amount, and also the value returned when DUE_AMOUNT is
     * selected.
     */
    private var totalAmount: Double = 0.0
    /**
     * Lower bound for any accepted amount, and also the value returned when MIN_AMOUNT is
     * selected.
     */
    private var minAmount: Double = 0.0
    /**
     * Starts from the arguments and is overwritten with the typed value on every Done press,
     * whatever row is selected.
     */
    private var otherAmount: Double = 0.0
    /**
     * Nullable because it is read through arguments?.; true marks the credit case, which zeroes
     * the shown due amount and disables the due radio button.
     */
    private var isCr: Boolean? = false
    /**
     * Holds one of the four amount constants in the companion object; it decides which radio is
     * checked and which amount Done validates.
     */
    private var selectedAmountType = DUE_AMOUNT
    private var paymentAmountListener: PaymentAmountListener? = null


    private var itvInfoIcon: TextView? = null

    /**
     * Implemented by the parent fragment or the host context, as resolved in onAttach.
     */
    interface PaymentAmountListener {
        fun onPaymentAmountSelected(selectedAmount: Double, amountType: Int /* One Out of AMOUNT CONST*/)
    }


    companion object {
        const val TAG_NAME = "PaymentAmountDialogFragment"

        /**
         * Values passed back as amountType. Row clicks and updateSelectedAmountView compare
         * against these values, so any new amount type needs a row, a radio button and a branch in
         * the Done handler.
         */
        const val TOTAL_BALANCE = 1
        const val DUE_AMOUNT = 2
        const val OTHER_AMOUNT = 3
        const val MIN_AMOUNT = 4

        private var icvlblOtheramount: ItemContentView? = null

        private const val KEY_TOTAL_AMOUNT = "KEY_TOTAL_AMOUNT"
        private const val KEY_OTHER_AMOUNT = "KEY_OTHER_AMOUNT"
        private const val KEY_MIN_AMOUNT = "KEY_MIN_AMOUNT"
        private const val KEY_IS_CR = "KEY_IS_CR"
        private const val KEY_SELECTED_METHOD = "KEY_SELECTED_METHOD"

        /**
         * Amounts and flags travel in the arguments Bundle rather than constructor parameters, so
         * a fragment recreated by the system gets them back in initArguments.
         */
        fun newInstance(
            totalAmount: Double, isCr: Boolean, selectedAmountType: Int,
            otherAmount: Double, minAmount: Double
        ) =
            PaymentAmountDialogFragment().apply {
                val bundle = Bundle().apply {
                    putDouble(KEY_TOTAL_AMOUNT, totalAmount)
                    putBoolean(KEY_IS_CR, isCr)
                    putInt(KEY_SELECTED_METHOD, selectedAmountType)
                    putDouble(KEY_OTHER_AMOUNT, otherAmount)
                    putDouble(KEY_MIN_AMOUNT, minAmount)
                }

                arguments = bundle
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_amount_dialog, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried before the hosting context. If neither implements the
        // interface, the listener stays null and Done still dismisses, but nobody is called.
        paymentAmountListener = when {
            parentFragment is PaymentAmountListener -> parentFragment as PaymentAmountListener
            context is PaymentAmountListener -> context
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the app theme, together with the MATCH_PARENT layout set in onStart,
        // makes the dialog fill the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The window is only available once the dialog is shown, so the size is set here and not
        // in onCreate.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Use full screen height
    }

    private fun initArguments() {
        totalAmount = arguments?.getDouble(KEY_TOTAL_AMOUNT) ?: 0.0
        otherAmount = arguments?.getDouble(KEY_OTHER_AMOUNT) ?: 0.0
        minAmount = arguments?.getDouble(KEY_MIN_AMOUNT) ?: 0.0
        isCr = arguments?.getBoolean(KEY_IS_CR)

        // The starting selection depends only on isCr: credit starts on OTHER_AMOUNT, otherwise on
        // DUE_AMOUNT. Instances come from newInstance, which always puts KEY_IS_CR, and the
        // arguments survive recreation.
        selectedAmountType = if (isCr!!)
            OTHER_AMOUNT
        else
            DUE_AMOUNT
    }

    /**
     * initArguments must run first: initViews and updateSelectedAmountView read totalAmount,
     * minAmount, isCr and selectedAmountType.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews(view)
        updateSelectedAmountView()
        setListenerOnWidgets(view)
    }


    /**
     * Uses view!!, so it may only be called while the fragment's view exists, which holds when
     * initViews calls it from onViewCreated. In the credit case the due radio button is disabled;
     * otherwise it is enabled and the radios are redrawn.
     */
    fun updateRadioButton(){
        if (isCr==true){
            view?.findViewById<AppCompatRadioButton>(R.id.rbPaymentDue)!!.isEnabled=false
        }else{
            view?.findViewById<AppCompatRadioButton>(R.id.rbPaymentDue)!!.isEnabled=true
            updateSelectedAmountView()
        }
    }
    private fun initViews(view: View) {
        // The toolbar's left arrow closes the dialog with dismissAllowingStateLoss and does not
        // call the listener.
        ToolbarUtils.Companion.manageToolbarInsideView(
            context as Activity,
            ToolbarUtils.ToolbarData()
                .setLeftIconText(
                    GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                    { dismissAllowingStateLoss() }, 1,
                    Utility.getResourceString(R.string.go_back)
                )
                .setCenterHeaderText(
                    Utility.getLabelText("ML_Pay_Amt")
                ).setToolBarAccessibilityText("Choose an amount"),
            view
        )
        // The total-balance row always shows "0.0", matching the 0.0 that Done takes for
        // TOTAL_BALANCE.
        view.findViewById<SCMTextView>(R.id.tvTotalBalance)?.text =
            "0.0"
        view.findViewById<SCMEditText>(R.id.tvOtherAmount)
            .setHint(Utility.getLabelText(R.string.Enter_Amount))
        // Display only: in the credit case the due row shows zero, but Done still returns
        // totalAmount if DUE_AMOUNT is selected.
        if (isCr==true) {
            view.findViewById<SCMTextView>(R.id.tvPaymentDue)?.text =
                Utility.currencyFormat + "0.00"
        } else {
            view.findViewById<SCMTextView>(R.id.tvPaymentDue)?.text =
                Utility.currencyFormat + totalAmount.toString().toDecimalPlaces(Utility.defaultAmountDecimalDigits)
        }
        view.findViewById<SCMTextView>(R.id.tvMinimumDue)?.text =
            Utility.currencyFormat + minAmount.toString()
                .toDecimalPlaces(Utility.defaultAmountDecimalDigits)

        // Assigning the array replaces any filters already on the field, leaving only this
        // DecimalDigitsFilter with maxIntegerDigits 6.
        view.findViewById<SCMEditText>(R.id.tvOtherAmount)?.filters =
            arrayOf<InputFilter>(
                DecimalDigitsFilter(
                    maxIntegerDigits = 6
                )
            )

        val decimalFormat = DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        decimalFormat.maximumFractionDigits = 340

        val decimalString = decimalFormat.format(otherAmount)
        // The other-amount field starts empty every time the view is built, so the otherAmount
        // argument does not prefill it.
        view.findViewById<SCMEditText>(R.id.tvOtherAmount)?.setText("")
        view.findViewById<ConstraintLayout>(R.id.clTotalBalance)?.background =
            SCMUIUtils.getOptionItemDrawable(requireView().findViewById<ConstraintLayout>(R.id.clTotalBalance).context)

        // Runs last so that the radio buttons reflect isCr and selectedAmountType after the row
        // texts are set.
        updateRadioButton()
    }

    private fun setListenerOnWidgets(view: View) {
        val btnDone: Button? = view.findViewById(R.id.btnDone)
        val btnCancel: Button? = view.findViewById(R.id.btnCancel)

        // Example with totalAmount 120.0 and minAmount 25.0 under OTHER_AMOUNT: typing 30.5 passes
        // all checks and calls back with (30.5, 3); typing 10 shows the minimum message; typing
        // 150 shows the over-total message.
        btnDone?.setOnClickListener {
            val strEnteredAmount =
                requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.text?.toString()

            // The typed text is parsed with 0.0 passed as the default, and that value is kept only
            // when OTHER_AMOUNT is selected; the branches below replace it for every other type.
            var selectedAmount = parseDouble(strEnteredAmount, 0.0)
            otherAmount = selectedAmount
            if (selectedAmountType == TOTAL_BALANCE) {
                selectedAmount = 0.0
            } else if (selectedAmountType == DUE_AMOUNT) {
                selectedAmount = totalAmount
            } else if (selectedAmountType == MIN_AMOUNT) {
                selectedAmount = minAmount
            }

            // The checks run in order: below minimum, above total, then at least 1. TOTAL_BALANCE
            // gives 0.0, so it fails the minimum check when minAmount is positive and otherwise
            // reaches the invalid-amount message.
            if (selectedAmount < minAmount) {
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.Billing_Msg_MinAmtChk),
                    activity!!
                )
            } else if (selectedAmount > totalAmount) {
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.Amount_cannot_be_lessthen),
                    activity!!
                )
            } else if (selectedAmount >= 1) {
                // The dialog is dismissed before the callback, so the listener runs after the
                // dismiss is requested.
                dismissAllowingStateLoss()
                paymentAmountListener?.onPaymentAmountSelected(
                    selectedAmount,
                    selectedAmountType
                )
            } else {
                SCMAlertDialog.showDialog(
                    Utility.getLabelText(R.string.Please_Enter_valid_payment_amount),
                    activity!!
                )
            }
        }

        // Each row click is ignored if its type is already selected, so the view is redrawn only
        // on a real change.
        view.findViewById<View>(R.id.clTotalBalance)?.setOnClickListener {
            if (selectedAmountType != TOTAL_BALANCE) {
                selectedAmountType = TOTAL_BALANCE
                updateSelectedAmountView()
            }
        }
        view.findViewById<View>(R.id.clPaymentDue)?.setOnClickListener {
            if (selectedAmountType != DUE_AMOUNT) {
                selectedAmountType = DUE_AMOUNT
                updateSelectedAmountView()
            }
        }
        view.findViewById<View>(R.id.clMinimumDue)?.setOnClickListener {
            if (selectedAmountType != MIN_AMOUNT) {
                selectedAmountType = MIN_AMOUNT
                updateSelectedAmountView()
            }
        }
        // Selecting the other-amount row resets the hint and shows the field; clicking it again
        // while selected only refocuses the field and reopens the keyboard.
        view.findViewById<View>(R.id.clOtherAmount)?.setOnClickListener {
            if (selectedAmountType != OTHER_AMOUNT) {
                selectedAmountType = OTHER_AMOUNT
                requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)
                    .setHint(Utility.getLabelText(R.string.Enter_Amount))
                updateSelectedAmountView()
            } else {
                requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.requestFocus()
                requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.showKeyboard(context)
            }
        }
        // Returning true consumes the long press, so the field's default long-press handling does
        // not run.
        view.findViewById<EditText>(R.id.tvOtherAmount)?.setOnLongClickListener(View.OnLongClickListener {
            true
        })
        // Cancel closes the dialog without calling the listener.
        btnCancel?.setOnClickListener { dismiss() }
    }

    /**
     * Uses requireView() below, so it must only run while the view exists. For any of the four
     * constants exactly one radio ends up checked, and only the total-balance container also gets
     * isSelected.
     */
    private fun updateSelectedAmountView() {
        view?.findViewById<ConstraintLayout>(R.id.clTotalBalance)?.isSelected =
            selectedAmountType == TOTAL_BALANCE
        view?.findViewById<RadioButton>(R.id.rbTotalBalance)?.isChecked =
            selectedAmountType == TOTAL_BALANCE
        view?.findViewById<RadioButton>(R.id.rbPaymentDue)?.isChecked =
            selectedAmountType == DUE_AMOUNT
        view?.findViewById<RadioButton>(R.id.rbMinimumDue)?.isChecked =
            selectedAmountType == MIN_AMOUNT
        view?.findViewById<RadioButton>(R.id.rbOtherAmount)?.isChecked =
            selectedAmountType == OTHER_AMOUNT
        // The other-amount field is visible only under OTHER_AMOUNT, and it takes the focus and
        // keyboard then; for every other type it is hidden and the keyboard is closed.
        if (selectedAmountType == OTHER_AMOUNT) {
            requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.makeVisible()
            requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.requestFocus()
            requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.showKeyboard(context)
        } else {
            requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.makeGone()
            requireView().findViewById<SCMEditText>(R.id.tvOtherAmount)?.hideKeyboard(context)

        }
    }
}
