/*
 * Lets the user edit an account's mailing address and then either save it or check it with the
 * service. onViewCreated requests the country list, reads the passed address list, chooses the
 * starting address type, builds the field wrappers and wires the buttons. Country and state lists
 * arrive through the view model's LiveData. Each arrival rebuilds the option lists and can refill
 * the form through setTextToWidgets, depending on the countCountry and countState counters.
 * Picking a country requests a new state list. Update and Validate both run the Validator on the
 * rules from getValidations, copy the fields into the address object, and send it only when a
 * logged-in user and a two-part state option id exist.
 */
package com.pelnelio.scm.module.switch_account.view

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.accountinfo.model.AccountInformation
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.switch_account.model.Country
import com.pelnelio.scm.module.switch_account.viewmodel.ServiceAccountViewModel
import java.util.Date

class MailingAddressFragment : BaseFragment() {

    /**
     * Field wrappers stay null until initViews builds them; getValidations and the update and
     * validate paths dereference them with !!, so none of those may run before initViews.
     */
    private var icvAddressType: ItemContentView? = null
    private var icvPOBox: ItemContentView? = null
    private var icvAddressLine1: ItemContentView? = null
    private var icvAddressLine2: ItemContentView? = null
    private var icvZipCode: ItemContentView? = null
    private var icvCity: ItemContentView? = null
    private var icvApt: ItemContentView? = null
    private var icvState: ItemContentView? = null
    private var icvCountry: ItemContentView? = null
    private var icvExpiryDate: ItemContentView? = null
    /**
     * Set in initViewModel. initialApiCalls uses it from onViewCreated, so initViewModel must
     * already have run by then or the lateinit access throws.
     */
    private lateinit var viewModel: ServiceAccountViewModel

