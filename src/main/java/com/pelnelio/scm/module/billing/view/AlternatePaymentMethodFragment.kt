/*
 * Hosts a web view where the user adds an alternate payment method, then passes the result on or
 * saves it. When the view is created, the fragment reads the payment type and action from its
 * arguments. It builds semicolon-joined key=value pairs from the login user and payment fields,
 * encrypts them into a token and loads the payment page with it. In parallel it asks
 * PaymentViewModel for a payment token, which an observer stores in paymentToken. The page's
 * response is mapped to walletData and then either saved through the view model, using that stored
 * token, or handed to the parent fragment's or activity's listener.
 */
package com.pelnelio.scm.module.billing.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelnelio.scm.R
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.data.SecureConstant
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.utils.EncryptionHelper as EncryptionUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.module.billing.model.PayBillData
import com.pelnelio.scm.module.maintenance_no_connection.view.NoConnectionDialogFragment
import com.pelnelio.scm.module.payment_method.callback.PaymentMethodActionListener
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import com.pelnelio.scm.module.payment_method.model.AlternateMethodData
import com.pelnelio.scm.module.payment_method.model.CardData
import com.pelnelio.scm.module.payment_method.model.PaymentMethodHelper
import com.pelnelio.scm.module.payment_method.model.PaymentOption
import com.pelnelio.scm.module.payment_method.viewmodel.PaymentViewModel
import com.pelnelio.scm.module.switch_account.viewmodel.ServiceAccountViewModel
import org.json.JSONObject

class AlternatePaymentMethodFragment : BaseAlternatePaymentMethodFragment() {
    private lateinit var viewModel: PaymentViewModel
    private lateinit var serviceAccountViewModel: ServiceAccountViewModel
    /**
     * Set in onAttach. It stays null if neither the parent fragment nor the host context
     * implements the listener, and then every result and cancel is dropped.
     */
    private var callback: PaymentMethodActionListener? = null
    private var data: PayBillData? = null
    /**
     * Kept when the arguments lack the type key; prepareParams maps it to pmCategory.
     */
    private var selectedPaymentMethodType: String = "APPLE_PAY"
    private var accountType: Int = 1
    private var pendingAction = -1
    /**
     * Replaced from the arguments and checked in onPaymentUsResponseReceived to choose between
     * saving and passing through.
     */
    private var action = PaymentMethodHelper.ACTION_REQUEST_BACK
    /**
     * Holds the previous value until the token observer fires, so a response arriving first is
     * saved with it.
     */
    private var paymentToken = ""
    /**
     * Replaced on each response; showSuccessDialog forwards this field.
     */
    private var walletData = AllPaymentMethodData()

    private fun parseArguments() {
        SLog.e(
            "Action is --",
            PaymentMethodHelper.getAction(arguments).toString()
        )
        // With null arguments both fields keep their defaults.
        arguments?.let { bundle ->
            action = PaymentMethodHelper.getAction(bundle)
            // Same key that createBundle writes.
            selectedPaymentMethodType = bundle.getString("com.pelnelio.scm.PaymentType", "APPLE_PAY")
        }
    }

    /**
     * Builds the query from prepareParams, skipping blank values. For example, with no stored
     * login data, firstName and lastName are omitted rather than sent empty. Pair order follows
     * HashMap iteration, not insertion order, and each pair ends with a semicolon, e.g.
     * "iframe=true;currencyCode=USD;".
     */
    private fun loadPaymentUsIFrameWithParams() {
        var query = ""
        for ((key, value) in prepareParams()) {
            if (value.isNonEmptyString()) {
                query += "$key=${value};"
            }

        }

        SLog.e(AlternatePaymentMethodFragment::class.java.simpleName, query)
        // The whole joined query is encrypted with SecureConstant.INSTANCE.getWGCM() and sent as the authToken
        // query parameter, not as separate URL parameters.
        val requestToken = EncryptionUtils.encrypt(query, SecureConstant.INSTANCE.getWGCM())
        showLoader()
        // Uses view!!, so it must run while the view exists, as it does when called from
        // onViewCreated.
        view!!.findViewById<WebView>(R.id.wv_payment_us)
            .loadUrl("https://secure4.paymentus.com/xotp/pm/YOUR_CLIENT_CODE?authToken=${requestToken}")
    }

