/*
 * Collects an account number and phone number before login, validates them, and asks
 * CurrentBillViewModel for one-time payment authorization so the payment stepper can move on.
 * onAttach takes the page-change callback. onViewCreated builds the validated inputs, makes a
 * fresh PayBillData and wires the buttons. Next runs the validators, shows the loader and starts
 * the request. The observers registered in setObservers hide the loader and either advance the
 * page, show the server message, or offer a retry through retryProfileData keyed on the request
 * tag. viewModel is lateinit, so initViewModel must run before setObservers or any click that
 * reaches it.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.StepperCommunicationListener
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.callback.ChangePageCallback
import com.pelnelio.scm.application.callback.DataCallback
import com.pelnelio.scm.application.callback.IPageTitle
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotAllZeroRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.billing.model.PreLoginPayBillData
import com.pelnelio.scm.module.billing.viewmodel.CurrentBillViewModel
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper
import com.pelnelio.scm.module.success.view.SuccessDialogFragment
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData

class PreLoginPaymentsStepOne : BaseFragment(), IPageTitle, StepperCommunicationListener,
    DataCallback<PayBillData> {

    /**
     * Stays null until initViews runs; the Next handler dereferences both inputs with !!, so it
     * relies on onViewCreated having built them.
     */
    var accountNumberPreLogin: ItemContentView? = null
    var phoneNumberPreLogin: ItemContentView? = null
    /**
     * Assigned in onAttach and used by Cancel and the result observer to move between stepper
     * pages.
     */
    private lateinit var callBack: ChangePageCallback

    private var preLoginPayBillData : PreLoginPayBillData? = null

    /**
     * Shared with the stepper through getData and getStepperCommunicationData; onViewCreated
     * replaces it with a new PayBillData, so a value passed to setData before then is dropped.
     */
    private var data: PayBillData? = null

    lateinit var viewModel:CurrentBillViewModel
    companion object{
         const val TAG_NAME = "PreLoginPayBillStepOne"

        /**
         * Copies the given bundle into a new one, so later changes to the caller's bundle do not
         * reach the fragment; a null bundle gives empty arguments.
         */
        fun newInstance(bundle: Bundle?): PreLoginPaymentsStepOne {
            val fragment = PreLoginPaymentsStepOne()
            val args = Bundle()
            if (bundle != null) {
                args.putAll(bundle)
            }
            fragment.arguments = args

            return fragment
        }

    }

    /**
     * The account field accepts digits only and must be non-empty, not all zeros and 8 to 12
     * characters long; the input filter caps typing at the default account length.
     */
    private fun initViews() {
        accountNumberPreLogin = ItemContentView(
            requireActivity(),
            requireView().findViewById(R.id.icvAccountNumberPreLogin)
        )
            .setInputType(ItemContentView.NUMBER)
            .setHint(Utility.getLabelText("ML_OTP_txt_AcctNo"))
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText(
                        R.string.ML_DynamicForm_DynamicKey_241
                    )
                )
            )
            .addValidationRule(
                NotAllZeroRule(
                    Utility.getLabelText(R.string.ML_DynamicForm_DynamicKey_241),
                    true
                )
            )
            .addValidationRule(
                LengthRule(
                    8,
                    12,
                    Utility.getLabelText("ML_Account_Number_8_12")
                )
            )
            .addMaxLengthFilter(Utility.getDefaultAccountNumberMaxLength())

        // The phone field caps input at 14 characters and uses the default phone mask; it must be
        // non-empty, exactly 14 long and not all zeros.
        phoneNumberPreLogin = ItemContentView(
            requireActivity(),
            requireView().findViewById(R.id.icvPhoneNumberPreLogin)
        )
            .setInputType(ItemContentView.PHONE)
            .setHint(Utility.getLabelText("ML_SrvcRqust_txtbx_Contact"))
            .addMaxLengthFilter(14)
            .addValidationRule(
                NotEmptyRule(
                    Utility.getLabelText(
                        "ML_ServiceRequest_Alert_PrimaryPhone"
                    )
                )
            )
            .addValidationRule(
                LengthRule(
                    14,
                    14,
                    Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)
                ),
                object : BaseRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)) {
                    // The anonymous rule treats a null value as an empty string before the
                    // all-zero check.
                    override fun validate(value: String?): Boolean {
                        return !SCMDynamicFormValidationHelper.isAllZero(
                            value ?: ""
                        )
                    }
                }
            )
            .setInputMask(Utility.getDefaultPhoneFormatter())

        val tvTnC: SCMTextView = requireView().findViewById(R.id.tvTnC)
        Utility.makeTextUnderLine(tvTnC)

    }

    /**
     * Only the tag "PRE_LOGIN_BILLING_AUTH" is acted on; any other tag, including null, does
     * nothing. The retry resends the current raw text of both fields, with a missing field sent as
     * an empty string.
     */
    fun retryProfileData(strTag:String?) {
        when (strTag) {
            "PRE_LOGIN_BILLING_AUTH" -> {
                showLoader()
                viewModel.getOneTimePaymentAuth(accountNumberPreLogin?.getRawText()?:"",phoneNumberPreLogin?.getRawText()?:"")
            }
        }
    }
    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnNext).text =
            Utility.getLabelText("ML_BillPayment_Button_Next")
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            val appContext:Context = requireActivity().applicationContext
            // The request starts only from onValidateSuccess, so nothing is sent while either
            // field fails a rule.
            Validator.with(appContext)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: List<String>) {
                        // Clears any earlier payment method choice before a new authorization, so
                        // a stale selection is not carried into the next step.
                        data?.selectedPaymentMethodData = null
                        showLoader()
                        // Raw text is sent rather than the masked display text; the loader stays
                        // up until one of the observers hides it.
                        viewModel.getOneTimePaymentAuth(accountNumberPreLogin?.getRawText()?:"",phoneNumberPreLogin?.getRawText()?:"")
                    }
                }).validate(
                    accountNumberPreLogin!!.validation,
                    phoneNumberPreLogin!!.validation
                )
        }

        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener {
            // Cancel goes back one stepper page without validating anything.
            callBack.showPreviousPage()
        }

        requireView().findViewById<SCMTextView>(R.id.tvTnC).setOnClickListener {
            // Tapping the underlined terms text opens an alert with the verification note.
            SCMAlertDialog.showDialog(
                Utility.getLabelText(
                    R.string.ML_OTP_VerficationNote
                ),
                requireActivity(),
                Utility.getLabelText(R.string.ml_welcome_utility)
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getPageChangeCallback must return non-null here, or attaching the fragment throws.
        callBack = getPageChangeCallback()!!
    }
    private fun setTextToWidgets() {
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews needs requireView, so it can only run once the view exists, as it does here.
        initViews()
        data = PayBillData()
        setTextToWidgets()
        setListenerOnWidgets()
        setDataToWidgets()
    }

    private fun setDataToWidgets() {
    }

    /**
     * Both observers use the fragment itself as lifecycle owner; each reply hides the loader that
     * the Next click or a retry showed.
     */
    override fun setObservers() {
        viewModel.getPreLoginPayBillDataAsLiveData().observe(this, {
            hideLoader()
            preLoginPayBillData = it
            data?.preLoginPayBillData = preLoginPayBillData
            val status = data?.preLoginPayBillData?.status
            // A status of "1" means success and advances the stepper. Any other value, including a
            // null status, shows the server message, and the response object is dereferenced with
            // !!.
            if (status == "1") {
                callBack.showNextPage()
            } else {
                val message = data?.preLoginPayBillData!!.message
                SCMAlertDialog.showDialog(message,requireActivity())
            }
        })
        viewModel.getErrorObserver().observe(this, {
            hideLoader()
            // Codes 102 and 103 show an indefinite snackbar with Retry, 105 shows the
            // no-connection dialog, 401 tries a token refresh, and anything else shows a failure
            // dialog. Each retry path goes back through retryProfileData with the failed request
            // tag.
            when (it.errorCode) {
                102, 103 -> {
                    getActivity()?.let { activity ->
                        SCMSnackBar.showSnackBar(activity, it.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),object : View.OnClickListener{
                                override fun onClick(v:View?) {
                                    retryProfileData(it.requestTag)
                                }
                            })
                    }
                }
                105 -> {
                    showNoConnectionDialog (object : NoConnectionDialogFragment.RetryListener{
                        override fun onRetry() {
                            retryProfileData(it.requestTag)
                        }
                    })
                }
                401 -> {
                    // Without a logged-in user, the 401 is handled by fetching a new pre-login
                    // token and replaying the request; with a logged-in user, the logout message
                    // is shown instead.
                    if (!SharedUser.isLoggedIn()) {
                        // The failed tag is kept in a static field on BaseActivity so the token
                        // callback can replay it; another screen writing the field in between
                        // would change which request is retried.
                        BaseActivity.ERROR_OCCURED_API = java.lang.String.valueOf(it.requestTag)
                        showLoader()
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(requestName: String?, data: AppData<Any?>?) {
                                hideLoader()
                                // Only a successful "USERLOGIN_GETID" reply stores the token and
                                // retries; any other reply only hides the loader, and the request
                                // is not repeated.
                                if (data is AppData.Success) {
                                    if (requestName == "USERLOGIN_GETID") {
                                        val preLoginTokenId =
                                            (data as AppData.Success?)!!.data as PreLoginTokenId
                                        SharedUser.setPreLoginToken(preLoginTokenId)
                                        retryProfileData(BaseActivity.ERROR_OCCURED_API)
                                    }
                                }
                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    } else {
                        SCMAlertDialog.showLogoutMessage(requireActivity())
                    }

                }
                else -> {
                    // Errors with other codes open a failure-styled result dialog that shows the
                    // server message; closing it does nothing further.
                    val builder: SuccessExtrasBuilder = SuccessExtrasBuilder()
                        .statusIconCode(Utility.getLabelText(R.string.scm_failure))
                        .statusColor(requireContext().getColor(R.color.scm_failure_color))
                        .transactionStatusLabel(getLabelText(R.string.ML_FAILURE))
                        .transactionMessage(it.message)
                    SuccessDialogFragment.show(
                        childFragmentManager,  builder.build(), object : DialogListener {
                            override fun onDialogDismissed() {

                            }
                        })
                }
            }
        })
    }


    /**
     * Returns the same PayBillData instance the observer fills in, so the next step sees the
     * stored authorization response.
     */
    override fun getData(): PayBillData? {
        return data
    }

    override fun setData(data: PayBillData?) {
        this.data = data

    }

    override fun getPageTitle(): String {
        return Utility.getLabelText(R.string.ML_Verify_Details)
    }

    /**
     * Hands the stepper the same object as getData.
     */
    override fun getStepperCommunicationData(): Any? {
        return data
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? {
        // Returning null leaves the toolbar as the host sets it.
        return null
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this fragment, so it lives as long as this page and is not
        // shared with other steps.
        viewModel = ViewModelProvider(this).get(CurrentBillViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_prelogin_payments_step_one, container, false)
    }
}
