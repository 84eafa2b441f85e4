package com.pelnelio.scm.module.common.view.mfa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.constants.CustomerType
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.hideKeyboard
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView
import com.pelnelio.scm.module.change_password.view.ChangePasswordDialog
import com.pelnelio.scm.module.common.model.mfa.AuthModeData
import com.pelnelio.scm.module.common.model.mfa.TwoFAData
import com.pelnelio.scm.module.common.viewModel.MFAViewModel
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity

class MFAStep2Fragment : BaseFragment(), PassCodeView.PassCodeEnteredListener, PassCodeView.PassCodeChangeListener {
    lateinit var mfaAuthenticationViewModel: MFAViewModel
    private var authModeData: AuthModeData? = null
    private var twoFAData: TwoFAData? = null
    private var mfa = ""
    private var userName = ""
    private var pushToken = ""
    private var authMessage = ""
    private var failedAttempts = 0
    private var resendOtpAttempts = 0
    private var countdownTimer: CountDownTimer? = null

    var messageOTP = ""

    companion object {
        const val TAG_NAME = "MFAStep2Fragment"
        private const val RESEND_OTP_COUNTDOWN_TIME = 1000L
        private const val OTP_TIME_LIMIT_PHONE = 1000L * 60 // 60 seconds for phone
        private const val OTP_TIME_LIMIT_EMAIL = 1000L * 60 * 5 // 5 minutes for email
        private const val MAX_RESEND_ATTEMPTS = 3 // Max attempts for resending OTP
        private const val MAX_FAILED_ATTEMPTS = 3
        private var RESEND_OTP_TIME = 120000L
        private const val TIMER_ENABLED = true

        /**
         * The arguments are copied into a new bundle, and a null argument gives an empty bundle.
         */
        fun newInstance(args: Bundle?): MFAStep2Fragment {
            val fragment = MFAStep2Fragment()
            val bundle = Bundle()
            args?.let {
                bundle.putAll(it)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Called when the fragment is first created.
     *
     * This method initializes the fragment and retrieves data from the arguments bundle.
     *
     * @param savedInstanceState The saved instance state bundle, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing string arguments default to empty strings, and missing parcelables stay
            // null.
            authModeData = it.getParcelable("AUTH_CODE_DATA")
            twoFAData = it.getParcelable("MFA_DATA")
            mfa = it.getString("MULTI_FACT_AUTH", "")
            userName = it.getString("USER_NAME", "")
            pushToken = it.getString("PUSH_TOKEN", "")
            authMessage = it.getString("AUTH_MESSAGE","")
        }
    }

    /**
     * Called when the fragment is being destroyed.
     *
     * This method cancels the countdown timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        // This stops ticks after the fragment is destroyed, because the timer callbacks call
        // requireView(), which throws when there is no view.
        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun onDestroyView() {
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroyView()
    }


    /**
     * Called immediately after onCreateView() has returned, but before any saved state has been restored in to the view.
     *
     * This method is where you should bind views and perform any initialization of the views.
     *
     * @param view The View returned by onCreateView().
     * @param savedInstanceState The saved instance state bundle, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three helpers find views through requireView(), so they run here once the view
        // exists. setupTextToWidgets also starts the first resend countdown.
        initViews()
        setupTextToWidgets()
        setListenerOnWidgets()
    }

    /**
     * Sets up the observers for the MFA authentication view model.
     *
     * This method observes changes in the authentication code result,
     * the verification code result, the service address list, and the error observer.
     * It handles UI updates and error handling based on the data received.
     */
    override fun setObservers() {
        mfaAuthenticationViewModel.authCodeResultAsLiveData.observe(this) {
            hideLoader()
            // Each auth code result restarts the resend countdown, so the link stays disabled for
            // another two minutes.
            setTimer()
            activity?.let { activity ->
                SCMAlertDialog.showDialog(it.message, activity)
            }
        }

        mfaAuthenticationViewModel.verifyAuthCodeResultAsLiveData.observe(this) {
            hideLoader()
            activity?.let { activity ->
                activity.hideKeyboard()
                // Login data is saved before the screen is chosen, because
                // checkDataAndOpenRequiredScreen reads SharedUser.loginData to decide where to go.
                SharedUser.saveLoginDataAfterMFA(it)
                // Only the MFA_FOR_LOGIN flow goes on to fetch account addresses. For any other
                // value nothing more happens here after the data is saved.
                if (this.mfa.equals("MFA_FOR_LOGIN")) {
                    getAccountAddress()
                }
            }
        }

        mfaAuthenticationViewModel.serviceAddressListAsLiveData.observe(this) {
            performOperationAfterServiceAccountsSuccess()
        }

        mfaAuthenticationViewModel.errorObserver.observe(this) {
            hideLoader()
            when (it.errorCode) {
                // Codes 102 and 103 offer a retry on an indefinite snackbar, and 105 shows the
                // no-connection dialog. None of these three count toward failedAttempts.
                102, 103 -> {
                    activity?.let { activity ->
                        SCMSnackBar.showSnackBar(activity, it.message, Snackbar.LENGTH_INDEFINITE,
                            Utility.getResourceString(R.string.retry), { _ ->
                                retryAPIRequest(it.requestTag)
                            })
                    }
                }
                105 -> {
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            retryAPIRequest(it.requestTag)
                        }
                    })
                }
                else -> {
                    // This counter is never reset on this screen, so failures add up across
                    // resends.
                    failedAttempts++
                    requireView().findViewById<PassCodeView>(R.id.passCodeView)?.clearText()
                    // Any error code other than 102, 103 and 105 counts as a failed attempt,
                    // including one from a resend request. The third such failure opens the
                    // failure screen with IS_RESEND false, and earlier ones only show the message.
                    if (failedAttempts == MAX_FAILED_ATTEMPTS) {
                        hideLoader()
                        val bundle = Bundle()
                        bundle.putBoolean("IS_RESEND", false)
                        getFragmentNavigationListener()?.loadModuleFragment(
                            "MULTI_AUTH_FAILED",
                            bundle
                        )
                    } else {
                        activity?.let { activity ->
                            SCMAlertDialog.showDialog(it.message, activity)
                        }
                    }
                }
            }
        }
    }

    fun retryAPIRequest(requestTag: String?) {
    }

    /**
     * Handles actions to be performed after the service accounts have been successfully retrieved.
     *
     * This method hides the loader and opens the required screen.
     */
    private fun performOperationAfterServiceAccountsSuccess() {
        hideLoader()
         checkDataAndOpenRequiredScreen()

    }

    private fun checkDataAndOpenRequiredScreen() {
           val isCSRFirstLogin = SharedUser.loginData?.IsCSRFirstLogin.parseBoolean()
           val isHomeInfoStatus = SharedUser.loginData?.homeInfoStatus.parseBoolean()
           // On the first run the flag is stored as true and the method calls itself once. The
           // second call takes the else branch because the preference now reads true, so the
           // recursion stops after one level.
           if (!(PreferenceHelper.getPreference("isFirstLogin",false))){
                val isOnBoardingNone = UtilityHelper.getUtilityInfo()?.onboardingNone ?: false
                val isOnBoardingPostLogin = UtilityHelper.getUtilityInfo()?.onboardingPostLogin ?: false
                PreferenceHelper.setPreference("isFirstLogin",true)
                checkDataAndOpenRequiredScreen()
           }else{
               // A CSR first login must change the password first. After the change the
               // TOUCHENABBLED preference is turned off and the user goes back to login instead of
               // the dashboard.
               if(isCSRFirstLogin){
                   ChangePasswordDialog.show(childFragmentManager, ChangePasswordDialog.getBundleArguments(),
                       object : ChangePasswordDialog.OnPasswordChange {
                           override fun onPasswordChange(newPassword: String, dialogFragment: DialogFragment) {
                               dialogFragment.dismissAllowingStateLoss()
                               // This runs before navigating to login, so the touch setting is off
                               // on the next login.
                               PreferenceHelper.setPreference("TOUCHENABBLED", false)
                               NavigationUtils.navigateToLogin((this@MFAStep2Fragment.context as Activity?)!!)
                           }
                       })
               } else if (!isHomeInfoStatus && Utility.isAboutHomeBusinessOpened().not()){
                   val customerType = Utility.getCustomerType()
                   // Customer types DOMESTIC and OTHER open the home form, all others the business form
                   val moduleName = if (customerType != CustomerType.DOMESTIC && customerType != CustomerType.OTHER) SCMModule("ABOUT_MY_BUSINESS") else SCMModule("ABOUT_MY_HOME")
                   // The template id comes from the login data that was saved after verification.
                   val templateTypeId = SharedUser.loginData?.templateTypeId_HomeBusiness.clean()
                   val bundle = SmartFormActivity.createBundleArguments(templateTypeId, moduleName.getModuleName(), true)
                   bundle.putBoolean("IsShowAboutMyHome",true)
                   // The dashboard opens on HOME with the form bundle, and this activity is
                   // finished so back does not return to verification.
                   startActivity(DashboardActivity.createIntent(context!!, "HOME", bundle))
                   activity?.finish()
                } else {
                   val data = Intent()
                var bundle = Bundle()
                if (data.hasExtra("PUSH_NOTIFICATION")) {
                    bundle = data.extras!!
                }

                // The dashboard receives the extras of data when there are any, otherwise an empty
                // bundle.
                if (data.extras != null) {
                    bundle = data.extras!!
                }
                startActivity(DashboardActivity.createIntent(context!!, "HOME", bundle))
                activity?.finish()
               }

           }
    }

    /**
     * Initializes and configures UI views.
     *
     * This method sets up the SnackBar with an authentication message, and configures button text.
     */
    private fun initViews() {
        // This needs the fragment to be attached, because activity!! throws otherwise.
        SCMSnackBar.showSnackBar(activity!!, authMessage)
        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.text = getLabelText(R.string.ML_Default_Button_Submit)
        val btnCancel = requireView().findViewById<SCMButton>(R.id.btnCancel)
        btnCancel?.text = getLabelText(R.string.btn_Cancel)
        val tvResendAuthCode = requireView().findViewById<SCMTextView>(R.id.tvResendAuthCode)
        Utility.makeTextUnderLine(tvResendAuthCode)
        requireView().findViewById<PassCodeView>(R.id.passCodeView)
            ?.showKeyboard()
    }

    /**
     * Sets up the text for various UI elements.
     *
     * This method populates the header text with a message indicating that a code has been sent to the user's phone or email,
     * and sets the text of the submit button.
     */
    private fun setupTextToWidgets() {

        // MODE_PHONE builds the phone message. Any other mode, including missing data, builds
        // the email-style message.
        val headerMessage = if (authModeData?.mode == AuthModeData.MODE_PHONE) {
            // Using phone number
            val phoneNumberMessage =
                getLabelText(R.string.ML_Code_Sent_To_Phone)
            // This fills the [phone] placeholder in the label with the phone data.
            phoneNumberMessage.replace("[phone]", authModeData?.data.clean())
        } else {
            // Using email
            "${getLabelText(R.string.ML_TFA_CodeSentTo_Lbl)} ${authModeData?.data}"
        }

        messageOTP = headerMessage
        val tvHeader = requireView().findViewById<SCMTextView>(R.id.tvHeader)
        tvHeader?.text = messageOTP

        val btnNext = requireView().findViewById<SCMButton>(R.id.btnNext)
        btnNext?.text = getLabelText(R.string.ML_Default_Button_Submit)

        setTimer()
    }



    /**
     * Sets up listeners for UI elements within the fragment.
     */
    private fun setListenerOnWidgets() {
        val passCodeView = requireView().findViewById<PassCodeView>(R.id.passCodeView)
        requireView().findViewById<SCMTextView>(R.id.tvResendAuthCode)?.setOnClickListener { resendAuthCode() }
        requireView().findViewById<SCMButton>(R.id.btnNext)?.setOnClickListener {
            // The code is submitted only when it is exactly six characters long. An empty or
            // shorter entry shows the alert instead.
            if (passCodeView.text.toString().isNonEmptyString() && (passCodeView.text.toString().length == 6)) validateAndVerifyPassCode()
            else {
                SCMAlertDialog.showDialog(
                    "Please enter authentication code.", activity!!,
                )
            }
        }
        requireView().findViewById<SCMButton>(R.id.btnCancel)?.setOnClickListener { goBack() }
        passCodeView?.passCodeEnteredListener = this
        passCodeView?.passCodeChangeListener = this
    }


    /**
     * Initializes the view model for the MFA authentication module.
     *
     * This method sets up the [MFAViewModel] using the ViewModelProvider.
     */
    override fun initViewModel() {
        mfaAuthenticationViewModel = ViewModelProvider(this).get(MFAViewModel::class.java)
    }

    /**
     * Inflates the layout for the fragment.
     *
     * This method inflates the `R.layout.fragment_mfa_step2` layout as the fragment's view.
     *
     * @param inflater The LayoutInflater to inflate the layout.
     * @param container The parent ViewGroup to attach the fragment's UI.
     * @param savedInstanceState If non-null, this is the previous state of the fragment being recreated.
     * @return The inflated view for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_mfa_step2, container, false)
    }

    /**
     * Retrieves the toolbar data for the fragment.
     *
     * This method provides the title for the toolbar and indicates that the back button should be shown.
     *
     * @return A [ToolbarUtils.ToolbarData] object containing the title and back button visibility.
     */
    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(Utility.getLabelText(R.string.ML_TFA_Title_Lbl))
    }

    /**
     * Callback for when the passcode view's content changes.
     *
     * No action is taken here.
     *
     * @param passCode The content of the passcode view.
     * @param isValid True if the passcode meets the required criteria,
     *                false otherwise.
     */
    override fun onPassCodeChange(passCode: String, isValid: Boolean) {
    }

    /**
     * Callback for when the passcode entry is completed.
     *
     * No action is taken here.
     *
     * @param passCode The content of the passcode view.
     */
    override fun onPassCodeEntered(passCode: String) {
    }

    /**
     * Resends the authentication code to the user.
     *
     * This method initiates a request to resend the authentication code via the user's preferred mode (phone or email).
     * If the maximum number of resend attempts is reached, it navigates to the authentication failed screen.
     */
    private fun resendAuthCode() {
        showLoader()
        val passCodeView = requireView().findViewById<PassCodeView>(R.id.passCodeView)
        passCodeView.clearText()
        // Allows three resends. The fourth tap opens the failure screen with IS_RESEND true and
        // sends no request.
        if (resendOtpAttempts < MAX_RESEND_ATTEMPTS) {
            resendOtpAttempts++
            mfaAuthenticationViewModel.resendAuthCode(userName, authModeData?.mode ?: AuthModeData.MODE_EMAIL, pushToken)
        } else {
            // Maximum resend attempts reached
            val bundle = Bundle()
            bundle.putBoolean("IS_RESEND", true)
            getFragmentNavigationListener()?.loadModuleFragment("MULTI_AUTH_FAILED", bundle)
        }
    }

    /**
     * Validates and verifies the entered passcode.
     *
     * This method checks if the entered passcode is valid, displays a progress loader,
     * and initiates the verification process with the [mfaAuthenticationViewModel].
     */
    private fun validateAndVerifyPassCode() {
        val passCodeView = requireView().findViewById<PassCodeView>(R.id.passCodeView)
        // The verify request is sent only when the passcode view itself reports the entry as
        // valid.
        if (passCodeView.isValid() ) {
            showLoader()
            // If no auth mode data was passed, MODE_EMAIL is sent, the same default that
            // resendAuthCode uses.
            mfaAuthenticationViewModel.verifyAuthCode(userName, authModeData?.mode ?: AuthModeData.MODE_EMAIL, passCodeView.text!!.toString() ,pushToken)
        }
    }

    fun getAccountAddress() {
        showLoader()
        // An empty user id is sent when there is no logged-in user.
        mfaAuthenticationViewModel.getAccountAddress(SharedUser.getLogInUser()?.userIdUnsecure ?: "")
    }

    /**
     * Sets a timer for resending the authentication code.
     *
     * This method disables the resend button, starts a countdown timer, and enables the button when the timer finishes.
     */
    private fun setTimer() {
        // The resend link stays disabled until onFinish re-enables it.
        requireView().findViewById<SCMTextView>(R.id.tvResendAuthCode).apply{
            isEnabled = false
        }
        requireView().findViewById<SCMTextView>(R.id.tvtimer)?.makeVisible()
        // Any running countdown is cancelled first, so that two timers never update tvtimer or
        // re-enable the resend link at the same time.
        countdownTimer?.cancel()
        if (TIMER_ENABLED) {
            countdownTimer =
                object : CountDownTimer(RESEND_OTP_TIME, RESEND_OTP_COUNTDOWN_TIME) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds left, using integer division. For example, 119500 ms
                        // divided by 1000 shows 119.
                        val timeLeft = millisUntilFinished / RESEND_OTP_COUNTDOWN_TIME
                        requireView().findViewById<SCMTextView>(R.id.tvtimer)?.text =
                            (timeLeft).toString()
                    }

                    override fun onFinish() {
                        requireView().findViewById<SCMTextView>(R.id.tvResendAuthCode)?.apply{
                            isEnabled = true
                        }
                        requireView().findViewById<SCMTextView>(R.id.tvtimer)?.makeGone()
                        // This drops the finished timer, so a later cancel in setTimer or
                        // onDestroy has nothing to stop.
                        countdownTimer = null
                    }
                }.start()
        }
    }
}
