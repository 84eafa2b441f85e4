/*
 * Lets the user choose paper or e-billing delivery, showing either the current mailing address or
 * an editable email field, and reports the choice to a listener. Builder checks its settings,
 * packs them into the arguments bundle and shows the fragment. onViewCreated then reads them back,
 * builds the views and wires the buttons, in that order, because the view setup needs the restored
 * label and account data. On Done, proceedWithResult sends the delivery type, the checkbox state
 * and the email to the listener, which comes from show() or from onAttach.
 */
package com.pelnelio.scm.module.accountinfo.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.showKeyboard
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.accountinfo.model.AccountInformation

class DeliveryMethodDialog : BaseDialogFragment() {

    /**
     * Not kept in the bundle: show() assigns it before the fragment attaches, and onAttach may
     * then replace it with a parent fragment or host that implements the interface.
     */
    private var listener: SingleTextFieldListener? = null
    /**
     * These fields copy the Builder settings and keep their defaults until initArguments runs from
     * onViewCreated.
     */
    private var itemType: String = ""
    private var fieldLabel: String = ""
    private var fieldValue: String = ""
    private var fieldType: FieldType = FieldType.TEXT
    /**
     * Only gates the email validation on Done; the paper path never validates.
     */
    private var hasValidation: Boolean = false
    private var blankErrorMessage: String = ""
    private var invalidErrorMessage: String = ""
    /**
     * When false, proceedWithResult leaves the dialog open, so the listener has to dismiss the
     * DialogFragment it receives.
     */
    private var dismissDialogItself: Boolean = true
    /**
     * Done uses this field's visibility to choose the result: when it is gone the choice is paper,
     * otherwise e-billing.
     */
    var icvTextField: ItemContentView? = null
    /**
     * Supplies billDeliveryMethod, emailID and mailingAddress; when it is null, the equals check
     * in initViews is false, so the paper layout is shown.
     */
    private var accountdata: AccountInformation?=null

    /**
     * Enum holds possible field types, Add new field types if required
     */
    enum class FieldType {
        /**
         * Of these values, only ALT_EMAIL changes behaviour here: an empty ALT_EMAIL field skips
         * validation.
         */
        USERNAME,
        TEXT,
        TEXT_CAP_WORDS,
        EMAIL,
        ALT_EMAIL,
        PHONE,
        NUMBER,
        DECIMAL_NUMBER
    }

    /**
     * Interface holds callback methods for dialog buttons clicks
     */
    interface SingleTextFieldListener {


        /**
         * Called with the chosen delivery method, the checkbox state and the entered email
         */
        fun onTextChanged(type:String,checked: Boolean,text: String,dialog: DialogFragment)

    }

    /**
     * Custom builder to prepare this dialog
     */
    open class Builder(private val itemType: String = "") {

        /**
         * Defaults match the dialog's own fields, so a setter left uncalled gives the same value
         * on both sides of the bundle.
         */
        private var accountInformation: AccountInformation? = null
        private var fieldLabel: String = ""
        private var fieldValue: String = ""
        private var fieldType: FieldType = FieldType.TEXT
        private var hasValidation: Boolean = false
        private var blankErrorMessage: String = ""
        private var invalidErrorMessage: String = ""
        private var dismissDialogItself: Boolean = true

        /**
         * To perform validation with blank and invalid both types of error message
         */
        fun blankAndInvalidErrorMessage(message: String): Builder =
            apply {
                // Setting both messages to the same text means show()'s non-empty check passes as
                // long as that text is not blank.
                this.blankErrorMessage = message
                this.invalidErrorMessage = message
                this.hasValidation = true
            }

        /**
         * To perform validation and display error message for [Empty value] case
         */
        fun blankErrorMessage(message: String): Builder =
            apply {
                this.blankErrorMessage = message
                this.hasValidation = true
            }

