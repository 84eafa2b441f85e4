/*
 * Shows a full-screen dialog where the user picks a payment date from three options: today, the
 * due date passed in, or a custom date from a date picker. newInstance puts the due date in the
 * arguments. onViewCreated reads it, fills the option labels and wires the click handlers. The
 * selectedDateType field holds the current option and drives both the highlighted row and the
 * checked radio button. Done dismisses the dialog and reports the chosen Date to a listener found
 * in onAttach. initArguments must run before initViews, or the labels would show the default due
 * date.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.widget.SCMTextView
import java.util.Calendar
import java.util.Date

/**
 * Callers go through newInstance, so the due date travels in the arguments bundle and survives
 * fragment recreation.
 */
class PaymentDateDialogFragment : BaseDialogFragment() {

    /**
     * Set in onAttach, with the parent fragment checked before the host context. If neither
     * implements the interface it stays null, and Done still dismisses but reports nothing.
     */
    private var paymentDateListener: PaymentDateListener? = null

    /**
     * Captured when the fragment is constructed, not when Done is tapped. It is also passed to the
     * date picker.
     */
    private var today: Date = Date()

    /**
     * Stays null until the picker returns a date. Tapping Done with the third option selected and
     * this still null shows a snackbar instead of closing.
     */
    private var otherDate: Date? = null

    /**
     * Holds the construction time until initArguments replaces it. If the key is absent, that
     * default remains.
     */
    private var dueDate: Date = Date()

    /**
     * Starts at 1 (TODAY), so the first row is shown selected when the dialog opens.
     */
    private var selectedDateType = 1


    companion object {

        const val TAG_NAME = "PaymentDateDialogFragment"

        private const val KEY_DUE_DATE = "com.pelnelio.scm.DUE_AMOUNT"
        /**
         * These are the values for selectedDateType. In the Done handler, any value other than the
         * first two resolves to otherDate.
         */
        private const val TODAY = 1
        private const val DUE_AMOUNT = 2
        private const val OTHER_AMOUNT = 3

        fun newInstance(dueDate: Date): PaymentDateDialogFragment {
            val args = Bundle()
            // Stored as epoch milliseconds because Bundle has no Date type. initArguments rebuilds
            // the Date from this long.
            args.putLong(KEY_DUE_DATE, dueDate.time)
            val fragment = PaymentDateDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_date_dialog, container, false)
    }

    private fun initArguments() {
        arguments?.let {
            // The containsKey guard matters because getLong returns 0 for a missing key, which
            // would turn into the epoch date.
            if (it.containsKey(KEY_DUE_DATE)) {
                val dueAmount = it.getLong(KEY_DUE_DATE)
                dueDate = Date(dueAmount)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent is checked first, so a child-fragment host is notified even if the activity
        // also implements the listener.
        if (parentFragment is PaymentDateListener)
            paymentDateListener = parentFragment as PaymentDateListener
        else if (context is PaymentDateListener)
            paymentDateListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // safety check
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Stretches the dialog window to fill both dimensions. The window can be null, hence
            // the safe call.
            dialog.window?.setLayout(width, height)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews formats dueDate into the labels, so the arguments must be read first.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
    }

    private fun initViews(view: View) {

        val toolbarData = ToolbarUtils.ToolbarData().setLeftIconText(GlobalAccess.getGlobalAppContext().getString(com.pelnelio.scm.R.string.scm_arrow_left),
                { interval -> dismissOnClick(interval) },
                1, Utility.getResourceString(R.string.go_back)).setCenterHeaderText("Choose Payment Date").setToolBarAccessibilityText("Choose Payment Date")
        // Requires the fragment's context to be an Activity, otherwise the cast throws a
        // ClassCastException.
        ToolbarUtils.manageToolbarInsideView(context as Activity, toolbarData, view)

        requireView().findViewById<SCMTextView>(R.id.tvToday)?.let {
            it.text = SCMDateUtils.getUserFriendlyDate(today)
        }
        requireView().findViewById<SCMTextView>(R.id.tvDueDate)?.let {
            it.text = SCMDateUtils.getUserFriendlyDate(dueDate)
        }
        requireView().findViewById<SCMTextView>(R.id.tvOtherDate)?.let {
            // Shows the due date as an upper hint until a date is picked. The picker callback then
            // overwrites this text with the chosen date.
            it.text = "Before ${SCMDateUtils.getUserFriendlyDate(dueDate)}"
        }
        requireView().findViewById<ConstraintLayout>(R.id.clToday)?.let {
            it.background = SCMUIUtils.getOptionItemDrawable(requireView().findViewById<ConstraintLayout>(R.id.clToday).context)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clDueDate)?.let {
            it.background = SCMUIUtils.getOptionItemDrawable(requireView().findViewById<ConstraintLayout>(R.id.clDueDate).context)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clOtherDate)?.let {
            it.background = SCMUIUtils.getOptionItemDrawable(requireView().findViewById<ConstraintLayout>(R.id.clOtherDate).context)
        }

        // Applies the starting selection to the rows and radio buttons. Because the starting value
        // is TODAY, the picker is not opened here.
        updateSelectedAmountView()
    }

    private fun dismissOnClick(view: View) {
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
        // state has been saved.
        dismissAllowingStateLoss()
    }

    private val dateCallback = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, monthOfYear)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        otherDate = c.time
        requireView().findViewById<SCMTextView>(R.id.tvOtherDate)?.let {
            it.text = SCMDateUtils.getUserFriendlyDate(otherDate!!)
        }
    }

