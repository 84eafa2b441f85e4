/*
 * Shows a full-screen dialog with one text input, or a pair of inputs for a username change, and
 * hands the entered text back through SingleTextFieldListener. Builder collects the settings,
 * checks them, packs them into the argument Bundle and shows the fragment. onViewCreated then
 * reads them back in initArguments before initViews uses them to set up the toolbar, input type,
 * filters and validation rules. Pressing Done validates according to the field type and the
 * validation flag, then calls proceedWithResult, which reports the raw text together with the
 * caller's item type and may dismiss the dialog.
 */
package com.pelnelio.scm.module.common.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.handleNewLine
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView

class SingleTextFieldDialogFragment : BaseDialogFragment() {

    /**
     * Receives the result. itemType is the string given to Builder, unchanged, so one listener can
     * tell apart several dialogs it has opened. The dialog is passed so the listener can dismiss
     * it when dismissDialogItself was set to false.
     */
    interface SingleTextFieldListener {
        fun onTextChanged(itemType: String, text: String, dialog: DialogFragment)
    }

    /**
     * Picks the keyboard input type, filters and validation rules in initViews and the Done
     * behaviour in setListenerOnWidgets. It travels through the Bundle by name and is read back
     * with valueOf.
     */
    enum class FieldType {
        USERNAME, TEXT, TEXT_CAP_WORDS, EMAIL, ALT_EMAIL, PHONE, NUMBER, DECIMAL_NUMBER
    }


    companion object {
        /**
         * Used as the fragment tag in Builder.show.
         */
        const val TAG = "SingleTextFieldDialogFragment"

        /**
         * Bundle keys shared by Builder.show, which writes them, and initArguments, which reads
         * them. A key changed in only one place silently falls back to that field's default.
         */
        private const val EXTRA_ITEM_TYPE = "com.pelnelio.scm.extra_item_type"
        private const val EXTRA_LABEL = "com.pelnelio.scm.extra_field_label"
        private const val EXTRA_VALUE = "com.pelnelio.scm.extra_field_value"
        private const val EXTRA_TYPE = "com.pelnelio.scm.extra_field_type"
        private const val EXTRA_HAS_VALIDATION = "com.pelnelio.scm.extra_has_validation"
        private const val EXTRA_BLANK_MESSAGE = "com.pelnelio.scm.extra_blank_message"
        private const val EXTRA_INVALID_MESSAGE = "com.pelnelio.scm.extra_invalid_message"
        private const val EXTRA_DISMISS_DIALOG = "com.pelnelio.scm.extra_dismiss_dialog"
        private const val EXTRA_INFO_TEXT = "com.pelnelio.scm.extra_info_text"
    }


    /**
     * Set by Builder.show before the fragment is shown. onAttach runs later and replaces it when
     * the parent fragment or the host context implements the interface. The field is not stored in
     * the Bundle, so after the fragment is recreated only onAttach can supply it.
     */
    private var listener: SingleTextFieldListener? = null


    /**
     * These fields are filled from the arguments by initArguments. They keep the defaults shown
     * here when there are no arguments.
     */
    private var itemType = ""
    private var fieldLabel = ""
    private var fieldValue = ""
    private var fieldType = FieldType.TEXT
    private var hasValidation = false
    private var blankErrorMessage = ""
    private var invalidErrorMessage = ""
    private var dismissDialogItself = true
    private var infoText = ""


    /**
     * The new-value input. It is assigned in initViews and read by the validation and the result.
     */
    private var icvTextField: ItemContentView? = null
    /**
     * Created only for FieldType.USERNAME, where it holds the current username. The USERNAME
     * branches dereference it with !!, so they depend on it being set in initViews.
     */
    private var icvExUserField: ItemContentView? = null

