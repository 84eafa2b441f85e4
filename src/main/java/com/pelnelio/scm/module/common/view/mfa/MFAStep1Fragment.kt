/*
 * Runs the first step of two-factor sign-in. It loads the user's email and phone targets through
 * MFAViewModel, lets the user pick one, and asks the view model to send a code to it. userName and
 * pushToken come from the fragment arguments read in onCreate, and every request uses them.
 * Results arrive through the LiveData observers registered in setObservers, which hide the loader,
 * fill the widgets or move to the OTP module. Errors lead to a retry snackbar, a no-connection
 * dialog or a plain alert, and each retry re-runs the request named by the error's tag.
 */
package com.pelnelio.scm.module.common.view.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.mfa.AuthModeData
import com.pelnelio.scm.module.common.model.mfa.TwoFAData
import com.pelnelio.scm.module.common.viewModel.MFAViewModel
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import kotlinx.android.synthetic.main.fragment_mfa_step1.*

class MFAStep1Fragment : BaseFragment() {

    // initViewModel must assign this before onViewCreated calls fetch2FAData. Otherwise the
    // lateinit access throws.
    lateinit var mfaAuthenticationViewModel: MFAViewModel

    // Stays null until the first fetch succeeds. While it is null, the Next button and the token
    // retry do nothing.
    private var twoFAData: TwoFAData? = null
    // Holds only PHONE or EMAIL. It starts at EMAIL, so the email option is selected before any
    // data arrives.
    private var selectedOption = EMAIL
    // Not used on this screen. It is forwarded unchanged to the OTP step under MULTI_FACT_AUTH.
    private var mfa = ""
    private var userName = ""
    private var pushToken = ""
    // email and phone are empty strings until handle2FAData fills them, so the first
    // setupTextToWidgets call shows blank targets.
    private var email = ""
    private var phone = ""


    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_TFA_Title_Lbl))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key becomes an empty string rather than null.
            mfa = it.getString(MULTI_FACT_AUTH) ?: ""
            userName = it.getString(USER_NAME) ?: ""
            pushToken = it.getString(PUSH_TOKEN) ?: ""
        }
    }

    override fun initViewModel() {
        mfaAuthenticationViewModel = ViewModelProvider(this).get(MFAViewModel::class.java)
    }

    // Builds the auth mode (type and target) for the currently selected option
    private fun createSelectedData(): AuthModeData {
        // Any value other than PHONE falls back to the email target.
        return when (selectedOption) {
            PHONE -> AuthModeData(PHONE, phone)
            else -> AuthModeData(EMAIL, email)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mfa_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views and spans are set up first, then labels, then listeners, and only
        // then is the data request started.
        initViews()
        setupTextToWidgets()
        setupWidgetListener()
        fetch2FAData()
    }

    private fun fetch2FAData() {
        showLoader()
        mfaAuthenticationViewModel.getTwoFAData(userName, pushToken)
    }

    // Called by the data observer each time new two-factor data arrives.
    private fun handle2FAData(data: TwoFAData) {
        this.twoFAData = data
        this.email = data.email
        this.phone = data.phone

        // Runs again so the loaded values replace the empty text. For example, a phone of "555"
        // gives "Send a text to my mobile number 555".
        setupTextToWidgets()

        if (email.isNonEmptyString()) {
            rlEmailCheckView?.makeVisible()
        } else {
            rlEmailCheckView?.makeGone()
        }
        if (phone.isNonEmptyString()) {
            rlPhoneCheckView?.makeVisible()
        } else {
            rlPhoneCheckView?.makeGone()
        }

        // Email wins when both targets are present. When neither is present, selectedOption keeps
        // its previous value.
        if (email.isNonEmptyString()) {
            selectedOption = EMAIL
        } else if (phone.isNonEmptyString()) {
            selectedOption = PHONE
        }
        updateSelectedOptionView()
    }

    private fun initViews() {
        // This runs before setupWidgetListener attaches listeners, so no checked-change callback
        // fires here.
        rbEmail?.isChecked = true
        Utility.makeClickableSpan(
            chkTermsAndCond,
            getLabelText(R.string.ML_Agree_Terms_Cond),
            getLabelText(R.string.ML_CONNECTME_Lbl_Terms),
            object : SCMClickableSpan.OnSpanClickListener {
                override fun onSpanClicked(widget: View) {
                    val utilityData = UtilityHelper.getUtilityInfo()
                    // An empty URL is opened when utility info or its terms link is null.
                    val url = utilityData?.termsAndCondition ?: ""
                    SCMBrowserActivity.open(activity!!, url, getLabelText(R.string.ML_CONNECTME_Lbl_Terms))
                }
            }
        )

        rlPhoneCheckView?.background = SCMUIUtils.getOptionItemDrawable(rbEmail.context)
        rlEmailCheckView?.background = SCMUIUtils.getOptionItemDrawable(rbPhone.context)
        updateSelectedOptionView()
    }

    private fun request2FACode() {
        showLoader()
        val authMethod = when (selectedOption) {
            PHONE -> 1 // AuthMethodPhone
            EMAIL -> 2 // AuthMethodEmail
            else -> 0 // Unknown or invalid
        }
        mfaAuthenticationViewModel.sendAuthCode(userName, authMethod, pushToken)
    }

    // The tags must match the requestTag values carried by view-model errors. Any other tag is
    // ignored.
    internal fun retryAPIRequest(requestTag: String?) {
        when (requestTag) {
            "GetUserTwoFactorAuthentication" -> {
                fetch2FAData()
            }

            "CreateUserTwoFactorAuthenticationToken" -> {
                // Sending a code needs the loaded data, so a retry before the first successful
                // fetch is dropped.
                if (twoFAData == null) return
                request2FACode()
            }
        }
    }

    private fun setupTextToWidgets() {
        btnNext?.text = getLabelText(R.string.ML_UserRegistration_Btn_Next)
        // The placeholder is replaced case-sensitively, and an empty phone leaves the sentence
        // ending in a space.
        val phoneNo = "Send a text to my mobile number [phone]".replace("[phone]", phone, ignoreCase = false)
        tvEmail?.text = email
        tvPhone?.text = phoneNo
    }

    private fun setupWidgetListener() {
        // Brings the radios and rows in line with the current selection before click and check
        // listeners are attached.
        rbEmail?.isChecked = selectedOption == EMAIL
        rbPhone?.isChecked = selectedOption == PHONE
        rlEmailCheckView?.isSelected = selectedOption == EMAIL
        rlPhoneCheckView?.isSelected = selectedOption == PHONE
        rlEmailCheckView?.setOnClickListener {
            selectedOption = EMAIL
            updateSelectedOptionView()
        }
        rlPhoneCheckView?.setOnClickListener {
            selectedOption = PHONE
            updateSelectedOptionView()
        }
        // Choosing email hides the terms box and re-enables Next, which an unchecked terms box may
        // have disabled.
        rbEmail?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedOption = EMAIL
                updateSelectedOptionView()
                chkTermsAndCond?.makeGone()
                btnNext?.isEnabled = true
            }
        }
        // Choosing phone forces the terms box to be visible and checked. Through its listener,
        // this enables Next.
        rbPhone?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedOption = PHONE
                updateSelectedOptionView()
                chkTermsAndCond?.makeVisible()
                chkTermsAndCond?.isChecked = true
            } else {
                chkTermsAndCond?.makeGone()
            }
        }

        // Button click listener
        btnNext?.setOnClickListener {
            // Does nothing until twoFAData has loaded.
            twoFAData?.let { request2FACode() }
        }

        btnCancel?.setOnClickListener {
            goBack()
        }
        chkTermsAndCond?.setOnCheckedChangeListener { _, isChecked ->
            btnNext?.isEnabled = isChecked || (selectedOption != PHONE) // Enable the button if
            // the checkbox is checked for PHONE
        }
    }

    // Shared by the row clicks, the radio listeners and the data load. Setting isChecked here can
    // fire the radio listeners, which call this method again. That loop ends because a
    // CompoundButton does not notify listeners when its value is unchanged.
    private fun updateSelectedOptionView() {
        rbEmail?.isChecked = selectedOption == EMAIL
        rbPhone?.isChecked = selectedOption == PHONE
        rlEmailCheckView?.isSelected = selectedOption == EMAIL
        rlPhoneCheckView?.isSelected = selectedOption == PHONE

        // Show chkTermsAndCond only when phone radio button is selected
        if (selectedOption == PHONE) {
            chkTermsAndCond?.makeVisible()
        } else {
            chkTermsAndCond?.makeGone()
        }
    }

    override fun setObservers() {
        // Observe success for fetching 2FA data
        mfaAuthenticationViewModel.authDataResultAsLiveData.observe(this) { data ->
            hideLoader()
            // The step's content is shown only once the data has arrived.
            llStep1?.makeVisible()
            handle2FAData(data)
        }

        // Observe success for sending 2FA code
        mfaAuthenticationViewModel.authCodeResultAsLiveData.observe(this) {

            hideLoader()
            // The message names the channel through a label text, not the actual address.
            val message: String = if (selectedOption == PHONE) {
                val phoneNo = getLabelText(R.string.ML_OTP_txt_PhoneNo)
                "Otp sent successfully on [option].".replace("[option]",
                    phoneNo, ignoreCase = false)
            } else {
                val email = getLabelText(R.string.ML_MakeOTP_txt_EmailId)
                "Otp sent successfully on [option].".replace("[option]",
                    email, ignoreCase = false)
            }
            // Navigation is skipped when the fragment is no longer attached to an activity.
            if (activity != null) {
                // Captures the selection at the moment the code-sent result arrives, together with
                // the matching email or phone.
                val clickedData = createSelectedData()

                // Prepare the bundle with the necessary data
                val bundle = Bundle().apply {
                    putParcelable(AUTH_CODE_DATA, clickedData)
                    putParcelable(MFA_DATA, twoFAData)
                    putString(MULTI_FACT_AUTH, mfa)
                    putString(USER_NAME, userName)
                    putString(PUSH_TOKEN, pushToken)
                    putString(AUTH_MESSAGE, message)
                }
                // The string key selects the OTP module. The bundle passes on this step's
                // arguments plus the chosen target and the message.
                getFragmentNavigationListener()?.loadModuleFragment(
                    "MULTI_FACTOR_AUTH_OTP", bundle)
            }
        }

        // Observe errors
        mfaAuthenticationViewModel.errorObserver.observe(this) { error ->
            hideLoader()
            when (error.errorCode) {
                // Codes 102 and 103 show an indefinite snackbar whose retry re-sends the request
                // named by the error's tag.
                102, 103 -> {
                    activity?.let { act ->
                        SCMSnackBar.showSnackBar(act, error.message, Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(
                            R.string.retry), {
                            retryAPIRequest(error.requestTag)
                        })
                    }
                }
                // Code 105 opens the no-connection dialog, which retries the same tagged request.
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryAPIRequest(error.requestTag)
                        }
                    })
                }
                else -> {
                    activity?.let { act ->
                        SCMAlertDialog.showDialog(
                            error.message, act
                        )
                    }
                }
            }
        }
    }

    companion object {

        const val MFA_FOR_LOGIN = "MFA_FOR_LOGIN"
        const val MFA_FOR_REGISTRATION = "MFA_FOR_REGISTRATION"
        /**
         * These values double as the authMethod numbers sent in request2FACode: PHONE maps to 1
         * and EMAIL to 2.
         */
        private const val PHONE = 1
        private const val EMAIL = 2

        const val AUTH_CODE_DATA = "AUTH_CODE_DATA"
        const val MFA_DATA = "MFA_DATA"
        const val MULTI_FACT_AUTH = "MULTI_FACT_AUTH"
        const val USER_NAME = "USER_NAME"
        const val PUSH_TOKEN = "PUSH_TOKEN"
        const val AUTH_MESSAGE = "AUTH_MESSAGE"
        const val IS_RESEND = "IS_RESEND"

        const val TAG_NAME = "MFAStep1Fragment"
        /**
         * Copies the given bundle into a fresh one, so the caller's bundle is not attached to the
         * fragment. A null bundle gives empty arguments.
         */
        fun newInstance(bundle: Bundle?): MFAStep1Fragment {

            return MFAStep1Fragment().apply {
                val fragmentBundle = Bundle()
                bundle?.let { fragmentBundle.putAll(it) }
                arguments = fragmentBundle
            }
        }
    }
}
