/*
 * Lets the user enter or change a payment card and its billing address, then either sends it to
 * the server through PaymentViewModel or hands it back to a target fragment and a
 * PaymentMethodActionListener. onViewCreated reads action, subAction and cardData from the
 * arguments first, because the widget setup, the toolbar title and the button labels all branch on
 * them. Each input is wrapped in an ItemContentView that carries its own validation rules. A text
 * watcher on the card number sets the shared cardType field, which drives the brand icon, the
 * input mask and the CVV length rule. The Next button validates the fields for the current action,
 * copies them into cardData and submits or returns it, while LiveData observers handle the payment
 * token, the state list, success and errors.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.autocomplete.Autocomplete
import com.pelnelio.scm.application.autocomplete.AutocompleteCallback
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
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.afterTextChanged
import com.pelnelio.scm.application.utils.cardexpiration.SimpleDatePickerDialog
import com.pelnelio.scm.application.utils.cardexpiration.SimpleDatePickerDialogFragment
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.card_validator.CardCompany
import com.pelnelio.scm.application.validator.card_validator.RegexCardValidator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.accountinfo.model.StateInfo
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodActionListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.CardData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_ADD_EDIT
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.ACTION_REQUEST_BACK
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_ADD
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_DELETE
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper.Companion.SUB_ACTION_PAYMENT_METHOD_EDIT
import com.pelnelio.scm.module.payment_method.viewmodel.PaymentViewModel
import com.pelnelio.scm.module.smart_form.model.AutoCompleteTableItemData
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.SFAutoCompletePresenter

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Description: CardDetailFragment view class is responsible for add new and update the data of existing card.
 */
class CardDetailFragment : BaseFragment(), SimpleDatePickerDialog.OnDateSetListener {
    /**
     * These defaults match newInstance: ACTION_ADD_EDIT calls the server and ACTION_REQUEST_BACK
     * returns data to the caller.
     */
    var action: Int = ACTION_REQUEST_BACK
    /**
     * Picks add, edit or delete. It sets the toolbar title, the Next button label and, under
     * ACTION_ADD_EDIT, which view model call Next makes.
     */
    var subAction: Int = SUB_ACTION_PAYMENT_METHOD_ADD
    /**
     * Issuer name of the brand detected from the typed number, or empty when no brand matches. It
     * selects the end icon and the 3 or 4 digit CVV rule, and fillCardDetail copies it into
     * cardData.
     */
    var cardType: String = ""
    /**
     * Set in onAttach from the parent fragment, or else from the host context. It stays null if
     * neither implements the listener, so every use is written with ?. and then does nothing.
     */
    var callback: PaymentMethodActionListener? = null
    /**
     * Replaced by the argument data when there is any. A non-empty cardNumber in it puts the
     * screen in update mode (see isForUpdate). The same object is filled from the form and passed
     * on.
     */
    var cardData: AllPaymentMethodData = AllPaymentMethodData()
    /**
     * State picked in the selection dialog. Its optionId holds the state code with '|' replaced by
     * ',' (see prepareStateList), and the state validation rule fails while it is null.
     */
    var currentStateSelected: OptionItem? = null
    /**
     * Mirrors the optionId of the last picked state, or empty when that item has none.
     */
    private var stateID: String = ""
    /**
     * Holds the popup item last clicked in either autocomplete field until the popup hides, when
     * it is written to the field once more and cleared.
     */
    private var autoCompleteTableItemData: AutoCompleteTableItemData? = null
    private lateinit var viewModel: PaymentViewModel
    private var data: PayBillData? = null
    /**
     * Access token from the payment token LiveData. It stays empty until that value arrives and is
     * passed to the add, update and delete calls.
     */
    private var paymentToken: String = ""
    /**
     * Options shown by the state dialog, cleared and rebuilt by prepareStateList each time a state
     * list arrives.
     */
    private val stateListTypes: ArrayList<OptionItem> = ArrayList()
    /**
     * Raw states from the view model, null until the first state list value is observed.
     */
    private var stateListForMailing: ArrayList<StateInfo>? = null

    //card view items
    private var icvCardNumber: ItemContentView? = null
    private var icvCardHolderName: ItemContentView? = null
    private var icvExpiryDate: ItemContentView? = null
    private var icvCVVNumber: ItemContentView? = null
    /**
     * Turned on the first time the card number watcher sees text that matches no brand. From then
     * on, update mode stops using the stored brand and detects it from the digits.
     */
    private var isCardNumberZeroForUpdate: Boolean = false

