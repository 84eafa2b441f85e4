/*
 * Shows a full-screen dialog for editing either the primary or the alternate phone number of a
 * user profile, along with its contact type, and saves the change through MyProfileViewModel. The
 * arguments built by getBundleArguments are read in init(), and that must happen before the fields
 * are built, because they decide the title, the preselected type and which validation rules apply.
 * Tapping Next validates the fields and then calls updatePhone, which sends the edited number and
 * type together with the untouched UserDetail values to setPhoneEmail. Results come back through
 * the observers: a success dialog whose OK calls the OnPhoneChange listener, or an error snackbar
 * or alert.
 */
package com.pelnelio.scm.module.change_phone.view

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseDialogFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.Utility.Companion.getErrorText
import com.pelnelio.scm.application.utils.Utility.Companion.getLabelText
import com.pelnelio.scm.application.utils.Utility.Companion.getResourceString
import com.pelnelio.scm.application.utils.Utility.Companion.parseInt
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.my_profile.model.UserDetail
import com.pelnelio.scm.module.my_profile.viewmodel.MyProfileViewModel
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper
import java.util.ArrayList

/**
 * Instances are normally created through show(). The listener is kept only in a field
 * and is never written into the arguments bundle.
 */
class ChangePhoneDialog : BaseDialogFragment() {

    /**
     * Because the listener lives only in this field, a dialog that the fragment manager recreates
     * from saved state has it null, and the safe call in showSuccessDialog then skips the
     * callback.
     */
    private var onPhoneChangeListener: OnPhoneChange? = null
    private var isPrimaryPhone = true
    /**
     * This value is resolved when the object is constructed, and init() replaces it according to
     * isPrimaryPhone before the toolbar reads it.
     */
    private var title = getLabelText(R.string.ML_CustomerRegistration_Lbl_PrimaryPhone)
    private var initialValue: String = ""
    /**
     * Holds the numeric contact-type code. init() fills it from the arguments (defaulting to 1),
     * the phone-type validation rule reads it, and updatePhone overwrites it with the selected
     * option's id.
     */
    private var phoneType: Int = 0
    private lateinit var myProfileViewModel: MyProfileViewModel
    private var userDetails: UserDetail? = null

    /**
     * Falls back to the first list entry (id "2") when init() finds no option whose id matches
     * phoneType.
     */
    private var selectedPhoneType: OptionItem = phoneTypeList[0]
    private var icvPhoneType: ItemContentView? = null
    private var icvPhone: ItemContentView? = null

    companion object {

        const val TAG = "ChangePhoneDialog"
        const val IS_PRIMARY_KEY = "IS_PRIMARY_KEY"
        const val PHONE_TYPE_KEY = "PHONE_TYPE_KEY"
        const val INITIAL_VALUE_KEY = "INITIAL_VALUE_KEY"
        const val USER_OBJECT_KEY = "UserDetail"
        /**
         * Each option id is the numeric code sent as the phone type, and list order only sets the
         * display order: Landline is id "1" but third. The labels are resolved once, when the
         * companion is first used.
         */
        val phoneTypeList = ArrayList<OptionItem>().apply {
            add(OptionItemImpl("2", getLabelText(R.string.ML_Mobile), ""))
            add(OptionItemImpl("3", getLabelText(R.string.ML_Work), ""))
            add(OptionItemImpl("1", getLabelText(R.string.ML_Landline), ""))
            add(OptionItemImpl("4", getLabelText(R.string.ML_Emergency), ""))
        }

        /**
         * Never actually returns null. For example, (false, 3, "5551234", user) produces a bundle
         * that opens the dialog in alternate mode with Work preselected.
         */
        fun getBundleArguments(
            isPrimary: Boolean,
            phoneType: Int,
            initialValue: String,
            userDetail: UserDetail?
        ): Bundle? {
            return Bundle().apply {
                putBoolean(IS_PRIMARY_KEY, isPrimary)
                putInt(PHONE_TYPE_KEY, phoneType)
                putString(INITIAL_VALUE_KEY, initialValue)
                putParcelable(USER_OBJECT_KEY, userDetail)
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            bundle: Bundle? = null,
            onPhoneChangeListener: OnPhoneChange
        ) {
            val changePhoneDialog = ChangePhoneDialog()
            changePhoneDialog.onPhoneChangeListener = onPhoneChangeListener
            // With a null bundle, arguments stay unset and init() falls back to primary mode, type
            // 1 and an empty initial value.
            bundle?.let { changePhoneDialog.arguments = it }
            changePhoneDialog.show(fragmentManager, TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen app theme here and the MATCH_PARENT window size in onStart together make
        // the dialog fill the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters. init() must run before initViews so the title, mode and selected type are
        // known, and initViewModel must run before setObservers, which uses the view model.
        init()
        initViewModel()
        setObservers()
        initViews(view)
        setUIData()
        setListenerOnWidgets()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.change_phone_dialog, container, false)
    }

    private fun initViewModel() {
        myProfileViewModel =
            ViewModelProvider(this@ChangePhoneDialog)[MyProfileViewModel::class.java]

    }

    /**
     * Opens a single-choice picker with the current type preselected. A pick updates both
     * selectedPhoneType and the type field's text, while back press does nothing.
     */
    private fun changePhoneType() {
        val optionSelectNoFragment =
            ItemSelectionDialogFragment.Builder().title(getLabelText(R.string.ML_ContactType))
                .buttonLabel(getLabelText(R.string.ML_UserRegistration_Btn_Next))
                .singleChoice(phoneTypeList, object : SingleChoiceItemSelectionListener {
                    override fun onItemSelected(option: OptionItem) {
                        setSelectedPhoneType(option)
                    }
                }, selectedPhoneType,
                    object : ChooseOnBackPress {
                        override fun onBackPress() {
                            // not in use
                        }
                    }
                )
        // The non-null assertion throws if the fragment is no longer attached to an activity.
        optionSelectNoFragment.show(activity!!.supportFragmentManager)
    }


    private fun setListenerOnWidgets() {
        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.apply {
            // In alternate mode an empty field skips validation and saves "" directly, so the
            // alternate number can be cleared. In primary mode both fields always go through the
            // validator.
            setOnClickListener { button ->
                val isValidAlternatePhone: Boolean =
                    if (!isPrimaryPhone) {
                        icvPhone!!.rawText.isNonEmptyString()
                    } else {
                        true // No need to validate here as it validated below in validate
                    }

                if (isValidAlternatePhone) {
                    // updatePhone runs only from onValidateSuccess, so any failed rule on either
                    // field blocks the save.
                    Validator.with(button.context).setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            updatePhone()
                        }
                    }).validate(icvPhoneType!!.validation, icvPhone!!.validation)
                } else {
                    updatePhone()
                }
            }
        }

