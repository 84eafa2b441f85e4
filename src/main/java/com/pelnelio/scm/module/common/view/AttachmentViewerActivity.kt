/*
 * Shows one Attachment, passed as a parcelable Intent extra, full screen: images go to a zoomable
 * view, videos to a video player, and non-video http URLs to a WebView. onCreate reads the extra,
 * wires the close button, then resolves the attachment type and picks one presenter. Each
 * presenter hides the other two views, so only one view is visible at a time. Player control
 * toggles fade the top bar in and out. WebView load errors replace the page with a bundled asset
 * error page chosen by error code.
 */
package com.pelnelio.scm.module.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.FileUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scmimageloadinglib.helper.IImageHelper
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import com.pelnelio.scmimageloadinglib.view.ZoomageView
import com.halilibo.bvpkotlin.VideoCallback

class AttachmentViewerActivity : AppCompatActivity() {
    /**
     * Null until parseArguments reads the extra. It stays null when the extra is missing, and
     * updateUI then reaches its else branch and finishes.
     */
    private var attachment: Attachment? = null
    private var mHandler: Handler? = null
    /**
     * Delay in milliseconds used when hideControlsRunnable is posted after the controls are shown.
     */
    private val hideControlsDuration = 200L
    private val hideControlsRunnable = Runnable { hideControls() }