    //billing address items
    var icvBillingAddressFirstName: ItemContentView? = null
    var icvBillingLastName: ItemContentView? = null
    var icvBillingAddress: ItemContentView? = null
    var icvBillingCity: ItemContentView? = null
    /**
     * Not typed into: a click opens the state chooser, and the text is set from the chosen item's
     * title.
     */
    private var icvBillingState: ItemContentView? = null
    var icvBillingZipCode: ItemContentView? = null

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        // The title follows subAction. Any other value shows the generic payment mode label.
        val title: String = when (subAction) {
            SUB_ACTION_PAYMENT_METHOD_ADD -> Utility.getLabelText(R.string.ML_Add_Payment_Method)
            SUB_ACTION_PAYMENT_METHOD_EDIT -> "Edit your payment method"
            SUB_ACTION_PAYMENT_METHOD_DELETE -> "Delete your payment method"

            else -> {
                Utility.getLabelText(R.string.ML_Payment_Mode)
            }
        }
        return getCommonToolBar(title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_detail, container, false)
    }

    /**
     * The order matters. The arguments must be read before initViews, which shows or hides the
     * billing block by action, and before setTextToWidgets, which labels Next by subAction. The
     * autocomplete setup needs the billing fields that initViews creates. Stored values are bound
     * only when cardData carries a card number.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
        setTextToWidgets()
        setUpAutoComplete()
        if (isForUpdate()) {
            bindDataOnUI()
        }
    }

    private fun initViews() {
        // The billing address block is only shown when the card is returned to the caller
        // (ACTION_REQUEST_BACK), and only then is it validated.
        if (action == ACTION_REQUEST_BACK) {
            requireView().findViewById<LinearLayout>(R.id.llBillingAddress).makeVisible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llBillingAddress).makeGone()
        }
        // The number must be non-empty and must pass RegexCardValidator. The second rule's error
        // message comes from the card number label.
        icvCardNumber = requireView().findViewById<ExSCMEditText>(R.id.eltCardNumber).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.NUMBER)
        }
                ?.addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_Payment_SCM102)))
                ?.addValidationRule(
                    object : BaseRule(Utility.getLabelText(R.string.ml_account_txt_lbl_cardnumber)) {
                        override fun validate(text: String?): Boolean {
                            return RegexCardValidator.isValid(text ?: "").valid
                        }
                    }
                )
        // Attaches the watcher that detects the brand and formats the number as the user types.
        setupCardWatcher(icvCardNumber)

        //CheckAndUpdate for Card image at end
        checkAndUpdateCardTypeUI()

        // The holder name must be non-empty and within the bank length range from Utility. In
        // update mode it is disabled and left out of validation.
        icvCardHolderName = requireView().findViewById<ExSCMEditText>(R.id.eltCardHolderName).let {
            ItemContentView(requireActivity(), it)
        }
                .addValidationRule(
                    NotEmptyRule(Utility.getLabelText(R.string.ML_BILLING_CARD_NAME)),
                    LengthRule(Utility.getDefaultBankMinLength(), Utility.getDefaultBankMaxLength(), Utility.getErrorText(R.string.ML_BILLING_CARD_NAME))
                )
                .setInputType(ItemContentView.TEXT_CAP_WORDS)

        // The expiry field is a text view filled by the month-year picker (see onDateSet), not by
        // typing, so only non-empty is checked.
        icvExpiryDate = requireView().findViewById<ExSCMTextView>(R.id.eltExpiryDate).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.TEXT)
        }.setEndIconSCMFont(
            SCMUIUtils.getString(R.string.scm_calendar),
            null,
            ColorUtils.getPrimaryTextColor(requireActivity()),
            FontIconDrawable.ICON_SIZE_DEFAULT
        ).addValidationRule(
            NotEmptyRule(
                Utility.getLabelText(R.string.ml_account_txt_expirydate)
            )
        )

        // The CVV is masked, with an end icon that toggles between show and hide. Its rules come
        // from updateCVVNumberValidation, which also empties the field.
        icvCVVNumber = requireView().findViewById<ExSCMEditText>(R.id.eltCVV).let {
            ItemContentView(requireActivity(), it)
        }.setInputType(ItemContentView.NUMBER_PASSWORD)
            .setEndIconSCMFontForPassword(
                Utility.getResourceString(R.string.scm_hide_password_icon),
                ColorUtils.getPrimaryTextColor(requireContext()),
                Utility.getResourceString(R.string.scm_show_password_icon),
                ColorUtils.getSecondaryTextColor(requireContext()),
                FontIconDrawable.ICON_SIZE_DEFAULT
            )
        // Needed here because the checkAndUpdateCardTypeUI call above ran before icvCVVNumber
        // existed, so its CVV rules had nothing to apply to.
        updateCVVNumberValidation()
        // The default checkbox is hidden, yet its checked state is still set and later read into
        // isDefaultLocal by fillCardDetail. It is checked when creditCardId equals userProfileId,
        // ignoring case.
        requireView().findViewById<SCMCheckBox>(R.id.cbMakeDefaultMethod)?.makeGone()
        requireView().findViewById<SCMCheckBox>(R.id.cbMakeDefaultMethod)
            ?.also { it.isChecked = cardData.creditCardId.equals(cardData.userProfileId, ignoreCase = true) }
        // The fee note and the maximum payment note are joined by a blank line.
        requireView().findViewById<SCMTextView>(R.id.tvProcessingFee).text =
            Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUFee) + "\n\n" +
                Utility.getLabelText(R.string.ML_MAKEOTP_DISC_WUMaxPayment)

        icvBillingAddressFirstName = requireView().findViewById<ExSCMEditText>(R.id.billingFirstName).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setHint(Utility.getLabelText(R.string.ML_MakeOTP_txt_FirstName))
        }.addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_MakeOTP_txt_FirstName)))

        icvBillingLastName = requireView().findViewById<ExSCMEditText>(R.id.billingLastName).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setHint(Utility.getLabelText(R.string.ML_MakeOTP_txt_LastName))
        }.addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_LastName)))

        icvBillingAddress = requireView().findViewById<ExSCMEditText>(R.id.billingAddress).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.TEXT_CAP_SENTENCES)
                .setHint(Utility.getLabelText(R.string.ml_address_new))
        }.addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_Default_Lbl_Address)))

        icvBillingCity = requireView().findViewById<ExSCMEditText>(R.id.icvBillingAddressCity).let {
            ItemContentView(requireActivity(), it).setInputType(ItemContentView.TEXT_CAP_SENTENCES)
                .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City))
        }.addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)))

        icvBillingState = requireView().findViewById<ExSCMTextView>(R.id.icvBillingAddressState).let {
            ItemContentView(requireActivity(), it).setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_State9))
                .setOnClickListener(onStateTypeClick).setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_arrow_right),
                    null,
                    ColorUtils.getPrimaryTextColor(requireContext()),
                    FontIconDrawable.ICON_SIZE_SMALL
                )
        }
            .setInputType(ItemContentView.TEXT).addValidationRule(
                NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_STATE)), object : BaseRule(
                    getLabelText(R.string.PLEASE_ENTER_STATE)
                ) {
                    override fun validate(text: String?): Boolean {
                        return currentStateSelected != null
                    }
                }
            )

        // The ZIP code takes digits only, at most 5 because of the input filter. The LengthRule
        // demands exactly 5, so "1234" fails and "12345" passes.
        icvBillingZipCode = requireView().findViewById<ExSCMEditText>(R.id.icvBillingAddressCityZipCode).let {
            ItemContentView(requireActivity(), it)
                .setHint(Utility.getLabelText(R.string.ml_zip_code))
                .setInputType(ItemContentView.NUMBER)
        }.addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_CustomerRegistration_DDL_ZipCode)))
            .addMaxLengthFilter(5).addValidationRule(LengthRule(5, 5, "Please enter Valid 5 digit Zipcode"))

        // Remember-me is hidden for guests, but on the ACTION_REQUEST_BACK path its checked state
        // is still copied into cardData.rememberMe.
        if (!SharedUser.isLoggedIn()) {
            requireView().findViewById<SCMCheckBox>(R.id.cbRememberMeBank)?.makeGone()
        }
    }

    /**
     * City autocomplete uses mode "0" and ZIP autocomplete uses "2". The mode goes to
     * SFAutoCompletePresenter and also picks which item field the callback writes back.
     */
    private fun setUpAutoComplete() {
        setUpAutoEachComplete(icvBillingCity, "0")
        setUpAutoEachComplete(icvBillingZipCode, "2")
    }

    /**
     * Wires one field to an Autocomplete popup with the app bar color as its background. A click
     * stores the item and writes its zipCode (mode "2") or its name (any other mode) into the
     * field. When the popup hides, that stored item is written again and then cleared, so each
     * click is applied again only once.
     */
    private fun setUpAutoEachComplete(itemContentView: ItemContentView?, mode: String) {
        val backgroundDrawable = ColorDrawable(
            ColorUtils.getColorFromAttribute(
                requireContext(),
                R.attr.appBarColor
            )
        )

        val adapterPresenter = SFAutoCompletePresenter(requireActivity(), mode)

        val callback: AutocompleteCallback<AutoCompleteTableItemData> =
            object : AutocompleteCallback<AutoCompleteTableItemData> {
                override fun onPopupVisibilityChanged(shown: Boolean) {
                    if (!shown && autoCompleteTableItemData != null) {
                        if (mode == "2") {
                            itemContentView?.setText(autoCompleteTableItemData?.zipCode ?: "")
                        } else {
                            itemContentView?.setText(autoCompleteTableItemData?.name ?: "")
                        }
                        // Cleared so that a later hide without a new click leaves the field as
                        // typed.
                        autoCompleteTableItemData = null
                    }
                }

                override fun onPopupItemClicked(editable: Editable, item: AutoCompleteTableItemData): Boolean {
                    autoCompleteTableItemData = item
                    if (mode == "2") {
                        itemContentView?.setText(item.zipCode)
                    } else {
                        itemContentView?.setText(item.name)
                    }
                    return true
                }
            }

        Autocomplete.on<AutoCompleteTableItemData>(itemContentView?.getInputEditText()).with(backgroundDrawable).with(adapterPresenter)
            .with(callback).build()
    }


    /**
     * Opens the month-year picker at the current year and month on the child fragment manager. The
     * choice comes back through onDateSet because this fragment registers itself as the listener.
     */
    private fun displaySimpleDatePickerDialogFragment() {
        val calendar = Calendar.getInstance(Locale.getDefault())
        val date = Calendar.getInstance()
        SLog.d("CreditDetailsFragment", "Current time => " + date.time)

        val sDDF = SimpleDatePickerDialogFragment
            .getInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
        sDDF.setOnDateSetListener(this)
        sDDF.show(childFragmentManager, null)

    }

    /**
     * A parent fragment that implements the listener wins over the host context. If neither does,
     * callback stays null, and the add, update and cancel results reach no listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is PaymentMethodActionListener) {
            this.callback = parentFragment as PaymentMethodActionListener
        } else if (context is PaymentMethodActionListener) {
            this.callback = context
        }
    }

    /**
     * Writes the formatted month-year into the field and the parts into cardData. expYear gets the
     * plain year as text, while cardExpiryMonth and cardExpiryYear use SCMDateUtils formats of the
     * same picker values.
     */
    override fun onDateSet(year: Int, monthOfYear: Int) {
        val date = SCMDateUtils.formatMonthYear(year, monthOfYear)
        // An empty string is shown when formatting returns null.
        icvExpiryDate?.setText(date ?: "")
        cardData.expYear = "" + year
        cardData.cardExpiryMonth = SCMDateUtils.formatMonth(monthOfYear).toString()
        cardData.cardExpiryYear = SCMDateUtils.formatYear(year)
    }

    /**
     * PaymentMethodHelper reads the keys that newInstance and createBundle write. cardData keeps
     * its empty default when no payment method data is present, which leaves the screen in add
     * mode.
     */
    private fun initArguments() {
        action = PaymentMethodHelper.getAction(arguments)
        subAction = PaymentMethodHelper.getSubAction(arguments)
        PaymentMethodHelper.getPaymentMethodData(arguments)?.let {
            cardData = it
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener { _ ->
            Validator.with(requireActivity().applicationContext).setListener(object : Validator.OnValidateListener {
                override fun onValidateSuccess(values: MutableList<String>) {
                    // The form is copied into cardData before either branch reads or sends it.
                    fillCardDetail()
                    // ACTION_ADD_EDIT sends the card to the server through the view model.
                    // ACTION_REQUEST_BACK only hands the filled data back to the target fragment and
                    // the callback.
                    when (action) {
                        ACTION_ADD_EDIT -> {
                            showLoader()
                            when (subAction) {
                                SUB_ACTION_PAYMENT_METHOD_ADD -> {
                                    addCard()
                                }

                                // Delete asks for confirmation first. deleteCard runs only from
                                // the Yes listener of the dialog.
                                SUB_ACTION_PAYMENT_METHOD_DELETE -> {
                                    SCMAlertDialog.showDialog(
                                        "Would you like to permanently delete this payment method?",
                                        requireActivity(),
                                        "Confirmation",
                                        btnPositiveLabel = "Yes",
                                        listener = {
                                            deleteCard()
                                        },
                                        btnNegativeLabel = "No"
                                    )
                                }

                                SUB_ACTION_PAYMENT_METHOD_EDIT -> {
                                    updateCard()
                                }
                            }
                        }

                        ACTION_REQUEST_BACK -> {
                            // Reports RESULT_OK to the target fragment, if one is set, with result
                            // data made from cardData.
                            checkAndSendDataToTargetFragment()
                            cardData.cardType = cardType
                            cardData.firstName = icvBillingAddressFirstName?.getText().toString()
                            cardData.lastName = icvBillingLastName?.getText().toString()
                            cardData.addressLine1 = icvBillingAddress?.getText().toString()
                            cardData.city = icvBillingCity?.getText().toString()
                            // The chosen optionId is split on ',' and the second part becomes the
                            // state, so an id "X,Y" gives "Y". The state rule in the validation
                            // list requires a pick before this runs.
                            cardData.state = currentStateSelected?.optionId?.split(",")?.toTypedArray()!![1]
                            cardData.zip = icvBillingZipCode?.getText().toString()
                            cardData.rememberMe = requireView().findViewById<SCMCheckBox>(R.id.cbRememberMeBank).isChecked
                            cardData.paymentByChooseNewPayment = true
                            callback?.onPaymentMethodAddedOrUpdated(cardData)
                        }
                    }
                }

                // Failed validation takes no further action in this fragment.
                override fun onValidateFailed(errors: MutableList<String>) {}
            }).apply {
                // ACTION_ADD_EDIT in update mode skips the holder name, because bindDataOnUI
                // disables that field. ACTION_REQUEST_BACK also checks every billing address field
                // and the state selection.
                when (action) {
                    ACTION_ADD_EDIT -> {
                        if (isForUpdate()) {
                            validate(
                                icvCardNumber!!.getValidation(),
                                icvExpiryDate!!.getValidation(),
                                icvCVVNumber!!.getValidation()
                            )
                        } else {
                            validate(
                                icvCardNumber!!.getValidation(),
                                icvCardHolderName!!.getValidation(),
                                icvExpiryDate!!.getValidation(),
                                icvCVVNumber!!.getValidation()
                            )
                        }
                    }
                    ACTION_REQUEST_BACK -> {
                        val validationList = ArrayList<Validation>()
                        validationList.add(icvCardNumber!!.getValidation())
                        validationList.add(icvCardHolderName!!.getValidation())
                        validationList.add(icvExpiryDate!!.getValidation())
                        validationList.add(icvCVVNumber!!.getValidation())
                        validationList.add(icvBillingAddressFirstName!!.getValidation())
                        validationList.add(icvBillingLastName!!.getValidation())
                        validationList.add(icvBillingAddress!!.getValidation())
                        validationList.add(icvBillingCity!!.getValidation())
                        validationList.add(icvBillingState!!.getValidation())
                        validationList.add(icvBillingZipCode!!.getValidation())
                        validate(validationList)
                    }
                }
            }
        }
        // Cancel reports RESULT_CANCELED with no data to the target fragment, then tells the
        // listener.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            checkAndSendCancelResult()
            callback?.onPaymentMethodCanceled()
        }
        // The expiry field opens the picker on click instead of taking typed input.
        icvExpiryDate?.setOnClickListener { _ ->
            displaySimpleDatePickerDialogFragment()
        }
    }

    private fun checkAndSendCancelResult() {
        // The call is skipped when no target fragment is set, because of the ?. on targetFragment.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
    }

    /**
     * Update mode means cardData holds a non-empty card number. Binding, the validation set and
     * the card watcher all branch on it. Once fillCardDetail writes a typed number into cardData,
     * a non-empty entry also makes this true.
     */
    private fun isForUpdate(): Boolean {
        return cardData.cardNumber.isNonEmptyString()
    }

    /**
     * Builds the dialog options from the mailing state list. Each state with both an id and a name
     * becomes an option whose id is the stateId with every '|' turned into ','. For example an id
     * "X|Y" becomes "X,Y", which the Next handler later splits to take "Y". Entries with a null id
     * or name are skipped, and a null list leaves the options empty.
     */
    private fun prepareStateList() {
        stateListTypes.clear()
        stateListForMailing?.apply {
            for (i in 0 until size) {
                val stateCode = this[i].stateId
                val stateName = this[i].stateName
                if (stateCode != null) {
                    val split = stateCode.replace(
                        "|", ","
                    )
                    if (split != null && stateName != null) {
                        stateListTypes.add(
                            OptionItemImpl(
                                split,
                                stateName
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the form for update mode. The number and CVV start empty, so the user must type them
     * again. The expiry shows month/year from cardData, and the holder name is shown but disabled.
     */
    private fun bindDataOnUI() {
        icvCardNumber?.setText("")
        icvCardHolderName?.setText(cardData.nameOnCard)
        icvExpiryDate?.setText(cardData.cardExpiryMonth + "/" + cardData.cardExpiryYear)
        icvCVVNumber?.setText("")
        if (isForUpdate()) {
            icvCardHolderName?.setEnabled(false)
        }
    }

    /**
     * Picks the end icon for the detected brand. Diners and any unmatched cardType fall back to
     * the scan icon at size 70 instead of 100. Every icon's click runs openCardScanner. It then
     * resets the CVV rules for the brand, which also empties the CVV field.
     */
    private fun checkAndUpdateCardTypeUI() {
        when {
            cardType == CardCompany.VISA.issuerName -> {
                icvCardNumber?.setEndIconSCMFont(Utility.getResourceString(R.string.scm_visa),
                    { openCardScanner() }, ColorUtils.getPrimaryTextColor(requireContext()),
                    100
                )
            }

            cardType == CardCompany.MASTERCARD.issuerName -> {
                icvCardNumber?.setEndIconSCMFont(Utility.getResourceString(R.string.scm_master),
                    { openCardScanner() }, ColorUtils.getPrimaryTextColor(requireContext()),
                    100
                )
            }

            cardType == CardCompany.AMEX.issuerName -> {
                icvCardNumber?.setEndIconSCMFont(Utility.getResourceString(R.string.scm_amex),
                    { openCardScanner() }, ColorUtils.getPrimaryTextColor(requireContext()),
                    100
                )
            }

            cardType == CardCompany.DISCOVER.issuerName -> {
                icvCardNumber?.setEndIconSCMFont(Utility.getResourceString(R.string.scm_discover),
                    { openCardScanner() }, ColorUtils.getPrimaryTextColor(requireContext()),
                    100
                )
            }

            else -> {
                icvCardNumber?.setEndIconSCMFont(Utility.getResourceString(R.string.scm_scan),
                    { openCardScanner() }, ColorUtils.getPrimaryTextColor(requireContext()),
                    70
                )
            }
        }
        updateCVVNumberValidation()
    }

    private fun openCardScanner() {
    }

    /**
     * Rebuilds the CVV rules after clearing the old ones. Amex needs exactly 4 digits and every
     * other brand exactly 3, with a max length filter of the same size. The field is emptied
     * first, so a change of brand discards any CVV already entered.
     */
    private fun updateCVVNumberValidation() {
        icvCVVNumber?.setText("")
        icvCVVNumber?.clearValidationRules()
        icvCVVNumber?.addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.cvv_code_length_message)))
        if (cardType == CardCompany.AMEX.issuerName) {
            icvCVVNumber?.addValidationRule(LengthRule(4, 4, Utility.getErrorText(R.string.cvv_code_length_message)))
            icvCVVNumber?.addMaxLengthFilter(4)
        } else {
            icvCVVNumber?.addValidationRule(LengthRule(3, 3, Utility.getErrorText(R.string.cvv_code_length_message)))
            icvCVVNumber?.addMaxLengthFilter(3)
        }
    }

    /**
     * Labels Next by subAction and always labels Cancel. It runs from onViewCreated and again
     * after each state list arrives. Any other subAction leaves the Next text as the layout sets
     * it.
     */
    private fun setTextToWidgets() {
        when (subAction) {
            SUB_ACTION_PAYMENT_METHOD_ADD -> {
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text =
                    Utility.getLabelText(R.string.ML_ACCOUNT_Button_Add)
            }

            SUB_ACTION_PAYMENT_METHOD_DELETE -> {
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text = "Remove Bank"
            }

            SUB_ACTION_PAYMENT_METHOD_EDIT -> {
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text =
                    Utility.getLabelText(R.string.ML_MyAccount_btn_ValidateAndSave)
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text =
            Utility.getLabelText(R.string.ML_Common_Navigation_cancel)
    }

    /**
     * Sends RESULT_OK and an intent built from cardData to the target fragment, and does nothing
     * when none is set.
     */
    fun checkAndSendDataToTargetFragment() {
        val intent = PaymentMethodHelper.createResultData(cardData)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    /**
     * Creates the view model scoped to this fragment and starts two loads, the payment token and
     * the mailing state list. Guests use user id "-1". A logged-in user uses the default service
     * address's userID, or an empty id when there is no such address. The results arrive through
     * the LiveData observed in setObservers.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        showLoader()
        viewModel.getPaymentToken()
        var userId: String = "-1"
        showLoader()
        if (SharedUser.isLoggedIn()) {
            val serviceAddress = Utility.getDefaultServiceAddress()
            userId = serviceAddress?.userID ?: ""
        }
        viewModel.getStateListForMailing(userId, "1")
    }

    override fun setObservers() {
        // The view model's update result carries CardData, and the success dialog uses it to pass
        // customerRefNum on.
        viewModel.paymentMethodUpdated().observe(this) {
            hideLoader()
            showSuccessDialog(it)
        }
        viewModel.getStateListAsLiveData().observe(this) { stateData ->
            hideLoader()
            stateListForMailing?.clear()
            stateListForMailing = stateData
            // Rebuilds the dialog options and the button labels for the new list.
            prepareStateList()
            setTextToWidgets()
        }
        viewModel.getPaymentTokenASLivedata().observe(this) {
            hideLoader()
            data?.accessToken = it.accessToken.toString()
            // This token is the one passed to the add, update and delete calls.
            paymentToken = it.accessToken.toString()
        }
        viewModel.getErrorObserver().observe(this) { error ->
            hideLoader()
            // Codes 102 and 103 show an indefinite snackbar with a Retry action, 105 shows the
            // no-connection dialog, and every other code shows an alert with the message. Both
            // retry paths click Next again.
            when (error.errorCode) {
                102,
                103,
                -> {
                    activity?.let { tAc ->
                        SCMSnackBar.showSnackBar(tAc, error.message,
                            Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                retryProfileData(error.requestTag)
                            }
                        )
                    }
                }

                // no network connection
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryProfileData(error.requestTag)
                        }
                    })
                }

                else -> {
                    activity?.let { tAc ->
                        SCMAlertDialog.showDialog(
                            error.message,
                            tAc
                        )
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard, then opens a single-choice dialog over stateListTypes with the current
     * pick preselected. The choice returns through stateCallback. If no state list has arrived
     * yet, the dialog gets an empty list.
     */
    private val onStateTypeClick = View.OnClickListener {
        requireView().findViewById<CoordinatorLayout>(R.id.container)?.hideKeyboard(it.context)
        ItemSelectionDialogFragment.Builder()
            .title(getLabelText(R.string.ML_SELECT_STATE_CAPS))
            .singleChoice(stateListTypes, stateCallback, currentStateSelected)
            .show(childFragmentManager)
    }

    /**
     * Stores the picked state, shows its title and keeps its optionId in stateID. The state rule
     * and the Next handler read this stored pick.
     */
    private val stateCallback: SingleChoiceItemSelectionListener = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            currentStateSelected = item
            icvBillingState?.setText(currentStateSelected?.title ?: "")
            stateID = currentStateSelected?.optionId ?: ""
        }
    }

    /**
     * Runs after each change to the card number. In update mode, while text is present and no
     * unmatched number has been seen, the brand comes from the stored cardData.cardType in upper
     * case, and any unknown name is treated as Mastercard. Otherwise RegexCardValidator detects it
     * from the digits. No brand clears cardType, resets the icon and sets
     * isCardNumberZeroForUpdate, so later edits use detection.
     */
    private fun setupCardWatcher(it: ItemContentView?) {
        it?.getInputEditText()?.afterTextChanged { cardNumber ->
            val cardType: CardCompany? = let {
                when {
                    isForUpdate() && cardNumber.length > 0 && !isCardNumberZeroForUpdate -> {
                        val existingBrand = cardData.cardType.uppercase(Locale.ROOT)
                        when {
                            existingBrand == CardCompany.VISA.issuerName -> CardCompany.VISA
                            existingBrand == CardCompany.MASTERCARD.issuerName -> CardCompany.MASTERCARD
                            existingBrand == CardCompany.AMEX.issuerName -> CardCompany.AMEX
                            existingBrand == CardCompany.DISCOVER.issuerName -> CardCompany.DISCOVER
                            existingBrand == CardCompany.DINERS.issuerName -> CardCompany.DINERS
                            else -> CardCompany.MASTERCARD
                        }
                    }

                    else -> RegexCardValidator.getCardType(cardNumber)
                }
            }
            cardType?.let { tCard ->
                it.setInputMask(SCMDefaultFiltersUtils.getCardFormatter(tCard))
                // Comparing first means typing within one brand does not empty the CVV on every
                // keystroke, since the UI update resets the CVV field.
                if (!this@CardDetailFragment.cardType.equals(tCard.issuerName, ignoreCase = true)) {
                    this@CardDetailFragment.cardType = tCard.issuerName
                    checkAndUpdateCardTypeUI()
                }
            }
            if (cardType == null) {
                setCardNumberZeroForUpdate(true)
                this@CardDetailFragment.cardType = ""
                checkAndUpdateCardTypeUI()
            }
        }
    }

    /**
     * Once set to true, the watcher ignores the stored brand for the rest of the screen, because
     * nothing in this class sets it back to false.
     */
    fun setCardNumberZeroForUpdate(isCardNumberZeroForOnce: Boolean) {
        this.isCardNumberZeroForUpdate = isCardNumberZeroForOnce
    }

    fun isCardNumberZeroForUpdate(): Boolean {
        return isCardNumberZeroForUpdate
    }

    /**
     * Each of these calls shows the loader and sends cardData with the current paymentToken to the
     * view model. The results are observed in setObservers.
     */
    fun deleteCard() {
        showLoader()
        viewModel.deleteBankOrCard(cardData, paymentToken)
    }

    fun addCard() {
        showLoader()
        viewModel.addCardDetails(cardData, paymentToken)
    }

    fun updateCard() {
        showLoader()
        viewModel.updateCard(cardData, paymentToken)
    }

    /**
     * Shows the card success message. Only when the user confirms does cardData take the returned
     * customerRefNum and go to the listener. If the fragment is detached, activity is null and
     * nothing is shown.
     */
    private fun showSuccessDialog(data: CardData) {
        activity?.let { tAc ->
            data.let { tData ->
                SCMAlertDialog.showDialog(Utility.getLabelText(R.string.Card_add_success_message),
                    tAc,
                    listener = {
                        cardData.customerRefNum = tData.customerRefNum
                        callback?.onPaymentMethodAddedOrUpdated(cardData)
                    }
                )
            }
        }
    }

    /**
     * Copies the form into cardData. The number, name and expiry use getRawText while the CVV uses
     * getText. paymentType is fixed to "1" here, and isDefaultLocal is true only if the checkbox
     * exists and is checked.
     */
    fun fillCardDetail() {
        cardData.cardNumber = icvCardNumber?.getRawText().toString()
        cardData.nameOnCard = icvCardHolderName?.getRawText().toString()
        cardData.cardExpDate = icvExpiryDate?.getRawText().toString()
        cardData.cvv = icvCVVNumber?.getText().toString()
        cardData.cardType = cardType
        cardData.paymentType = "1"
        cardData.isDefaultLocal = requireView().findViewById<SCMCheckBox>(R.id.cbMakeDefaultMethod)
            ?.isChecked == true
    }

    /**
     * Retries by clicking Next, which repeats validation and the submit for the current action.
     */
    fun retryProfileData(requestTag: String?) {
        requireView().findViewById<SCMButton>(R.id.btnNext).performClick()
    }

    companion object {
        const val TAG_NAME: String = "CardDetailFragment"


        /**
         * Builds arguments for an existing method: the data under the payment method key and a
         * FOR_UPDATE flag. Pass the result to newInstance as oldBundle so the action keys are
         * added to it.
         */
        fun createBundle(paymentMethod: AllPaymentMethodData): Bundle {
            val args = Bundle()
            args.putParcelable("com.pelnelio.scm.PAYMENT_METHOD_DATA", paymentMethod)
            // Update mode in this fragment is decided by cardData.cardNumber through isForUpdate,
            // not by this flag.
            args.putBoolean("com.pelnelio.scm.FOR_UPDATE", true)
            return args
        }


        /**
         * Adds action and subAction to oldBundle itself, or to a new Bundle when it is null. The
         * defaults return the card to the caller in add mode, and initArguments reads these keys
         * back.
         */
        fun newInstance(
            oldBundle: Bundle?, action: Int = ACTION_REQUEST_BACK, subAction: Int = SUB_ACTION_PAYMENT_METHOD_ADD
        ): CardDetailFragment {
            val fragment = CardDetailFragment()
            val args = oldBundle ?: Bundle()
            args.putInt("com.pelnelio.scm.EXTRA_ACTION", action)
            args.putInt("com.pelnelio.scm.EXTRA_SUB_ACTION", subAction)
            fragment.arguments = args
            return fragment
        }
    }
}
