/*
 * Collects a bank account for a payment method, plus a billing address in one mode, and either
 * saves it through PaymentViewModel or hands it back to the caller. initArguments loads the
 * action, sub-action and any existing AllPaymentMethodData into bankData. initViews then builds an
 * ItemContentView with validation rules for each input, and bindDataOnUI copies bankData into
 * those inputs. LiveData streams from the view model bring in the payment token, the state list,
 * bank account types and routing number lookups, which fill the choosers and the bank name. On
 * Next, validated input is written back into bankData and either sent to the view model or
 * delivered through PaymentMethodActionListener and the target fragment's onActivityResult.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider

import com.pelnelio.scm.R
import com.pelnelio.scm.application.autocomplete.Autocomplete
import com.pelnelio.scm.application.autocomplete.AutocompleteCallback
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.chooser.ItemSelectionDialogFragment
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.chooser.SingleChoiceItemSelectionListener
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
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
import com.pelnelio.scm.module.billing.model.BankOrCardTypesData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodActionListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.BankRoutingData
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

/**
 * Besides being a screen, it is a DataCallback holding a PayBillData; the token observer writes
 * the fetched access token into that object when one is set.
 */
class BankDetailFragment : BaseFragment(), DataCallback<PayBillData> {
    lateinit var viewModel: PaymentViewModel
    // ACTION_ADD_EDIT saves through the view model, ACTION_REQUEST_BACK returns the details with a
    // billing address
    var action = ACTION_REQUEST_BACK
    var subAction = SUB_ACTION_PAYMENT_METHOD_ADD
    /**
     * initArguments replaces this with the payment method passed in the arguments, if any.
     * fillBankDetail and the Next handler write the form values into it, and the same instance is
     * then passed to the view model, the listener and the result intent.
     */
    var bankData = AllPaymentMethodData() // used to maintain added values
    private var icvRoutingNumber: ItemContentView? = null
    private var icvAccountHolderName: ItemContentView? = null
    private var icvAccountNickName: ItemContentView? = null
    private var icvBankName: ItemContentView? = null
    var icvBillingAddressFirstName: ItemContentView? = null
    var icvBillingLastName: ItemContentView? = null
    var icvBillingAddress: ItemContentView? = null
    var icvBillingCity: ItemContentView? = null
    private var icvBillingState: ItemContentView? = null
    var icvBillingZipCode: ItemContentView? = null
    private var icvBankAccountNumber: ItemContentView? = null
    private var icvConBankAccountNumber: ItemContentView? = null
    private var icvConRoutingNumber: ItemContentView? = null
    private var icvBankAccountType: ItemContentView? = null
    /**
     * Raw states from the view model; prepareStateList turns them into stateListTypes for the
     * state chooser.
     */
    private var stateListForMailing: ArrayList<StateInfo>? = null
    /**
     * Options for the account type chooser; generateBankTypeList replaces this list each time bank
     * types arrive.
     */
    private var bankTypeLists = ArrayList<OptionItem>()
    private var stateListTypes = ArrayList<OptionItem>()
    private var stateID = ""
    /**
     * Set only by bankTypeCallback; the account type validation rule passes only when this is
     * non-null, and fillBankDetail sends its optionId as achType for guests.
     */
    private var selectedBankAccountType: OptionItemImpl? = null
    /**
     * Holds the picked state; its optionId has "|" replaced by ",", and the Next handler takes the
     * second comma-separated part as the saved state.
     */
    private var currentStateSelected: OptionItem? = null
    /**
     * Set by bindDataOnUI when editing an existing account; showSuccessDialog uses it to choose
     * between the update and add messages.
     */
    private var isUpdate: Boolean = false
    /**
     * Shared by both autocomplete callbacks (city and zip); it holds the last clicked popup item
     * until the popup closes.
     */
    private var autoCompleteTableItemData: AutoCompleteTableItemData? = null
    /**
     * Result of the latest routing number lookup; cleared on every routing number edit so the bank
     * name never shows a lookup for older input.
     */
    private var selectedRoutingNumber: BankRoutingData? = null
    /**
     * Filled by the token observer and sent with every add, update or delete request; an empty
     * string is sent if no token has arrived yet.
     */
    var paymentToken: String? = null
    /**
     * Chooses the toolbar title from subAction; any value other than add, edit or delete falls
     * back to the generic payment mode label.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {

        val toolbarLabel = when (subAction) {
            SUB_ACTION_PAYMENT_METHOD_ADD -> Utility.getLabelText(R.string.ML_Add_Payment_Method)
            SUB_ACTION_PAYMENT_METHOD_EDIT -> "Edit your payment method"
            SUB_ACTION_PAYMENT_METHOD_DELETE -> "Delete your payment method"
            else -> Utility.getLabelText(R.string.ML_Payment_Mode)
        }

        return getCommonToolBar(toolbarLabel)
    }

    var arrListOfBankCardTypes: List<BankOrCardTypesData>? = null

    var callback: PaymentMethodActionListener? = null
    /**
     * Starts both requests needed before the form is usable: the payment token and the mailing
     * state list. A logged-in user's state list is keyed by the default service address's userID,
     * or an empty string if there is none; a guest uses "-1".
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        showLoader()
        viewModel.getPaymentToken()
        showLoader()
        val userId = if (SharedUser.isLoggedIn())
            Utility.getDefaultServiceAddress()?.userID ?: "" else "-1"
        viewModel.getStateListForMailing(userId, "1")
    }

    private var data: PayBillData? = null

    override fun getData(): PayBillData? = data

    override fun setData(data: PayBillData?) {
        this.data = data
    }

    /**
     * A parent fragment that implements PaymentMethodActionListener takes priority over the
     * hosting context; if neither implements it, callback stays null and the listener calls are
     * skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        when {
            parentFragment is PaymentMethodActionListener ->
                callback = parentFragment as PaymentMethodActionListener
            context is PaymentMethodActionListener ->
                callback = context
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bank_detail, container, false)
    }

    /**
     * The order matters: arguments must be read before initViews, which reads bankData for the
     * default checkbox and achType, and bindDataOnUI runs last, once every ItemContentView exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initViews()
        setListenerOnWidgets()
        setTextToWidgets()
        setUpAutoComplete()
        bindDataOnUI()
    }

    /**
     * Each observer hides the loader shown by the request that feeds it.
     */
    override fun setObservers() {
        // The state list resets the chooser options and reruns setTextToWidgets so the billing
        // section and button labels are applied again after the data arrives.
        viewModel.getStateListAsLiveData().observe(this) { states ->
            hideLoader()
            stateListForMailing?.clear()
            stateListForMailing = states
            prepareStateList()
            setTextToWidgets()
        }
        // Fired after a successful add, update or delete; the dialog's button then notifies the
        // listener and the target fragment.
        viewModel.paymentMethodUpdated().observe(this) {
            hideLoader()
            showSuccessDialog(it)
        }
        // For guests only, the token is needed to fetch bank account types. This matches the
        // account type field, which initViews hides for logged-in users.
        viewModel.getPaymentTokenASLivedata().observe(this) {
            hideLoader()
            data?.accessToken = it.accessToken.toString()
            paymentToken = it.accessToken.toString()
            if (!SharedUser.isLoggedIn()) {
                showLoader()
                viewModel.getAllBankType(it.accessToken.toString(), "SAP")
            }
        }
        viewModel.getAllBankTypeDataAsLiveData().observe(this) { bankTypeData ->
            hideLoader()
            arrListOfBankCardTypes = bankTypeData
            SLog.e("Result is :", arrListOfBankCardTypes?.size.toString())
            generateBankTypeList(arrListOfBankCardTypes!!)
        }
        // A status of "0" shows the lookup's message and leaves the bank name empty, because the
        // text watcher already cleared it; any other status fills the bank name from the result.
        viewModel.geRoutingDataAsLiveData().observe(this) {
            hideLoader()
            selectedRoutingNumber = it
            if (selectedRoutingNumber?.status.equals("0")) {
                SCMAlertDialog.showDialog(selectedRoutingNumber?.message!!, requireActivity())
            } else {
                updateBankName()
            }
        }
        // A 401 error while logged in shows the logout message; every other error, and any 401 for
        // a guest, is shown as a plain dialog.
        viewModel.errorObserverLiveData.observe(this) {
            hideLoader()
            if (it.errorCode == 401 && SharedUser.isLoggedIn()) {
                SCMAlertDialog.showLogoutMessage(requireActivity())
            } else {
                SCMAlertDialog.showDialog(it.message, requireActivity())
            }
        }
    }

