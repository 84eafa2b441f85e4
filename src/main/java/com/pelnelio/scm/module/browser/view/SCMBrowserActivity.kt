/*
 * Shows one web page in a WebView under a toolbar titled from the launching intent. The companion
 * open puts the URL, title and language flag into the intent, and onCreate reads them back, sets
 * up the WebView, then loads the processed URL. The screen closes at once when no URL was given.
 * The WebViewClient shows the progress bar between page start and page finish, replaces failed
 * main-frame loads with bundled error pages, and sends PDF and tel: links to other apps instead of
 * loading them.
 */
package com.pelnelio.scm.module.browser.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.UrlUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMProgressBar

class SCMBrowserActivity : BaseActivity() {

    private var webUrl = ""
    private var title = ""
    /**
     * Defaults to true both here and when the extra is missing, so only an explicit false passed
     * to open skips the language step in loadData.
     */
    private var addLanguageParams = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scmbrowser)
        // Extras must be read before loadData, and the client must be attached before the first
        // loadUrl, or the first page would load without error handling or link interception.
        parseExtras()
        setupWebView()
        loadData()
    }

    override fun initViewModel() {
        //Do nothing for time being
    }

    override fun setObservers() {
        //Do nothing for time being
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getCommonToolBar(
            title
        )
            .setElevation()
    }

    /**
     * Back always closes the screen instead of stepping back through the WebView history; loadData
     * also calls this to close when the URL is empty.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun parseExtras() {
        intent.extras?.let { bundle ->
            webUrl = bundle.getString(KEY_LAUNCH_URL,"")

            SLog.e("WebURL is : ", webUrl)
            title = bundle.getString(KEY_TITLE,"")
            addLanguageParams = bundle.getBoolean(KEY_ADD_LANGUAGE_PARAMS, true)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val mWebSettings = findViewById<WebView>(R.id.webView)?.settings
        mWebSettings?.javaScriptEnabled = true
        mWebSettings?.domStorageEnabled = true
        mWebSettings?.loadsImagesAutomatically = true
        mWebSettings?.loadWithOverviewMode = true
        mWebSettings?.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings?.builtInZoomControls = false
        mWebSettings?.setSupportZoom(false)
        mWebSettings?.allowFileAccess = true
        mWebSettings?.useWideViewPort = true
        mWebSettings?.mediaPlaybackRequiresUserGesture = true
        findViewById<WebView>(R.id.webView)?.webViewClient = createWebViewClient()
        findViewById<WebView>(R.id.webView)?.webChromeClient = WebChromeClient()
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures are handled, so a failed image or script inside a page
                // that otherwise loaded leaves that page as it is.
                if (view != null && error != null && request?.isForMainFrame == true) {
                    try {
                        findViewById<WebView>(R.id.webView)?.stopLoading()
                    } catch (e: Exception) {
                    }

                    if (findViewById<WebView>(R.id.webView)?.canGoBack() == true) {
                        findViewById<WebView>(R.id.webView)?.goBack()
                    }

                    val failedURL = request?.url?.toString() ?: ""

                    // Pick a bundled error page matching the WebView error code
                    var errorPage = "file:///android_asset/error.html"
                    // Any code other than the listed cases keeps the generic error.html; for
                    // example, code -6 selects error_500.html and code -2 selects
                    // error_network.html.
                    when (error.errorCode) {
                        -2 -> errorPage = "file:///android_asset/error_network.html"
                        -14, -12 -> errorPage = "file:///android_asset/error_404.html"
                        -6 -> errorPage = "file:///android_asset/error_500.html"
                    }
                    view.loadUrl("about:blank")

                    // When the failed URL is itself a bundled asset, such as one of these error
                    // pages, the view stays blank, so a missing error page cannot load itself
                    // again and again.
                    if (!(failedURL.startsWith("file:///android_asset"))) {
                        view.loadUrl(errorPage)
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<SCMProgressBar>(R.id.progressBar)?.makeGone()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<SCMProgressBar>(R.id.progressBar)?.makeVisible()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url
                SLog.e(TAG, url?.toString() ?: "");
                if (url?.toString().isNonEmptyString()) {
                    val urlStr = url.toString()
                    if (urlStr.endsWith(".pdf")) {
                        Utility.openPDFWithUrl(
                            this@SCMBrowserActivity,
                            urlStr,
                            this@SCMBrowserActivity.title
                        )
                        return true
                    } else if (urlStr.startsWith("tel:")) {
                        // tel: links open the dialer with the number filled in, not a direct call;
                        // returning true keeps the WebView from trying to load that scheme.
                        val intent = Intent("android.intent.action.DIAL", Uri.parse(urlStr))
                        startActivity(intent)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    private fun loadData() {
        if ((webUrl).isNonEmptyString()) {
            // The processed URL overwrites webUrl and is what the WebView loads; the flag from the
            // intent decides whether the language step applies.
            webUrl = UrlUtils.processUrlAndAddLanguageCode(
                webUrl,
                addLanguageParams
            )
            findViewById<WebView>(R.id.webView)?.loadUrl(webUrl)
        } else {
            // With no URL there is nothing to show, so the screen closes straight away.
            onBackPressed()
        }
    }

    companion object {

        private const val KEY_LAUNCH_URL = "com.pelnelio.scm.KEY_LAUNCH_URL"
        private const val KEY_TITLE = "com.pelnelio.scm.KEY_TITLE"
        private const val KEY_ADD_LANGUAGE_PARAMS = "com.pelnelio.scm.KEY_ADD_LANGUAGE_PARAMS"

        fun open(
            context: Context, webUrl: String,
            title: String,
            addLanguageParams: Boolean = true
        ) {
            val intent =
                Intent(context, SCMBrowserActivity::class.java)
            // NEW_TASK lets callers start the screen from a context that is not an Activity, such
            // as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_LAUNCH_URL, webUrl)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_ADD_LANGUAGE_PARAMS, addLanguageParams)
            context.startActivity(intent)
        }
        const val TAG = "SCMBrowserActivity"
    }

}
