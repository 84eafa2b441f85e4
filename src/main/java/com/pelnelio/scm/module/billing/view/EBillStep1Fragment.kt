/*
 * Drives the first step of an e-billing sign-up: it collects a customer number, a postcode and
 * either a date of birth or an ABN, and asks EbillViewModel for matching e-bill details.
 * onViewCreated wraps the layout fields in ItemContentView objects with validation rules, wires
 * the two radio buttons so only one identifier field shows, and sets the Next button. On a
 * successful validation the date is reformatted, the unused identifier is blanked, a loader is
 * shown and the view model is called. The observers in setObservers hide that loader, then either
 * open step 2 with the same values or show an error dialog.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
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
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.EBillData
import com.pelnelio.scm.module.billing.viewmodel.EbillViewModel
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper
import java.util.Date
import java.util.Locale

/**
 * Every view lookup uses requireView(), so these methods only work between onCreateView and
 * onDestroyView.
 */
class EBillStep1Fragment : BaseFragment() {

    /**
     * Assigned in initViewModel; any access before that throws.
     */
    private lateinit var viewModel: EbillViewModel
    /**
     * The four wrappers stay null until initItemContentViews runs; validateInputAndProceed
     * dereferences them with !!.
     */
    private var icvCustomerNumber: ItemContentView? = null
    private var icvPostalCode: ItemContentView? = null
    private var icvABN: ItemContentView? = null
    private var icvDateOfBirth: ItemContentView? = null
    /**
     * Replaced wholesale on each view-model emission; only its size is read, to decide whether to
     * move to step 2.
     */
    private val directDebitDetails: ArrayList<EBillData> = ArrayList()

    /**
     * Used both to show and to parse the picked date, e.g. 5 March 1990 appears as "05/03/1990".
     */
    private var dobDateFormat = "dd/MM/yyyy"

    /**
     * The keyboard is hidden first, then the picker opens with the clicked view's context.
     */
    private val onCalendarClick = View.OnClickListener {
        val v = it
        v?.hideKeyboard(v.context)
        openDatePicker(v.context)
    }

    /**
     * Puts focus on the customer number field and announces it, so accessibility services start at
     * the first input.
     */
    private fun applyAccessibilityOnView() {
        icvCustomerNumber?.inputEditText?.requestFocus()
        Utility.sendAccessibilityEvent(icvCustomerNumber?.inputEditText)
    }

