/*
 * Drives a pre-login help screen with three modes, picked by an integer argument: recovering a
 * user name from an account number and phone number, requesting a password reset by email, or
 * reporting a sign-in problem with an email and a comment. onViewCreated reads the mode, builds a
 * validated input wrapper for each field, wires the buttons and then shows or hides fields for
 * that mode. Submit validates only that mode's fields and passes their raw text to callAPI, which
 * stores it and calls the matching view model method. Observers turn the view model's success or
 * error output into a success dialog, an alert, a retry prompt or a token refresh that reruns
 * callAPI with the stored values.
 */
package com.pelnelio.scm.module.loginhelp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.application.widget.FontIconDrawable
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.DialogListener
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.loginhelp.viewmodel.LoginHelpViewModel
import com.pelnelio.scm.module.success.view.SuccessExtrasBuilder
import com.pelnelio.scm.module.success.view.SuccessRegistrationDialogFragment
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment

class LoginHelpFragment : BaseFragment() {

    /**
     * Set from the arguments in initArguments and read by nearly every other method, so it must be
     * set before the field wrappers are built.
     */
    private var loginHelpFor = FOR_FORGOT_USER_NAME
    /**
     * These four hold the values of the last submit so that the retry paths in setObservers can
     * rerun callAPI without reading the views again.
     */
    private var emailAddress = ""
    private var accountNumber = ""
    private var phoneNumber = ""
    private var commentMessage = ""
    /**
     * Null until initItemContentViews runs with an attached activity; getValidationsList and the
     * submit handler dereference these with !!.
     */
    var icvEmail: ItemContentView? = null
    var icvAccountNumber: ItemContentView? = null
    var icvPhoneNumber: ItemContentView? = null
    var icvCommentMessage: ItemContentView? = null
    private lateinit var loginHelpViewModel: LoginHelpViewModel