    /**
     * When adding, the returned customerRefNum is copied into bankData.paymentType before bankData
     * is handed on, so the caller gets the new record's reference. Nothing runs if the fragment is
     * no longer attached to an activity.
     */
    private fun showSuccessDialog(payBillData: CardData) {
        activity?.let { activity ->
            val bankSuccessMessage: String

            if (isUpdate) {
                bankSuccessMessage =
                    Utility.getLabelText(R.string.Bank_update_success_message)
            } else {
                bankData.paymentType = payBillData.customerRefNum
                bankSuccessMessage =
                    Utility.getLabelText(R.string.Bank_add_success_message)
            }

            SCMAlertDialog.showDialog(
                    message = bankSuccessMessage,
                    context = activity,
                    dialogBtnListener = View.OnClickListener {
                        callback?.onPaymentMethodAddedOrUpdated(bankData)
                        checkAndSendDataToTargetFragment()
                    }
            )
        }
    }

    /**
     * Tells the target fragment, if one was set, that the user cancelled, and sends no data.
     */
    private fun checkAndSendCancelResult() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
    }

    /**
     * Attaches an autocomplete popup, tinted with the app bar color, to one field's edit text.
     * Mode "2" fills the field with the item's zip code and any other mode fills it with the
     * item's name. A clicked item is kept until the popup hides, then written into the field again
     * and cleared, so the chosen value is still there after the popup closes.
     */
    private fun setUpAutoEachComplete(itemContentView: ItemContentView?, mode: String) {
        val appbarColor = ColorUtils.getColorFromAttribute(requireContext(), R.attr.appBarColor)
        val color = ColorDrawable(appbarColor)

        val presenter = SFAutoCompletePresenter(requireActivity(), mode)

        val callback = object : AutocompleteCallback<AutoCompleteTableItemData> {
            override fun onPopupItemClicked(
                    editable: Editable,
                    item: AutoCompleteTableItemData
            ): Boolean {
                autoCompleteTableItemData = item
                if (mode == "2")
                    itemContentView?.setText(item.zipCode)
                else
                    itemContentView?.setText(item.name)
                return true
            }

            override fun onPopupVisibilityChanged(shown: Boolean) {
                if (!shown) {
                    if (autoCompleteTableItemData != null) {
                        if (mode == "2")
                            itemContentView?.setText(autoCompleteTableItemData?.zipCode ?: "")
                        else
                            itemContentView?.setText(autoCompleteTableItemData?.name ?: "")
                        autoCompleteTableItemData = null
                    }
                }
            }
        }
        Autocomplete
                .on<AutoCompleteTableItemData>(itemContentView?.inputEditText)
                .with(color)
                .with(presenter)
                .with(callback)
                .build()
    }

    companion object {
        @Suppress("unused")
        const val TAG_NAME = "BankDetailFragment"
        private const val ROUTING_NUMBER_MAX_LENGTH = 9
        /**
         * A null bundle is replaced by a new one, so action and subAction are always stored; any
         * payment method data in a supplied bundle is kept for initArguments to read.
         */
        fun newInstance(bundle: Bundle?, action: Int = ACTION_REQUEST_BACK, subAction: Int = SUB_ACTION_PAYMENT_METHOD_ADD): BankDetailFragment {
            val fragment = BankDetailFragment()
            var bundleN = bundle
            if (bundleN == null) {
                bundleN = Bundle()
            }
            bundleN.putInt("com.pelnelio.scm.EXTRA_ACTION", action)
            bundleN.putInt("com.pelnelio.scm.EXTRA_SUB_ACTION", subAction)
            fragment.arguments = bundleN
            return fragment
        }
    }

    /**
     * Only a non-null payment method replaces bankData, so a new account starts from an empty
     * AllPaymentMethodData.
     */
    private fun initArguments() {
        action = PaymentMethodHelper.getAction(arguments)
        subAction = PaymentMethodHelper.getSubAction(arguments)
        val data = PaymentMethodHelper.getPaymentMethodData(arguments)
        if (data != null) {
            bankData = data
        }
    }

    private fun initViews() {
        val context = requireActivity()

        val validationEmpty = Utility.getLabelText(R.string.ml_my_account_span_errmsg_routing)
        // The two LengthRule bounds are both 9, so only exactly nine digits pass, and the
        // max-length filter stops any extra input. The end icon opens an image explaining where
        // the routing number is found.
        icvRoutingNumber = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltRoutingNumber))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .addValidationRule(NotEmptyRule(validationEmpty))
                .addValidationRule(LengthRule(ROUTING_NUMBER_MAX_LENGTH, ROUTING_NUMBER_MAX_LENGTH, Utility.getLabelText(R.string.ml_account_txt_routing)))
                .addMaxLengthFilter(ROUTING_NUMBER_MAX_LENGTH)
                .setEndIconSCMFont(Utility.getResourceString(R.string.scm_info_icon),
                        { view ->
                            val data = Attachment()
                            data.attachmentType = 1
                            data.attachmentUrl = "https://dev.portal.example/images/CheckRoutingnumber.png"
                            data.attachmentLabel = Utility.getLabelText(R.string.ML_Where_is_My_RoutingNumber)
                            AttachmentViewerActivity.open(view.context, data)
                        },
                        color = ColorUtils.getPrimaryTextColor(requireContext()),
                        size = FontIconDrawable.ICON_SIZE_DEFAULT)

        // On each edit, the previous lookup result and bank name are cleared. Once the text
        // reaches 9 characters the field is validated, and a lookup is requested only if the rules
        // pass and an existing account is not being edited.
        icvRoutingNumber?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        selectedRoutingNumber = null
                        updateBankName()
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (s != null && s.length == 9) {
                            Validator.with(requireActivity().applicationContext)
                                    .setListener(object : Validator.OnValidateListener {
                                        override fun onValidateSuccess(values: List<String>) {
                                            if (!isForUpdate())
                                                getRoutingNumber()
                                        }

                                        override fun onValidateFailed(errors: List<String>) {

                                        }
                                    }).validate(icvRoutingNumber!!.getValidation())
                        }
                    }

                });

        // Besides its own empty and length checks, the confirm field must equal the routing number
        // exactly; for example, "123456789" against "123456780" fails with the mismatch message.
        icvConRoutingNumber = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltConRoutingNumber))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_ACCOUNT_lbl_ConfirmRouting)))
                .addValidationRule(LengthRule(ROUTING_NUMBER_MAX_LENGTH, ROUTING_NUMBER_MAX_LENGTH, Utility.getLabelText(R.string.ml_account_txt_routing)))
                .addMaxLengthFilter(ROUTING_NUMBER_MAX_LENGTH)
                .addValidationRule(object : BaseRule("Routing Number doesn't match.") {
                    override fun validate(value: String?): Boolean {
                        return value != null && value == icvRoutingNumber!!.getText().toString()
                    }
                })

        val validationEmptyError = Utility.getErrorText(R.string.ml_account_lbl_holdername)
        icvAccountHolderName = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltAccountHolderName))
                .addValidationRule(NotEmptyRule(validationEmptyError))
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .addMaxLengthFilter(50)

        val validationAccountNickName = Utility.getErrorText(R.string.Account_nickname)
        icvAccountNickName = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltAccountNickName))
            .addValidationRule(NotEmptyRule(validationAccountNickName))
            .setInputType(ItemContentView.TEXT_CAP_WORDS)
            .addMaxLengthFilter(50)

        val validationBnakName = Utility.getErrorText(R.string.ml_account_lbl_bankname)
        // The bank name is a text view filled from the routing lookup or from bankData, and its
        // length bounds come from Utility's default bank settings.
        icvBankName = ItemContentView(context, requireView().findViewById<ExSCMTextView>(R.id.eltBankName1))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(NotEmptyRule(validationBnakName), LengthRule(Utility.getDefaultBankMinLength(), Utility.getDefaultBankMaxLength(), Utility.getErrorText(R.string.ml_account_lbl_bankname)))
                .setHint(Utility.getLabelText(R.string.ml_account_lbl_bankname))

        val validationBnakAcc = Utility.getErrorText(R.string.ml_account_lbl_bankaccount)
        icvBankAccountNumber = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltBankAccountNumber))
                .addValidationRule(NotEmptyRule(validationBnakAcc))
                .addValidationRule(LengthRule(Utility.getDefaultBankAccountMinLength(), Utility.getDefaultBankAccountMaxLength(), Utility.getErrorText(R.string.ml_account_lbl_bankaccount)))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .addMaxLengthFilter(Utility.getDefaultBankAccountMaxLength())

        // Shares the account number's length bounds and filter, and must match
        // icvBankAccountNumber character for character.
        icvConBankAccountNumber = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.eltConBankAccountNumber))
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_ACCOUNT_lbl_ConfirmBAnkAccount)))
                .addValidationRule(LengthRule(Utility.getDefaultBankAccountMinLength(), Utility.getDefaultBankAccountMaxLength(), Utility.getLabelText(R.string.ML_ACCOUNT_lbl_ConfirmBAnkAccount)))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .addMaxLengthFilter(Utility.getDefaultBankAccountMaxLength())
                .addValidationRule(object : BaseRule("Bank Account Number doesn't match.") {
                    override fun validate(value: String?): Boolean {
                        return value != null && value == icvBankAccountNumber!!.getText().toString()
                    }
                })

        // Its validity depends only on whether an option was picked from the chooser, not on the
        // displayed text.
        icvBankAccountType = ItemContentView(context, requireView().findViewById<ExSCMTextView>(R.id.eltBankAccountType))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setEndIconSCMFont(Utility.getResourceString(R.string.scm_arrow_right), color = ColorUtils.getColor(R.color.md_grey_500), size = FontIconDrawable.ICON_SIZE_DEFAULT)
                .addValidationRule(object : BaseRule("Please select account type") {
                    override fun validate(value: String?): Boolean {
                        return selectedBankAccountType != null
                    }
                })

        // Logged-in users do not see the account type and get achType "0" here; guests see the
        // account type but not the remember-me checkbox.
        if (SharedUser.isLoggedIn()) {
            makeGone(requireView().findViewById<ExSCMTextView>(R.id.eltBankAccountType))
            bankData.achType="0"
        } else {
            requireView().findViewById<SCMCheckBox>(R.id.cbRememberMeBank)?.let {
                makeGone(it)
            }
        }

        requireView().findViewById<SCMTextView>(R.id.tvProcessingFee).setText(Utility.getLabelText(R.string.ML_span_Bill_BankDisclaimer))


        // Pre-checks the default option from the existing payment method, so an edit keeps its
        // current default setting unless the user changes it.
        requireView().findViewById<SCMCheckBox>(R.id.cbMakeDefaultMethod)?.isChecked = bankData.isDefault()


        icvBillingAddressFirstName = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.billingFirstName))
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setHint(Utility.getLabelText(R.string.ML_MakeOTP_txt_FirstName))
                .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_MakeOTP_txt_FirstName)))

        icvBillingLastName = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.billingLastName))
                .setInputType(ItemContentView.TEXT_CAP_WORDS)
                .setHint(Utility.getLabelText(R.string.ML_MakeOTP_txt_LastName))
                .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_LastName)))

        icvBillingAddress = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.billingAddress))
                .setInputType(ItemContentView.TEXT_CAP_SENTENCES)
                .setHint(Utility.getLabelText(R.string.ml_address_new))
                .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_Default_Lbl_Address)))

        icvBillingCity = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.icvBillingAddressCity))
                .setInputType(ItemContentView.TEXT_CAP_SENTENCES)
                .setHint(Utility.getLabelText(R.string.ML_SrvcRqust_txtbx_City))
                .addValidationRule(NotEmptyRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_City)))


        // The state is picked, not typed. Clicking opens the chooser, and the second rule fails
        // until currentStateSelected is set, even if the field shows text.
        icvBillingState = ItemContentView(context, requireView().findViewById<ExSCMTextView>(R.id.icvBillingAddressState))
                .setHint(getLabelText(R.string.ML_SrvcRqust_txtbx_State9))
                .setOnClickListener(onStateTypeClick)
                .setEndIconSCMFont(
                        text = SCMUIUtils.getString(R.string.scm_arrow_right),
                        color = ColorUtils.getPrimaryTextColor(requireContext()),
                        size = FontIconDrawable.ICON_SIZE_SMALL)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addValidationRule(NotEmptyRule(getLabelText(R.string.PLEASE_ENTER_STATE)))
                .addValidationRule(object : BaseRule(getLabelText(R.string.PLEASE_ENTER_STATE)) {
                    override fun validate(value: String?): Boolean {
                        if (currentStateSelected == null) {
                            return false
                        }
                        return true

                    }

                })

        // TYPE_CLASS_PHONE, a 5-character filter and LengthRule(5, 5) together accept only exactly
        // five characters.
        icvBillingZipCode = ItemContentView(context, requireView().findViewById<ExSCMEditText>(R.id.icvBillingAddressCityZipCode))
                .setHint(Utility.getLabelText(R.string.ml_zip_code))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .addValidationRule(NotEmptyRule(Utility.getLabelText(R.string.ML_CustomerRegistration_DDL_ZipCode)))
                .addMaxLengthFilter(5)
                .addValidationRule(LengthRule(5, 5, "Please enter Valid 5 digit Zipcode"))


    }

    /**
     * Hides the keyboard first so it does not cover the dialog, then opens a single-choice list
     * with the current state preselected.
     */
    private val onStateTypeClick =
            View.OnClickListener { view ->

                val coordinatorLayout: CoordinatorLayout? = this.requireView().findViewById(R.id.container)
                coordinatorLayout?.hideKeyboard(view.context)

                ItemSelectionDialogFragment.Builder().title(getLabelText(R.string.ML_SELECT_STATE_CAPS))
                        .singleChoice(stateListTypes, stateCallback, currentStateSelected).show(childFragmentManager)
            }

    /**
     * Rebuilds the options from stateListForMailing and skips entries with no id or name. Each id
     * has "|" replaced by ","; for example, "A|B" becomes "A,B", and the Next handler later saves
     * "B" as the state.
     */
    private fun prepareStateList() {
        stateListTypes.clear();

        for (aStateListForMailing in 0 until (stateListForMailing?.size ?: 0)) {
            val optionID = stateListForMailing?.get(aStateListForMailing)?.stateId
            val stateName = stateListForMailing?.get(aStateListForMailing)?.stateName
            val optionID2 = optionID?.replace("|", ",")
            if (optionID2 != null && stateName != null) {
                stateListTypes.add(OptionItemImpl(optionID2, stateName))
            }
        }
    }


    /**
     * Shows the state's title in the field and keeps its optionId in stateID.
     */
    private val stateCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            currentStateSelected = item
            icvBillingState?.setText(currentStateSelected?.title ?: "")
            stateID = currentStateSelected?.optionId ?: ""
        }
    }
    /**
     * Opens the account type chooser over bankTypeLists, so it offers only the types that have
     * loaded so far.
     */
    private val accountTypeListener =  View.OnClickListener { view ->
        val coordinatorLayout: CoordinatorLayout? = this.requireView().findViewById(R.id.container)
        coordinatorLayout?.hideKeyboard(view.context)
        ItemSelectionDialogFragment.Builder().title(Utility.getLabelText(R.string.ml_dynamicform_dynamickey_154))
                .singleChoice(bankTypeLists, bankTypeCallback, selectedBankAccountType).show(childFragmentManager)

    }

    private val bankTypeCallback = object : SingleChoiceItemSelectionListener {
        override fun onItemSelected(item: OptionItem) {
            // The cast assumes every option comes from generateBankTypeList, which creates only
            // OptionItemImpl instances.
            selectedBankAccountType = item as OptionItemImpl
            icvBankAccountType?.setText(selectedBankAccountType?.title ?: "")
        }
    }

    /**
     * Next runs validation first and acts only in onValidateSuccess; a failure leaves bankData
     * untouched.
     */
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            val validator = Validator.with(requireActivity().applicationContext)
                    .setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            // Copies the form into bankData before either branch, so both the view
                            // model and the returned result see the current input.
                            fillBankDetail()
                            when (action) {
                                ACTION_ADD_EDIT -> {
                                    showLoader()
                                    // The same validated form is used for all three sub-actions;
                                    // delete sends bankData to deleteBankOrCard.
                                    when (subAction) {
                                        SUB_ACTION_PAYMENT_METHOD_ADD ->
                                            viewModel.addBankDetails(bankData, paymentToken ?: "")
                                        SUB_ACTION_PAYMENT_METHOD_EDIT ->
                                            viewModel.updateBankDetails(bankData, paymentToken ?: "")
                                        SUB_ACTION_PAYMENT_METHOD_DELETE -> viewModel.deleteBankOrCard(bankData, paymentToken ?: "")
                                    }
                                }
                                ACTION_REQUEST_BACK -> {
                                    bankData.cardType = "0"
                                    bankData.firstName = (icvBillingAddressFirstName?.getText()).toString()
                                    bankData.lastName = (icvBillingLastName?.getText()).toString()
                                    bankData.addressLine1 = (icvBillingAddress?.getText()).toString()
                                    bankData.city = (icvBillingCity?.getText()).toString()
                                    // The selected optionId has the form "first,second" built by
                                    // prepareStateList, and only the second part is saved.
                                    bankData.state = currentStateSelected?.optionId!!.split(",").toTypedArray()[1]
                                    bankData.zip = (icvBillingZipCode?.getText()).toString()
                                    // Reads the remember-me checkbox directly; for guests,
                                    // initViews has hidden it, so it keeps its layout state.
                                    bankData.rememberMe = requireView().findViewById<SCMCheckBox>(R.id.cbRememberMeBank).isChecked
                                    bankData.paymentByChooseNewPayment = true
                                    // Nothing is saved in this mode; the filled bankData goes to
                                    // the target fragment first and then to the listener.
                                    checkAndSendDataToTargetFragment()
                                    callback?.onPaymentMethodAddedOrUpdated(bankData)
                                }
                            }
                        }

                        override fun onValidateFailed(errors: List<String>) {

                        }
                    })
            // ACTION_ADD_EDIT checks only bank fields, including the confirm account number.
            // ACTION_REQUEST_BACK leaves out the confirm account number and adds the billing
            // address fields.
            when (action) {
                ACTION_ADD_EDIT -> validator.validate(
                        icvAccountHolderName!!.getValidation(),
                        icvAccountNickName!!.getValidation(),
                        icvRoutingNumber!!.getValidation(),
                        icvConRoutingNumber!!.getValidation(),
                        icvBankAccountNumber!!.getValidation(),
                        icvConBankAccountNumber!!.getValidation(),
                        icvBankName!!.getValidation())

                ACTION_REQUEST_BACK -> validator.validate(ArrayList<Validation>().also {
                    it.add(icvAccountHolderName!!.getValidation())
                    it.add(icvAccountNickName!!.getValidation())
                    it.add(icvRoutingNumber!!.getValidation())
                    it.add(icvConRoutingNumber!!.getValidation())
                    it.add(icvBankAccountNumber!!.getValidation())
                    it.add(icvBankName!!.getValidation())
                    // The account type is validated only for guests, because logged-in users never
                    // see that field.
                    if (!SharedUser.isLoggedIn()){
                        it.add(icvBankAccountType!!.getValidation())
                    }
                    it.add(icvBillingAddressFirstName!!.getValidation())
                    it.add(icvBillingLastName!!.getValidation())
                    it.add(icvBillingAddress!!.getValidation())
                    it.add(icvBillingCity!!.getValidation())
                    it.add(icvBillingState!!.getValidation())
                    it.add(icvBillingZipCode!!.getValidation())
                })
            }
        }

        // Cancel reports RESULT_CANCELED to the target fragment, then notifies the listener.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            checkAndSendCancelResult()
            callback?.onPaymentMethodCanceled()
        }
        icvBankAccountType?.setOnClickListener(accountTypeListener)
    }

    /**
     * Runs from onViewCreated and again whenever the state list arrives, so it must stay safe to
     * repeat.
     */
    private fun setTextToWidgets() {


        // The billing address section is shown only for ACTION_REQUEST_BACK, which is also the
        // only action that validates and stores it.
        if (action == ACTION_REQUEST_BACK) {
            makeVisible(requireView().findViewById<LinearLayout>(R.id.llBillingAddress))
        } else {
            makeGone(requireView().findViewById<LinearLayout>(R.id.llBillingAddress))
        }


        // The Next button label follows the sub-action; any other value leaves the layout's label
        // in place.
        when (subAction) {
            SUB_ACTION_PAYMENT_METHOD_ADD -> {
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_ACCOUNT_Button_Add)
            }
            SUB_ACTION_PAYMENT_METHOD_EDIT -> {
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text = Utility.getLabelText(R.string.ML_MyAccount_btn_ValidateAndSave)
            }
            SUB_ACTION_PAYMENT_METHOD_DELETE ->{
                requireView().findViewById<SCMButton>(R.id.btnNext)?.text = "Remove Bank"
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.text = Utility.getLabelText(R.string.ML_Common_Navigation_cancel)

    }

    private fun hasValidData(): Boolean {
        // add custom validation if needed
        return true
    }

    /**
     * The city uses mode "0" (fills the name) and the zip code uses mode "2" (fills the zip code).
     */
    private fun setUpAutoComplete() {
        setUpAutoEachComplete(icvBillingCity, "0")
        setUpAutoEachComplete(icvBillingZipCode, "2")
    }

    /**
     * The result intent is built from bankData by PaymentMethodHelper and sent with RESULT_OK only
     * if a target fragment was set.
     */
    private fun checkAndSendDataToTargetFragment() {
        val data = PaymentMethodHelper.createResultData(bankData)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
    }

    private fun setStateItem(value:String?) {
        for (aStateListForMailing in 0 until (stateListForMailing?.size ?: 0)) {
            val stateName = stateListForMailing?.get(aStateListForMailing)?.stateName
            if (value == stateName.toString()) {
                val optionID = stateListForMailing?.get(aStateListForMailing)?.stateId
                val optionID2 = optionID?.replace("|", ",")
                currentStateSelected = if (stateName != null && optionID2 != null) {
                    OptionItemImpl(optionID2, stateName)
                } else null

                break
            }
        }
    }

    /**
     * Fixed values mark the record as a bank payment. Logged-in users always get achType "1",
     * while guests get the chosen type's optionId, or an empty string if none was picked.
     * isDefaultLocal is true only if the default checkbox exists and is checked.
     */
    internal fun fillBankDetail(){
        bankData.bankRoutingNumber = icvRoutingNumber?.getText().toString()
        bankData.accountHolderName = icvAccountHolderName?.getText().toString()
        bankData.accountNickName = icvAccountNickName?.getText().toString()
        bankData.bankName = icvBankName?.getText().toString()
        bankData.bankAccount = icvBankAccountNumber?.getText().toString()
        bankData.bankRoutingNumber = icvRoutingNumber?.getRawText().toString()
        bankData.payyMethod="BANK"
        bankData.paymentType="2"
        if(SharedUser.isLoggedIn())
        {
            bankData.achType="1"
        }else{
            bankData.achType= selectedBankAccountType?.optionId ?: ""
        }
        bankData.isDefaultLocal = requireView().findViewById<SCMCheckBox>(R.id.cbMakeDefaultMethod)?.isChecked==true

    }
    /**
     * Fills the fields from bankData, but always leaves both account number fields empty, so an
     * edit needs the account number typed in again.
     */
    private fun bindDataOnUI() {

        icvRoutingNumber?.setText(bankData.bankRoutingNumber)
        icvConRoutingNumber?.setText(bankData.bankRoutingNumber)
        icvAccountHolderName?.setText(bankData.accountHolderName)
        icvAccountNickName?.setText(bankData.accountNickName)
        icvBankName?.setText(bankData.bankName)
        icvBankAccountNumber?.setText("")
        icvConBankAccountNumber?.setText("")

        // An existing achType is applied through bankTypeCallback only if a matching type
        // (compared ignoring case) is already in bankTypeLists.
        if (isNonEmptyString(bankData.achType)) {
            bankTypeLists.find { it.optionId.equals(bankData.achType,true) }?.let {
                bankTypeCallback.onItemSelected(it)
            }
        }

        // When editing, the routing number, its confirmation and the bank name are locked, so the
        // routing lookup can't change the bank.
        if (isForUpdate()) {
            isUpdate = true
            icvRoutingNumber?.setEnabled(false)
            icvConRoutingNumber?.setEnabled(false)
            icvBankName?.setEnabled(false)
        }
    }

    /**
     * Sends the raw routing text for lookup; the result comes back through the routing LiveData
     * observer.
     */
    private fun getRoutingNumber() {
        showLoader()
        val routingNumber = icvRoutingNumber?.getRawText() ?: ""
        viewModel.getRoutingNumber(routingNumber)
    }

    /**
     * An empty string is shown when there is no lookup result, which is how each routing edit
     * clears the old bank name.
     */
    private fun updateBankName() {
        icvBankName?.setText(selectedRoutingNumber?.bankName ?: "")
    }


    /**
     * Editing is detected only by a non-empty bankAccount in bankData; an empty or null value
     * means a new account.
     */
    internal fun isForUpdate(): Boolean {
       return isNonEmptyString(bankData.bankAccount)
    }

    /**
     * Replaces bankTypeLists with a new list that pairs each type's value with its name; an empty
     * input leaves the chooser with no options.
     */
    private fun generateBankTypeList(list: List<BankOrCardTypesData>): ArrayList<OptionItem> {
        bankTypeLists = ArrayList(list.size)
        for (i in list.indices) {
            bankTypeLists.add(OptionItemImpl(list[i].value, list[i].name))
        }
        return bankTypeLists
    }
}
