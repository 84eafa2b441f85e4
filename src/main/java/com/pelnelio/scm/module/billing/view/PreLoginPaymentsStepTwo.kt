/*
 * Runs the second page of a bill payment made before login: it takes the PayBillData that the
 * fragment tagged "PreLoginPayBillStepOne" exposes, fills read-only customer fields from it, and
 * lets the user choose an amount through PaymentAmountDialogFragment and a payment method through
 * NewPaymentMethodActivity. The token request made in initViewModel leads, through its observer,
 * to the remaining-balance request, whose result fills the total due and the minimum amount.
 * Pressing Next validates the fields, copies the amount, contact details and method onto the
 * shared data, checks the amount limits, and then moves on to the next page, either at once for
 * bank payments or, for card payments, after the convenience fee response arrives. The same
 * PayBillData object is changed in place and handed to the next page through getData.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.NumberFormatter
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.MinimumAmountData
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.PaymentToken
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

/**
 * Implements DataCallback so that the next page can read the same PayBillData, and
 * PaymentAmountListener so that the amount dialog can return its choice.
 */
class PreLoginPaymentsStepTwo : BaseFragment(), IPageTitle, DataCallback<PayBillData>, PaymentAmountDialogFragment.PaymentAmountListener {
    /**
     * Shared PayBillData taken from step one in setData(); every update on this page writes into
     * it directly.
     */
    private var data: PayBillData? = null
    private var selectedPaymentMethodData: AllPaymentMethodData? = null
    /**
     * Stays null until the remaining-balance response arrives; the Next handler copies its bill
     * status only when it is set.
     */
    internal var minimumAmountData: MinimumAmountData? = null
    private var paymentToken: PaymentToken? = null
    internal var paymentType: String? = null
    internal var paymentMethodSubType: String? = null
    /**
     * Filled by the payment token observer and sent with every convenience fee request.
     */
    internal var accessToken: String? = null
    private var preLoginOrgName: ItemContentView? = null
    private var preLoginPaymentsFirstName: ItemContentView? = null
    private var preLoginPaymentsLastName: ItemContentView? = null
    private var preLoginPaymentsAccountAddress: ItemContentView? = null
    private var preLoginPaymentsCity: ItemContentView? = null
    private var preLoginPaymentsState: ItemContentView? = null
    private var preLoginPaymentsZipCode: ItemContentView? = null
    private var preLoginPaymentsPrimaryPhone: ItemContentView? = null
    private var preLoginPaymentsEmailAddress: ItemContentView? = null
    internal var preLoginPaymentsTotalPaymentAmount: ItemContentView? = null
    internal var preLoginPaymentsAmountYouWantToPay: ItemContentView? = null
    private var preLoginPaymentsMode: ItemContentView? = null
    private var icvPreLoginPaymentsAccountHolderName: ItemContentView? = null
    private var icvPreLoginPaymentsBillingAddress: ItemContentView? = null
    /**
     * Upper limit checked on Next for card payments only; for example, 1600 paid by card is
     * refused while 1600 by bank is not.
     */
    internal var maximumPaymentAmountCard = 1500
    internal lateinit var viewModel: CurrentBillViewModel
    /**
     * Minimum amount string from the balance response, parsed to a Double each time the amount
     * dialog opens.
     */
    private var mStrMinimumAmount: String? = ""
    /**
     * Opens the add-payment-method screen in pre-login mode with the current access token under
     * request code 1001; onActivityResult reads the chosen method without checking the code.
     */
    private val paymentMethodCallback = View.OnClickListener {
        val payload = Bundle()
        payload.putInt(PRE_LOGIN_PAYMENT_STRING, PRE_LOGIN_PAYMENT)
        payload.putString(PRE_LOGIN_PAYMENT_TOKEN, getData().accessToken)
        startActivityForResult(NewPaymentMethodActivity.createIntent(this.activity!!, payload, PRE_LOGIN_PAYMENT), 1001)
    }

