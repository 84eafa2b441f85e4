/*
 * Sets up a JavaScript-enabled WebView, hides the loader whenever a page finishes loading, and
 * registers a bridge object under the name "Android". The only abstract step is handling the
 * result string. isShownCancelAlert is state that subclasses share: they read it directly and
 * change it through setShownCancelAlert, because the property's own setter is private.
 */
package com.pelnelio.scm.module.billing.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.Utility

/**
 * Hosts the payment provider's page (R.id.wv_payment_us). The page hands its result to the
 * "Android" bridge (postMessage), which reaches onPaymentUsResponseReceived on the main thread.
 */
abstract class BaseAlternatePaymentMethodFragment : BaseFragment() {

    /** True once the user was told that the flow is cancelled. */
    protected var isShownCancelAlert = false
        private set

    abstract fun onPaymentUsResponseReceived(response: String)

    /**
     * This is the public way to change isShownCancelAlert, since its property setter is private.
     */
    fun setShownCancelAlert(shown: Boolean) {
        isShownCancelAlert = shown
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData? =
        getCommonToolBar(Utility.getLabelText(R.string.ML_DigitalWallet))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_alternate_payment_method, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.wv_payment_us).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    hideLoader()
                }
            }
            // Scripts on the page reach the bridge by this name, as Android.postMessage(...).
            addJavascriptInterface(ResultBridge(), "Android")
        }
    }

    private inner class ResultBridge {
        @JavascriptInterface
        fun postMessage(response: String) {
            // JavascriptInterface methods are called off the main thread, so the result is posted
            // to the UI thread. A null activity drops the result at once, and isAdded drops it if
            // the fragment was detached before the post ran.
            activity?.runOnUiThread { if (isAdded) onPaymentUsResponseReceived(response) }
        }
    }
}