        val btnCancel = requireView().findViewById<SCMButton>(R.id.btnCancel)
        btnCancel?.apply {
            setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    private fun setUIData() {
        // Either branch leaves the field showing exactly initialValue, because init() defaults it
        // to "".
        if (initialValue.isNonEmptyString()) {
            icvPhone?.setText(initialValue)
        } else {
            icvPhone?.setText("")
        }

        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.setText(getLabelText(R.string.ML_Common_Done))
    }

    private fun init() {
        arguments?.apply {
            isPrimaryPhone = getBoolean(IS_PRIMARY_KEY, true)
            phoneType = getInt(PHONE_TYPE_KEY, 1)
            initialValue = getString(INITIAL_VALUE_KEY, "")
            userDetails = getParcelable(USER_OBJECT_KEY)
        }

        title = if (isPrimaryPhone)
            getLabelText(R.string.ML_CustomerRegistration_Lbl_PrimaryPhone)
        else
            getLabelText(R.string.AlternatePhone)

        // String match of the code against option ids. For example, phoneType 3 becomes "3", which
        // selects Work. If several ids matched, the last one would win.
        for (i in 0 until phoneTypeList.size) {
            if (phoneType.toString().equals(phoneTypeList[i].optionId, ignoreCase = true)) {
                selectedPhoneType = phoneTypeList[i]
            }
        }
    }

    private fun initViews(view: View) {
        setUpToolbar(view)
        initICV()
    }

    private fun setUpToolbar(view: View) {
        val toolbarData = ToolbarUtils.ToolbarData()
            .setLeftIconText(
                GlobalAccess.getGlobalAppContext().getString(R.string.scm_arrow_left),
                { dismissAllowingStateLoss() },
                1,
                getResourceString(R.string.go_back)
            )
            .setCenterHeaderText(title)
            .setToolBarAccessibilityText(title)

        // The toolbar is set up only when the host context is an Activity; otherwise the view
        // keeps no toolbar content.
        if (context is Activity)
            ToolbarUtils.manageToolbarInsideView(context as Activity, toolbarData, view)
    }

    private fun initICV() {
        context?.apply {

            val eltPhoneType = requireView().findViewById<ExSCMTextView>(R.id.eltPhoneType)
            // The type rule checks the phoneType field rather than the text, so it fails only when
            // phoneType holds -1, for instance when -1 was passed as an argument.
            icvPhoneType = ItemContentView(this, eltPhoneType)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setEndIconSCMFont(
                    getResourceString(R.string.scm_arrow_down),
                    null,
                    ColorUtils.getColorFromAttribute(this, R.attr.scmTextColorSecondary)
                )
                .setHint(getLabelText(R.string.ML_ContactType))
                .setText(selectedPhoneType.title)
                .addValidationRule(object : BaseRule(getErrorText(R.string.ML_ContactType)) {
                    override fun validate(input: String?): Boolean {
                        return phoneType != -1
                    }
                })
                .setOnClickListener {
                    changePhoneType()
                }

            // Primary mode requires a value whose length is exactly defaultPhoneMaxLength (min and
            // max are equal) and that is not all zeros. Alternate mode has no NotEmptyRule and
            // accepts lengths from defaultPhoneMinLength to defaultPhoneMaxLength.
            if (isPrimaryPhone) {
                val eltPhone = requireView().findViewById<ExSCMEditText>(R.id.eltPhone)

                icvPhone = ItemContentView(this, eltPhone)
                    .setInputType(ItemContentView.NUMBER_DECIMAL)
                    .addValidationRule(NotEmptyRule(getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)))
                    .addValidationRule(
                        LengthWithMaskingRule(
                            SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                            SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                            getErrorText(R.string.ML_SrvcRqust_txtbx_Contact),
                            SCMDefaultFiltersUtils.defaultPhoneFormatter
                        )
                    )
                    .addValidationRule(object : BaseRule(getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)) {
                        override fun validate(input: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(input ?: "")
                        }
                    })
                    .setHint(getLabelText(R.string.ML_CustomerRegistration_Lbl_PrimaryPhone))
                    .setInputMask(SCMDefaultFiltersUtils.defaultPhoneFormatter)
            } else {
                val eltPhone = requireView().findViewById<ExSCMEditText>(R.id.eltPhone)

                icvPhone = ItemContentView(this, eltPhone)
                    .setInputType(ItemContentView.NUMBER_DECIMAL)
                    .addValidationRule(
                        LengthWithMaskingRule(
                            SCMDefaultFiltersUtils.defaultPhoneMinLength,
                            SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                            getErrorText(R.string.AlternatePhone),
                            SCMDefaultFiltersUtils.defaultPhoneFormatter
                        )
                    )
                    .addValidationRule(object : BaseRule(getErrorText(R.string.MyAccount_Profile_AlternateNo)) {
                        override fun validate(input: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(input ?: "")
                        }
                    })
                    .setHint(getLabelText(R.string.AlternatePhone))
                    .setInputMask(SCMDefaultFiltersUtils.defaultPhoneFormatter)
            }
        }
    }

    /**
     * The loader is shown here and hidden only by the observers in setObservers. When userDetails
     * is null, no request is sent.
     */
    fun updatePhone() {
        showLoader()
        val enteredPhone: String = icvPhone?.rawText ?: ""
        // Converts the chosen option id into the code sent to the server; for example, "4" becomes
        // 4.
        phoneType = parseInt(selectedPhoneType.optionId)

        // Primary mode replaces mobilePhone and mobilePhoneType. Alternate mode replaces homePhone
        // and homePhoneType. Email and alternate email are passed through unchanged.
        if (isPrimaryPhone) {
            userDetails?.let {
                myProfileViewModel.setPhoneEmail(
                    it, //Raw Object
                    enteredPhone,//Edited
                    it.homePhone,
                    it.email,
                    it.alternateEmail,
                    phoneType, //Edited
                    it.homePhoneType
                )
            }
        } else {
            userDetails?.let {
                myProfileViewModel.setPhoneEmail(
                    it, //Raw Object
                    it.mobilePhone,
                    enteredPhone,//Edited
                    it.email,
                    it.alternateEmail,
                    it.mobilePhoneType,
                    phoneType //Edited
                )
            }
        }
    }

    /**
     * Keeps the field text in step with the selection, so the next picker opening preselects this
     * option.
     */
    private fun setSelectedPhoneType(selectedPhoneType: OptionItem) {
        this.selectedPhoneType = selectedPhoneType
        icvPhoneType?.setText(selectedPhoneType.title)
    }

    private fun setObservers() {
        // Bound to viewLifecycleOwner, so results stop arriving once the dialog's view is
        // destroyed. The emitted string becomes the success dialog's message.
        myProfileViewModel.isEmailPhoneChangedAsLiveData().observe(viewLifecycleOwner, {
            hideLoader()
            showSuccessDialog(it)
        })

        myProfileViewModel.errorObserver.observe(viewLifecycleOwner, { errorObserver ->
            hideLoader()
            // Codes 102 and 103 get an indefinite snackbar whose Retry calls updatePhone again
            // with the current field values, without revalidating. All other codes show a plain
            // alert.
            if (errorObserver.errorCode == 102 ||
                errorObserver.errorCode == 103
            ) {
                activity?.apply {
                    SCMSnackBar.showSnackBar(
                        this,
                        errorObserver.message,
                        Snackbar.LENGTH_INDEFINITE,
                        getResourceString(R.string.retry),
                        {
                            updatePhone()
                        }
                    )
                }
            } else {
                activity?.apply {
                    SCMAlertDialog.showDialog(errorObserver.message, this)
                }
            }
        })
    }

    /**
     * The listener gets the raw field text, the parsed type code and this dialog instance, and
     * only when OK is pressed. This method does not dismiss the dialog.
     */
    private fun showSuccessDialog(message: String) {
        activity?.let {
            SCMAlertDialog.showDialog(
                message = message,
                context = it,
                positiveClicked = {
                    onPhoneChangeListener?.onPhoneChange(
                        icvPhone?.rawText ?: "",
                        parseInt(selectedPhoneType.optionId), this@ChangePhoneDialog
                    )
                }
            )
        }

    }

    /**
     * Implemented by the caller of show() to receive the saved number, its contact-type code and
     * the dialog that produced them.
     */
    interface OnPhoneChange {

        fun onPhoneChange(phone: String, contactType: Int, dialogFragment: DialogFragment)
    }
}