    /**
     * Last type and amount picked in the dialog, passed back into it so that it opens on the
     * previous choice.
     */
    private var selectedType = 2
    private var selectedAmount = 0.0
    /**
     * Builds the amount dialog from the total due field. The boolean flag is true when the text
     * contains "CR" or "-" or equals "0.00"; for example "25.00 CR" gives true and "42.10" gives
     * false. The numeric characters are stripped out and parsed as the total.
     */
    private val paymentAmountCallback = View.OnClickListener {
        val amount = preLoginPaymentsTotalPaymentAmount?.getText().toString()
        var dialogFragment: DialogFragment? = null
        try {
            dialogFragment = if (amount.contains("CR") || amount.contains("-") || amount == "0.00")
                PaymentAmountDialogFragment.newInstance(NumberFormatter.getNumericalChar(amount).parseDouble(), true, selectedType, selectedAmount, mStrMinimumAmount!!.toDouble()) else PaymentAmountDialogFragment.newInstance(NumberFormatter.getNumericalChar(amount).parseDouble(),
                    false, selectedType, selectedAmount, mStrMinimumAmount!!.toDouble())
        } catch (e: Exception) {}
        // If anything in the try block throws, dialogFragment stays null and the click does
        // nothing.
        dialogFragment?.show(this.childFragmentManager, "PaymentAmountDialogFragment")
    }
    /**
     * Page navigation hooks, fetched in onAttach; Next, Cancel and the convenience fee observer
     * all move pages through it.
     */
    internal var callBack: ChangePageCallback? = null

    override fun getPageTitle(): String {
        return getLabelText(R.string.ML_Billing_PaymentDetails)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        return null
    }