        /**
         * Optional; when it is never called, null goes into the bundle and the dialog opens on the
         * paper choice.
         */
        fun setAccountInformation(accountInformation:AccountInformation):Builder=
            apply {
                this.accountInformation = accountInformation
            }

        /**
         * To perform validation and display error message for [Invalid value] case
         */
        fun invalidErrorMessage(message: String): Builder =
            apply {
                this.invalidErrorMessage = message
                this.hasValidation = true
            }

        /**
         * Required: show() throws when this is blank after trimming, and it becomes the toolbar
         * header and accessibility text.
         */
        fun label(fieldLabel: String): Builder =
            apply {
                this.fieldLabel = fieldLabel
            }

        fun value(fieldValue: String): Builder =
            apply {
                this.fieldValue = fieldValue
            }

        /**
         * Stored in the bundle by enum name and rebuilt with valueOf in initArguments.
         */
        fun type(fieldType: FieldType): Builder =
            apply {
                this.fieldType = fieldType
            }

        fun dismissDialogItself(dismissDialogItself: Boolean): Builder =
            apply {
                this.dismissDialogItself = dismissDialogItself
            }

        /**
         * Example: hasValidation true, with a blank message "" and an invalid message " ", trims
         * both to empty and throws before any dialog is made.
         */
        fun show(fragmentManager: FragmentManager, listener: SingleTextFieldListener?) {

            if (fieldLabel.trim().isEmpty()) {
                throw IllegalArgumentException("Filed label can not be empty.")
            }

            if (hasValidation) {
                if (blankErrorMessage.trim().isEmpty()
                    && invalidErrorMessage.trim().isEmpty()
                ) {
                    throw IllegalArgumentException("Blank and Invalid error message can not be empty.")
                }
            }

            // The dialog is built here. All settings
            // travel in the arguments bundle.
            val dialog = DeliveryMethodDialog()

            // Settings go through arguments so that a fragment recreated by the system still has
            // them.
            val bundle = Bundle()
            bundle.putString(EXTRA_ITEM_TYPE, itemType)
            bundle.putString(EXTRA_LABEL, fieldLabel)
            bundle.putString(EXTRA_VALUE, fieldValue)
            bundle.putString(EXTRA_TYPE, fieldType.name)
            bundle.putBoolean(EXTRA_HAS_VALIDATION, hasValidation)
            bundle.putString(EXTRA_BLANK_MESSAGE, blankErrorMessage)
            bundle.putString(EXTRA_INVALID_MESSAGE, invalidErrorMessage)
            bundle.putBoolean(EXTRA_DISMISS_DIALOG, dismissDialogItself)
            bundle.putParcelable(EXTRA_ACCOUNT_DATA, accountInformation)

            dialog.arguments = bundle
            dialog.listener = listener
            // The dialog attaches after this call, so onAttach runs later and can overwrite the
            // listener set just above.
            dialog.show(fragmentManager, TAG)
        }
    }

    /**
     * With no arguments, every field keeps its default.
     */
    private fun initArguments() {
        arguments?.let { data ->
            this.itemType = data.getString(EXTRA_ITEM_TYPE, "")
            this.fieldLabel = data.getString(EXTRA_LABEL, "")
            this.fieldValue = data.getString(EXTRA_VALUE, "")
            val type = data.getString(EXTRA_TYPE, FieldType.TEXT.name)
            // valueOf throws on an unknown name; the Builder always writes a valid one.
            this.fieldType = FieldType.valueOf(type)
            this.hasValidation = data.getBoolean(EXTRA_HAS_VALIDATION)
            this.blankErrorMessage = data.getString(EXTRA_BLANK_MESSAGE, "")
            this.invalidErrorMessage = data.getString(EXTRA_INVALID_MESSAGE, "")
            // Defaults to true, the same as the Builder, when the key is missing.
            this.dismissDialogItself = data.getBoolean(EXTRA_DISMISS_DIALOG, true)
            this.accountdata = data.getParcelable(EXTRA_ACCOUNT_DATA)
        }
    }