    //<editor-fold desc="Activity Life Cycle">
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context, so a listening parent fragment
        // wins over a listening activity.
        if (parentFragment is SingleTextFieldListener) {
            listener = parentFragment as SingleTextFieldListener
        } else if (context is SingleTextFieldListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A normal style with the app theme, together with the MATCH_PARENT layout in onStart,
        // makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because initViews and the branches below read fieldType and fieldLabel.
        // Before it runs they still hold TEXT and an empty label.
        initArguments()
        initViews(view)
        setListenerOnWidgets(view)
        if (fieldType == FieldType.USERNAME) {
            requireView().findViewById<SCMTextView>(R.id.userNameTitle).visibility = View.VISIBLE
            requireView().findViewById<ExSCMEditText>(R.id.existing_userName).visibility = View.VISIBLE
            val existingUserName = requireView().findViewById<SCMTextView>(R.id.userNameTitle)
            // The help text for key "UserID" is shown in the username title view made visible just
            // above.
            existingUserName?.text = Utility.getHelpText("UserID").handleNewLine()
        } else if (fieldType == FieldType.EMAIL) {
            requireView().findViewById<LinearLayout>(R.id.llDisclaimerContainer).visibility = View.VISIBLE
            requireView().findViewById<SCMTextView>(R.id.txtDisclaimerTitle).text =
                Utility.getLabelText(R.string.Profile_Email_update_disclaimer)
            requireView().findViewById<SCMTextView>(R.id.userNameTitle).visibility = View.GONE
            requireView().findViewById<ExSCMEditText>(R.id.existing_userName).visibility = View.GONE
        } else {
            requireView().findViewById<SCMTextView>(R.id.userNameTitle).visibility = View.GONE
            requireView().findViewById<ExSCMEditText>(R.id.existing_userName).visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_textfield_dialog, container, false)
    }


    //</editor-fold>

    //<editor-fold desc="Fragment Specific Methods">
    private fun initArguments() {
        val args = arguments
        args?.let {
            itemType = it.getString(EXTRA_ITEM_TYPE, "")
            fieldLabel = it.getString(EXTRA_LABEL, "")
            fieldValue = it.getString(EXTRA_VALUE, "")
            // valueOf throws IllegalArgumentException if the stored name matches no FieldType. The
            // default applies only when the key is absent.
            fieldType = FieldType.valueOf(it.getString(EXTRA_TYPE, FieldType.TEXT.name))
            // No default is passed, so a missing key gives false.
            hasValidation = it.getBoolean(EXTRA_HAS_VALIDATION)
            blankErrorMessage = it.getString(EXTRA_BLANK_MESSAGE, "")
            invalidErrorMessage = it.getString(EXTRA_INVALID_MESSAGE, "")
            dismissDialogItself = it.getBoolean(EXTRA_DISMISS_DIALOG, true)
            infoText = it.getString(EXTRA_INFO_TEXT, "")
        }
    }

    private fun initViews(view: View) {
        //setup Toolbar
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                View.OnClickListener { dismissAllowingStateLoss() }, 1,
                Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(fieldLabel)
            .setToolBarAccessibilityText(fieldLabel)

        // Built on every call, but used only when the label is exactly "Nick Name"
        // (case-sensitive). Any other label gets toolbarData, titled with the label itself.
        val changeNickNameToolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                View.OnClickListener { dismissAllowingStateLoss() }, 1,
                Utility.getResourceString(R.string.go_back)
            )
            .setCenterHeaderText("Edit Nick Name")
            .setToolBarAccessibilityText("Edit Nick Name")

        // The toolbar is set up only when the context is an Activity. Otherwise neither toolbar
        // data is applied.
        if (context is Activity) {
            if (fieldLabel == "Nick Name")
                ToolbarUtils.manageToolbarInsideView(context as Activity, changeNickNameToolbarData, view)
            else
                ToolbarUtils.manageToolbarInsideView(context as Activity, toolbarData, view)
        }

        //Setup edittexts:

        icvTextField = ItemContentView(view.context, view.findViewById(R.id.eltTextField))
        // A username change uses two inputs: the existing username in icvExUserField and the new
        // one in icvTextField.
        if (fieldType == FieldType.USERNAME) {
            icvExUserField = ItemContentView(view.context, view.findViewById(R.id.existing_userName))
            icvTextField?.setHint(Utility.getLabelText(R.string.ML_CHANGEUSRIDPOPUP_NEWID))
            // A second max-length filter is added to this field in the USERNAME validation branch
            // below.
            icvTextField?.addMaxLengthFilter(Utility.getDefaultUsernameMaxLength())
            icvExUserField?.setHint(Utility.getLabelText(R.string.ML_CHANGEUSRIDPOPUP_OLDID))
            icvExUserField?.setInputType(ItemContentView.TEXT_SINGLE_LINE)
        } else {
            icvTextField?.setHint(fieldLabel)
        }
        // ItemContentView's own input type codes
        icvTextField?.setInputType(
            when (fieldType) {
                FieldType.EMAIL -> ItemContentView.TEXT_EMAIL
                FieldType.PHONE, FieldType.NUMBER -> ItemContentView.NUMBER
                FieldType.USERNAME, FieldType.TEXT -> ItemContentView.TEXT_SINGLE_LINE
                FieldType.TEXT_CAP_WORDS -> ItemContentView.TEXT_CAP_WORDS
                FieldType.DECIMAL_NUMBER -> ItemContentView.NUMBER_DECIMAL
                // ALT_EMAIL shares TEXT_SINGLE_LINE with TEXT and USERNAME, unlike EMAIL.
                FieldType.ALT_EMAIL -> ItemContentView.TEXT_SINGLE_LINE
            }
        )
        // When info text is given, an info icon at the end of the field opens an alert showing it.
        // The colour argument evaluates activity!! immediately, while the lambda evaluates it only
        // on tap.
        if ((infoText.isNonEmptyString())) {
            icvTextField?.setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_info_icon),
                {
                    SCMAlertDialog.showDialog(
                        infoText, activity!!, Utility.getLabelText(R.string.Common_Message)
                    )
                },
                ColorUtils.getPrimaryTextColor(activity!!), FontIconDrawable.ICON_SIZE_DEFAULT
            )
        }

        // Phone numbers get the default phone formatter as an input mask, plus a length cap.
        if (fieldType == FieldType.PHONE) {
            icvTextField?.setInputMask(SCMDefaultFiltersUtils.getDefaultPhoneFormatter())
            icvTextField?.addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultPhoneMaxLength())
        }

        if (fieldType != FieldType.USERNAME)
            icvTextField?.setText(fieldValue.trim())

        // EMAIL and ALT_EMAIL get identical filters and rules. They differ only in keyboard type
        // and in ALT_EMAIL skipping validation when blank on Done.
        if (fieldType == FieldType.EMAIL) {
            icvTextField!!.addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
                .addValidationRules(Utility.getCommonEmailValidationRules())
        } else if (fieldType == FieldType.PHONE) {
            icvTextField?.addValidationRules(Utility.getCommonMobileValidationRules())
        } else if (fieldType == FieldType.ALT_EMAIL) {
            icvTextField!!.addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
                .addValidationRules(Utility.getCommonEmailValidationRules())
        } else if (fieldType == FieldType.USERNAME) {
            icvTextField?.addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultUserNameMxnlength())
            // New username rules: restricted to the allowed characters (the true flag is passed as
            // is), not empty, length between the default minimum and maximum, and different from
            // the existing-username field.
            icvTextField?.addCharacterFilter(Utility.getUsernameAllowedCharacters(), true)
                ?.addValidationRule(
                    NotEmptyRule(Utility.getErrorText(R.string.ML_CHANGEUSRIDPOPUP_NEWID))
                )
                ?.addValidationRule(
                    LengthRule(
                        SCMDefaultFiltersUtils.getDefaultUserNameMinlength(),
                        SCMDefaultFiltersUtils.getDefaultUserNameMxnlength(),
                        context!!.resources.getString(R.string.userNameInvalid)
                    )
                )
                ?.addValidationRule(object : BaseRule(Utility.getLabelText(R.string.ML_Master_Error_SameUserID)) {
                    override fun validate(value: String): Boolean {
                        // The comparison is case-sensitive, so "Alice" to "alice" passes this
                        // rule.
                        return !icvExUserField!!.getRawText().equals(value, ignoreCase = false)
                    }
                })

            icvExUserField?.addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultUserNameMxnlength())
            icvExUserField?.addValidationRule(
                    NotEmptyRule(Utility.getErrorText(R.string.ML_CHANGEUSRIDPOPUP_OLDID))
                )
                ?.addValidationRule(object : BaseRule(Utility.getLabelText(R.string.ML_Msg_ChangeUser_InvalidUser)) {
                    override fun validate(value: String): Boolean {
                        // The old username must match the stored "loginid" preference exactly,
                        // case included.
                        return PreferenceHelper.getString("loginid").equals(value, ignoreCase = false)
                    }
                })

        } else {
            // TEXT, TEXT_CAP_WORDS, NUMBER and DECIMAL_NUMBER get only a not-empty rule. Its
            // message is blankErrorMessage, which is empty unless the builder set one.
            icvTextField?.addValidationRule(NotEmptyRule(blankErrorMessage))
        }
    }

    /**
     * Public, so a host can also trigger the result directly. The text comes from getRawText, or
     * "" when the field was never created. With dismissDialogItself false the dialog stays open
     * and the listener must dismiss it.
     */
    fun proceedWithResult() {
        listener?.onTextChanged(
            itemType, icvTextField?.getRawText() ?: "", this
        )
        if (dismissDialogItself) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The buttons are looked up with safe calls, so a layout without one of them just leaves it
     * inert.
     */
    private fun setListenerOnWidgets(view: View) {
        view.findViewById<Button>(R.id.btnDone)?.setOnClickListener { v ->
            if (fieldType == FieldType.USERNAME) {
                // USERNAME always validates both fields, whatever hasValidation says.
                // proceedWithResult runs only from the success callback.
                Validator.with(v.context).setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        proceedWithResult()
                    }
                }).validate(icvExUserField!!.getValidation(), icvTextField!!.getValidation())
            } else {
                // A blank ALT_EMAIL skips validation and is returned as "". A non-blank one is
                // validated only when hasValidation is true.
                val canValidate = if (fieldType == FieldType.ALT_EMAIL) {
                    icvTextField?.getRawText().isNonEmptyString()
                } else true
                // With hasValidation false, Done returns the text immediately, even when it is
                // empty or breaks the rules added in initViews. Example: a TEXT field built
                // without an error message returns "" at once.
                if (hasValidation && canValidate) {
                    Validator.with(v.context).setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            proceedWithResult()
                        }
                    }).validate(icvTextField!!.getValidation())
                } else {
                    proceedWithResult()
                }
            }

        }
        view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    open class Builder(private val itemType: String = "") {

        private var fieldLabel = ""
        private var fieldValue = ""
        private var fieldType = FieldType.TEXT

        private var hasValidation = false

        private var blankErrorMessage = ""

        private var invalidErrorMessage = ""

        private var dismissDialogItself = true

        private var infoText = ""

        fun label(fieldLabel: String) = apply { this.fieldLabel = fieldLabel }

        fun value(fieldValue: String) = apply { this.fieldValue = fieldValue }

        fun type(fieldType: FieldType) = apply { this.fieldType = fieldType }

        /**
         * Sets one message for both the blank and the invalid error, and turns on validation.
         */
        fun blankAndInvalidErrorMessage(message: String) = apply {
            hasValidation = true
            blankErrorMessage = message
            invalidErrorMessage = blankErrorMessage
        }

        fun dismissDialogItself(dismissDialogItself: Boolean) = apply { this.dismissDialogItself = dismissDialogItself }

        /**
         * Each error-message setter also turns on validation. Calling one with a blank message
         * therefore makes show throw unless the other message is non-blank.
         */
        fun blankErrorMessage(message: String) = apply {
            hasValidation = true
            blankErrorMessage = message
        }

        fun invalidErrorMessage(message: String) = apply {
            hasValidation = true
            invalidErrorMessage = message
        }

        fun setInfoText(infoText: String) = apply { this.infoText = infoText }

        fun show(fragmentManager: FragmentManager, listener: SingleTextFieldListener?) {
            // Any label that is blank after trimming, such as "   ", is rejected before anything
            // is shown.
            if (fieldLabel.trim().isEmpty()) throw IllegalArgumentException("Filed label can not be empty.")
            // At least one of the two messages must be non-blank once validation is on. For
            // example, blankErrorMessage("") alone throws, while invalidErrorMessage("Bad") alone
            // passes with an empty blank message.
            if (hasValidation) {
                if (blankErrorMessage.trim().isEmpty() && invalidErrorMessage.trim()
                        .isEmpty()
                ) throw IllegalArgumentException("Blank and Invalid error message can not be empty.")
            }

            val newFragment = SingleTextFieldDialogFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ITEM_TYPE, itemType)
            bundle.putString(EXTRA_LABEL, fieldLabel)
            bundle.putString(EXTRA_VALUE, fieldValue)
            // The enum is stored by name so that initArguments can rebuild it with valueOf.
            bundle.putString(EXTRA_TYPE, fieldType.name)
            bundle.putBoolean(EXTRA_HAS_VALIDATION, hasValidation)
            bundle.putString(EXTRA_BLANK_MESSAGE, blankErrorMessage)
            bundle.putString(EXTRA_INVALID_MESSAGE, invalidErrorMessage)
            bundle.putBoolean(EXTRA_DISMISS_DIALOG, dismissDialogItself)
            bundle.putString(EXTRA_INFO_TEXT, infoText)
            newFragment.arguments = bundle
            // Set directly on the new instance before show. It is not part of the Bundle, and
            // onAttach may replace it.
            newFragment.listener = listener
            newFragment.show(fragmentManager, TAG)
        }

    }
    //</editor-fold>
}
