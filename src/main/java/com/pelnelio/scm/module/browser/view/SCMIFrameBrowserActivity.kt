/*
 * Runs a web flow in a WebView and reports the outcome to the Activity that started it for a
 * result. open and getIntentForResult pack the URL and title, and onCreate reads them, sets up the
 * WebView and loads the URL; an empty URL cancels at once. Intercepted navigations load in the
 * same view and set a redirect flag. Each finished page then either ends the flow with RESULT_OK
 * on a whitelisted URL, or closes without a result after a redirect unless the title is exempt.
 */
package com.pelnelio.scm.module.browser.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMProgressBar

class SCMIFrameBrowserActivity : BaseActivity() {

    private var webUrl = ""
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scmbrowser)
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

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun parseExtras() {
        intent.extras?.let { bundle ->
            webUrl = bundle.getString(KEY_LAUNCH_URL,"")
            title = bundle.getString(KEY_TITLE,"")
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
        // Unlike SCMBrowserActivity, media here may start playing without a user gesture.
        mWebSettings?.mediaPlaybackRequiresUserGesture = false
        findViewById<WebView>(R.id.webView)?.webViewClient = createWebViewClient()
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Starts false, so the first page load finishing does not close the screen; it is set
             * on the first intercepted navigation and nothing resets it.
             */
            private var redirect = false
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                redirect = true
                // The URL is loaded into this same view by hand and true is returned, so the
                // navigation still happens but always passes through here and sets redirect.
                view.loadUrl(url)
                return true //Indicates WebView to NOT load the url;
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                SLog.e("CAllback URL", "callback url on finished$url")
                findViewById<SCMProgressBar>(R.id.progressBar)?.makeGone()
                if ((url).isNonEmptyString()) {
                    // A finished page whose URL contains exit.aspx or BillDashboardNew ends the
                    // flow with RESULT_OK, and the return skips the redirect check below so finish
                    // runs only once.
                    if (isWhitelistActivityResultUrl(url!!)) {
                        setResult(RESULT_OK)
                        finish()
                        return
                    }
                }
                // The comparison ignores case, so a title such as "use a different card" also
                // keeps the screen open after redirects; for any other title, finishing here sets
                // no result, which the caller receives as RESULT_CANCELED.
                if (!title.equals("Use a different card", true) && redirect) {
                    finish()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                findViewById<SCMProgressBar>(R.id.progressBar)?.makeVisible()
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    private fun isWhitelistActivityResultUrl(urlStr: String): Boolean {
        // The markers match anywhere in the URL, so a query parameter that contains either one
        // also counts.
        if (urlStr.contains("exit.aspx") || urlStr.contains("BillDashboardNew")) {
            return true
        }
        return false
    }

    private fun loadData() {
        if (webUrl.isNonEmptyString()) {
            findViewById<WebView>(R.id.webView)?.loadUrl(webUrl)
        } else {
            // An empty URL closes the screen with RESULT_CANCELED through onBackPressed.
            onBackPressed()
        }
    }

    companion object {

        private const val KEY_LAUNCH_URL = "com.pelnelio.scm.KEY_LAUNCH_URL"
        private const val KEY_TITLE = "com.pelnelio.scm.KEY_TITLE"

        fun open(context: Activity, webUrl: String, title: String) {
            val intent =
                Intent(context, SCMIFrameBrowserActivity::class.java)
            intent.putExtra(KEY_LAUNCH_URL, webUrl)
            intent.putExtra(KEY_TITLE, title)
            // The caller's onActivityResult receives REQUEST_I_FRAME as the request code.
            context.startActivityForResult(intent, REQUEST_I_FRAME)
        }

        /**
         * Unlike open, this only builds the intent, so the caller launches it with its own request
         * code and gets the result.
         */
        fun getIntentForResult(context: Activity, webUrl: String, title: String): Intent {
            val intent =
                Intent(context, SCMIFrameBrowserActivity::class.java)
            intent.putExtra(KEY_LAUNCH_URL, webUrl)
            intent.putExtra(KEY_TITLE, title)
            return intent
        }

        const val REQUEST_I_FRAME = 1999

        const val TAG = "SCMBrowserActivity"
    }
}