    /**
     * The customer number uses phone-style input, a max-length filter and a display mask, and has
     * three rules: not empty, a masked length between the min and max account lengths, and not all
     * zeros.
     */
    private fun initItemContentViews() {
        icvCustomerNumber = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltCustomerName))
            .setInputType(ItemContentView.PHONE)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.defaultAccountNumberMaxLength)?.setInputMask(
                Utility.getDefaultAccountNumberFormatter()
            )
            ?.addValidationRules(
                listOf(
                    NotEmptyRule(Utility.getErrorText("ML_OTP_txt_AcctNo")),
                    LengthWithMaskingRule(
                        SCMDefaultFiltersUtils.defaultAccountNumberMinLength,
                        SCMDefaultFiltersUtils.defaultAccountNumberMaxLength,
                        "Please enter a valid 6 to 9 digit Customer Number.",
                        SCMDefaultFiltersUtils.defaultAccountNumberFormatter
                    ),
                    object : BaseRule("Please enter a valid 6 to 9 digit Customer Number.") {
                        // A value such as "000000" passes the length check but is rejected here.
                        override fun validate(value: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(value ?: "")
                        }
                    }
                )
            )

        // Min and max length are both defaultZipMaxLength, so the postcode must be exactly that
        // long.
        icvPostalCode = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltPostCode))
            .setInputType(ItemContentView.NUMBER)
            .addMaxLengthFilter(SCMDefaultFiltersUtils.defaultZipMaxLength)
            ?.addValidationRules(
                listOf(
                    NotEmptyRule("Please enter a valid 4 digit Postcode."),
                    LengthWithMaskingRule(
                        SCMDefaultFiltersUtils.defaultZipMaxLength,
                        SCMDefaultFiltersUtils.defaultZipMaxLength,
                        "Please enter a valid 4 digit Postcode.",
                        SCMDefaultFiltersUtils.defaultAccountNumberFormatter
                    )
                )
            )

        // ABN has no mask or length filter; LengthRule(11, 11) requires exactly 11 characters, and
        // the last rule rejects all zeros.
        icvABN = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltABN))
            .setInputType(ItemContentView.PHONE)
            ?.addValidationRules(
                listOf(
                    NotEmptyRule(Utility.getLabelText("ML_ABN")),
                    LengthRule(11, 11, Utility.getLabelText("ML_ABN")),
                    object : BaseRule(Utility.getLabelText("ML_ABN")) {
                        override fun validate(value: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(value ?: "")
                        }
                    }
                )
            )

        // The date field is filled only through the calendar click and the picker, so its single
        // rule is not-empty; format is enforced by the picker callback.
        icvDateOfBirth =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltDateOfBirth))
                .setInputType(ItemContentView.NUMBER)
                ?.setOnClickListener(onCalendarClick)
                ?.setInputTextHint(Utility.getLabelText("ML_PreloginDDMMYY"))
                ?.setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_calendar),
                    null,
                    Color.parseColor(SCMUIUtils.themeColor),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
                ?.addValidationRule(
                    NotEmptyRule(Utility.getLabelText("ML_PreloginDOB"))
                )
        // Hides the title label on the ABN and date wrappers only.
        icvABN?.txtTilTitle?.makeGone()
        icvDateOfBirth?.txtTilTitle?.makeGone()
    }

    /**
     * The picker opens on today unless the field already holds text, which is parsed back with
     * dobDateFormat to reopen on the chosen date.
     */
    private fun openDatePicker(context: Context) {
        var defaultDate = Date()
        if (isNonEmptyString(icvDateOfBirth?.getRawText())) {
            val date = icvDateOfBirth?.getRawText() ?: ""
            defaultDate = Utility.convertToDate(date, dobDateFormat)
        }
        // The selection callback wraps its value in Date and writes it back as dd/MM/yyyy text.
        SCMDateUtils.showMaterialDatePicker(
            childFragmentManager,
            { date ->
                icvDateOfBirth?.setText(Utility.getDateString(Date(date), dobDateFormat))
            },
            "Date of Birth",
            null,
            Date(),
            defaultDate
        )
    }

    /**
     * The radio buttons are made mutually exclusive by hand: checking one unchecks the other,
     * which fires that button's listener with isChecked false, so updateUI runs twice per switch.
     */
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMRadioButton>(R.id.rbDateOfBirth)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    requireView().findViewById<SCMRadioButton>(R.id.rbABN).setChecked(false)
                }
                updateUI()
            }

        requireView().findViewById<SCMRadioButton>(R.id.rbABN)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    requireView().findViewById<SCMRadioButton>(R.id.rbDateOfBirth).setChecked(false)
                }
                updateUI()
            }
        // The information icon shows the e-bill tooltip text in a dialog.
        requireView().findViewById<IconTextView>(R.id.txtInformation).setOnClickListener {
            SCMAlertDialog.showDialog(
                Utility.getLabelText("ML_Prelogin_Ebill_tooltip"),
                requireActivity()
            )
        }
    }

    /**
     * Both identifier fields are hidden first and only the one whose radio is checked is shown;
     * with neither checked, both stay hidden.
     */
    private fun updateUI() {
        requireView().findViewById<SCMTextView>(R.id.tvTitleDesc).setText(
            "Switch to e-billing to save paper and receive your bills anytime, anywhere."
        )
        requireView().findViewById<ExSCMEditText>(R.id.eltABN).makeGone()
        requireView().findViewById<ExSCMTextView>(R.id.eltDateOfBirth).makeGone()
        if (requireView().findViewById<SCMRadioButton>(R.id.rbDateOfBirth).isChecked) {
            requireView().findViewById<ExSCMTextView>(R.id.eltDateOfBirth).makeVisible()
        } else if (requireView().findViewById<SCMRadioButton>(R.id.rbABN).isChecked) {
            requireView().findViewById<ExSCMEditText>(R.id.eltABN).makeVisible()
        }
        // Reassigning the listener on every call replaces the previous one, so Next triggers a
        // single validation.
        requireView().findViewById<SCMButton>(R.id.btnNext).setOnClickListener {
            validateInputAndProceed()
        }

    }

    /**
     * Customer number and postcode are always validated; the date is validated when its radio is
     * checked, otherwise the ABN is, even if the ABN field is hidden.
     */
    private fun validateInputAndProceed() {
        val validations: MutableList<Validation> = mutableListOf()
        validations.add(icvCustomerNumber!!.getValidation())
        validations.add(icvPostalCode!!.getValidation())
        if (requireView().findViewById<SCMRadioButton>(R.id.rbDateOfBirth).isChecked) {
            validations.add(icvDateOfBirth!!.getValidation())
        } else {
            validations.add(icvABN!!.getValidation())
        }
        // Only the success callback is handled; the values list it receives is not used.
        Validator.with(requireContext())
            .setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: List<String>) {
                    // Reorders the date for the request, e.g. "05/03/1990" becomes "03/05/1990".
                    var dateOfBirth = SCMDateUtils.convertStringToGivenDateFormat(
                        icvDateOfBirth?.getRawText() ?: "",
                        dobDateFormat,
                        "MM/dd/yyyy"
                    )
                    // ABN checked means a commercial user; any other state, including neither
                    // checked, means residential.
                    val customerType: Int = if (requireView().findViewById<SCMRadioButton>(R.id.rbABN)
                            .isChecked
                    ) {
                        Utility.COMMERCIAL_USER
                    } else {
                        Utility.RESIDENTIAL_USER
                    }
                    var abn = icvABN?.getRawText()!!
                    val zipCode = icvPostalCode?.getRawText()!!
                    val accountNumber = icvCustomerNumber?.getRawText()!!
                    // Only the identifier matching the customer type is sent
                    if (customerType == Utility.RESIDENTIAL_USER) {
                        abn = ""
                    } else if (customerType == Utility.COMMERCIAL_USER) {
                        dateOfBirth = ""
                    }
                    // The loader is hidden by whichever observer in setObservers fires next.
                    showLoader()
                    viewModel.getEBillDetails(
                        accountNumber,
                        zipCode,
                        customerType.toString(),
                        dateOfBirth,
                        abn
                    )

                }
            }).validate(validations)
    }

    companion object {
        fun newInstance(bundle: Bundle?): EBillStep1Fragment {
            val fragment = EBillStep1Fragment()
            return fragment
        }

        val TAG_NAME = "EBillStep1Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.direc_debit_step1_fragment, container, false)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The title is upper-cased with the device's default locale before building the pre-login
        // toolbar.
        val title: String = "E-Billing".uppercase(Locale.getDefault())
        return getToolbarForPreLogin(title)
    }

    /**
     * Wrappers must exist before listeners and validation use them. Checking the date radio fires
     * its listener, which already calls updateUI; the explicit call after it repeats that work.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItemContentViews()
        applyAccessibilityOnView()
        setListenerOnWidgets()
        requireView().findViewById<SCMRadioButton>(R.id.rbDateOfBirth).setChecked(true)
        updateUI()
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model lives only as long as the fragment does.
        viewModel = ViewModelProvider(this).get(EbillViewModel::class.java)
    }

    /**
     * Both observers use the fragment itself as lifecycle owner, not the view lifecycle.
     */
    override fun setObservers() {
        viewModel.getEBillDataDetailsAsLiveData().observe(
            this
        ) { it ->
            hideLoader()
            // The previous result is cleared before the new list is copied in, so the size check
            // reflects only this emission.
            directDebitDetails.clear()
            directDebitDetails.addAll(it)

            // The request values are rebuilt from the fields' current contents, not taken from the
            // call, so edits made while the request was pending would be passed on.
            var dateOfBirth = SCMDateUtils.convertStringToGivenDateFormat(
                    icvDateOfBirth?.getRawText() ?: "",
                    dobDateFormat,
                    "MM/dd/yyyy"
                )

            val customerType: Int = if (requireView().findViewById<SCMRadioButton>(R.id.rbABN)
                    .isChecked
            ) {
                Utility.COMMERCIAL_USER
            } else {
                Utility.RESIDENTIAL_USER
            }
            var abn = icvABN?.getRawText()!!
            val zipCode = icvPostalCode?.getRawText()!!
            // Despite its name, lastName holds the customer number's raw text and is passed in the
            // first slot of the step 2 bundle.
            val lastName = icvCustomerNumber?.getRawText()!!
            if (customerType == Utility.RESIDENTIAL_USER) {
                abn = ""
            } else if (customerType == Utility.COMMERCIAL_USER) {
                dateOfBirth = ""
            }

            // An empty result list only hides the loader; no message is shown and the screen stays
            // on step 1.
            if (directDebitDetails.size > 0) {
                fragmentNavigationListener?.loadModuleFragment(
                    "E_BILL_STEP_2",
                    EBillStep2Fragment.getBundle(
                        lastName,
                        zipCode,
                        customerType.toString(),
                        dateOfBirth,
                        abn
                    )
                )
            }
        }
        // Any view-model error hides the loader and shows its message in a dialog.
        viewModel.errorObserver.observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.getMessage(), requireActivity())
        }
    }

}
