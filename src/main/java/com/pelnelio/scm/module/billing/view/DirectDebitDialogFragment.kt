/*
 * Shows a full-screen dialog where the user picks a direct-debit method: bank account ("DD"),
 * credit card ("DC") or, for accounts already on it, manual pay ("MP"). After accepting the terms,
 * the user is taken to an enrollment page in the in-app browser. Builder puts the DirectDebitData
 * JSON and the customer number into the arguments. onViewCreated then reads them back, builds the
 * rows, wires the Next button and renders. The chosen option lives in
 * selectedDirectDebitPaymentMethod, and each row tap rewrites it and calls updateUI. initArguments
 * and initViews must run before updateUI, which reads the parsed data and the row holders.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemViewHolder
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.browser.view.SCMIFrameBrowserActivity
import com.pelnelio.scm.module.payment_method.model.PaymentOptionItem
import org.json.JSONObject

/**
 * Instances should be created through Builder, which passes all state in the arguments bundle so a
 * recreated dialog can restore it.
 */
class DirectDebitDialogFragment : BaseDialogFragment() {
    private var pageTitle: String = ""
    private var customerNumber: String = ""
    /**
     * Parsed from the arguments in initArguments and null before that. Its paymentMethodField sets
     * the starting selection and whether the manual row is shown.
     */
    private var directDebitData: DirectDebitData? = null
    /**
     * Set in initViews; the safe calls in updateUI make it skip rows that do not exist yet.
     */
    private var layDirectBankViewHolder: OptionItemViewHolder? = null
    private var layDirectCardViewHolder: OptionItemViewHolder? = null
    private var layManualViewHolder: OptionItemViewHolder? = null
    /**
     * Holds one of the row ids "DD", "DC" or "MP". initArguments replaces the default with the
     * account's current method, or with "DD" when that field is null.
     */
    private var selectedDirectDebitPaymentMethod: String? = "DD"


    /**
     * Only the data JSON and the customer number go into the bundle; the title setter just stores
     * the value on the builder.
     */
    class Builder(private val directDebitData: DirectDebitData, private val customerNumber: String){
        private var title: String = ""
        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun show(fragmentManager: FragmentManager) {
            val dialog = DirectDebitDialogFragment()
            val bundle = Bundle()
            // The string template calls JSONObject.toString, producing JSON text that
            // initArguments parses back into a JSONObject.
            bundle.putString(EXTRA_DATA, "${directDebitData.jsonObject}")
            bundle.putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
            dialog.arguments = bundle
            dialog.show(fragmentManager, DirectDebitDialogFragment.TAG)
        }
    }

    companion object{
        const val TAG = "ItemSelectionDialogFragment"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_CUSTOMER_NUMBER = "EXTRA_CUSTOMER_NUMBER"
    }