    /**
     * Acts only when pendingAction equals LOAD_IFRAME.
     */
    private fun performPendingAction() {
        if (pendingAction == LOAD_IFRAME) {
            loadPaymentUsIFrameWithParams()
        }
    }

    /**
     * Login fields fall back to blanks, which the query builder then drops.
     */
    private fun prepareParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        params["iframe"] = "true"
        params["ignoreCase"] = "true"
        params["loginId"] = LoginUserHelper.getLoginUser()?.userNameUnsecure ?: ""
        params["firstName"] = SharedUser.getLoginData()?.firstName ?: ""
        params["lastName"] = SharedUser.getLoginData()?.lastName ?: ""
        params["email"] = LoginUserHelper.getLoginUser()?.emailIDUnsecured ?: ""
        params["timestamp"] = SCMDateUtils.getTimeStampInMillis()
        params["externalReference"] =
            "Android"
        // VENMO, PAYPAL_ACCOUNT and PAYPAL_CREDIT pass through unchanged; any other type,
        // including the APPLE_PAY default, becomes GP.
        params["pmCategory"] = when (selectedPaymentMethodType) {
            "VENMO" -> "VENMO"
            "PAYPAL_ACCOUNT" -> "PAYPAL_ACCOUNT"
            "PAYPAL_CREDIT" -> "PAYPAL_CREDIT"
            else -> "GP"
        }
        params["postbackUrl"] = "https://qa.billing-portal.example/PaymentUS-POC/receipt"
        params["paymentTypeCode"] = "POWER"
        params["paymentAmount"] = "10.0"
        params["currencyCode"] = "USD"
        return params
    }

    /**
     * The loader is hidden by the token observer in setObservers.
     */
    fun getPaymentToken() {
        showLoader()
        viewModel.getPaymentToken()
    }

    /**
     * The response is parsed before any other check, so malformed JSON throws. The catch records
     * it in Crashlytics and shows the generic error dialog.
     */
    override fun onPaymentUsResponseReceived(response: String) {
        try {
            walletData = AlternateMethodData.mapToAllPaymentMethod(JSONObject(response))
            if (response.isNonEmptyString()) {
                if (SharedUser.isLoggedIn()) {
                    // Only ACTION_ADD_EDIT saves the wallet on the server, using the paymentToken
                    // set by the token observer. Any other action passes the data straight to the
                    // callback unsaved.
                    if (action == PaymentMethodHelper.ACTION_ADD_EDIT) {
                        showLoader()
                        viewModel.addWalletDetails(walletData, paymentToken)
                    } else {
                        walletData.rememberMe = false
                        walletData.paymentByChooseNewPayment = true
                        walletData.firstName = walletData.walletCardHolderName ?: ""

                        callback?.onPaymentMethodAddedOrUpdated(walletData)
                    }
                } else {
                    // Without a login the data goes straight to the callback. paymentType is
                    // derived from walletType here, and paymentByChooseNewPayment is false, unlike
                    // the logged-in pass-through.
                    walletData.rememberMe = false
                    walletData.paymentByChooseNewPayment = false
                    walletData.paymentType =
                        PaymentOption.getPaymentTypeByCode(walletData.walletType)
                    walletData.firstName = walletData.walletCardHolderName ?: ""
                    callback?.onPaymentMethodAddedOrUpdated(walletData)
                }

            } else {
                showErrorMessage("Something went wrong.")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            showErrorMessage("Something went wrong.")
        }
    }

    /**
     * Shows nothing when the fragment has no activity. Confirming the dialog marks the cancel
     * alert as shown and reports a cancel.
     */
    private fun showErrorMessage(s: String?) {
        activity?.let {
            SCMAlertDialog.showDialog(s.orEmpty(), it, positiveListener = {
                setShownCancelAlert(true)
                callback?.onPaymentMethodCanceled()
            })
        }
    }

    /**
     * Confirming forwards walletData, the last mapped response, to the callback.
     */
    private fun showSuccessDialog(data: CardData) {
        activity?.let {
            SCMAlertDialog.showDialog(
                Utility.getLabelText(R.string.ML_Wallet_added_success_message),
                it,
                positiveListener = {
                    callback?.onPaymentMethodAddedOrUpdated(walletData)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that selectedPaymentMethodType is set before prepareParams reads it.
        parseArguments()
        loadPaymentUsIFrameWithParams()
        // The token request starts after the page load, and the two complete independently.
        getPaymentToken()
    }

    override fun initViewModel() {
        super.initViewModel()
        // Both view models are scoped to this fragment, so they are dropped when it is destroyed.
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        serviceAccountViewModel =
            ViewModelProvider(this).get(ServiceAccountViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listening parent fragment wins over a listening activity.
        if (parentFragment is PaymentMethodActionListener) {
            callback = parentFragment as PaymentMethodActionListener
        } else
            if (context is PaymentMethodActionListener) callback = context
    }

    override fun setObservers() {
        super.setObservers()
        // Observers use the fragment as lifecycle owner, so updates stop once it is destroyed.
        viewModel.getPaymentTokenASLivedata().observe(this, {
            hideLoader()
            data?.accessToken = it.accessToken.toString()
            paymentToken = it.accessToken.toString()
        })

        viewModel.paymentMethodUpdated().observe(this, {
            hideLoader()
            showSuccessDialog(it)
        })

        // One handler serves errors from both view models. Codes 102 and 103 show an indefinite
        // snackbar with a retry button, 105 shows the no-connection dialog, and any other code
        // shows the alert dialog. Both retry paths pass the failed request's tag to retryData.
        val errorObserver = Observer<ErrorObserver> { error ->
            hideLoader()
            if (error.errorCode == 102 ||
                error.errorCode == 103
            ) {
                activity?.let { activity ->
                    SCMSnackBar.showSnackBar(
                        activity, error.message,
                        Snackbar.LENGTH_INDEFINITE, Utility.getResourceString(R.string.retry),
                        {
                            retryData(error.requestTag)
                        }
                    )
                }
            } else if (error.errorCode == 105) {
                showNoConnectionDialog(object : NoConnectionDialogFragment.RetryListener {
                    override fun onRetry() {
                        retryData(error.requestTag)
                    }
                })
            } else {
                showErrorMessage(error.message)
            }
        }
        viewModel.getErrorObserver().observe(this, errorObserver)
        serviceAccountViewModel.getErrorObserver().observe(this, errorObserver)
    }


    /**
     * Called from both retry paths in the error observer with the failed request's tag.
     */
    fun retryData(requestTag: String?) {
    }

    companion object {
        const val TAG_NAME = "AlternatePaymentMethodFragment"

        /**
         * The caller's bundle is copied first, so the payment type overwrites any existing value
         * under the same key.
         */
        fun createBundle(
            paymentType: String,
            bundle: Bundle?
        ): Bundle {
            return Bundle().apply {
                bundle?.let { putAll(it) }
                putString("com.pelnelio.scm.PaymentType", paymentType)
            }
        }

        private const val EXTRA_ACCOUNT_TYPE = "account_type"
        private const val EXTRA_PREMISE_DETAIL = "premise_detail"
        /**
         * Request codes; pendingAction is compared with LOAD_IFRAME.
         */
        private val CHECK_USER_EXISTENCE = 1
        private val CREATE_USER = 2
        private val LOAD_IFRAME = 3

        /**
         * Copies the given bundle into fresh arguments; a null bundle yields empty arguments, so
         * parseArguments keeps its defaults.
         */
        fun newInstance(bundle: Bundle?): AlternatePaymentMethodFragment {
            val fragment = AlternatePaymentMethodFragment()
            val args = Bundle()
            bundle?.let { args.putAll(it) }
            fragment.arguments = args
            return fragment
        }

        /**
         * Writes the account type and premise JSON under the companion's private keys.
         */
        fun createBundleForService(
            accountType: String,
            premiseDetailJSON: String
        ): Bundle {
            return Bundle().apply {
                putString(EXTRA_ACCOUNT_TYPE, accountType)
                putString(EXTRA_PREMISE_DETAIL, premiseDetailJSON)
            }
        }
    }
}
