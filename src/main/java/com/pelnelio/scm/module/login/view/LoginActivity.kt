/*
 * Runs the sign-in screen. It collects a user id and password, or an email from Google or Facebook
 * sign-in, checks them and passes them to LoginViewModel. Results come back through the LiveData
 * observers registered in setObservers. A successful login saves the session through SharedUser
 * and then either requests account addresses or opens the multi-factor module; once addresses
 * arrive, checkDataAndOpenRequiredScreen picks the dashboard or a smart form. Remember-me and
 * biometric state live in PreferenceHelper under isrememberme, TOUCHENABBLED, loginid and
 * password, and failed requests are replayed by string tag through requestAPI.
 */
package com.pelnelio.scm.module.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.biometric.BiometricCallbackListener
import com.pelnelio.scm.application.biometric.BiometricPromptController
import com.pelnelio.scm.application.chooser.ChooseOnBackPress
import com.pelnelio.scm.application.constants.CustomerType
import com.pelnelio.scm.application.constants.SCMModule
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.database.entities.GetUtilityData
import com.pelnelio.scm.application.data.database.entities.PreLoginTokenId
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.item_decorator.GridSpacingItemDecoration
import com.pelnelio.scm.application.runtimepermission.SCMPermissionUtils
import com.pelnelio.scm.application.utils.ColorUtils
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.PushNotificationsUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMLanguageUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.utils.social_login.facebook_sign_in.FacebookSignInUtil
import com.pelnelio.scm.application.utils.social_login.facebook_sign_in.FacebookUserData
import com.pelnelio.scm.application.utils.social_login.google_sign_in.GoogleSignInUtil
import com.pelnelio.scm.application.utils.span.SCMClickableSpan
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.model.MessageConstants
import com.pelnelio.scm.module.common.view.CommonActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.model.LogInUser
import com.pelnelio.scm.module.login.model.MaintainanceData
import com.pelnelio.scm.module.login.network.LoginRepository
import com.pelnelio.scm.module.login.viewmodel.LoginViewModel
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import com.pelnelio.scm.module.loginhelp.view.LoginHelpFragment
import com.pelnelio.scm.module.maintenance_no_connection.view.MaintenanceDialogFragment
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.registration.view.RegistrationActivity
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.model.AppData
import org.json.JSONArray

/**
 * Overrides setObservers, initViewModel, showLoader and hideLoader from BaseActivity. Nothing in
 * this class calls setObservers or initViewModel itself, so the base class decides when they run.
 */
class LoginActivity : BaseActivity() {
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Created in initBiometric and null until then, which is why later calls reach it through ?.
     */
    private var biometricController: BiometricPromptController? = null
    var tilUsername: ItemContentView? = null
    var tilPassword: ItemContentView? = null
    /**
     * Push token filled in by setPushToken. It keeps its empty start value until the Firebase task
     * succeeds with a non-empty token, and whatever value it holds is sent with each login request
     * and put in the multi-factor bundle.
     */
    private var regId = ""
    /**
     * userName and password hold the untrimmed arguments of the latest doLogin call. requestAPI
     * trims them when it sends or replays LOGIN_AUTH_TAG, and performOperationAfterLoginSuccess
     * passes them to SharedUser.saveLoginData.
     */
    var userName: String = ""
    var password: String = ""
    private var loginBy: Int = LOGIN_BY_APP;
    /**
     * Becomes true only after a successful biometric prompt and is read when a login result
     * arrives to decide whether TOUCHENABBLED is saved. Nothing in this class sets it back to
     * false.
     */
    var isBiometricAuthenticated = false;
    /**
     * Kept in one field so the GridLayoutManager and GridSpacingItemDecoration in setUpRecycleView
     * receive the same column count.
     */
    private val bottomListSpanCount: Int = 2

