/*
 * Shows a full-screen dialog where the user picks paper or e-billing delivery and, for e-billing,
 * enters an email address. Builder serialises the billing data to JSON in the arguments, sets the
 * callback on the instance and shows the dialog. onViewCreated parses the arguments first, then
 * builds the toolbar and email field, then sets the radio buttons from the parsed data. That order
 * matters because the radio state depends on the parsed data. Done validates the email field,
 * reports the choice through the callback and dismisses.
 */
package com.pelnelio.scm.module.billing.view

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.showKeyboard
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.model.EBillData
import kotlinx.android.synthetic.main.fragment_ebill_edit_dialog.view.*
import org.json.JSONObject

/**
 * Instances are made by Builder; the constructor is public so the system can re-create the
 * fragment. Builder puts the data into arguments and hands over the callback directly.
 */
class EditEBillDialogFragment constructor() : BaseDialogFragment() {

    /**
     * Receives the result from Done; if it is null, the safe call drops the result without error.
     */
    var eBillEditCallback: EBillEditCallback? = null
    /**
     * Set in initArguments; while it is null, the email, address and account fall back to empty
     * strings or null text.
     */
    private var eBillData: EBillData? = null

    private var pageTitle: String = ""
    /**
     * Assigned in initViews, which must run before updateUI or the Done listener read it.
     */
    private lateinit var icvTextField: ItemContentView
    private var customerNumber: String = ""
    private var selectedEBillMethod: String = "EP"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the dialog uses the app theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before onViewCreated, because initViews reads it for the toolbar header and its
        // accessibility text.
        pageTitle = "Edit bill delivery method"
        return inflater.inflate(R.layout.fragment_ebill_edit_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Key events are left unhandled so the dialog keeps its default key behaviour.
        dialog?.setOnKeyListener { _: DialogInterface?, _: Int, _: KeyEvent? -> false }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; both dimensions fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        updateUI()
    }

    private fun initArguments() {
        val bundle = arguments
        if (bundle != null) {
            // A missing EXTRA_DATA falls back to "{}", so the JSONObject constructor gets valid
            // JSON instead of null.
            eBillData = EBillData.mapWithJson(JSONObject(bundle.getString(EXTRA_DATA, "{}")))
            customerNumber = bundle.getString(EXTRA_CUSTOMER_NUMBER, "")

            selectedEBillMethod = eBillData?.paymentMethodField ?: "DD"
        }
    }

    private fun initViews(root: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                {
                    // The back arrow closes the dialog without calling the callback; allowing
                    // state loss avoids an exception if state was already saved.
                    dismissAllowingStateLoss()
                }, 1, leftIconAccessibilityText = Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(
                centerText = pageTitle
            )
            .setToolBarAccessibilityText(pageTitle)

        // Requires the fragment's context to be an Activity; the cast throws otherwise.
        ToolbarUtils.manageToolbarInsideView(
            context as Activity,
            toolbarData,
            root
        )

        // Its validation rules are read later by Validator when Done is tapped.
        icvTextField =
            ItemContentView(root.context, root.findViewById<View>(R.id.eltTextField))
                .setTitleHint("Email address")
                .setInputTextHint("Enter Email address")
                .setInputType(ItemContentView.TEXT_EMAIL)
                .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
                .addValidationRules(Utility.getCommonEmailValidationRules())
                .addCharacterFilter(
                    Utility.getEmailAllowedCharacters()
                )

        icvTextField.inputEditText.requestFocus()
        icvTextField.inputEditText.showKeyboard(context = context)


        // Kotlin's String?.equals returns false for a null receiver, so missing data takes the
        // paper branch. For example, "ep" matches ignoring case, which checks e-billing and hides
        // the paper option.
        if (eBillData?.billDeliveryMethodField.equals("EP", ignoreCase = true)) {
            requireView().rb_Paper.isChecked = false
            requireView().rb_EBilling.isChecked = true
            requireView().rb_Paper.makeGone()

        } else {
            requireView().rb_Paper.isChecked = true
            requireView().rb_EBilling.isChecked = false
        }


        // Both radios re-run updateUI on every check change, keeping the email field and address
        // in step with the selection.
        requireView().rb_EBilling.setOnCheckedChangeListener { buttonView, isChecked ->
            updateUI()
        }

        requireView().rb_Paper.setOnCheckedChangeListener { buttonView, isChecked ->
            updateUI()
        }

    }

    /**
     * If neither radio is checked, visibility stays unchanged. The email text is rewritten from
     * eBillData on every call, so each radio change resets it.
     */
    private fun updateUI() {
        if (requireView().rb_EBilling.isChecked) {
            requireView().tv_Address.makeGone()
            icvTextField.setVisibility(View.VISIBLE)
            requireView().txtEmailHelperText?.makeVisible()

        } else if (requireView().rb_Paper.isChecked) {
            requireView().tv_Address.makeVisible()
            icvTextField.setVisibility(View.GONE)
            requireView().txtEmailHelperText?.makeGone()
        }

        icvTextField.setText(eBillData?.primaryEmailField ?: "")
        (requireView().tv_Address as TextView).text =
            "Current Address:${eBillData?.mailingAddressSimplified}"
    }


    private fun setListenerOnWidgets(root: View) {

        root.btnDone?.setOnClickListener {
            // The email rules run whichever radio is checked; onValidateSuccess runs only if they
            // pass.
            Validator.with(it.context)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: MutableList<String>) {
                        // Paper gives ("paper", checkbox, "", account number); e-billing gives
                        // ("ebilling", checkbox, typed email, account number). rawText!! throws if
                        // the field returns null.
                        eBillEditCallback?.onEBillEditClick(
                            if (requireView().rb_Paper.isChecked) "paper" else "ebilling",
                            requireView().chkUseForAllPayment.isChecked,
                            if (requireView().rb_Paper.isChecked) "" else icvTextField.rawText!!,
                            eBillData?.accountNumberField ?: ""
                        )
                        // Dismissed only after a successful validation, so failed input keeps the
                        // dialog open.
                        dismissAllowingStateLoss()
                    }
                })
                .validate(
                    icvTextField.validation
                )
        }

    }

    interface EBillEditCallback {
        fun onEBillEditClick(
            selectedDeliveryMethod:String,
            applyForAll: Boolean,
            email: String,
            accountNumber: String
        )

    }

    companion object {

        /**
         * Used as the fragment tag when Builder shows the dialog.
         */
        const val TAG = "ItemSelectionDialogFragment"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_CUSTOMER_NUMBER = "EXTRA_CUSTOMER_NUMBER"
    }



    class Builder(
        private val directDebitData: DirectDebitData,
        private val customerNumber: String,
        private val eBillEditCallback: EBillEditCallback
    ) {

        private var title: String = ""

        fun title(title: String) = apply {
            this.title = title
        }

        fun show(fragmentManager: FragmentManager) {
            // Arguments are attached before show, so initArguments finds them when the view is
            // created. The directDebitData JSON is the payload that initArguments parses as
            // EBillData.
            with(EditEBillDialogFragment()) {
                this.eBillEditCallback = this@Builder.eBillEditCallback
                arguments = Bundle().apply {
                    putString(EXTRA_DATA, directDebitData.jsonObject.toString())
                    putString(EXTRA_CUSTOMER_NUMBER, customerNumber)
                }
                show(fragmentManager, TAG)
            }
        }
    }


}