    companion object {
        private const val EXTRA_ATTACHMENT = "com.pelnelio.scm.ATTACHMENT"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
         * context, without startActivity rejecting it.
         */
        fun open(context: Context, attachment: Attachment) {
            val intent = Intent(context, AttachmentViewerActivity::class.java)
            intent.putExtra(EXTRA_ATTACHMENT, attachment)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    /**
     * Acts only while the bar is visible. It cancels any running fade and resets alpha to 1 so the
     * fade always starts from full opacity. The bar is marked gone only in onAnimationEnd, so it
     * stays laid out while it fades.
     */
    private fun hideControls() {
        findViewById<LinearLayout>(R.id.top_bar)?.let {
            if (it.visibility == View.VISIBLE) {
                it.animate()?.cancel()
                it.alpha = 1f
                it.visibility = View.VISIBLE
                it.animate()
                    .alpha(0f)
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<LinearLayout>(R.id.top_bar)?.makeGone()
                        }
                    })
                    .start()
            }
        }
    }

    /**
     * parseArguments must run before updateUI, which reads attachment. finish() inside
     * parseArguments does not stop onCreate, so intiUI and updateUI still run afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attachment_viewer)
        parseArguments()
        intiUI()
        updateUI()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground.
        findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.pause()
    }

    /**
     * A missing extras bundle or a missing key both finish the activity and leave attachment null.
     */
    private fun parseArguments() {
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_ATTACHMENT)) {
                attachment = bundle.getParcelable(EXTRA_ATTACHMENT)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun updateUI() {
        // UNKNOWN is resolved from the attachment itself.
        if (attachment?.attachmentType == Attachment.UNKNOWN) {
            // Overwrites UNKNOWN so the check below sees the resolved type.
            attachment?.attachmentType = attachment!!.identifyAttachmentType()
        }

        // Falls back to an empty label when the attachment or its label is null.
        findViewById<SCMTextView>(R.id.tvAttachmentLabel)?.text = attachment?.attachmentLabel ?: ""
        // Any type other than IMAGE or VIDEO closes the screen.
        when (attachment?.attachmentType) {
            // A null attachment makes the when subject null, so it falls to else and finishes.
            Attachment.IMAGE -> loadImageAttachment()
            Attachment.VIDEO -> playVideoAttachment()
            else -> finish()
        }
    }

    @SuppressLint("NewApi")
    private fun intiUI() {
        // The close icon is the only control wired here; it simply ends the activity.
        findViewById<IconTextView>(R.id.icClose)?.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("NewApi")
    private fun loadImageAttachment() {
        // A stored Uri takes priority over the URL. If neither is present, no image is loaded, but
        // the player and web view are still hidden below.
        if (attachment?.attachmentUri != null) {
            SCMImageLoader.with(this)
                .loadImageFromWeb(
                    attachment!!.attachmentUri!!,
                    "",
                    findViewById(R.id.ivAttachment)!!,
                    scaleType = IImageHelper.CENTER_FIT
                )
        } else if (attachment?.attachmentUrl.isNonEmptyString()) {
            val attachmentUrl = "${attachment!!.attachmentUrl}q=${
                attachment?.attachmentLabel?.let {
                    Utility.encryptFileNameForAttachmentNotification(
                        it,
                        "Notification"
                    )
                }
            }&EncType=A"
            SCMImageLoader.with(this).loadImageFromWeb(
                Uri.parse(attachmentUrl),
                "",
                findViewById(R.id.ivAttachment)!!,
                scaleType = IImageHelper.CENTER_FIT
            )
        }
        // Leaves only the image view visible.
        findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.makeGone()
        findViewById<WebView>(R.id.webView)?.makeGone()
    }

    @SuppressLint("NewApi")
    private fun playVideoAttachment() {
        // Only onError and onToggleControls do anything; the other callbacks are empty. Errors are
        // logged with a fallback text when the exception has no message.
        findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.setCallback(object : VideoCallback {
            override fun onStarted(player: BetterVideoPlayer) {
            }

            override fun onPaused(player: BetterVideoPlayer) {
            }

            override fun onPreparing(player: BetterVideoPlayer) {
            }

            override fun onPrepared(player: BetterVideoPlayer) {
            }

            override fun onBuffering(percent: Int) {
            }

            override fun onError(player: BetterVideoPlayer, e: Exception) {
                SLog.e("Player", "${e.message ?: "Player error occurred."}")
            }

            override fun onCompletion(player: BetterVideoPlayer) {
            }

            override fun onToggleControls(player: BetterVideoPlayer, isShowing: Boolean) {
                // false fades the top bar out. true clears any pending hide, posts it again after
                // hideControlsDuration, and fades the bar in.
                if (!isShowing) {
                    hideControls()
                } else {
                    mHandler?.removeCallbacks(hideControlsRunnable)
                    mHandler?.postDelayed(hideControlsRunnable, hideControlsDuration)
                    showControls()
                }
            }
        })
        // Autoplay is enabled before any source is given.
        findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.setAutoPlay(true)
        // As for images, a Uri is preferred over the URL.
        if (attachment?.attachmentUri != null) {
            findViewById<BetterVideoPlayer>(R.id.videoPlayer)
                ?.setSource(attachment!!.attachmentUri!!)
        } else if (attachment?.attachmentUrl.isNonEmptyString()) {
            // Web URLs that are not videos are shown in the WebView
            if (attachment!!.attachmentUrl!!.startsWith("http") &&
                !FileUtils.isVideo(attachment!!.attachmentUrl!!)) {
                setupWebViewAndLoadUrl(attachment!!.attachmentUrl!!)
                // Returning skips the hides below; setupWebViewAndLoadUrl hides the image view and
                // player itself.
                return
            }
            findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.setSource(Uri.parse(attachment!!.attachmentUrl!!))
        }
        findViewById<ZoomageView>(R.id.ivAttachment)?.makeGone()
        findViewById<WebView>(R.id.webView)?.makeGone()
    }

    /**
     * setListener(null) below matters because a ViewPropertyAnimator keeps its listener between
     * animations. Without it, the end of this fade-in would run hideControls' listener and mark
     * the bar gone.
     */
    private fun showControls() {
        findViewById<LinearLayout>(R.id.top_bar)?.animate()?.cancel()
        findViewById<LinearLayout>(R.id.top_bar)?.alpha = 0f
        findViewById<LinearLayout>(R.id.top_bar)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.top_bar)?.animate()
            ?.alpha(1f)
            ?.setListener(null)
            ?.setInterpolator(DecelerateInterpolator())
            ?.start()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebViewAndLoadUrl(url: String) {
        findViewById<ZoomageView>(R.id.ivAttachment)?.makeGone()
        findViewById<BetterVideoPlayer>(R.id.videoPlayer)?.makeGone()

        findViewById<WebView>(R.id.webView)?.let { webView ->
            webView.makeVisible()

            webView.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadsImagesAutomatically = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                builtInZoomControls = false
                setSupportZoom(false)
                allowFileAccess = false
                useWideViewPort = true
                mediaPlaybackRequiresUserGesture = false
            }

            // The client below swaps in error pages on load failures and intercepts pdf and tel:
            // links.
            webView.webViewClient = createWebViewClient()

            // Set WebChromeClient to handle JavaScript dialogs, console messages, etc.
            webView.webChromeClient = android.webkit.WebChromeClient()

            // The map is empty, so loadUrl sends no extra request headers.
            var headerMap = HashMap<String, String>()

            webView.loadUrl(url, headerMap)
        }
    }

    private fun createWebViewClient() = object : android.webkit.WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: android.webkit.WebResourceRequest?,
            error: android.webkit.WebResourceError?
        ) {
            // isForMainFrame != false also accepts a null request. Errors from subresources of the
            // page, like images or scripts, return false and are ignored.
            if (view != null && error != null && request?.isForMainFrame != false) {
                try {
                    findViewById<WebView>(R.id.webView)?.stopLoading()
                } catch (e: Exception) {
                    // Handle exception silently
                }

                // Steps back to the previous page when there is history.
                if (findViewById<WebView>(R.id.webView)?.canGoBack() == true) {
                    findViewById<WebView>(R.id.webView)?.goBack()
                }

                val reqUrl = request?.url?.toString() ?: ""
                // True when the failed URL is itself a bundled asset page. In that case no error
                // page is loaded again, which prevents an error page that fails to load from
                // retriggering itself.
                val isRequestToWeb = reqUrl.startsWith("file:///android_asset")
                val errorCode = error.errorCode

                // For example, a failed connection with code -6 shows error_500.html, and any code
                // not listed shows error.html.
                val errorConsole = when (errorCode) {
                    -6 -> { // ERROR_CONNECT
                        "file:///android_asset/error_500.html"
                    }
                    -12, -14 -> { // ERROR_BAD_URL, ERROR_FILE_NOT_FOUND
                        "file:///android_asset/error_404.html"
                    }
                    -2 -> { // ERROR_HOST_LOOKUP
                        "file:///android_asset/error_network.html"
                    }
                    else -> "file:///android_asset/error.html"
                }

                // Clears the failed page before the asset error page is loaded.
                view.loadUrl("about:blank")
                if (!isRequestToWeb) {
                    view.loadUrl(errorConsole)
                }
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: android.webkit.WebResourceRequest?
        ): Boolean {
            val url = request?.url?.toString() ?: ""
            SLog.e("SCMBrowserActivity", url)
            // Null or empty URLs skip the checks and get default handling.
            if (request?.url?.toString().isNonEmptyString()) {
                val uri = request?.url?.toString()
                when {
                    // Returning true cancels the navigation, so any URL containing ".pdf" does
                    // nothing in the WebView.
                    uri?.contains(".pdf") == true -> {
                        return true
                    }
                    uri?.startsWith("tel:") == true -> {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place a call.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                        startActivity(intent)
                        return true
                    }
                    else -> return super.shouldOverrideUrlLoading(view, request)
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