    /**
     * Gets the page callback as soon as the fragment attaches, so it is ready before any button
     * can be pressed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callBack = getPageChangeCallback()
    }

    /**
     * Creates the view model scoped to this fragment and starts the request chain; the loader
     * stays up until the token observer hides it.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
        showLoader()
        viewModel.getPaymentToken()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prelogin_payments_step_two, container, false)
    }

    /**
     * Order matters: the views must exist and setData() must have loaded the shared data before
     * setTextOnWidgets() fills them, and listeners come last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setData()
        setTextOnWidgets()
        setListenersOnWidgets()
    }

    /**
     * Wraps each layout view in an ItemContentView; only the phone, email, total, payment mode and
     * amount wrappers take part in the Next validation.
     */
    private fun initViews() {
        preLoginOrgName = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvOrganisationName))
            .setHint(Utility.getLabelText("ML_CustomerRistration_OrgName"))
        preLoginPaymentsFirstName = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsFirstName))
            .setHint(Utility.getLabelText("ML_CONNECTME_Lbl_FName"))
        preLoginPaymentsLastName = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsLastName))
            .setHint(Utility.getLabelText("ML_CustomerRegistration_Txt_LastName"))
        preLoginPaymentsAccountAddress = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsAccountAddress))
            .setHint(Utility.getLabelText("ML_MakeOTP_txt_AcctAddress"))
        preLoginPaymentsCity = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsCity))
            .setHint(Utility.getLabelText("ML_SrvcRqust_txtbx_City"))
        preLoginPaymentsState = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsState))
            .setHint(Utility.getLabelText("ML_SrvcRqust_txtbx_State9"))
        preLoginPaymentsZipCode = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsZipCode))
            .setHint(Utility.getLabelText(R.string.ML_ZipCode))
        // The phone must be 10 to 14 characters long under the default phone mask, and input is
        // cut off at 14.
        preLoginPaymentsPrimaryPhone = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsPrimaryPhone))
            .setInputType(ItemContentView.NUMBER)
            .setHint(Utility.getLabelText("ML_SrvcRqust_txtbx_Contact"))
            .addMaxLengthFilter(14)
            .addValidationRule(NotEmptyRule(Utility.getLabelText("ML_ServiceRequest_Alert_PrimaryPhone")))
            .addValidationRule(
                LengthRule(
                    10,
                    14,
                    Utility.getLabelText("ML_ServiceRequest_Alert_PrimaryPhone")
                )
            )
            .setInputMask(Utility.defaultPhoneFormatter)
        preLoginPaymentsEmailAddress = ItemContentView(this.activity!!, requireView().findViewById<ExSCMEditText>(R.id.icvPreLoginPaymentsEmailAddress))
            .setHint(Utility.getLabelText("ML_MYACCOUNT_Txt_EmailId"))
            .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
            .addValidationRules(Utility.commonEmailValidationRules)
            .setInputType(ItemContentView.TEXT_EMAIL)
            .addCharacterFilter(Utility.emailAllowedCharacters)
        // Read-only; setDataToUI() fills it from the balance response.
        preLoginPaymentsTotalPaymentAmount = ItemContentView(this.activity!!, requireView().findViewById<ExSCMEditText>(R.id.icvPreLoginPaymentsAmount))
            .setHint(Utility.getLabelText("ML_Paybill_Lbl_TotalAmount") + "($)")
            .setInputType(ItemContentView.NUMBER_DECIMAL)
            .setEnabled(false)
        // Not typed into directly: a click opens the amount dialog, and the filters limit the text
        // to 7 characters with at most 2 decimals.
        preLoginPaymentsAmountYouWantToPay = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginAmountYouWantToPay))
            .setHint(Utility.getLabelText("ML_MakeOTP_txt_AmtPay"))
            .addMaxLengthFilter(7)
            .addDecimalDigitsFilter(2)
            .setOnClickListener(paymentAmountCallback)
        icvPreLoginPaymentsAccountHolderName = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginAccountHolderName))
            .setHint(Utility.getLabelText(R.string.ml_account_lbl_holdername))
        icvPreLoginPaymentsBillingAddress = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginBillingAddress))
            .setHint(Utility.getLabelText(R.string.BillingAddress))
        // The field always holds at least the placeholder label, so the added BaseRule is the
        // check that matters: it ignores the text and passes only once a payment method has been
        // stored on the shared data.
        preLoginPaymentsMode = ItemContentView(this.activity!!, requireView().findViewById<ExSCMTextView>(R.id.icvPreLoginPaymentsMode))
            .setInputType(ItemContentView.TEXT)
            .setEndIconSCMFont(Utility.getResourceString(R.string.scm_arrow_right), null, ColorUtils.getColor(R.color.md_grey_500), FontIconDrawable.ICON_SIZE_SMALL)
            .setText(Utility.getLabelText(R.string.ML_Select_Payment_Mode))
            .setHint(Utility.getLabelText(R.string.ML_Payment_Mode))
            .addValidationRule(NotEmptyRule("Please Select Payment Method"))
            .setOnClickListener(paymentMethodCallback)
            .addValidationRule(object : BaseRule("Please Select Payment Method") {
                override fun validate(text: String?): Boolean {
                    return data?.selectedPaymentMethodData != null
                }
            })
    }


    /**
     * For "Commercial" accounts the first and last name fields are hidden; for any other type the
     * organisation name is hidden. All fields are still filled either way.
     */
    private fun setTextOnWidgets() {
        if (data?.preLoginPayBillData?.accountType.toString() == "Commercial") {
            preLoginPaymentsFirstName?.setVisibility(View.GONE)
            preLoginPaymentsLastName?.setVisibility(View.GONE)
        } else
        {
            preLoginOrgName?.setVisibility(View.GONE)
        }
            preLoginOrgName?.setText(this.data?.preLoginPayBillData?.orgNam.toString())
            preLoginPaymentsFirstName?.setText(this.data?.preLoginPayBillData?.firstName.toString())
            preLoginPaymentsLastName?.setText(this.data?.preLoginPayBillData?.lastName.toString())
        // Address is the house number, a space, then the street; the !! requires step one to have
        // supplied preLoginPayBillData.
        if(preLoginPaymentsAccountAddress!=null){
            val accountAddress = (this.data?.preLoginPayBillData!!.houseNum+" "+this.data?.preLoginPayBillData!!.street)
            preLoginPaymentsAccountAddress?.setText(accountAddress)
        }
        preLoginPaymentsCity?.setText(this.data?.preLoginPayBillData?.cityName.toString())
        preLoginPaymentsState?.setText(this.data?.preLoginPayBillData?.stateName.toString())
        preLoginPaymentsZipCode?.setText(this.data?.preLoginPayBillData?.postCode.toString())
        preLoginPaymentsPrimaryPhone?.setText(this.data?.preLoginPayBillData?.telephone.toString())
        preLoginPaymentsEmailAddress?.setText(this.data?.preLoginPayBillData?.emailId.toString())
        // The amount to pay starts at "0.00" until the dialog returns a value.
        preLoginPaymentsAmountYouWantToPay?.setText("0.00")
        icvPreLoginPaymentsAccountHolderName?.setText(this.data?.preLoginPayBillData?.orgNam.toString())
        if(icvPreLoginPaymentsBillingAddress!=null){
            icvPreLoginPaymentsBillingAddress?.setText((this.data?.preLoginPayBillData!!.houseNum+" "+this.data?.preLoginPayBillData!!.street))
        }
    }

    /**
     * Next runs the Validator over five field validations, and the code below runs only when all
     * of them pass.
     */
    private fun setListenersOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext).setText(Utility.getLabelText("ML_BillPayment_Button_Next"))
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            Validator.with(this.activity?.applicationContext!!)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        // Copies the current field values and the chosen method onto the shared
                        // data before any checks, so the data is updated even if a check below
                        // then stops the user.
                        updateAmount()
                        updatePaymentMethod()
                        // The bill status is copied only once the minimum amount response has
                        // arrived.
                        minimumAmountData?.let { data?.selectedPaymentMethodData?.billStatus = it.billStatus }
                        // A cardType of "0" is treated as a bank payment with sub type "0"; any
                        // other value counts as a card, and the cardType is used as the sub type.
                        if (data?.selectedPaymentMethodData?.cardType.equals("0")) {
                            paymentType = "Bank"
                            paymentMethodSubType = "0"
                        } else {
                            paymentType = "Card"
                            paymentMethodSubType = data?.selectedPaymentMethodData?.cardType
                        }
                        // Checks run in order. With a total of 120.00: paying 0.50 fails the $1
                        // minimum, 130 exceeds the total, 80 by bank goes straight on, and 80 by
                        // card requests a convenience fee. A card amount over
                        // maximumPaymentAmountCard is refused even when the total allows it.
                        val ownerData = preLoginPaymentsTotalPaymentAmount?.getText().toString().parseDouble()
                        val payAmount = preLoginPaymentsAmountYouWantToPay?.getText().toString().toDouble()
                        if (payAmount < 1.0) {
                            SCMAlertDialog.showDialog("Please enter an amount greater than \$1.00", activity!!)

                        } else if (payAmount > ownerData) {
                            // A total due of zero gets its own message when any amount is above
                            // it.
                            if (ownerData == 0.0){
                                SCMAlertDialog.showDialog("Payment amount cannot be greater than total due balance.", activity!!)
                            } else {
                                SCMAlertDialog.showDialog("Please enter a value which is less than total due amount.", activity!!)
                            }
                        } else if (paymentType == "Card" && payAmount > maximumPaymentAmountCard) {
                            SCMAlertDialog.showDialog("You can not pay more then \$" + maximumPaymentAmountCard + ".", activity!!)
                        } else if (paymentType.equals("Bank")) {
                            // Bank payments carry no convenience fee, so the flag is cleared and
                            // the next page opens without a network call.
                            data?.convenienceFeeData?.isCfee = "false"
                            callBack?.showNextPage()
                        } else {
                            // Card path: the next page opens only from the convenience fee
                            // observer once the fee arrives.
                            showLoader()
                            viewModel.getConvenienceFee(paymentType!!, accessToken?:"", data?.preLoginPayBillData?.accountType?:"", paymentMethodSubType!!)
                        }
                    }
                })
                .validate(
                    preLoginPaymentsPrimaryPhone!!.validation,
                    preLoginPaymentsEmailAddress!!.validation,
                    preLoginPaymentsTotalPaymentAmount!!.validation,
                    preLoginPaymentsMode!!.validation,
                    preLoginPaymentsAmountYouWantToPay!!.validation
                )
        }
        // Cancel returns to step one without saving anything from this page.
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            callBack?.showPreviousPage()
        }
    }

    /**
     * Formats the total due to two decimals; the field is left unchanged when the formatter
     * returns null.
     */
    private fun setDataToUI() {
        val totalAmount = Utility.convertToDecimalFormat(minimumAmountData?.totalAmountDue.toString(), 2)
        if (totalAmount != null) {
            preLoginPaymentsTotalPaymentAmount?.setText(totalAmount)
        }
    }

    override fun setObservers() {
        // Balance response: stores the whole result, keeps its minimum amount for the dialog and
        // shows the total due.
        viewModel.getMinAmount().observe(this) { data ->
            hideLoader()
            minimumAmountData = data
            mStrMinimumAmount = minimumAmountData?.amount
            setDataToUI()
        }

        // Token response: stores the token on the shared data and in accessToken, then requests
        // the remaining balance, which needs that token.
        viewModel.paymentTokenASLivedata.observe(this) { token ->
            hideLoader()
            setPaymentToken(token)
            accessToken = token?.accessToken ?: ""
            getMinimumAmount(accessToken!!)
        }

        // Fee response: attaches the fee data, syncs selectedAmount with the raw text in the
        // amount field, then opens the next page.
        viewModel.getConvenienceDataAsLiveData().observe(this) { convenienceFeeData ->
            hideLoader()
            data?.convenienceFeeData  = convenienceFeeData
            selectedAmount = preLoginPaymentsAmountYouWantToPay?.getRawText().toString().parseDouble(0.0)
            callBack?.showNextPage()
        }

        // Every error hides the loader first, then handles the error by its code.
        viewModel.errorObserver.observe(this) { commonError ->
            hideLoader()
            when (commonError.errorCode) {
                // For 401, a logged-in user gets the logout message; otherwise the failed request
                // tag is saved, a new pre-login token id is fetched and stored, and the saved
                // request is retried.
                401 -> {
                    if (SharedUser.isLoggedIn()) {
                        SCMAlertDialog.showLogoutMessage(activity!!)
                    } else {
                        BaseActivity.ERROR_OCCURED_API = commonError.requestTag.toString()
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(tag: String?, data: AppData<out Any>?) {
                                hideLoader()
                                when (data) {
                                    is AppData.Success<*> -> {
                                        if (tag == "USERLOGIN_GETID") {
                                            val response = data.data as PreLoginTokenId
                                            SharedUser.setPreLoginToken(response)
                                            retryProfileData(BaseActivity.ERROR_OCCURED_API)
                                        }
                                    }

                                    else -> {}

                                }

                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    }
                }

                // Code 105 shows the no-connection dialog, whose retry replays the failed request.
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryProfileData(commonError.requestTag)
                        }
                    })
                }

                // Codes 102 and 103 show an indefinite snackbar with a retry action for the failed
                // request.
                102, 103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(it, commonError.message, Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry), {
                            retryProfileData(commonError.requestTag)
                        })
                    }
                }

                else -> {
                    // Any other code opens a failure dialog with the error message; closing it
                    // does nothing further.
                    val eventStatus: Int = R.string.scm_failure
                    val builder = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(eventStatus))
                        .statusColor(context!!.getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(commonError.message)
                        .build()
                    SuccessDialogFragment.show(childFragmentManager, builder, object : DialogListener {
                        override fun onDialogDismissed() {
                        }
                    })
                }
            }
        }

    }

    /**
     * Only the "CONVENIENCE FEE" request is replayed; any other tag is ignored. It relies on
     * paymentType and paymentMethodSubType set earlier by the Next handler.
     */
    private fun retryProfileData(requestTag: String?) {
        if (requestTag == "CONVENIENCE FEE") {
            showLoader()
            viewModel.getConvenienceFee(paymentType!!, accessToken?:"", data?.preLoginPayBillData?.accountType?:"", paymentMethodSubType!!)
        }
    }

    /**
     * Asks for the remaining balance of the contract account from step one's data; the !! requires
     * that data to be loaded.
     */
    private fun getMinimumAmount(accessToken: String) {
        showLoader()
        viewModel.getRemainingBalance(accessToken, data?.preLoginPayBillData!!.contractAccount)
    }

    /**
     * Stores the dialog's choice and shows it through Double.toString, so 45.5 appears as "45.5"
     * rather than "45.50".
     */
    override fun onPaymentAmountSelected(selectedAmount: Double, selectedType: Int) {
        this.selectedAmount = selectedAmount
        this.preLoginPaymentsAmountYouWantToPay?.setText(selectedAmount.toString())
        this.selectedType = selectedType
    }

    /**
     * Loads the shared data from the step one fragment when it is found by tag; otherwise data
     * keeps whatever setData(data) set.
     */
    private fun setData() {
        val prevStep = fragmentManager?.findFragmentByTag("PreLoginPayBillStepOne")
        if (prevStep is DataCallback<*>) {
            data = prevStep.getData() as PayBillData?
        }
        // Requires a mobile phone on the data, since the !! throws otherwise, and replaces it in
        // place with its masked form.
        val maskedPhone = Utility.maskText(data?.preLoginPayBillData?.mobilePhone!!, Utility.defaultPhoneFormatter)
        data?.preLoginPayBillData?.mobilePhone = maskedPhone
    }


    /**
     * Throws if no data has been loaded; the payment method click and setPaymentToken both depend
     * on it.
     */
    override fun getData(): PayBillData {
        return data!!
    }

    override fun setData(data: PayBillData) {
        this.data = data
    }

    /**
     * Stores the token string on the shared data so that later pages can use it.
     */
    private fun setPaymentToken(token: PaymentToken?) {
        getData().accessToken = token?.accessToken.toString()
    }

    /**
     * Accepts any request and result code, reads the chosen method from the returned intent,
     * stores it both here and on the shared data, and refreshes the mode field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        selectedPaymentMethodData = PaymentMethodActivity.getPaymentMethodData(data)
        this.data?.selectedPaymentMethodData = selectedPaymentMethodData
        updatePaymentMethod()
    }

    internal fun updateAmount() {
        if (data != null) {
            data?.paymentAmount = preLoginPaymentsAmountYouWantToPay?.getText().toString().toDouble()
        }
        if (data?.preLoginPayBillData != null) {
            data?.preLoginPayBillData?.emailId = preLoginPaymentsEmailAddress?.getText().toString()
        }
        if (data?.preLoginPayBillData != null) {
            data?.preLoginPayBillData?.mobilePhone = preLoginPaymentsPrimaryPhone?.getText().toString()
        }
    }


    /**
     * Turns the chosen method into a masked label. A BANK method shows 13 stars and the last four
     * digits of the account, for example "*************6789". Payment types "6" to "10" are
     * wallets, shown as the card type name, a dash, 8 stars and the last four digits. Anything
     * else is a card, shown as cardType, a dash, 13 stars and the last four digits. payyMethod and
     * displaylabel are updated to match.
     */
    internal fun updatePaymentMethod() {
        val paymentMethodData = data?.selectedPaymentMethodData
        if (paymentMethodData != null) {
            if (paymentMethodData.payyMethod == "BANK") {
                icvPreLoginPaymentsAccountHolderName?.setHint(Utility.getLabelText(R.string.ml_account_lbl_holdername))
                val maskedAccountNumber = "*************" + paymentMethodData.bankAccount?.let { it.takeLast(4) }
                paymentMethodData.displaylabel = maskedAccountNumber
                paymentMethodData.payyMethod = "BANK"
                preLoginPaymentsMode?.setText(maskedAccountNumber)
            } else {
                if (paymentMethodData.paymentType == "6" || paymentMethodData.paymentType == "7" || paymentMethodData.paymentType == "8" || paymentMethodData.paymentType == "9" || paymentMethodData.paymentType == "10") {
                    icvPreLoginPaymentsAccountHolderName?.setHint(Utility.getLabelText(R.string.ml_account_txt_cardname))
                    val maskedCardString = "********" + paymentMethodData.walletMaskedAccNumber?.let { it.takeLast(4) }
                    SLog.e("maskedCardString--", maskedCardString)

                    preLoginPaymentsMode?.setText(paymentMethodData.paymentType?.let { AllPaymentMethodData.getCardType(it.toInt()) } + "-" + maskedCardString)
                    paymentMethodData.displaylabel = maskedCardString
                    paymentMethodData.payyMethod = "WALLET"
                } else {
                    icvPreLoginPaymentsAccountHolderName?.setHint(Utility.getLabelText(R.string.ml_account_txt_cardname))
                    val maskedCardString = "*************" + paymentMethodData.cardNumber?.let { it.takeLast(4) }
                    preLoginPaymentsMode?.setText(paymentMethodData.cardType + "-" + maskedCardString)
                    paymentMethodData.displaylabel = maskedCardString
                    paymentMethodData.payyMethod = "CARD"
                }
                }
        }
    }

    /**
     * Keys and the pre-login flag value placed in the payload bundle that paymentMethodCallback
     * sends to the payment method screen.
     */
    companion object {
        const val TAG_NAME = "PreLoginPaymentsStepTwo"
        const val PRE_LOGIN_PAYMENT_STRING = "PRE_LOGIN_PAYMENT_STRING"
        const val PRE_LOGIN_PAYMENT = 2
        const val PRE_LOGIN_PAYMENT_TOKEN = "PRE_LOGIN_PAYMENT_TOKEN"
        private const val EXTRA_TITLE = "com.pelnelio.scm.TITLE"
        /**
         * Copies any payload into the fragment arguments; a null payload leaves the arguments
         * empty.
         */
        fun newInstance(payload: Bundle? = null): PreLoginPaymentsStepTwo {
            val fragment = PreLoginPaymentsStepTwo()
            val args = Bundle()
            with(args) { if (payload != null) putAll(payload) }
            fragment.arguments = args
            return fragment
        }
    }
}