    private fun openDatePicker() {
        context?.let {
            // Passes today, dueDate and the current otherDate to the picker. The callback receives
            // epoch milliseconds, stores them as otherDate and shows them in the third label.
            SCMDateUtils.showMaterialDatePicker(childFragmentManager, {
                SLog.e("DatePicker Activity", "Date String = ${Date(it)}")
                otherDate = Date(it)
                requireView().findViewById<SCMTextView>(R.id.tvOtherDate)?.let {
                    it.text = SCMDateUtils.getUserFriendlyDate(otherDate!!)
                }
            }, "Choose Payment Date", today, dueDate, otherDate)
        }
    }

    private fun setListenerOnWidgets(view: View) {
        view.findViewById<Button>(R.id.btnDone)?.setOnClickListener {

            // For example, selectedDateType 2 returns dueDate, while 3 returns otherDate, which
            // may still be null.
            val date = if (selectedDateType == TODAY)
                today
            else if (selectedDateType == DUE_AMOUNT)
                dueDate
            else
                otherDate

            if (date != null) {
                // The dismissal is requested before the listener is notified.
                dismissAllowingStateLoss()
                paymentDateListener?.onPaymentDateSelected(date)
            } else
                SCMSnackBar.showSnackBar(requireView().findViewById<CoordinatorLayout>(R.id.container), "Please select date.")
        }
        view.findViewById<View>(R.id.clToday)?.setOnClickListener {
            if (selectedDateType != TODAY) {
                selectedDateType = TODAY
                updateSelectedAmountView()
            }
        }
        view.findViewById<View>(R.id.clDueDate)?.setOnClickListener {
            if (selectedDateType != DUE_AMOUNT) {
                selectedDateType = DUE_AMOUNT
                updateSelectedAmountView()
            }
        }
        view.findViewById<View>(R.id.clOtherDate)?.setOnClickListener {
            // The first tap selects this row, and updateSelectedAmountView then opens the picker.
            // A later tap while the row is already selected reopens the picker directly.
            if (selectedDateType != OTHER_AMOUNT) {
                selectedDateType = OTHER_AMOUNT
                updateSelectedAmountView()
            } else {
                openDatePicker()
            }
        }
    }

    private fun updateSelectedAmountView() {
        // Row selection and radio-button state are set from the same comparisons, so exactly one
        // row and one radio button show as chosen.
        requireView().findViewById<ConstraintLayout>(R.id.clToday)?.isSelected = selectedDateType == TODAY
        requireView().findViewById<ConstraintLayout>(R.id.clDueDate)?.isSelected = selectedDateType == DUE_AMOUNT
        requireView().findViewById<ConstraintLayout>(R.id.clOtherDate)?.isSelected = selectedDateType == OTHER_AMOUNT

        requireView().findViewById<AppCompatRadioButton>(R.id.rbToday)?.isChecked = selectedDateType == TODAY
        requireView().findViewById<AppCompatRadioButton>(R.id.rbDueDate)?.isChecked = selectedDateType == DUE_AMOUNT
        requireView().findViewById<AppCompatRadioButton>(R.id.rbOtherDate)?.isChecked = selectedDateType == OTHER_AMOUNT

        // Switching to the third option always opens the picker at once.
        if (selectedDateType == OTHER_AMOUNT) openDatePicker()
    }

    /**
     * Called at most once per Done tap, always with a non-null date, after the dismissal has been
     * requested.
     */
    interface PaymentDateListener {
        fun onPaymentDateSelected(selectedAmount: Date)
    }
}