    /**
     * The address picked in parseArguments, or null when none fits. Update and Validate create one
     * when null and then write the form values into this same object.
     */
    private var mailingAddress: MailingCommunicationInfo? = null
    /**
     * Latest state list from the view model. It is replaced on each arrival and is the source for
     * stateListTypes and setStateItem.
     */
    private var stateListForMailing: ArrayList<StateInfo>? = null
    /**
     * Comes from the stored temporary address or from the date picker, and is passed as is to both
     * requests together with isTemporary.
     */
    private var expiryDate: Date? = null
    /**
     * Type selected when the screen opened. setTextToWidgets compares currentAddressType to it
     * with == to decide whether to refill the stored values or clear the fields.
     */
    private var prevAddressType: OptionItem? = null
    private var currentAddressType: OptionItem? = null
    /**
     * Filled by prepareAddressTypes with exactly two items: index 0 is the street address with id
     * "0", and index 1 is the PO box with id "1".
     */
    private val addressTypes = ArrayList<OptionItem>()
    private var accountNumber: String = ""
    private var prevStateSelected: OptionItem? = null
    /**
     * Its option id is the stateId with "|" turned into ","; the update and validate paths split
     * it back into stateId and stateCode.
     */
    private var currentStateSelected: OptionItem? = null
    private val stateListTypes = ArrayList<OptionItem>()
    private var currentCountrySelected: OptionItem? = null
    private val countryListTypes = ArrayList<OptionItem>()
    private var countryList: ArrayList<Country>? = null
    private var mailingAddressType: Int = 1
    /**
     * Raw list from the arguments under KEY_MAILING_ADDRESS, or null when the bundle has none.
     */
    private var mailingAccountAddress: ArrayList<MailingCommunicationInfo>? = null
    /**
     * Checkbox state right after parseArguments. setTextToWidgets uses it to tick the box again
     * and restore the date text when it refills stored values.
     */
    private var prevChecked: Boolean? = false
    /**
     * Raised on each country list arrival and once more inside setTextToWidgets while it is 1. For
     * example, the first list sets it to 1, the country match runs and raises it to 2, and later
     * calls skip country matching.
     */
    private var countCountry = 0
    /**
     * Raised on each state list arrival. Only the value 1 lets setTextToWidgets match the stored
     * state by id.
     */
    private var countState = 0
    /**
     * Stays true until the user picks a country. While true, each country list arrival also
     * requests states for countryId.
     */
    private var isCountryClicked = true
    /**
     * Set when the stored country code is matched in setTextToWidgets. The country observer sends
     * its text form as the country for the first state request.
     */
    var countryId: String? = ""
    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return getCommonToolBar(getLabelText(R.string.ML_MyAccount_Msg_EditCommAdd))
    }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment and not the
     * activity.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ServiceAccountViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_mailing_address, container, false)
    }

    /**
     * Order matters. parseArguments sets mailingAddress and the checkbox before
     * prepareAddressTypes reads the address and initViews reads the checkbox, and listeners come
     * last because they use the wrappers. The country request starts first, but observers owned by
     * this fragment only get data once it is started, which comes after initViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialApiCalls()
        parseArguments()
        prepareAddressTypes()
        initViews()
        setListenerOnWidgets()
    }

    private fun getValidations(): ArrayList<Validation> {
        val list = ArrayList<Validation>(0)
        list.add(icvAddressType!!.validation)
        list.add(icvZipCode!!.validation)
        list.add(icvCity!!.validation)
        list.add(icvState!!.validation)
        list.add(icvCountry!!.validation)

        if (requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress).isChecked) {
            list.add(icvExpiryDate!!.validation)
        }

        if (!requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress).isChecked) {
            icvExpiryDate?.validation?.let { list.remove(it) }
        }
        // Any option id other than "0", including a null type, takes the PO box branch.
        if (currentAddressType?.optionId == ADDRESS_TYPE_STANDARD) {
            list.add(icvAddressLine1!!.validation)

        } else {
            list.add(icvPOBox!!.validation)
        }

        return list
    }

    /**
     * Without a logged-in user nothing is requested and no loader is shown. Otherwise the country
     * observer or the error observer hides the loader.
     */
    private fun initialApiCalls() {
        val logInUser = SharedUser.logInUser
        if (logInUser != null) {
            showLoader()
            viewModel.getCountryList(logInUser.userIdUnsecure)
        }
    }

    /**
     * Preference order: a type 2 address with an expiry date, then the first type 1 address. For
     * example, a list holding a type 1 and a dated type 2 yields the type 2 and parses its date. A
     * type 2 without a date is skipped, and the type 1 is used. The checkbox ends up ticked only
     * when expiryDate was set.
     */
    private fun parseArguments() {
        mailingAccountAddress = arguments?.getParcelableArrayList(KEY_MAILING_ADDRESS)
        // A temporary address is one of type 2 that carries an expiry date.
        var address = mailingAccountAddress?.firstOrNull {
            it.mailAddressType == 2 && it.expiryDate.isNonEmptyString()
        }
        if (address != null) {
            expiryDate = SCMDateUtils.convertToDate(address.expiryDate, "yyyy-MM-dd'T'HH:mm:ss")
        }
        if (address == null) {
            address = mailingAccountAddress?.firstOrNull { it.mailAddressType == 1 }
        }
        mailingAddress = address
        requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress)?.isChecked = expiryDate != null
        prevChecked = requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress).isChecked
    }

    /**
     * The type comes from isPOBox, and the street address is the default when no address exists.
     * prev is set equal to current so the first setTextToWidgets fills in the stored values and
     * does not clear them.
     */
    private fun prepareAddressTypes() {
        addressTypes.clear()
        addressTypes.add(OptionItemImpl(ADDRESS_TYPE_STANDARD, getLabelText(R.string.ML_Msg_StreetAddress)))
        addressTypes.add(OptionItemImpl(ADDRESS_TYPE_PO_BOX, getLabelText(R.string.ML_PO_Box)))
        if (mailingAddress != null) {
            currentAddressType = if (mailingAddress?.isPOBox == true) addressTypes[1] else addressTypes[0]
        }
        if (mailingAddress == null) {
            currentAddressType = addressTypes[0]
        }
        prevAddressType = currentAddressType
    }

    /**
     * Entries without an id or a name are dropped. The country code goes in as the third argument,
     * which the code later reads back as the item's subtitle, for example in hideValidateButton.
     */
    private fun prepareCountryList() {
        countryListTypes.clear()
        val size = countryList?.size ?: 0
        for (i in 0 until size) {
            val countryID = countryList?.get(i)?.countryID
            val countryCode = countryList?.get(i)?.countryCode
            val countryName = countryList?.get(i)?.countryName
            if (countryID != null && countryName != null) {
                countryListTypes.add(OptionItemImpl(countryID, countryName, countryCode))
            }
        }
    }

    /**
     * The "|" in each stateId becomes "," so a later split on "," works. For example, "A|B"
     * becomes the option id "A,B", which the update path splits into stateId "A" and stateCode
     * "B". Entries without an id or a name are dropped.
     */
    private fun prepareStateList() {
        stateListTypes.clear()
        val size = stateListForMailing?.size ?: 0
        for (i in 0 until size) {
            val stateId = stateListForMailing?.get(i)?.stateId
            val stateName = stateListForMailing?.get(i)?.stateName
            val optionId = stateId?.replace("|", ",")
            if (optionId != null && stateName != null) {
                stateListTypes.add(OptionItemImpl(optionId, stateName))
            }
        }
    }

    /**
     * Wraps each layout field in an ItemContentView with its hint, input type and rules. Each
     * builder call returns the wrapper, and the wrapper is stored in the matching field.
     */
    private fun initViews() {
        requireView().findViewById<SCMTextView>(R.id.tvAddressTitle)?.text =
            getLabelText(R.string.ML_Default_Lbl_Address)


        // A tap-only field. Its NotEmptyRule checks the shown title, which setTextToWidgets writes
        // after a type is chosen.
        icvAddressType = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltAddressType))
            .setOnClickListener(onAddressTypeClick)
            .setHint(getLabelText(R.string.ML_ADDRESS_TYPE))
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_arrow_right),
                null,
                ColorUtils.getPrimaryTextColor(requireContext()),
                FontIconDrawable.ICON_SIZE_SMALL
            )
            .addValidationRule(NotEmptyRule(getLabelText(R.string.PLEASE_SELECT_ADDRESS_TYPE)))

        // Accepts 1 to 50 characters. Its rule runs only while the PO box type is selected.
        icvPOBox = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltPOBox))
            .setHint(getLabelText(R.string.ML_PO_Box))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_VALID_PO_BOX)),
                LengthRule(1, 50, getLabelText(R.string.PLEASE_ENTER_VALID_PO_BOX))

            )

        // Accepts 1 to 100 characters. Its rule runs only while the street address type is
        // selected.
        icvAddressLine1 =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltAddressLine1))
                .setHint(getLabelText(R.string.StreetNumber))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(
                    NotEmptyRule(Utility.getErrorText(R.string.StreetNumber)),
                    LengthRule(
                        1,
                        100,
                        Utility.getErrorText(R.string.StreetNumber)
                    )
                )
        // Carries no rules, so any text, including none, passes.
        icvAddressLine2 =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltAddressLine2))
                .setHint("${getLabelText(R.string.StreetNme)} (${getLabelText(R.string.ML_SERVICE_Place_Optional)})")
                .setInputType(InputType.TYPE_CLASS_TEXT)


        // The input filter caps how much can be typed, and the LengthRule rejects fewer than 5 or
        // more than 10 characters.
        icvZipCode =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltZipCode))
                .setHint(getLabelText(R.string.ML_SrvcRqust_P_ZipCode))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addMaxLengthFilter(SCMDefaultFiltersUtils.getDefaultZipMaxLength())
                .addValidationRule(
                    NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE)),
                    LengthRule(5, 10, getLabelText(R.string.PLEASE_ENTER_VALID_ZIP_CODE))
                )



        icvCity = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltCity))
            .setHint(getLabelText(R.string.ML_Register_Lbl_City))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_CITY)),
                LengthRule(
                    SCMDefaultFiltersUtils.setMinMailingCityLength(),
                    SCMDefaultFiltersUtils.setMaxMailingCityLength(),
                    getLabelText(R.string.PLEASE_ENTER_CITY)
                ),
            )



        // Uses the same length bounds as city. getValidations never adds this field, so its rules
        // do not run on Update or Validate.
        icvApt = ItemContentView(requireActivity(), requireView().findViewById<ExSCMEditText>(R.id.eltApt))
            .setHint(getLabelText(R.string.ML_CustomerRistration_Apt))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_APT)),
                LengthRule(
                    SCMDefaultFiltersUtils.setMinMailingCityLength(),
                    SCMDefaultFiltersUtils.setMaxMailingCityLength(),
                    getLabelText(R.string.PLEASE_ENTER_APT)
                ),

                )


        // Opens the state dialog on tap. That dialog shows nothing until a state list has arrived
        // and filled stateListTypes.
        icvState = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltState))
            .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_State9))
            .setOnClickListener(onStateTypeClick)
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_arrow_right),
                null,
                ColorUtils.getPrimaryTextColor(requireContext()),
                FontIconDrawable.ICON_SIZE_SMALL
            )
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_STATE)),
            )

        // Opens the country dialog on tap. A pick there clears the state and loads a new state
        // list.
        icvCountry = ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltCountry))
            .setHint(getLabelText(R.string.ML_MyAccount_MA_Country))
            .setOnClickListener(onCountryTypeClick)
            .setEndIconSCMFont(
                SCMUIUtils.getString(R.string.scm_arrow_right),
                null,
                ColorUtils.getPrimaryTextColor(requireContext()),
                FontIconDrawable.ICON_SIZE_SMALL
            )
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_COUNTRY)),

                )




        // Both the field and its calendar icon open the same date picker. The rule is checked only
        // while the checkbox is ticked.
        icvExpiryDate =
            ItemContentView(requireActivity(), requireView().findViewById<ExSCMTextView>(R.id.eltExpiryDate))
                .setHint(getLabelText(R.string.ML_MAILING_ADDRESS_UPTO))
                .setOnClickListener(onCalendarClick)
                .setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_calendar),
                    {
                    },
                    ColorUtils.getPrimaryTextColor(requireContext()),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
                .setEndIconClickListener(onCalendarClick)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(
                    NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_EXPIRY_DATE))
                )


        // expiryDate is not null here because parseArguments ticks the box only when it has set
        // expiryDate.
        if (requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress)?.isChecked == true) {
            requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
            icvExpiryDate?.setText(SCMDateUtils.getUserFriendlyDate(expiryDate!!))
        } else {
            requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
        }

        when {
            // setStateItem only finds a match once stateListForMailing holds entries; before that
            // its loop runs zero times.
            icvState?.text != null -> {
                if (icvState?.text != "")
                    setStateItem(icvState?.text.toString())
            }
        }

        if (icvCity != null) {
            icvCity?.convertToEditText()
        }
        // Validate starts visible. hideValidateButton later hides it when the matched or picked
        // country code is not US.
        requireView().findViewById<SCMButton>(R.id.btnNext).text = getLabelText(R.string.ML_Update)
        requireView().findViewById<SCMButton>(R.id.btnValidate).text =
            getLabelText(R.string.Validate)
        requireView().findViewById<SCMButton>(R.id.btnCancel).text =
            getLabelText(R.string.ML_CANCEL)
        requireView().findViewById<SCMButton>(R.id.btnValidate).makeVisible()
    }

    /**
     * Update and Validate run the same rule set, and each success callback starts its own request.
     * Cancel leaves without sending anything.
     */
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            Validator.with(it.context).setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: List<String>) {
                    updateMailingAddress()
                }
            }).validate(getValidations())
        }
        requireView().findViewById<SCMButton>(R.id.btnValidate)?.setOnClickListener {
            Validator.with(it.context).setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: List<String>) {
                    validateMailingAddress()
                }
            }).validate(getValidations())
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            goBack()
        }
        // getValidations reads isChecked at click time, so toggling the box changes whether the
        // expiry rule runs.
        requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress)
            ?.setOnCheckedChangeListener { button, _ ->
                if (button.isChecked) {
                    requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
                }
            }
    }

    /**
     * Hides the keyboard before opening the picker. The current type is passed as the preselected
     * item, and the pick goes to addressTypeCallback.
     */
    private val onAddressTypeClick = View.OnClickListener { view ->
        if (requireView().findViewById<ScrollView>(R.id.container) != null)
            requireView().findViewById<ScrollView>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_ADDRESS_TYPE))
            .singleChoice(addressTypes, addressTypeCallback, currentAddressType)
            .show(childFragmentManager)

    }

    /**
     * Lists stateListTypes with the current state preselected. The pick goes to stateCallback.
     */
    private val onStateTypeClick = View.OnClickListener { view ->
        if (requireView().findViewById<ScrollView>(R.id.container) != null)
            requireView().findViewById<ScrollView>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_STATE_CAPS))
            .singleChoice(stateListTypes, stateCallback, currentStateSelected)
            .show(childFragmentManager)
    }

    /**
     * Lists countryListTypes with the current country preselected. The pick goes to
     * countryCallback.
     */
    private val onCountryTypeClick = View.OnClickListener { view ->
        if (requireView().findViewById<ScrollView>(R.id.container) != null)
            requireView().findViewById<ScrollView>(R.id.container)?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_COUNTRY_CAPS))
            .singleChoice(countryListTypes, countryCallback, currentCountrySelected)
            .show(childFragmentManager)
    }

    /**
     * The callback receives the picked time in milliseconds, stores it as expiryDate and shows it
     * formatted. The picker is given the current date and the last chosen expiryDate.
     */
    private val onCalendarClick = View.OnClickListener {
        SCMDateUtils.showMaterialDatePicker(
            childFragmentManager,
            { s ->
                SLog.e("DatePicker Activity", "Date String = " + Date(s))
                expiryDate = Date(s)
                icvExpiryDate?.setText(SCMDateUtils.getUserFriendlyDate(expiryDate!!))
            },
            getLabelText(R.string.ML_Choose_Expiry_Date), Date(), null, expiryDate,
            null
        )
    }

    /**
     * setTextToWidgets redraws the form. If the pick equals prevAddressType the stored values come
     * back; otherwise the fields are cleared.
     */
    private val addressTypeCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            currentAddressType = item
            setTextToWidgets()

        }

    }

    /**
     * Shows the chosen type and swaps the street fields and the PO box field. When the type is
     * unchanged it refills the stored values; otherwise it clears them. For example, switching
     * from street to PO box empties zip, lines and city, unticks the box and drops the state
     * selection. setStateItem at the end then recovers the selection from the state text.
     */
    private fun setTextToWidgets() {
        currentAddressType?.let { addressType ->
            icvAddressType?.setText(addressType.title)
            if (addressType.optionId == ADDRESS_TYPE_STANDARD) {
                requireView().findViewById<ExSCMEditText>(R.id.eltPOBox).makeGone()
                requireView().findViewById<LinearLayout>(R.id.llAddressLines).makeVisible()
                requireView().findViewById<ExSCMEditText>(R.id.eltApt).makeVisible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llAddressLines).makeGone()
                requireView().findViewById<ExSCMEditText>(R.id.eltPOBox).makeVisible()
                requireView().findViewById<ExSCMEditText>(R.id.eltApt).makeGone()
            }
        }
        // The stored address is only shown while the original address type is selected.
        if (currentAddressType == prevAddressType) {
            mailingAddress?.let { address ->
                icvZipCode?.setText(address.communicationZipCode)
                icvAddressLine1?.setText(address.communicationAddress1)
                icvPOBox?.setText(address.communicationAddress1)
                icvAddressLine2?.setText(address.communicationAddress2)
                icvCity?.setText(address.cityName)
                icvApt?.setText(address.aptNumber)
                val stateName = address.stateName
                val country = address.country
                // Runs only for the first state list. It takes the first entry whose comma form of
                // stateId contains the stored stateName, and shows that entry's name.
                if (countState == 1) {
                    if (stateListForMailing != null) {
                        if (stateListForMailing?.size!! > 0) {
                            val index = stateListForMailing!!.indexOfFirst {
                                it.stateId.replace("|", ",").contains(stateName)
                            }
                            if (index >= 0) {
                                icvState?.setText(stateListForMailing!![index].stateName)
                                val stateId = stateListForMailing?.get(index)?.stateId?.replace("|", ",")
                                val selectedStateName = stateListForMailing!![index].stateName
                                currentStateSelected =
                                    if (stateId != null) OptionItemImpl(stateId, selectedStateName) else null
                            }
                        }
                    }
                }
                // Runs only while countCountry is 1 and then raises it, so later redraws keep the
                // user's country. The match is the first entry whose code contains the stored
                // country value.
                if (countCountry == 1) {
                    if (countryList != null) {
                        if (countryList?.size!! > 0) {
                            val index = countryList!!.indexOfFirst {
                                it.countryCode.contains(country)
                            }
                            if (index >= 0) {
                                icvCountry?.setText(countryList!![index].countryName)
                                val countryCode = countryList?.get(index)?.countryCode
                                countryId = countryList?.get(index)?.countryID
                                // Uses countryId as the id, the stored country value as the title
                                // and the code as the subtitle, which the update path sends as the
                                // country code.
                                val item: OptionItem? = if (countryCode != null) {
                                    OptionItemImpl(countryId.toString(), country, countryCode)
                                } else {
                                    null
                                }
                                currentCountrySelected = item
                                SLog.e("Country Code ", item?.subtitle.toString())
                                hideValidateButton(countryCode)
                            }
                        }
                    }
                    countCountry++
                }
                // Ticks the box again and restores the date. expiryDate is set whenever
                // prevChecked is true, because parseArguments ticks the box only then.
                if (prevChecked == true) {
                    requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress)?.isChecked = true
                    requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
                    icvExpiryDate?.setText(SCMDateUtils.getUserFriendlyDate(expiryDate!!))
                }
                // This replaces the result of the index match above. It stays null unless a state
                // title equals the stored stateName exactly. setStateItem below then recovers it
                // by the shown name.
                currentStateSelected = stateListTypes.firstOrNull { it.title == mailingAddress?.stateName }
            }
        } else {
            // Apt and state text are left as they were.
            icvZipCode?.setText("")
            icvAddressLine1?.setText("")
            icvPOBox?.setText("")
            icvAddressLine2?.setText("")
            icvCity?.setText("")
            requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress)?.isChecked = false
            requireView().findViewById<LinearLayout>(R.id.llTempMailingAddressesCheck)?.makeGone()
            icvExpiryDate?.setText("")
            currentStateSelected = null
        }
        // Both branches match the state again from the shown text, so Update and Validate use it.
        setStateItem(icvState?.text.toString())
    }


    /**
     * The picked item becomes the selection whose option id the update and validate paths split.
     */
    private val stateCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            currentStateSelected = item
            icvState?.setText(currentStateSelected?.title ?: "")
        }

    }
    /**
     * Clearing isCountryClicked stops the country observer from asking for states again. The state
     * text is emptied, and a new state list is requested for the picked country's id; the state
     * observer hides the loader.
     */
    private val countryCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            isCountryClicked = false
            currentCountrySelected = item
            icvCountry?.setText(currentCountrySelected?.title ?: "")


            hideValidateButton(currentCountrySelected?.subtitle)
            icvState?.setText("")
            showLoader()

            viewModel.getStateListForMailing(
                Utility.getDefaultServiceAddress()!!.userID,
                currentCountrySelected!!.optionId
            )


        }

    }

    // Address validation is only offered for US addresses.
    private fun hideValidateButton(s: String?) {
        if (s.equals("US")) {
            requireView().findViewById<SCMButton>(R.id.btnValidate).makeVisible()
        } else {
            requireView().findViewById<SCMButton>(R.id.btnValidate).makeGone()
        }
    }

    /**
     * Opens the same state picker as onStateTypeClick under a different title.
     */
    private fun showstateList() {
        requireView().findViewById<ScrollView>(R.id.container)?.hideKeyboard(icvState?.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_STATE))
            .singleChoice(stateListTypes, stateCallback, currentStateSelected)
            .show(childFragmentManager)
    }

    /**
     * Copies the form into mailingAddress and sends it. The type parsed from the option id is then
     * always replaced by 2 when the box is ticked or 1 when it is not. In the PO box branch
     * communicationAddress2 is not written and keeps its earlier value.
     */
    private fun updateMailingAddress() {
        if (mailingAddress == null) {
            mailingAddress = MailingCommunicationInfo()
        }
        mailingAddress?.let { address ->
            address.mailAddressType = currentAddressType?.optionId.parseInt(1)
            if (currentAddressType?.optionId == ADDRESS_TYPE_STANDARD) {
                address.communicationAddress1 = icvAddressLine1!!.text.toString()
                address.communicationAddress2 = icvAddressLine2!!.text.toString()
                address.isPOBox = false
            } else {
                address.communicationAddress1 = icvPOBox!!.text.toString()
                address.isPOBox = true
            }
            address.communicationZipCode = icvZipCode?.text?.toString() ?: ""
            address.cityName = icvCity?.text?.toString() ?: ""
            address.stateName = icvState?.text?.toString() ?: ""
            address.aptNumber = icvApt?.text?.toString() ?: ""
            val isTemporary: Boolean
            if (icvExpiryDate != null && requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress).isChecked) {
                address.mailAddressType = 2
                isTemporary = true
            } else {
                address.mailAddressType = 1
                isTemporary = false
            }
            // The state option id holds two comma separated parts.
            val optionId = currentStateSelected?.optionId
            val stateId = optionId?.split(",")?.toTypedArray()?.get(0)
            val stateCode = optionId?.split(",")?.toTypedArray()?.get(1)
            val countryCode = currentCountrySelected?.subtitle
            val logInUser = SharedUser.logInUser
            // With no selected state or no logged-in user nothing is sent and no loader appears. A
            // sent request is closed by the update or error observer.
            if (logInUser != null && stateId != null && stateCode != null) {
                showLoader()
                viewModel.updateMailingAddress(
                    logInUser.accountNumberUnsecured, logInUser.userIdUnsecure,
                    address, currentAddressType, stateId, stateCode, expiryDate, isTemporary,
                    countryCode ?: "", ""
                )
            }
        }
    }

    /**
     * Prepares the address the same way as updateMailingAddress but asks the service to check it.
     * It writes into the same mailingAddress object, so a later Update starts from these values.
     */
    private fun validateMailingAddress() {
        if (mailingAddress == null) {
            mailingAddress = MailingCommunicationInfo()
        }
        mailingAddress?.let { address ->
            address.mailAddressType = currentAddressType?.optionId.parseInt(1)
            if (currentAddressType?.optionId == ADDRESS_TYPE_STANDARD) {
                address.communicationAddress1 = icvAddressLine1!!.text.toString()
                address.communicationAddress2 = icvAddressLine2!!.text.toString()
                address.isPOBox = false
            } else {
                address.communicationAddress1 = icvPOBox!!.text.toString()
                address.isPOBox = true
            }
            address.communicationZipCode = icvZipCode?.text?.toString() ?: ""
            address.cityName = icvCity?.text?.toString() ?: ""
            address.stateName = icvState?.text?.toString() ?: ""
            address.aptNumber = icvApt?.text?.toString() ?: ""
            val isTemporary: Boolean
            if (icvExpiryDate != null && requireView().findViewById<SCMCheckBox>(R.id.cbMailingaddress).isChecked) {
                address.mailAddressType = 2
                isTemporary = true
            } else {
                address.mailAddressType = 1
                isTemporary = false
            }
            // The state option id holds two comma separated parts.
            val optionId = currentStateSelected?.optionId
            val stateId = optionId?.split(",")?.toTypedArray()?.get(0)
            val stateCode = optionId?.split(",")?.toTypedArray()?.get(1)
            val countryCode = currentCountrySelected?.subtitle
            val logInUser = SharedUser.logInUser
            if (logInUser != null && stateId != null && stateCode != null) {
                showLoader()
                viewModel.validateMailingAddress(
                    logInUser.accountNumberUnsecured, logInUser.userIdUnsecure,
                    address, currentAddressType, stateId, stateCode, expiryDate, isTemporary,
                    countryCode ?: "", ""
                )
            }
        }
    }

    private fun validateZipCode() {
        Validator.with(requireContext()).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                icvCity?.setText("Irvin")
                icvState?.setText("Alabama")
            }
        }).validate(icvZipCode!!.validation)
    }

    /**
     * All observers use the fragment as owner, so they receive data only while it is started.
     */
    override fun setObservers() {
        // On a saved result, shows the success dialog. Its positive button loads the
        // SERVICE_ACCOUNTS module.
        viewModel.getMailingAddressUpdateDataAsLiveData().observe(this) {
            hideLoader()
            val message = getLabelText(R.string.MAILING_ADDRESS_SAVED_SUCCESSFULLY)
            SCMAlertDialog.showDialog(
                message,
                requireActivity(),
                positiveButtonClickListener = {
                    fragmentNavigationListener?.loadModuleFragment("SERVICE_ACCOUNTS", null)
                }
            )
        }

        viewModel.getMailingAddressValidateDataAsLiveData().observe(this) {
            hideLoader()
            // Success is chosen when the text reads true, ignoring case; any other text shows the
            // failure message.
            val message = if (it.toBoolean()) {
                getLabelText(R.string.Validate_mailing_address_success)
            } else {
                getLabelText(R.string.Validate_mailing_address_failur)
            }
            SCMAlertDialog.showDialog(message, requireActivity())
        }

        // countCountry must rise before setTextToWidgets so the first list is matched.
        // setTextToWidgets must also run before the state request, because it sets the countryId
        // that the request sends.
        viewModel.getCountryListAsLiveData().observe(this) {
            hideLoader()
            countryList?.clear()
            countryList = it
            countCountry++
            prepareCountryList()
            setTextToWidgets()
            if (isCountryClicked) {
                viewModel.getStateListForMailing(
                    Utility.getDefaultServiceAddress()!!.userID,
                    countryId.toString()
                )
            }
        }

        // The counter must rise before setTextToWidgets, because the first list is recognised as
        // countState == 1. Only that first list refills the form (which matches the shown state
        // itself), so later lists keep the user's edits and only match the state name shown.
        viewModel.getStateListAsLiveData().observe(this) {
            hideLoader()
            stateListForMailing?.clear()
            stateListForMailing = it
            countState++
            prepareStateList()
            if (countState == 1) {
                setTextToWidgets()
            } else {
                setStateItem(icvState?.text.toString())
            }
        }

        // Any failed request hides the loader and shows the error message.
        viewModel.getErrorObserver().observe(this) {
            hideLoader()
            SCMAlertDialog.showDialog(it.message, requireActivity())
        }
    }

    /**
     * Takes the first entry whose name equals the text exactly and builds its option id in comma
     * form. With no match, for example an empty text, currentStateSelected is left unchanged.
     */
    private fun setStateItem(state: String) {
        val size = stateListForMailing?.size ?: 0
        for (i in 0 until size) {
            val stateName = stateListForMailing?.get(i)?.stateName
            if (state == stateName.toString()) {
                val stateId = stateListForMailing?.get(i)?.stateId?.replace("|", ",")
                currentStateSelected =
                    if (stateName != null && stateId != null) OptionItemImpl(stateId, stateName) else null
                return
            }
        }
    }

    /**
     * Takes the first entry whose name equals the text exactly and stores an item built from its
     * code and ID. With no match the selection is left unchanged.
     */
    private fun setCountryItem(country: String) {
        val size = countryList?.size ?: 0
        for (i in 0 until size) {
            val countryName = countryList?.get(i)?.countryName
            val countryCode = countryList?.get(i)?.countryCode
            if (country == countryName.toString()) {
                val countryID = countryList?.get(i)?.countryID
                currentCountrySelected =
                    if (countryName != null && countryID != null && countryCode != null) {
                        OptionItemImpl(countryCode, countryID)
                    } else {
                        null
                    }
                return
            }
        }
    }

    companion object {
        /**
         * These values are the option ids of addressTypes that getValidations, setTextToWidgets
         * and the update paths compare against.
         */
        const val ADDRESS_TYPE_PO_BOX = "1"
        const val ADDRESS_TYPE_STANDARD = "0"
        const val KEY_ACCOUNT_NUMBER = "com.pelnelio.scm.ACCOUNT_NUMBER"
        const val KEY_MAILING_ADDRESS = "com.pelnelio.scm.MAILING_ADDRESS"
        const val TAG_NAME = "MailingAddressFragment"

        /**
         * The address list is stored only when it is not null. In that case parseArguments reads
         * null and the form starts with the street address type and no stored values.
         */
        fun createArguments(
            accountNumber: String,
            list: ArrayList<MailingCommunicationInfo>?,
            serviceAddress: AccountInformation
        ): Bundle {
            val bundle = Bundle()
            if (list != null) {
                bundle.putParcelableArrayList(KEY_MAILING_ADDRESS, list)
            }
            bundle.putString(KEY_ACCOUNT_NUMBER, accountNumber)
            return bundle
        }

        /**
         * The bundle is used as given, so it should come from createArguments for parseArguments
         * to find its list.
         */
        fun newInstance(bundle: Bundle?): MailingAddressFragment {
            val fragment = MailingAddressFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