    companion object {
        val TAG_NAME = "LoginHelpFragment"

        val LOGIN_HELP_FOR = "LOGIN_HELP_FOR"
        /**
         * Mode values stored under LOGIN_HELP_FOR; any other value falls through to the else
         * branches of getScreenTitle and initViews.
         */
        val FOR_FORGOT_USER_NAME = 1
        val FOR_FORGOT_PASSWORD = 2
        val FOR_PROBLEM_SIGN_IN = 3

        fun getBundleArgument(loginHelpFor: Int): Bundle {
            return Bundle().apply {
                putInt(LOGIN_HELP_FOR, loginHelpFor)
            }
        }

        /**
         * A null bundle leaves arguments unset, so initArguments falls back to
         * FOR_FORGOT_USER_NAME.
         */
        fun newInstance(bundleArgument: Bundle?): LoginHelpFragment =
            LoginHelpFragment().apply {
                if (bundleArgument != null) {
                    arguments = bundleArgument
                }
            }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData = getToolbarForPreLogin(getScreenTitle())

    /**
     * Resolves the toolbar title from the mode through Utility.getLabelText; an unknown mode gets
     * the generic message label.
     */
    private fun getScreenTitle(): String {
        return when (loginHelpFor) {
            FOR_FORGOT_USER_NAME -> {
                Utility.getLabelText(getString(R.string.ML_Forgot_EmailAddress))
            }

            FOR_FORGOT_PASSWORD -> {
                Utility.getLabelText(getString(R.string.ml_login_support_hyprlnk_password))
            }

            FOR_PROBLEM_SIGN_IN -> {
                Utility.getLabelText(getString(R.string.ML_PROBLEM_SIGN_IN))
            }

            else -> {
                Utility.getLabelText(getString(R.string.Common_Message))
            }
        }
    }

    /**
     * Collects only the validations for the fields the current mode uses, so hidden fields never
     * block submit. For example, mode 2 gives a one-item list with the email rule, while modes 1
     * and 3 each give two items. An unknown mode gives an empty list.
     */
    private fun getValidationsList(): ArrayList<Validation> {
        return ArrayList<Validation>().apply {
            if (loginHelpFor == FOR_FORGOT_USER_NAME) {
                add(icvAccountNumber!!.validation)
                add(icvPhoneNumber!!.validation)
            }
            if (loginHelpFor == FOR_FORGOT_PASSWORD) {
                add(icvEmail!!.validation)
            }
            if (loginHelpFor == FOR_PROBLEM_SIGN_IN) {
                add(icvEmail!!.validation)
                add(icvCommentMessage!!.validation)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_help_fragment, container, false)
    }

    /**
     * The order matters: the mode must be read before the wrappers are built, because it decides
     * the phone info icon and the comment field's visibility. The wrappers must exist before
     * initViews can hide them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initItemContentViews()
        setListenerOnWidgets()
        initViews()
    }

    /**
     * Wraps each input layout in an ItemContentView with input type, filters and validation rules.
     * Nothing is built when the fragment has no activity.
     */
    private fun initItemContentViews() {
        activity?.let { mActivity ->
            val icvAccountNumber = ItemContentView(
                mActivity,
                requireView().findViewById(R.id.eltServiceAccountNumber)
            ).addValidationRule(
                arrayOf(
                    NotEmptyRule(Utility.getErrorText(R.string.ML_OTP_txt_AcctNo))
                )
            ).setInputType(ItemContentView.NUMBER).addMaxLengthFilter(
                SCMDefaultFiltersUtils.getDefaultAccountNumberMaxLength()
            ).addValidationRule(
                arrayOf(
                    LengthRule(
                        SCMDefaultFiltersUtils.getDefaultAccountNumberMinLength(),
                        SCMDefaultFiltersUtils.getDefaultAccountNumberMaxLength(),
                        Utility.getErrorText(R.string.ML_OTP_txt_AcctNo)
                    ),
                    object : BaseRule(Utility.getErrorText(R.string.ML_OTP_txt_AcctNo)) {
                        // Rejects an account number made only of zeros even when it passes the
                        // length rule; a null value is checked as an empty string.
                        override fun validate(value: String?): Boolean {
                            return !SCMDynamicFormValidationHelper.isAllZero(value ?: "")
                        }
                    }
                )

            )


            this.icvAccountNumber = icvAccountNumber

            // Phone rules: not empty, and a masked length check whose minimum and maximum are both
            // defaultPhoneMaxLength. The number must therefore be exactly that long once the input
            // mask is taken into account, and not all zeros.
            this.icvPhoneNumber = ItemContentView(
                activity!!,
                requireView().findViewById(R.id.eltPrimaryPhoneNumber)
            ).setInputType(ItemContentView.NUMBER_DECIMAL)
                .addValidationRule(
                    arrayOf(
                        NotEmptyRule(Utility.getErrorText(R.string.Primary_PhoneNo))
                    )
                )
                .addValidationRule(
                    arrayOf(
                        LengthWithMaskingRule(
                            SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                            SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                            Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact),
                            SCMDefaultFiltersUtils.defaultPhoneFormatter
                        ),
                        object : BaseRule(Utility.getErrorText(R.string.ML_SrvcRqust_txtbx_Contact)) {
                            override fun validate(value: String?): Boolean {
                                return !SCMDynamicFormValidationHelper.isAllZero(value ?: "")
                            }
                        }
                    )
                )
                .setHint(Utility.getLabelText(R.string.ML_CustomerRegistration_Lbl_PrimaryPhone))
                .setInputMask(SCMDefaultFiltersUtils.getDefaultPhoneFormatter())

            // Email rules: a length cap, not empty, email format, and a filter that only lets
            // allowed characters be typed.
            val icvEmail = ItemContentView(
                mActivity,
                requireView().findViewById(R.id.eltEmail)
            ).addMaxLengthFilter(SCMDefaultFiltersUtils.getMaximumEmailIdLength())
                .addValidationRule(
                    arrayOf(
                        NotEmptyRule(Utility.getErrorText("ML_LOGIN_Lbl_UserID"))
                    )
                )
                .addValidationRule(
                    arrayOf(
                        EmailRule(Utility.getErrorText(R.string.MyAccount_Profile_AlternateEmailId))
                    )
                )
                .setInputType(ItemContentView.TEXT_EMAIL)
                .addCharacterFilter(Utility.getEmailAllowedCharacters())

            this.icvEmail = icvEmail
            // The info icon on the phone field appears only in the forgot-user-name mode; tapping
            // it opens an alert that explains the valid primary phone number.
            if (loginHelpFor == FOR_FORGOT_USER_NAME) {
                this.icvPhoneNumber!!.setEndIconSCMFont(
                    SCMUIUtils.getString(R.string.scm_icon_information),
                    {
                        SCMAlertDialog.showDialog(
                            Utility.getLabelText("ML_MyAccount_Msg_ValidPrimaryNo"),
                            activity!!,
                            Utility.getLabelText(R.string.Common_Message)
                        )
                    },
                    ColorUtils.getPrimaryTextColor(activity!!),
                    FontIconDrawable.ICON_SIZE_DEFAULT
                )
            }
            // The comment field gets a not-empty rule and a length filter; a 500 counter and a
            // height of 4 to 6 lines are set on it below.
            icvCommentMessage =
                ItemContentView(mActivity, requireView().findViewById(R.id.eltComments))
                    .setInputType(ItemContentView.TEXT_MULTILINE)
                    .addValidationRule(
                        arrayOf(
                            NotEmptyRule(Utility.getErrorText("ML_CONNECTME_TxtArea_Comments"))
                        )
                    )
                    .setInputType(ItemContentView.TEXT)
                    .addMaxLengthFilter(SCMDefaultFiltersUtils.getMaxLengthOfCommetProblmSignin())

            icvCommentMessage?.inputTextLayout?.let {
                it.isCounterEnabled = true
            }

            icvCommentMessage?.inputTextLayout?.let {
                it.counterMaxLength = 500
            }

            icvCommentMessage?.inputEditText?.let {
                it.setMinLines(4)
            }

            icvCommentMessage?.inputEditText?.let {
                it.setMaxLines(6)
            }

            // The comment field exists for every mode but is shown only for the sign-in problem
            // mode.
            if (loginHelpFor == FOR_PROBLEM_SIGN_IN) {
                requireView().findViewById<ExSCMEditText>(R.id.eltComments)?.makeVisible()
            } else {
                requireView().findViewById<ExSCMEditText>(R.id.eltComments)?.makeGone()
            }
        }
    }

    /**
     * Sets the description text and hides the field wrappers the mode does not use. The two
     * non-default modes hide the description but still set its text. An unknown mode shows a
     * generic description and hides no field.
     */
    private fun initViews() {
        when (loginHelpFor) {
            FOR_FORGOT_USER_NAME -> {
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvDescription)
                    ?.text = getLabelText(R.string.ML_Forgot_Username)
                icvEmail?.setVisibility(View.GONE)
            }
            FOR_FORGOT_PASSWORD -> {
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.makeGone()
                requireView().findViewById<SCMTextView>(R.id.tvDescription)
                    ?.text = getLabelText(R.string.ML_Forgot_Password)
                icvAccountNumber?.setVisibility(View.GONE)
                icvPhoneNumber?.setVisibility(View.GONE)
            }
            FOR_PROBLEM_SIGN_IN -> {
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.makeGone()
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.text =
                    getString(R.string.login_help_problem_signin)
                icvAccountNumber?.setVisibility(View.GONE)
                icvPhoneNumber?.setVisibility(View.GONE)
            }
            else -> {
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.makeVisible()
                requireView().findViewById<SCMTextView>(R.id.tvDescription)?.text =
                    getString(R.string.login_help_description)
            }
        }
    }

