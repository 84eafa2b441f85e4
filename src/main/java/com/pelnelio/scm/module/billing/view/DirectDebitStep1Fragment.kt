/*
 * Runs the first screen of a direct debit lookup done before login, where the user enters a
 * customer number, a postcode and either a date of birth or an ABN. Two radio buttons choose which
 * identity field is shown and validated. On Next, the entered values are validated, then sent
 * through AutoPayViewModel while a loader shows. The result arrives through setObservers, and a
 * non-empty list opens step two with the same values in a bundle. An error hides the loader and
 * shows the message in a dialog.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.DirectDebitData
import com.pelnelio.scm.module.billing.viewmodel.AutoPayViewModel
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper
import kotlinx.android.synthetic.main.direc_debit_step1_fragment.*
import java.util.Date

class DirectDebitStep1Fragment : BaseFragment() {

    private lateinit var viewModel: AutoPayViewModel
    private var icvCustomerNumber: ItemContentView? = null
    private var icvPostalCode: ItemContentView? = null
    private var icvABN: ItemContentView? = null
    private var icvDateOfBirth: ItemContentView? = null

    /**
     * Holds the list from the latest response; it is cleared and refilled on each emission and is
     * only checked for being non-empty.
     */
    private val directDebitDetails = ArrayList<DirectDebitData>()
    /**
     * The date of birth is shown and typed in this day-first pattern. It is converted to
     * month-first only when building request and navigation values.
     */
    private var dobDateFormat = "dd/MM/yyyy"

    /**
     * Hides the keyboard before opening the picker so that it does not stay over the calendar
     * dialog.
     */
    private val onCalendarClick = View.OnClickListener { view ->
        view?.let { hideKeyboard(it, it.context) }
        openDatePicker(view.context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.direc_debit_step1_fragment, container, false)
    }

    override fun initViewModel() {
        // Scoped to this fragment through ViewModelProvider(this), so a new fragment instance gets
        // its own view model and LiveData.
        viewModel = ViewModelProvider(this).get(AutoPayViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initItemContentViews()
        applyAccessibilityOnView()
        setListenerOnWidgets()

        // Date of birth is the default mode. updateUI is also called directly because the check
        // listener only runs when the checked state actually changes.
        rbDateOfBirth.isChecked = true
        updateUI()
    }

    private fun applyAccessibilityOnView() {
        // Gives the customer number field focus first and sends an accessibility event so screen
        // readers start there.
        icvCustomerNumber?.inputEditText?.requestFocus()
        Utility.sendAccessibilityEvent(icvCustomerNumber?.inputEditText)
    }

    private fun initItemContentViews() {

        // Customer number accepts phone-style input, is capped and masked by the shared account
        // number settings, and must be non-empty, within the min to max length once the mask is
        // removed, and not made only of zeros.
        icvCustomerNumber = ItemContentView(activity!!, eltCustomerName)
            .setInputType(ItemContentView.PHONE)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultAccountNumberMaxLength())
            .setInputMask(Utility.getDefaultAccountNumberFormatter())
            .addValidationRules(
                listOf(
                    NotEmptyRule(Utility.getErrorText("ML_OTP_txt_AcctNo")),
                    LengthWithMaskingRule(
                        SCMDefaultFiltersUtils.getDefaultAccountNumberMinLength(),
                        SCMDefaultFiltersUtils.getDefaultAccountNumberMaxLength(),
                        "Please enter a valid 6 to 9 digit Customer Number.",
                        SCMDefaultFiltersUtils.getDefaultAccountNumberFormatter()
                    ),
                    object : BaseRule("Please enter a valid 6 to 9 digit Customer Number.") {
                        override fun validate(value: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(value.orEmpty())
                        }
                    }
                )
            )

        // The length rule uses the zip max length as both minimum and maximum, so the postcode
        // must have exactly that many characters.
        icvPostalCode = ItemContentView(activity!!, eltPostCode)
            .setInputType(ItemContentView.NUMBER)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultZipMaxLength())
            .addValidationRules(
                listOf(
                    NotEmptyRule("Please enter a valid 4 digit Postcode."),
                    LengthWithMaskingRule(
                        SCMDefaultFiltersUtils.getDefaultZipMaxLength(),
                        SCMDefaultFiltersUtils.getDefaultZipMaxLength(),
                        "Please enter a valid 4 digit Postcode.",
                        SCMDefaultFiltersUtils.getDefaultAccountNumberFormatter()
                    )
                )
            )

        // The ABN must be exactly 11 characters and not all zeros. Every rule reuses the same
        // label text as its error message.
        icvABN = ItemContentView(activity!!, eltABN)
            .setInputType(ItemContentView.PHONE)
            .addValidationRules(
                listOf(
                    NotEmptyRule(Utility.getLabelText("ML_ABN")),
                    LengthRule(11, 11, Utility.getLabelText("ML_ABN")),
                    object : BaseRule(Utility.getLabelText("ML_ABN")) {
                        override fun validate(value: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(value.orEmpty())
                        }
                    }
                )
            )

        // Date of birth is filled from the calendar picker opened by onCalendarClick. It is only
        // checked for being non-empty.
        icvDateOfBirth = ItemContentView(activity!!, eltDateOfBirth)
            .setInputType(ItemContentView.NUMBER)
            .setOnClickListener(onCalendarClick)
            .setInputTextHint(Utility.getLabelText("ML_PreloginDDMMYY"))
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_calendar),
                color = Color.parseColor(SCMUIUtils.getThemeColor()),
                size = FontIconDrawable.ICON_SIZE_DEFAULT
            )
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText("ML_PreloginDOB")
                )
            )
    }

    private fun openDatePicker(context: Context) {
        var currentDate = Date()
        // Preselects the date already in the field, parsed with the day-first pattern; an empty
        // field leaves today's date.
        if (isNonEmptyString(icvDateOfBirth?.rawText)) {
            currentDate = Utility.convertToDate(icvDateOfBirth?.rawText.orEmpty(), dobDateFormat)
        }

        val minDate = Date()
        SCMDateUtils.showMaterialDatePicker(
            childFragmentManager,
            MaterialPickerOnPositiveButtonClickListener<Long> {
                // The picker returns the chosen day as epoch milliseconds, which is formatted back
                // into the field as dd/MM/yyyy.
                icvDateOfBirth?.setText(
                    Utility.getDateString(
                        Date(it),
                        dobDateFormat
                    )
                )
            },
            "Date of Birth", null, minDate, currentDate
        )
    }

    private fun setListenerOnWidgets() {
        // The two radio buttons are kept mutually exclusive by hand. Checking one unchecks the
        // other, which fires that button's listener with isChecked false, and that listener only
        // refreshes the UI.
        rbDateOfBirth.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) rbABN.isChecked = false
            updateUI()
        }
        rbABN
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (isChecked) rbDateOfBirth.isChecked = false
                updateUI()
            }

        // The information text opens a dialog with the tooltip label.
        txtInformation.setOnClickListener {
            val message = Utility.getLabelText("ML_Prelogin_Ebill_tooltip")
            SCMAlertDialog.showDialog(message, activity!!)
        }
    }

    /**
     * Both identity fields are hidden first, then only the one for the checked mode is shown. If
     * neither button is checked, both stay hidden.
     */
    private fun updateUI() {
        eltABN.makeGone()
        eltDateOfBirth.makeGone()
        if (rbDateOfBirth.isChecked) {
            eltDateOfBirth.makeVisible()
        } else if (rbABN.isChecked) {
            eltABN.makeVisible()
        }

        // Re-assigned on every refresh; each call replaces the previous click listener, so Next
        // always runs a single validation.
        btnNext.setOnClickListener { validateInputAndProceed() }
    }

    private fun validateInputAndProceed() {
        // Only the identity field for the current mode is validated; the hidden one is skipped.
        // The `!!` assumes initItemContentViews has already run in onViewCreated.
        val validations = ArrayList<Validation>().apply {
            add(icvCustomerNumber?.validation!!)
            add(icvPostalCode?.validation!!)

            if (rbDateOfBirth.isChecked) {
                add(icvDateOfBirth?.validation!!)
            } else {
                add(icvABN?.validation!!)
            }
        }

        // The request is only sent from onValidateSuccess; the values passed to that callback are
        // not used, and the fields are read again instead.
        Validator.with(context!!)
            .setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: List<String>) {
                    // Reformats the typed date from day-first to month-first. For example,
                    // 25/12/1990 becomes 12/25/1990.
                    val dateOfBirth = SCMDateUtils.convertStringToGivenDateFormat(
                        icvDateOfBirth?.rawText.orEmpty(), dobDateFormat, "MM/dd/yyyy"
                    )
                    // The account type follows the ABN button, so any state where ABN is not
                    // checked counts as residential.
                    val accountType =
                        if (rbABN.isChecked) Utility.COMMERCIAL_USER else Utility.RESIDENTIAL_USER
                    val abnNumber = icvABN?.rawText!!
                    val customerNumber = icvCustomerNumber?.rawText!!
                    val postalCode = icvPostalCode?.rawText!!

                    // Residential users are verified by date of birth, commercial users by ABN
                    val dob: String
                    val abn: String
                    if (accountType == Utility.RESIDENTIAL_USER) {
                        dob = dateOfBirth
                        abn = ""
                    } else if (accountType == Utility.COMMERCIAL_USER) {
                        dob = ""
                        abn = abnNumber
                    } else {
                        dob = dateOfBirth
                        abn = abnNumber
                    }

                    // The loader stays up until either the details observer or the error observer
                    // hides it.
                    showLoader()
                    viewModel.getDirectDebitDetailsPreLogin(
                        customerNumber,
                        postalCode,
                        accountType.toString(),
                        dob,
                        abn
                    )
                }
            }).validate(validations)
    }

    override fun setObservers() {
        // Values are read again from the fields when the response arrives, not captured at request
        // time. Any edit made while loading is therefore what goes to step two.
        viewModel.getDirectDebitDetailsAsLiveData().observe(this) {
            hideLoader()
            // Replaces rather than appends, so an older response does not leak into the size check
            // below.
            directDebitDetails.clear()
            directDebitDetails.addAll(it)

            // Builds the same date, account type and identity values as the request path, so step
            // two gets the values it was looked up with, as long as the fields are unchanged.
            val dateOfBirth = SCMDateUtils.convertStringToGivenDateFormat(
                icvDateOfBirth?.rawText.orEmpty(), dobDateFormat, "MM/dd/yyyy"
            )
            val accountType = if (rbABN.isChecked) Utility.COMMERCIAL_USER else {
                Utility.RESIDENTIAL_USER
            }
            val abnNumber = icvABN?.rawText!!
            val customerNumber = icvCustomerNumber?.rawText!!
            val postalCode = icvPostalCode?.rawText!!

            var dob = ""
            var abn = ""

            if (accountType == Utility.RESIDENTIAL_USER) {
                dob = dateOfBirth
                abn = ""
            } else if (accountType == Utility.COMMERCIAL_USER) {
                dob = ""
                abn = abnNumber
            } else {
                dob = dateOfBirth
                abn = abnNumber
            }

            // An empty result only hides the loader; the user stays on this screen with no
            // message.
            if (directDebitDetails.size > 0) {
                fragmentNavigationListener?.loadModuleFragment(
                    "DIRECT_DEBIT_STEP_2",
                    AutoPayFragment.getBundle(customerNumber, postalCode, accountType.toString(), dob, abn)
                )
            }
        }

        // Any error from the view model hides the loader and shows its message in a dialog.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, activity!!)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The pre-login toolbar title is upper-cased.
        return getToolbarForPreLogin("Direct Debit".toUpperCase())
    }

    companion object {
        val TAG_NAME = "DirectDebitStep1Fragment"
        fun newInstance(bundle: Bundle?): DirectDebitStep1Fragment {
            return DirectDebitStep1Fragment()
        }
    }
}