    /**
     * Builds the toolbar, whose back arrow dismisses without a result, and then sets the radio,
     * address and email state from accountdata.
     */
    private fun initViews(view: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                leftIconText = GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                leftIconClickListener = View.OnClickListener { dismissAllowingStateLoss() },
                leftIconImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES,
                leftIconAccessibilityText = Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(
               fieldLabel
            )
            .setToolBarAccessibilityText(fieldLabel)
        (context as? Activity)?.let {
            // The toolbar is set up only when the context is an Activity.
            ToolbarUtils.manageToolbarInsideView(
                it,
                toolbarData,
                view
            )
        }

        icvTextField = ItemContentView(view.context, view.findViewById(R.id.eltTextField))
        icvTextField?.setHint("Email Address")
        icvTextField?.setTitleHint("Email Address")
        val rbPaper = view.findViewById<RadioButton>(com.sus.scm_iid.R.id.rb_Paper)
        val rbEbilling = view.findViewById<RadioButton>(com.sus.scm_iid.R.id.rb_EBilling)
        val address = view.findViewById<TextView>(com.sus.scm_iid.R.id.tv_Address)
        checkbox = view.findViewById<CheckBox>(R.id.checked)
        (if (accountdata?.billDeliveryMethod.equals("eBilling", true)) {

            // The stored method matches "eBilling" case-insensitively, so "EBILLING" also lands
            // here; the paper radio is hidden, so the user cannot switch back in this state.
            rbPaper.visibility=View.GONE

            rbEbilling.visibility = View.VISIBLE
            address.visibility = View.GONE
            rbEbilling.isChecked = true
            rbPaper.isChecked = false
            icvTextField?.setVisibility(View.VISIBLE)
            val textView = requireView().findViewById<SCMTextView?>(R.id.txtEmailHelperText)
            textView?.makeVisible()
            icvTextField?.setText(accountdata?.emailID.toString())
            icvTextField?.addValidationRules(Utility.commonEmailValidationRules)
        }
        else
        {
            // Paper state: both radios are shown, the address is visible and the email field is
            // gone, so Done reports paper.
            rbPaper.visibility=View.VISIBLE

            rbEbilling.visibility = View.VISIBLE
            rbEbilling.isChecked=false
            rbPaper.isChecked=true
            address.visibility = View.VISIBLE
            icvTextField?.setVisibility(View.GONE)
            val textView = requireView().findViewById<SCMTextView?>(R.id.txtEmailHelperText)
            textView?.makeGone()
            address.text = "Current Address: ${accountdata?.mailingAddress}"

        })



        // Unchecks the paper radio by hand so only one choice looks selected. Each click also
        // resets the field to the stored email, so earlier edits are lost.
        rbEbilling.setOnClickListener {
            rbPaper.isChecked = false
            icvTextField?.setVisibility(View.VISIBLE)
            val textView = requireView().findViewById<SCMTextView?>(R.id.txtEmailHelperText)
            textView?.makeVisible()
            icvTextField?.setText(accountdata?.emailID?.toString() ?: "")
            icvTextField?.addValidationRules(Utility.commonEmailValidationRules)
            // The email input type and character filter are applied on this click path.
            icvTextField?.setInputType(ItemContentView.TEXT_EMAIL)
            icvTextField?.addCharacterFilter(Utility.emailAllowedCharacters)
            address.visibility = View.GONE
        }

        // Hiding the email field here is what makes Done take the paper branch.
        rbPaper.setOnClickListener {
            rbEbilling.isChecked = false
            address.visibility = View.VISIBLE
            icvTextField?.setVisibility(View.GONE)
            val textView = requireView().findViewById<SCMTextView?>(R.id.txtEmailHelperText)
            textView?.makeGone()
            address.text = "Current Address:${accountdata?.mailingAddress}"
        }
        // Asks for focus and the keyboard on the email input once setup is done.
        icvTextField?.inputEditText?.requestFocus()
        icvTextField?.inputEditText?.showKeyboard(context)
    }