    private fun setListenerOnWidgets() {
        requireView().findViewById<SCMButton>(R.id.btnSubmit).setOnClickListener {
            // The Validator runs only the current mode's validations; on success the raw, unmasked
            // text of every field is passed on, with an empty string for a missing comment
            // wrapper. Failures are handled by the validator itself, so onValidateFailed does
            // nothing.
            Validator.with(activity?.applicationContext!!)
                .setListener(object : Validator.OnValidateListener {
                    override fun onValidateSuccess(values: MutableList<String>) {
                        callAPI(
                            icvEmail?.getRawText()!!,
                            icvAccountNumber?.getRawText()!!,
                            icvPhoneNumber?.getRawText()!!,
                            icvCommentMessage?.getRawText() ?: ""
                        )
                    }

                    override fun onValidateFailed(errors: MutableList<String>) {
                    }
                })
                .validate(getValidationsList())
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel).setOnClickListener {
            goBack()
        }
    }

    /**
     * Entry point for both the first submit and every retry. The values are stored before the view
     * model is called so that a later error can replay the same request. The loader stays visible
     * until an observer in setObservers hides it.
     */
    fun callAPI(
        email: String,
        accountNumber: String,
        phoneNumber: String,
        commentMessage: String
    ) {
        this.emailAddress = email
        this.accountNumber = accountNumber
        this.phoneNumber = phoneNumber
        this.commentMessage = commentMessage
        showLoader()
        if (loginHelpFor == FOR_FORGOT_USER_NAME) {
            loginHelpViewModel.forgotUsername(phoneNumber, accountNumber)
        } else if (loginHelpFor == FOR_FORGOT_PASSWORD) {
            // The password reset request sends only the email; the second argument is always empty
            // here.
            loginHelpViewModel.forgotPassword(email, "")
        } else if (loginHelpFor == FOR_PROBLEM_SIGN_IN) {
            // In the sign-in problem mode the account number is sent as well, though its field is
            // hidden in that mode.
            loginHelpViewModel.problemSignIn(email, accountNumber, commentMessage)
        }

    }