    companion object {
        const val TAG = "LoginActivity"
        /**
         * Values for loginBy. Only LOGIN_BY_APP turns on the blank-field checks in doLogin.
         */
        const val LOGIN_BY_APP: Int = 1
        const val LOGIN_BY_GOOGLE: Int = 2
        const val LOGIN_BY_FACEBOOK: Int = 3

        /**
         * Bundle key that checkDataAndOpenRequiredScreen sets to true when it opens the
         * about-my-home smart form.
         */
        const val IS_SHOW_ABOUT_MYHOME = "IsShowAboutMyHome"

        /**
         * Builds an explicit intent for this screen. A null bundle adds no extras; otherwise every
         * entry of the bundle is copied into the intent extras.
         */
        fun createIntent(starterActivity: Activity, bundle: Bundle? = null): Intent {
            val loginIntent = Intent(starterActivity, LoginActivity::class.java)
            if (bundle != null) {
                loginIntent.putExtras(bundle)
            }
            return loginIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so anything the base onCreate reads from this flag
        // already sees true.
        enableUpgrade = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        checkPushPermissions()
        //To clear previous user related info
        SharedUser.clearLoginDetails()
        // loginViewModel is lateinit and assigned only in initViewModel. This call relies on that
        // having run inside super.onCreate; otherwise Kotlin throws
        // UninitializedPropertyAccessException.
        loginViewModel.getIPAddress()
        init()
        clearLogin()
        // The biometric controller is built before touchIdClistenerSetUp and checkIsRemembered,
        // because both reach it through the touchID view.
        initBiometric()
        touchIdClistenerSetUp()
        logoutFromGoogleSignIn()
        logoutFromFacebook()
        // The field wrappers must exist before checkIsRemembered fills them and before any click
        // listener dereferences tilUsername and tilPassword with !!.
        setWidgetsReferences()
        setUIText()
        setListenerOnWidgets()
        setUpRecycleView()
        showBottomModuleList()
        // First of possibly two prefill passes. The maintenance observer calls checkIsRemembered
        // again once the maintenance check answers.
        checkIsRemembered()
        setPushToken()
        checkMaintainance()
        Utility.checkAndUpdateFirstLoginDateIfRequired()
        checkForForceUpgrade()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so session details saved by an earlier login are
        // cleared again. showLanguageSelectionScreen also calls onResume directly.
        SharedUser.clearLoginDetails()
        SCMUIUtils.changeStatusBarColorToGivenColor(
            this,
            ColorUtils.getBackgroundColor(this)
        )
    }

    private fun init() {
        initGoogleClient()
        findViewById<SCMTextView>(R.id.tvLegal)?.text = MessageConstants.LEGAL
        findViewById<SCMTextView>(R.id.tvHelpSupport)?.text = Utility.getLabelText(R.string.ML_Contact)
    }

    /**
     * Asks for notification permission only when it is not already granted; with it granted,
     * nothing is requested.
     */
    private fun checkPushPermissions() {
        if (!PushNotificationsUtils.checkNotificationPermissionGranted(this)) {
            SCMPermissionUtils.requestPermissions(
                this,
                SCMPermissionUtils.PERMISSION_PUSH_NOTIFICATION,
                object : SCMPermissionUtils.Companion.OnPermissionResult {
                    // The result of the request is not used on this screen.
                    override fun onPermissionDenied(list: List<PermissionDeniedResponse>?) {
                    }

                    override fun onPermissionGranted() {
                    }
                })
        }
    }

    /**
     * Drops the stored login flag and resets the session-timeout marker before any new login
     * starts.
     */
    private fun clearLogin() {
        PreferenceHelper.removePreference("com.pelnelio.scm.isLogin")
        GlobalAccess.getInstance()?.isSessiontimecomplete = false
    }

    override fun setObservers() {
        // Each login result goes to performOperationAfterLoginSuccess, and the result's own
        // Is2Factor value chooses the next step.
        loginViewModel.getLoginDataAsLiveData().observe(this,
            Observer<LogInUser> { logInUser -> performOperationAfterLoginSuccess(logInUser, logInUser.Is2Factor) })
        // The count is handed to updateOutageCountData, which redraws the bottom list.
        loginViewModel.getOutageCountAsLiveData().observe(this,
            Observer<Int> { count -> updateOutageCountData(count) })
        loginViewModel.getMaintainanceAsALiveData().observe(this,
            Observer<MaintainanceData> { maintainance ->
                hideLoader()
                // Only an ISCurrentMaintainance of "2", compared case-insensitively, shows the
                // dialog; any other value, empty included, goes straight to checkIsRemembered. In
                // the dialog case checkIsRemembered runs only after the dialog is dismissed, so
                // the prefill and any automatic biometric prompt wait until then.
                if (isNonEmptyString(maintainance.ISCurrentMaintainance) && maintainance.ISCurrentMaintainance
                        .equals("2", true)
                ) {
                    showMaintenanceDialog(object : MaintenanceDialogFragment.DismissListener {
                        override fun onDismiss() {
                            checkIsRemembered()
                        }
                    }, maintainance)
                } else {
                    checkIsRemembered()
                }
            })
        // The arrival of account addresses ends the post-login chain. The payload itself is not
        // read here; the next screen is chosen from the saved login data.
        loginViewModel.getServiceAddressListAsLiveData().observe(this,
            Observer { performOperationAfterServiceAccountsSuccess() })
        // Fires after fetchLanguages. The loader that fetchLanguages showed is hidden here before
        // the language dialog opens.
        loginViewModel.supportedLanguagesUpdatedAsLiveData().observe(
            this,
            Observer {
                hideLoader()
                showLanguageSelectionScreen()
            }
        )
        // Every error first hides the loader and is then routed by errorCode. Any code not matched
        // below only shows its message in a dialog.
        loginViewModel.getErrorObserver().observe(this, Observer<ErrorObserver> { error ->
            hideLoader()
            when (error.errorCode) {
                // Codes 102 and 103 show a snackbar with a retry action. The indefinite length
                // keeps the snackbar until the user acts on it. Retry replays the failed request
                // by its tag.
                102, 103 -> {
                    // The retry lambda reads requestTag with !!, so tapping retry on an error that
                    // has no tag throws NullPointerException.
                    SCMSnackBar.showSnackBar(
                        this,
                        error.message,
                        Snackbar.LENGTH_INDEFINITE,
                        Utility.getResourceString(R.string.retry),
                        { requestAPI(error.requestTag!!) }
                    )
                }
                // Code 401 depends on whether a user session exists. Without one, a fresh
                // pre-login token is fetched and the failed request is replayed; with one, the
                // logout message is shown.
                401 -> {
                    if (!SharedUser.isLoggedIn()) {
                        // The tag is kept in the inherited ERROR_OCCURED_API field because the
                        // repository callback replays the request after this observer has
                        // returned.
                        ERROR_OCCURED_API = error.requestTag.toString()
                        showLoader()
                        // A new LoginRepository with its own inline callback is made for each such
                        // error, and its result is handled here rather than through the view
                        // model.
                        LoginRepository(object : ResponseCallback {
                            override fun onAPIResponse(requestTag: String?, result: AppData<out Any>) {
                                hideLoader()
                                // Only a success result for the USERLOGIN_GETID tag stores the
                                // token and retries. Any other result just hides the loader, and
                                // the original request is not replayed.
                                if (result is AppData.Success<*>) {
                                    when (requestTag) {
                                        "USERLOGIN_GETID" -> {
                                            val tokenId: PreLoginTokenId =
                                                result.data as PreLoginTokenId
                                            SharedUser.setPreLoginToken(tokenId)
                                            requestAPI(ERROR_OCCURED_API)
                                        }
                                    }
                                }
                            }
                        }).getIdForToken("USERLOGIN_GETID")
                    } else {
                        SCMAlertDialog.showLogoutMessage(this)
                    }
                }
                105 -> {
                    // Code 105 opens the no-connection dialog, and its retry replays the same tag
                    // through requestAPI.
                    showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                        override fun onRetry() {
                            requestAPI(error.requestTag!!)
                        }
                    })
                }
                else -> SCMAlertDialog.showDialog(error.message, this)
            }
        })
    }

    private fun checkForForceUpgrade() {
        // No force upgrade check is performed on this screen.
    }

    /**
     * Stores its arguments in fields first, so a later retry through requestAPI("LOGIN_AUTH_TAG")
     * resends the same credentials and login type.
     */
    private fun doLogin(loginUserId: String, password: String, loginBy: Int) {
        userName = loginUserId
        this.password = password
        this.loginBy = loginBy
        var errorMsg: String
        var errorCount = 0
        // Blank checks apply only to app logins. Google and Facebook logins always pass an empty
        // password and go straight to the request.
        if (loginBy == LOGIN_BY_APP) {
            // Worked cases: an empty id with a password gives count 1 and the blank-id message. An
            // id with an empty password gives count 1 and the blank-password message, which
            // overwrites errorMsg. Both empty gives count 2, and the combined message is shown
            // instead of either.
            errorMsg = if (isEmptyString(loginUserId)) {
                errorCount++
                Utility.getLabelText(R.string.Login_BlankUserID)
            } else {
                ""
            }

            if (isEmptyString(this.password)) {
                errorCount++
                errorMsg = Utility.getLabelText(R.string.Login_BlankPassword)
            }

            if (errorCount > 0) {
                if (errorCount == 1)
                    SCMAlertDialog.showDialog(errorMsg, this)
                else
                    SCMAlertDialog.showDialog(
                        Utility.getLabelText(R.string.Login_BlankIDPassword),
                        this
                    )
                return
            }
        }
        requestAPI("LOGIN_AUTH_TAG");
    }

    /**
     * Central dispatch by tag, used both for first requests and for retries from the error
     * observer. It shows the loader before branching, and the observer that receives the result
     * hides it.
     */
    private fun requestAPI(reqTag: String) {
        showLoader()
        // LOGIN_AUTH_TAG sends the trimmed stored credentials with regId. GET_MAINTAINANCE_TAG
        // reruns checkMaintainance, which shows the loader again. GET_ACCOUNT_ADDRESS_TAG sends a
        // request only when LoginUserHelper returns a stored login user.
        when (reqTag) {
            "LOGIN_AUTH_TAG" ->
                loginViewModel.doLogin(userName.trim(), password.trim(), regId)
            "GET_MAINTAINANCE_TAG" -> checkMaintainance()
            "GET_ACCOUNT_ADDRESS_TAG" -> {
                // userIdUnsecure of the stored login user is the id sent for the address lookup.
                val loginUser = LoginUserHelper.getLoginUser()
                if(loginUser != null) {
                    loginViewModel.getAccountAddress(loginUser.userIdUnsecure)
                }
            }
        }
    }

    /**
     * Redraws every item of the bottom list. It does nothing if the list has no adapter yet, which
     * is the case until the posted block in showBottomModuleList has run.
     */
    private fun updateOutageCountData(count: Int) {
        findViewById<RecyclerView>(R.id.rcvBottomList)?.adapter?.apply {
            notifyDataSetChanged()
        }
    }

    /**
     * Requests maintenance status only when utility info with a non-null timeOffset exists, and
     * the maintenance observer then hides the loader. Without either value the loader is hidden at
     * once, and no request is made, so the observer's extra prefill pass never happens.
     */
    private fun checkMaintainance() {
        showLoader()
        var utility: GetUtilityData? = UtilityHelper.getUtilityInfo()
        if (utility != null) {
            var timeOffset: String? = utility!!.timeOffset
            if (timeOffset != null) {
                loginViewModel.checkMaintainace(timeOffset)
                return
            }
        }
        hideLoader()
    }

    /**
     * Fetches the Firebase instance token asynchronously. A failed task returns early and a blank
     * token is ignored, so in both cases regId keeps its previous value.
     */
    private fun setPushToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                val token: String = task.result!!.token
                if (isNonEmptyString(token)) {
                    regId = token
                }
                SLog.e(TAG, "Device Token = $regId")
            }
    }

    /**
     * Prefills both fields only when remember-me is saved and both stored credentials are
     * non-blank. If TOUCHENABBLED is also set, clicking the touchID view sends the filled fields
     * through hasValidCredentials, which passes because both are non-empty, and then on to the
     * biometric prompt.
     */
    private fun checkIsRemembered() {
        if (PreferenceHelper.getBoolean("isrememberme") && isCredentialsNotNull()) {
            tilUsername?.setText(
                PreferenceHelper.getString("loginid")
            )

            tilPassword?.setText(
                PreferenceHelper.getSecureString("password")
            )

            // The checkbox is ticked again so that the next successful login keeps the remember-me
            // flags.
            findViewById<SCMCheckBox>(R.id.cb_remember_me).isChecked = true
            if (PreferenceHelper.getBoolean("TOUCHENABBLED")) {
                findViewById<IconTextView>(R.id.touchID)?.performClick()
            }
        }
    }

    /**
     * True only when both the stored login id and the stored secure password are non-blank.
     */
    private fun isCredentialsNotNull() =
        !PreferenceHelper.getString("loginid").isBlank() &&
        !PreferenceHelper.getSecureString("password").isBlank()

    /**
     * Wraps the two edit texts with an input type and one NotEmptyRule each; getValidation on
     * these wrappers is what the login button and touchID listeners validate. The password wrapper
     * also gets show and hide end icons in the primary text color at 22sp.
     */
    private fun setWidgetsReferences() {
        tilUsername =
            ItemContentView(this, findViewById<ExSCMEditText>(R.id.eltUsername)).setInputType(ItemContentView.TEXT_EMAIL).addValidationRule(
                NotEmptyRule(

                    Utility.getErrorText(
                        R.string.ML_LOGIN_Lbl_UserID
                    )
                )
            )
        tilPassword = ItemContentView(this, findViewById<ExSCMEditText>(R.id.eltPassword)).setInputType(
            ItemContentView.TEXT_PASSWORD
        )
            .addValidationRule(
                NotEmptyRule(
                    getLabelText(
                        R.string.ML_Login_BlankPassword
                    )
                )
            ).setEndIconSCMFontForPassword(
                Utility.getResourceString(R.string.scm_hide_password_icon),
                ColorUtils.getPrimaryTextColor(this),
                Utility.getResourceString(R.string.scm_show_password_icon),
                ColorUtils.getPrimaryTextColor(this),
                SCMUIUtils.getDimen(R.dimen.textSize_22sp)
            )
    }

    /**
     * Sets the language name and version text, then turns parts of localized sentences into links
     * to the help, registration and support screens.
     */
    private fun setUIText() {
        findViewById<SCMTextView>(R.id.tvSelectedLanguage).setText(SCMLanguageUtils.getSelectedLanguageName())
        findViewById<SCMTextView>(R.id.tvVersion)?.text = Utility.getVersionName()
        val forgotAll = Utility.getLabelText(R.string.ML_Forgot_Email_Or_Password)
        var userId: String = Utility.getLabelText(R.string.ML_LOGIN_Lbl_UserID)
        // For language code ES, the user-id and password labels are lowercased before they are
        // used as span text inside the forgot sentence.
        if (Utility.getLanguageCode() == "ES") {
            userId = userId.toLowerCase()
        }
        var password: String = Utility.getLabelText(R.string.ML_LOGIN_Lbl_Password)
        if (Utility.getLanguageCode() == "ES") {
            password = password.toLowerCase()
        }
        val signInProblems = Utility.getLabelText(R.string.ML_Login_Problems_Signing_In)
        val contactUsing = Utility.getLabelText(R.string.ML_CONTACT_US)
        SLog.e(
            "Data 1",
            Utility.getLabelText("ML_Msg_InsertBillPayModeDeletedBank")
        )
        SLog.e(
            "Data 2",
            Utility.getLabelText("ML_Payment_MsgCode_SCM120")
        )
        //Forgot UserId
        Utility.makeClickableSpan(
            findViewById<SCMTextView>(R.id.tvForgotUsernamePassword), forgotAll, userId,
            object :
                SCMClickableSpan.OnSpanClickListener {
                // Opens LoginHelpActivity in forgot-user-name mode.
                override fun onSpanClicked(widget: View) {
                    startActivity(
                        LoginHelpActivity.createIntent(
                            LoginHelpFragment.getBundleArgument(LoginHelpFragment.FOR_FORGOT_USER_NAME),
                            this@LoginActivity
                        )
                    )
                }
            })

        //Forgot Password
        Utility.makeClickableSpan(
            findViewById<SCMTextView>(R.id.tvForgotUsernamePassword), forgotAll, password,
            object :
                SCMClickableSpan.OnSpanClickListener {
                // Opens LoginHelpActivity in forgot-password mode.
                override fun onSpanClicked(widget: View) {
                    startActivity(
                        LoginHelpActivity.createIntent(
                            LoginHelpFragment.getBundleArgument(LoginHelpFragment.FOR_FORGOT_PASSWORD),
                            this@LoginActivity
                        )
                    )
                }
            })

        //Register Now
        Utility.makeClickableSpan(
            findViewById<SCMTextView>(R.id.tvRegisterNow),
            Utility.getLabelText(R.string.ML_REGISTER_TEXT),
            Utility.getLabelText(R.string.ML_Register),
            object : SCMClickableSpan.OnSpanClickListener {
                // Starts registration at its REG_STEP_ONE step.
                override fun onSpanClicked(widget: View) {
                    startActivity(
                        RegistrationActivity.createIntent(
                            this@LoginActivity,
                            "REG_STEP_ONE"
                        )
                    )
                }
            })

        //Problems signing in.
        Utility.makeClickableSpan(
            findViewById<SCMTextView>(R.id.tvProblemSigningIn), signInProblems, contactUsing,
            object : SCMClickableSpan.OnSpanClickListener {
                // Opens LoginHelpActivity in problem-signing-in mode.
                override fun onSpanClicked(widget: View) {
                    startActivity(
                        LoginHelpActivity.createIntent(
                            LoginHelpFragment.getBundleArgument(LoginHelpFragment.FOR_PROBLEM_SIGN_IN),
                            this@LoginActivity
                        )
                    )
                }
            })
    }

    /**
     * Chooses the screen shown after login. A CSR first login opens nothing. On the very first
     * login the flag is saved and the method calls itself once; the second call sees the flag as
     * true and takes the else branch, so the recursion stops after one level.
     */
    private fun checkDataAndOpenRequiredScreen() {
        var loginData: LogInUser? = SharedUser.getLoginData()
        // parseBoolean is called without ?. on a nullable value, so a missing login record still
        // yields a Boolean for the if.
        var csrFirstLogin = loginData?.IsCSRFirstLogin.parseBoolean()
        var firstLogin: Boolean =
            PreferenceHelper.getPreference<Boolean>("isFirstLogin", false)
        if (csrFirstLogin) {
            // no screen is opened for a CSR first login
        } else {
            if (!firstLogin) { //This check handles the first login case only.
                PreferenceHelper.setPreference("isFirstLogin", true)
                checkDataAndOpenRequiredScreen()
            } else {
                // The home-info status is read again from SharedUser rather than from loginData,
                // so both reads go through the same saved record.
                var pendingABOUTMYHOME = SharedUser.getLoginData()?.homeInfoStatus.parseBoolean()
                var customerType = Utility.getCustomerType()
                // Goes to the dashboard when the home-info status is pending, when the about
                // home/business form has already been opened, or when the customer type is
                // anything other than DOMESTIC.
                if (pendingABOUTMYHOME||Utility.isAboutHomeBusinessOpened()||
                    customerType != CustomerType.DOMESTIC
                ) {
                    // The dashboard opens with HOME as its argument, and finish removes this
                    // screen so that back does not return to the login form.
                    startActivity(DashboardActivity.createIntent(this, "HOME"))
                    finish()
                } else {
                    // This branch runs only when customerType is DOMESTIC.
                    var forModule = customerType
                    var module: SCMModule? = null
                    if (forModule == CustomerType.DOMESTIC || forModule == CustomerType.OTHER) {
                        module = SCMModule("ABOUT_MY_HOME")
                    } else {
                        module = SCMModule("ABOUT_MY_BUSINESS")
                    }
                    // The schema key comes from the saved login's templateTypeId_HomeBusiness
                    // passed through clean(). The bundle also carries IS_SHOW_ABOUT_MYHOME set to
                    // true.
                    val schemaKey = SharedUser.getLoginData()?.templateTypeId_HomeBusiness.clean()
                    val bundle = SmartFormActivity.createBundleArguments(
                        schemaKey, module.getModuleName(), true
                    ).apply {
                        putBoolean(IS_SHOW_ABOUT_MYHOME, true)
                    }

                    // The module is opened by its id, and this screen then finishes.
                    NavigationUtils.openSelectedModule(this, module.getModuleId(), bundle)
                    finish()
                }
            }
        }
    }

    /**
     * Runs for each login result. Remember-me writes only true values, so with the box unchecked
     * nothing is written and flags saved earlier stay. TOUCHENABBLED is saved only when the box is
     * checked and a biometric prompt succeeded first.
     */
    private fun performOperationAfterLoginSuccess(logInUser: LogInUser, is2Factor: Boolean) {
        hideLoader()
        if (findViewById<SCMCheckBox>(R.id.cb_remember_me).isChecked) {
            PreferenceHelper.setPreference("isrememberme", true)
            if (isBiometricAuthenticated) {
                PreferenceHelper.setPreference("TOUCHENABBLED", true)
            }
        }
        // Credentials are saved before branching, so both next steps can read the session from
        // SharedUser.
        SharedUser.saveLoginData(logInUser, userName, password)
        // When is2Factor is true, account addresses are requested, and their arrival leads to
        // checkDataAndOpenRequiredScreen. When it is false, the MULTI_FACTOR_AUTH module opens
        // with the user name and push token in its bundle.
        if (is2Factor) {
            requestAPI("GET_ACCOUNT_ADDRESS_TAG");
        }
        else{

            val bundle = Bundle().apply {
                putString("MULTI_FACT_AUTH", "MFA_FOR_LOGIN")
                putString("USER_NAME", userName)
                putString("PUSH_TOKEN", regId)
            }
            NavigationUtils.openSelectedModule(
                this,
                "MULTI_FACTOR_AUTH", bundle
            )
        }
    }

    /**
     * Hides the loader left by the address request before choosing the next screen.
     */
    private fun performOperationAfterServiceAccountsSuccess() {
        hideLoader()
        checkDataAndOpenRequiredScreen()
    }


    //region Bottom list
    private fun setUpRecycleView() {
        // All these findViewById calls return the same RecyclerView. Fixed size tells it that item
        // changes do not resize the list itself.
        findViewById<RecyclerView>(R.id.rcvBottomList).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rcvBottomList).setLayoutManager(
            GridLayoutManager(
                this,
                bottomListSpanCount,
                RecyclerView.VERTICAL,
                false
            )
        )
        findViewById<RecyclerView>(R.id.rcvBottomList).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.rcvBottomList).addItemDecoration(
            GridSpacingItemDecoration(
                bottomListSpanCount,
                SCMUIUtils.getDimen(R.dimen.margin_10dp),
                false
            )
        )
    }

    private fun showBottomModuleList() {
            // Posted so it runs after layout, when the list width is known. A 1080px list with
            // 24px start and end padding gives listWidth 1032, which the adapter receives.
            findViewById<RecyclerView>(R.id.rcvBottomList).post {
                val listWidth =
                    findViewById<RecyclerView>(R.id.rcvBottomList).width - (findViewById<RecyclerView>(R.id.rcvBottomList).paddingStart + findViewById<RecyclerView>(R.id.rcvBottomList).paddingEnd)
                val lModuleList = SCMModuleUtils.getLoginBottomModuleList()

                val permission: JSONArray = JSONArray()
                permission.put("34252")
                permission.put("34251")
                permission.put("34250")

                var sb:StringBuilder = StringBuilder()
                for (count in  0 until permission.length()) {
                        sb.append(permission.getString(count)+",")

                }

                // A new adapter replaces any earlier one each time this block runs.
                val adapter = BottomListAdapter(this, lModuleList, listWidth)
                findViewById<RecyclerView>(R.id.rcvBottomList).adapter = adapter
                adapter.setOnItemClickListener(object : BottomListAdapter.OnItemClickListener {
                    override fun onItemClick(scmModule: SCMModule?, position: Int) {
                        // CONNECT_ME opens the dynamic Connect Me form with empty schema and
                        // module strings. Any other item opens its own module id, or an empty id
                        // when the item is null.
                        if (scmModule?.getModuleId() == "CONNECT_ME"
                        ) {
                            val bundle = SmartFormActivity.createBundleArguments(
                                "",
                                ""
                            )
                            NavigationUtils.openSelectedModule(
                                this@LoginActivity,
                                "DYNAMIC_FORM_CONNECT_ME", bundle
                            )
                        } else {
                            NavigationUtils.openSelectedModule(this@LoginActivity, scmModule?.getModuleId() ?: "")
                        }
                    }
                })
                findViewById<RecyclerView>(R.id.rcvBottomList)?.adapter?.apply {
                notifyDataSetChanged()
            }
        }
    }
    //endregion
        //region Touch ID Click Listener Set Up
        private fun initBiometric() {
            // Callbacks from BiometricPromptController, which is given the touchID view together
            // with this listener.
            val callbackListener: BiometricCallbackListener = object : BiometricCallbackListener {
                // Any error turns off TOUCHENABBLED and blanks the stored secure password, so
                // isCredentialsNotNull fails on the next start and there is no prefill or
                // automatic prompt. Codes 1 and 2 show specific messages; other codes show none.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                    when (errorCode) {
                        1 -> SCMAlertDialog.showDialog(
                            getLabelText(R.string.ML_TouchIDError_NewAdded),
                            this@LoginActivity
                        )
                        2 -> SCMAlertDialog.showDialog(
                            getLabelText(R.string.ML_TouchIDError_Common),
                            this@LoginActivity
                        )
                    }
                    PreferenceHelper.setSecureDataPref("password", "")
                }

                // Triggers the normal login button path with whatever is in the fields, then marks
                // the biometric pass. The flag is read in performOperationAfterLoginSuccess, which
                // runs when the login LiveData emits.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    findViewById<SCMButton>(R.id.btnLogin).performClick()
                    isBiometricAuthenticated = true
                }

                override fun onAuthenticationFailed() {

                }

                override fun biometricCanceled() {
                    // this method will reset touchid preference if biometric prompt is canceled.
                    PreferenceHelper.setPreference("TOUCHENABBLED", false)
                }
            }
            // The controller is prepared with initBiometric and then does its initial handling
            // with handleBiometric.
            biometricController = BiometricPromptController(this, findViewById<IconTextView>(R.id.touchID), callbackListener)
            biometricController!!.initBiometric()
            biometricController?.handleBiometric()
        }

        /**
         * Without usable credentials, the click only runs the two field validations, whose
         * callbacks are empty, so no prompt opens. With them, the controller starts the biometric
         * flow.
         */
        private fun touchIdClistenerSetUp() {
            findViewById<IconTextView>(R.id.touchID).setOnClickListener { v ->
                if (!hasValidCredentials()) {
                    val validationList: MutableList<Validation> = ArrayList()
                    validationList.add(tilUsername!!.getValidation())
                    validationList.add(tilPassword!!.getValidation())
                    Validator.with(applicationContext)
                        .setListener(object : Validator.OnValidateListener {
                            override fun onValidateSuccess(values: List<String>) {

                            }

                            override fun onValidateFailed(errors: List<String>) {

                            }
                        }).validate(validationList)
                } else {
                    biometricController?.onTouchIdClick()
                }
            }
        }

        /**
         * Accepts either both fields filled, or a filled id with an empty password when that id
         * equals the stored login id and a stored password exists. For example, with stored id
         * "u1" and a saved password, entered id "u1" with an empty password gives true, while
         * entered id "u2" gives false.
         */
        private fun hasValidCredentials(): Boolean {
            val userPrefId = PreferenceHelper.getString("loginid")
            val userPrefPass: String = PreferenceHelper.getSecurePreferenceData(
                "password",
                ""
            )
            // Entered values are trimmed before the checks below.
            val userEntPass = tilPassword?.text?.toString()?.trim()
            val userEntId = tilUsername?.text?.toString()?.trim()
            //Validate if the User Id and Password is not null or if previous credentials match
            return if (isNonEmptyString(userEntId) && isNonEmptyString(userEntPass)) {
                true
            } else {
                isNonEmptyString(userEntId) && isEmptyString(userEntPass)
                        && isNonEmptyString(userPrefId) && isNonEmptyString(userPrefPass) &&
                        userEntId == userPrefId
            }
        }
        //endregion
        //region Social Media SignIn
        private fun doFacebookLogin() {
            // Facebook sign-in supplies only an email, and login then goes through doLogin with an
            // empty password.
            startFacebookLogin(object : FacebookSignInUtil.OnFacebookSignInResult {
                override fun onSuccess(facebookUserData: FacebookUserData) {
                    performOperationAfterFacebookSignIn(facebookUserData)
                }

                override fun onCancel() {
                    Toast.makeText(
                        this@LoginActivity,
                        getLabelText(R.string.ML_LOGIN_CANCEL),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                override fun onError(error: String) {
                    Toast.makeText(
                        this@LoginActivity,
                        getLabelText(R.string.ML_FACEBOOK_ERROR) + " : " + error, Toast.LENGTH_LONG
                    ).show()
                }
            })
        }

        private fun performOperationAfterFacebookSignIn(data: FacebookUserData) {
            val email: String = data.email
            // LOGIN_BY_FACEBOOK skips the blank checks, so the request is sent even when the email
            // is empty.
            doLogin(email, "", LOGIN_BY_FACEBOOK)
        }

        @Throws(Exception::class)
        private fun doGoogleLogin() {
            startGoogleSignIn(object : GoogleSignInUtil.OnGoogleSignResult {
                override fun onSuccess(account: GoogleSignInAccount?) {
                    // A null account shows a try-again toast and sends no login request.
                    if (account == null) {
                        Toast.makeText(
                            this@LoginActivity,
                            getLabelText(R.string.ML_GOOGLE_TRY_AGAIN),
                            Toast.LENGTH_LONG
                        ).show()
                    } else performOperationAfterGoogleSignAccount(account)
                }

                override fun onCancel() {
                    Toast.makeText(
                        this@LoginActivity,
                        getLabelText(R.string.ML_LOGIN_CANCEL),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                override fun onError(errorMsg: Int) {
                    Toast.makeText(
                        this@LoginActivity,
                        getLabelText(R.string.ML_GOOGLE_ERROR) + " " + errorMsg,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }

        private fun performOperationAfterGoogleSignAccount(account: GoogleSignInAccount) {
            val email = account.email
            // A null email becomes an empty string and, as with Facebook, is sent without blank
            // checks.
            doLogin(email ?: "", "", LOGIN_BY_GOOGLE)
        }

        private fun getOutageCount() {
            loginViewModel.getOutageCount()
        }

        /**
         * Back from the language dialog calls onResume directly, which clears the login details
         * again and reapplies the status bar color.
         */
        private fun showLanguageSelectionScreen() {
            SCMLanguageUtils.showChangeLanguageDialog(this, object : ChooseOnBackPress {
                override fun onBackPress() {
                    onResume()
                }
            })
        }

        private fun setListenerOnWidgets() {
            // Uses the cached languages when there are any. Otherwise it fetches them, and the
            // supported-languages observer opens the dialog once they arrive.
            findViewById<SCMTextView>(R.id.tvSelectedLanguage)?.setOnClickListener {
                    if (SharedUser.getSupportedLanguages().isNotEmpty()) {
                        showLanguageSelectionScreen()
                    } else {
                        fetchLanguages()
                    }
                }

            // The legal and help screens open in CommonActivity, keyed by LEGAL and
            // CONTACT_SUPPORT; showFaq set to false goes only to the legal screen.
            findViewById<SCMTextView>(R.id.tvLegal).setOnClickListener {
                val bundle = Bundle()
                bundle.putBoolean("showFaq", false)
                startActivity(
                    CommonActivity.createIntent(
                        this@LoginActivity,
                        "LEGAL",
                        bundle
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            findViewById<SCMTextView>(R.id.tvHelpSupport).setOnClickListener {
                startActivity(
                    CommonActivity.createIntent(
                        this@LoginActivity,
                        "CONTACT_SUPPORT",
                        null
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

            findViewById<SCMTextView>(R.id.tvPrivacyPolicy)?.setOnClickListener {
                    val title = findViewById<SCMTextView>(R.id.tvPrivacyPolicy).text.toString()
                    // The privacy, FAQ and terms links follow one pattern: the URL comes from
                    // utility info, or is empty without it, and the link's own text becomes the
                    // page title.
                    val url = UtilityHelper.getUtilityInfo()?.privacyPolicy ?: ""
                    SCMBrowserActivity.open(
                        this@LoginActivity,
                        url,
                        title
                    )
                }

            findViewById<SCMTextView>(R.id.tvFAQ)?.setOnClickListener {
                    val title = findViewById<SCMTextView>(R.id.tvFAQ).text.toString()
                    val url = UtilityHelper.getUtilityInfo()?.fAQ ?: ""
                    SCMBrowserActivity.open(
                        this@LoginActivity,
                        url,
                        title
                    )
                }

            findViewById<SCMTextView>(R.id.tvTOS)?.setOnClickListener {
                    val title = findViewById<SCMTextView>(R.id.tvTOS).text.toString()
                    val url = UtilityHelper.getUtilityInfo()?.termsAndCondition ?: ""
                    SCMBrowserActivity.open(
                        this@LoginActivity,
                        url,
                        title
                    )
                }


            // Runs both field rules, and only on success are the raw field texts passed to doLogin
            // as an app login. Biometric success and remembered credentials also reach login
            // through this same click.
            findViewById<SCMButton>(R.id.btnLogin).setOnClickListener(View.OnClickListener {
                Validator.with(applicationContext)
                    .setListener(object : Validator.OnValidateListener {
                        override fun onValidateSuccess(values: List<String>) {
                            val userId = tilUsername?.text.toString()
                            val pass = tilPassword?.text.toString()
                            doLogin(userId, pass, LOGIN_BY_APP)
                        }

                        override fun onValidateFailed(errors: List<String>) {

                        }
                    }).validate(tilUsername!!.getValidation(), tilPassword!!.getValidation())
            })
        }

        /**
         * The loader shown here is hidden by either the supported-languages observer or the error
         * observer.
         */
        private fun fetchLanguages() {
            showLoader()
            loginViewModel.fetchSupportedLanguages()
        }
        //endregion

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
        }

    /**
     * ViewModelProvider scopes LoginViewModel to this activity, so the same instance survives
     * configuration changes and keeps feeding the observers.
     */
    override fun initViewModel() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Both loader methods go through SCMProgressDialog. requestAPI followed by checkMaintainance
     * calls showLoader twice before one hide.
     */
    override fun showLoader() {
        SCMProgressDialog.showProgressDialog(this)
    }

    override fun hideLoader() {
        SCMProgressDialog.hideProgressDialog()
    }


}