    /**
     * Assigned in initViews; Done reads it with !!, so it must be set before any e-billing result.
     */
    var checkbox: CheckBox? = null

    private fun setListenerOnWidgets(view: View) {
        val btnOk = view.findViewById<Button>(com.sus.scm_iid.R.id.btnDone)
        val btnCancel = view.findViewById<Button>(R.id.cancel)
        btnOk?.setOnClickListener {

            // A gone field always gives "paper", false and an empty email, whatever the checkbox
            // shows.
            if(icvTextField?.getVisibility()==View.GONE){
                proceedWithResult("paper",false,"")

            }
            else {
                // For ALT_EMAIL an empty field skips validation: rawText "" makes shouldValidate
                // false, and the empty email is sent as is.
                if (hasValidation) {
                    val shouldValidate =
                        if (fieldType == FieldType.ALT_EMAIL) isNonEmptyString(icvTextField?.rawText)
                        else true

                    if (shouldValidate) {
                        // The result is sent only from onValidateSuccess, so a failed validation
                        // sends no result from this click.
                        Validator.with(it.context).setListener(object : Validator.OnValidateListener {
                            override fun onValidateSuccess(values: MutableList<String>) {
                                proceedWithResult("ebilling",checkbox!!.isChecked,icvTextField?.rawText!!)
                            }
                        }).validate(icvTextField!!.validation)
                    } else {
                        proceedWithResult("ebilling",checkbox!!.isChecked,icvTextField?.rawText!!)
                    }
                } else {
                    proceedWithResult("ebilling",checkbox!!.isChecked,icvTextField?.rawText!!)
                }
            }
        }

        btnCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * A null text reaches the listener as "". With no listener nothing is reported, but the dialog
     * still closes when dismissDialogItself is true.
     */
    internal fun proceedWithResult(type:String,checked: Boolean,text: String?) {
        listener?.onTextChanged(type,checked,text ?: "",this)

        if (dismissDialogItself) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Bundle keys are private, so only Builder.show and initArguments read or write them.
     */
    companion object {
        private const val EXTRA_ACCOUNT_DATA = "com.pelnelio.scm.extra_accountdata"
        private const val EXTRA_ITEM_TYPE = "com.pelnelio.scm.extra_item_type"
        private const val EXTRA_LABEL = "com.pelnelio.scm.extra_field_label"
        private const val EXTRA_VALUE = "com.pelnelio.scm.extra_field_value"
        private const val EXTRA_TYPE = "com.pelnelio.scm.extra_field_type"
        private const val EXTRA_HAS_VALIDATION = "com.pelnelio.scm.extra_has_validation"
        private const val EXTRA_BLANK_MESSAGE = "com.pelnelio.scm.extra_blank_message"
        private const val EXTRA_INVALID_MESSAGE = "com.pelnelio.scm.extra_invalid_message"
        private const val EXTRA_DISMISS_DIALOG = "com.pelnelio.scm.extra_dismiss_dialog"

        /**
         * Tag used with the FragmentManager when the dialog is shown.
         */
        const val TAG = "SingleTextFieldDialogFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements the interface wins over the host context.
        if (parentFragment != null && parentFragment is SingleTextFieldListener) {
            listener = parentFragment as SingleTextFieldListener
        } else if (context is SingleTextFieldListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppTheme with STYLE_NORMAL, together with the full-size window set in onStart, makes the
        // dialog fill the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.fragment_ebilling_single_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Done in onStart because the dialog's window exists by then; both dimensions are set to
        // MATCH_PARENT.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments have to be read first: initViews uses fieldLabel and accountdata, and the Done
        // handler uses hasValidation and fieldType.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
    }
}