    /**
     * Shows the success dialog in the child fragment manager and finishes the host activity when
     * it is dismissed. The context check skips all of this when the result arrives after the
     * fragment has detached.
     */
    private fun showMessageSuccessScreen(message: String, transactionId: String) {
        if (context != null) {
            SuccessExtrasBuilder()
                .transactionStatusLabel(Utility.getLabelText(R.string.ML_Success))
                .transactionID(transactionId)
                .statusIconCode(getString(R.string.scm_check))
                .actionLabel(Utility.getLabelText(R.string.ML_Return_To_Login))
                .transactionMessage(message)
                .build()
                .run {
                    SuccessRegistrationDialogFragment.show(
                        childFragmentManager,
                        this,
                        object : DialogListener {
                            override fun onDialogDismissed() {
                                activity!!.finish()
                            }
                        })
                }
        }
    }

    private fun showProblemSignInMessageSuccessScreen(message: String) {
        if (context != null) {
            showSuccessMessage(message)
        }
    }

    /**
     * Both observers use the fragment as lifecycle owner, and each starts by hiding the loader
     * shown in callAPI.
     */
    override fun setObservers() {
        loginHelpViewModel.isAPICallSuccessAsLiveDara().observe(this) {
            hideLoader()
            if (loginHelpFor == FOR_FORGOT_USER_NAME || loginHelpFor == FOR_FORGOT_PASSWORD) {
                // For these two modes the emitted string is shown as the transaction ID, and the
                // email field's current text is the message. In the user name mode that field is
                // hidden, so the message is usually empty.
                showMessageSuccessScreen(icvEmail?.getRawText() ?: "", it)
            }
            if (loginHelpFor == FOR_PROBLEM_SIGN_IN) {
                // For the sign-in problem the emitted string becomes the message and no
                // transaction ID is shown.
                showMessageSuccessScreen(it, "")
            }
        }
        loginHelpViewModel.errorObserver.observe(this) { errorObserver ->
            hideLoader()
            when (errorObserver.errorCode) {
                // A 401 records the failed request tag in BaseActivity.ERROR_OCCURED_API and
                // fetches a new pre-login token. Only a success tagged USERLOGIN_GETID stores the
                // token and replays the stored request; any other response just hides the loader.
                401 -> {
                    BaseActivity.ERROR_OCCURED_API =
                        errorObserver.requestTag.toString()
                    showLoader()
                    //Refresh Token
                    LoginRepository(object : ResponseCallback {
                        override fun onAPIResponse(tag: String?, data: AppData<out Any>?) {
                            hideLoader()
                            if (data is AppData.Success<*> && tag == "USERLOGIN_GETID") {
                                SharedUser.setPreLoginToken(data.data as PreLoginTokenId)
                                callAPI(emailAddress, accountNumber, phoneNumber, commentMessage)
                            }
                        }
                    }).getIdForToken("USERLOGIN_GETID")
                }
                // Codes 102 and 103 show a snackbar that stays until acted on, and its retry
                // action replays the stored request.
                102,
                103 -> {
                    activity?.let {
                        SCMSnackBar.showSnackBar(
                            it, errorObserver.message,
                            BaseTransientBottomBar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry),
                            {
                                callAPI(
                                    emailAddress, accountNumber,
                                    phoneNumber, commentMessage
                                )
                            }
                        )
                    }
                }

                // Code 105 opens the no-connection dialog, whose retry replays the stored request.
                105 -> {
                    showNoConnectionDialog(
                        object : NoConnectionDialogFragment.RetryListener {
                            override fun onRetry() {
                                callAPI(
                                    emailAddress, accountNumber,
                                    phoneNumber, commentMessage
                                )
                            }
                        })
                }
                else -> {
                    // Any other code shows the error message in a plain alert, with no retry.
                    activity?.let {
                        SCMAlertDialog.showDialog(
                            errorObserver.message,
                            it
                        )
                    }
                }
            }
        }
    }

    /**
     * No arguments give FOR_FORGOT_USER_NAME. Arguments without the key give 0 from Bundle.getInt,
     * which matches no mode.
     */
    private fun initArguments() {
        loginHelpFor =
            arguments?.getInt(LoginHelpFragment.LOGIN_HELP_FOR) ?: FOR_FORGOT_USER_NAME
    }

    override fun initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes only for this fragment instance.
        loginHelpViewModel = ViewModelProvider(this).get(LoginHelpViewModel::class.java)
    }

    /**
     * Shows the message in an alert whose positive button triggers the activity's back navigation.
     */
    private fun showSuccessMessage(message: String) {
        activity?.let { mActivity ->
            SCMAlertDialog.showDialog(
                message = message,
                activity = mActivity,
                positiveListener = {
                    mActivity.onBackPressed()
                }
            )
        }
    }
}