    /**
     * Set over the whole link phrase in initViews. The first call cancels input events still
     * queued on the text view, such as a pending long press, before the terms PDF opens.
     */
    var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            widget.cancelPendingInputEvents()
            Utility.openPDFWithUrl(
                activity!!,
                Utility.directDebitTermsUrl,
                "Direct Debit Terms & Conditions"
            )
        }

        // Keeps the link colour from super but turns its underline off; initViews also sets an
        // UnderlineSpan over the same range.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Next only proceeds once the agreement box is ticked. The first URL flag is true just for
     * "DD", so with "DC" selected and "use for all" unticked the call is
     * getDirectDebitEnrollUrl(false, false, accountNumber, customerNumber). The account number
     * falls back to an empty string when the data is null.
     */
    private fun setListenerOnWidgets(view: View) {
        requireView().findViewById<SCMButton?>(R.id.btnNext).let {
            it?.setOnClickListener {
                requireView().findViewById<SCMCheckBox?>(R.id.chkAgreement).let {
                    if (it!=null && it.isChecked){
                        val url = Utility.getDirectDebitEnrollUrl(
                            selectedDirectDebitPaymentMethod == "DD", requireView().findViewById<SCMCheckBox>(
                                R.id.chkUseForAllPayment).isChecked, directDebitData?.accountNumberField ?: "",
                            customerNumber
                        )
                        SCMIFrameBrowserActivity.open(activity!!, url, "Edit your payment details")
                        // Closing after the launch uses the state-loss variant, so the commit does
                        // not throw if the fragment's state is already saved.
                        dismissAllowingStateLoss()
                    }else {
                        SCMAlertDialog.showDialog("Please accept Terms and Conditions.", activity!!)
                    }
                }
            }
        }
    }

    /**
     * Shared by all three rows: it stores the tapped row's id and redraws every row so that one
     * check mark is shown.
     */
    private val onItemSelected: SingleChoiceItemSelectionListener = object :
        SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            selectedDirectDebitPaymentMethod = item.getOptionId()
            updateUI();
        }
    }

    private fun initArguments() {
        // With no arguments nothing changes and the field defaults stay. A missing EXTRA_DATA
        // parses as "{}".
        arguments?.let { arguments ->
            directDebitData = DirectDebitData.mapWithJson(JSONObject(arguments.getString(EXTRA_DATA, "{}")))
            customerNumber = arguments.getString(EXTRA_CUSTOMER_NUMBER, "")
            selectedDirectDebitPaymentMethod = directDebitData?.paymentMethodField ?: "DD"
        }
    }

    private fun initViews(view: View) {
        // The toolbar's back arrow closes the dialog; pageTitle must already be set by
        // onCreateView.
        ToolbarUtils.manageToolbarInsideView(
            context as Activity,
            ToolbarUtils.ToolbarData()
                .setLeftIconText(GlobalAccess.globalAppContext.getString(R.string.scm_arrow_left),
                    leftIconClickListener = {
                        dismissAllowingStateLoss()
                    }, 1, leftIconAccessibilityText = Utility.getResourceString(R.string.go_back))
                .setCenterHeaderText(pageTitle)
                .setToolBarAccessibilityText(pageTitle), view
        )
        layDirectBankViewHolder = OptionItemViewHolder(view.findViewById(R.id.layDirectFromBank))
        layDirectCardViewHolder = OptionItemViewHolder(view.findViewById(R.id.layDirectFromCard))
        layManualViewHolder = OptionItemViewHolder(view.findViewById(R.id.layManual))
        // Both spans cover the whole phrase. expandTemplate swaps ^1 for the spanned text and
        // keeps its spans, so only "direct debit terms and conditions" in the agreement sentence
        // is tappable.
        val spannableTermsAndConditionsText = SpannableString("direct debit terms and conditions")
        spannableTermsAndConditionsText.setSpan(clickableSpan, 0, spannableTermsAndConditionsText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableTermsAndConditionsText.setSpan(UnderlineSpan(), 0, spannableTermsAndConditionsText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val termsAndConditionsText = TextUtils.expandTemplate("${"I agree with the ^1"}", spannableTermsAndConditionsText)
        requireView().findViewById<SCMTextView>(R.id.txtAgreementText).text = termsAndConditionsText
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        requireView().findViewById<SCMTextView>(R.id.txtAgreementText).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Rebinds each row with its checked state taken from the current selection. Example: with
     * paymentMethodField "MP" and selection "MP", the manual row is shown checked and the
     * agreement, "use for all" box and Next are hidden; choosing "DC" shows them again. The manual
     * row also counts as checked when the selection is an empty string.
     */
    private fun updateUI() {
        layDirectBankViewHolder?.setData(
            PaymentOptionItem("DD", "Direct debit from Bank Account"),
            selectedDirectDebitPaymentMethod == "DD",
            onItemSelected
        )
        layDirectCardViewHolder?.setData(
            PaymentOptionItem("DC", "Direct debit from Credit Card"),
            selectedDirectDebitPaymentMethod == "DC",
            onItemSelected
        )
        // The manual option is only offered when the account is already on manual pay
        if (directDebitData?.paymentMethodField.equals("MP", ignoreCase = true)) {
            layManualViewHolder?.setData(
                PaymentOptionItem("MP", "Manual Pay"),
                selectedDirectDebitPaymentMethod == "MP" || selectedDirectDebitPaymentMethod == "",
                onItemSelected
            )
        } else {
            layManualViewHolder?.itemView?.makeGone()
        }
        if (selectedDirectDebitPaymentMethod == "MP") {
            requireView().findViewById<LinearLayout>(R.id.layAgreement).makeGone()
            requireView().findViewById<SCMCheckBox>(R.id.chkUseForAllPayment).makeGone()
            requireView().findViewById<SCMButton>(R.id.btnNext).makeGone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.layAgreement).makeVisible()
            requireView().findViewById<SCMCheckBox>(R.id.chkUseForAllPayment).makeVisible()
            requireView().findViewById<SCMButton>(R.id.btnNext).makeVisible()
        }
        // Both boxes are cleared on every redraw, including the first, so changing the option
        // means ticking the agreement again.
        requireView().findViewById<SCMCheckBox>(R.id.chkAgreement).isChecked = false
        requireView().findViewById<SCMCheckBox>(R.id.chkUseForAllPayment).isChecked  = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL keeps the dialog's normal frame and title area, and AppTheme supplies the
        // theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        pageTitle = "Edit your Payment details"
        return inflater.inflate(R.layout.fragment_direct_debit_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, so the full-screen size is
        // applied here rather than in onCreateView.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // Returning false leaves every key event, Back included, to the dialog's default handling.
        dialog?.setOnKeyListener { _, _, _ ->
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        updateUI()
    }
}
