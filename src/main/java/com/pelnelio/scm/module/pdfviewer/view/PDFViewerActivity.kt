/*
 * Displays a PDF given as a web URL, a local file path, a base64 string or a URL that returns
 * base64, in a swipeable page viewer with a page counter. Callers set up the Builder, whose show()
 * checks the input and passes the title, source type and data as intent extras. onCreate reads
 * those extras in parseArguments and then calls openPDF, which picks a loader by type. Local files
 * open at once; the other types show a progress bar and ask the view model for a local file. The
 * view model reports that file's path through remotePDFData, or reports an error through its error
 * observer, and both observers hide the progress bar.
 */
package com.pelnelio.scm.module.pdfviewer.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.baseview.BaseActivity
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.utils.SCMAlertDialog
import com.pelnelio.scm.application.utils.SCMSnackBar
import com.pelnelio.scm.application.utils.UrlUtils
import com.pelnelio.scm.application.utils.makeGone
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.pdfviewer.viewmodel.PDFViewerViewModel
import pdfpager.PDFPagerView
import java.io.File

class PDFViewerActivity : BaseActivity() {

    companion object {
        private const val KEY_TITLE = "com.pelnelio.scm.TITLE"
        private const val KEY_DATA_TYPE = "com.pelnelio.scm.DATA_TYPE"
        private const val KEY_DATA = "com.pelnelio.scm.DATA"

        /**
         * DATA_TYPE_INVALID means no source method was called; the other four codes travel as the
         * KEY_DATA_TYPE extra and choose the loader in openPDF.
         */
        private const val DATA_TYPE_INVALID = -1
        private const val DATA_TYPE_WEB_URL = 1
        private const val DATA_TYPE_LOCAL_FILE_URI = 2
        private const val DATA_TYPE_BASE64STRING = 3
        private const val DATA_TYPE_BASE64URL = 4

        /**
         * Entry point for callers, used as with(context).title("Bill").fromWebUrl(url).show().
         */
        fun with(context: Context): Builder {
            return Builder(context)
        }
    }

    private var pageTitle = ""
    private var dataType = DATA_TYPE_INVALID

    /**
     * Holds a URL, an absolute file path or raw base64 text, depending on dataType.
     */
    private var pdfData = ""
    /**
     * Set to the file the viewer opens, so the empty-document dialog can delete it.
     */
    private var localPath: String? = null

    private lateinit var pdfViewModel: PDFViewerViewModel
    /**
     * Stays null until loadDataWithPDFViewer runs, so the page counter treats a null viewer as an
     * empty document.
     */
    private var pdfViewPager: PDFPagerView? = null

    /**
     * Each from* call overwrites both pdfData and dataType, so only the last source chosen is
     * shown.
     */
    class Builder(private val context: Context) {

        private var title: String = ""

        private var dataType = DATA_TYPE_INVALID

        private var pdfData = ""

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun fromWebUrl(webUrl: String): Builder {
            pdfData = webUrl.replace("http:", "https:")
            dataType = DATA_TYPE_WEB_URL
            return this
        }

        fun fromLocalFile(localFile: File): Builder {
            pdfData = localFile.absolutePath
            dataType = DATA_TYPE_LOCAL_FILE_URI
            return this
        }

        fun fromBase64String(base64String: String): Builder {
            pdfData = base64String
            dataType = DATA_TYPE_BASE64STRING
            return this
        }

        fun fromBase64Url(base64Url: String): Builder {
            pdfData = base64Url
            dataType = DATA_TYPE_BASE64URL
            return this
        }

        /**
         * Checks run in order: a missing source, then an invalid URL for either URL type, then a
         * missing local file. Any failure shows a toast and returns without starting the activity.
         * Base64 strings are passed on without checks.
         */
        fun show() {
            if (dataType == DATA_TYPE_INVALID) {
                Toast.makeText(
                    context,
                    "Please provide data using any of method: fromWebUrl, fromLocalFileURI, fromBase64String or fromBase64Url",
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            if (dataType == DATA_TYPE_WEB_URL || dataType == DATA_TYPE_BASE64URL) {
                if (!UrlUtils.isValidUrl(pdfData)) {
                    Toast.makeText(
                        context,
                        "Please provide valid url.",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
            } else if (dataType == DATA_TYPE_LOCAL_FILE_URI) {
                val isValid = File(pdfData).exists()
                if (!isValid) {
                    Toast.makeText(
                        context,
                        "Please provide valid file.",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
            }

            val intent = Intent(context, PDFViewerActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_DATA_TYPE, dataType)
            intent.putExtra(KEY_DATA, pdfData)

            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        val title = getCommonToolBar(pageTitle)
        // The left cross icon finishes the activity, so it works as the close button.
        return title.setLeftIconText(
            GlobalAccess.getGlobalAppContext().getString(R.string.scm_cross_icon),
            { finish() },
            1,
            getLabelText(R.string.ML_Common_PopUP_Close)
        ).setElevation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdfviewer)

        // Must run before openPDF, because openPDF picks the loader from the dataType that
        // parseArguments sets.
        parseArguments()

        openPDF()
    }

    override fun setObservers() {
        // The destination path is shown as soon as it arrives; the progress bar is hidden only
        // after the viewer has been added.
        pdfViewModel.remotePDFData.observe(this, { remotePDFData ->
            // Data observer
            loadDataWithPDFViewer(remotePDFData.destinationPath)
            val progressBar: SCMProgressBar? = findViewById(R.id.progressBar)
            progressBar?.makeGone()
        })

        pdfViewModel.getErrorObserver().observe(this, { errorData ->
            val progressBar: SCMProgressBar? = findViewById(R.id.progressBar)
            progressBar?.makeGone()

            // Error code 104 shows a dialog whose action finishes the activity. Any other error
            // shows a snackbar, and the screen stays open without a document.
            if (errorData.getErrorCode() == 104) {
                SCMAlertDialog.showDialog(
                    errorData.getMessage(),
                    this,
                    "",
                    false,
                    null,
                    { finish() },
                    null
                )
            } else {
                SCMSnackBar.showSnackBar(
                    this@PDFViewerActivity,
                    errorData.getMessage()
                )
            }
        })
    }

    private fun openPDF() {
        when (dataType) {
            DATA_TYPE_WEB_URL -> {
                loadPDFFromWeb()
            }

            DATA_TYPE_LOCAL_FILE_URI -> {
                loadPDFFromLocalUri()
            }

            DATA_TYPE_BASE64STRING -> {
                loadPDFFromBase64String()
            }

            DATA_TYPE_BASE64URL -> {
                loadPDFFromBase64Url()
            }

            else -> {
                // Do nothing
            }
        }
    }

    override fun initViewModel() {
        pdfViewModel = ViewModelProvider(this).get(PDFViewerViewModel::class.java)
    }

    /**
     * With no extras, the defaults stay: an empty title, an invalid type and empty data. The toast
     * warns the user, but the activity is not finished.
     */
    private fun parseArguments() {
        val bundle = intent.extras
        if (bundle != null) {
            pageTitle = bundle.getString(KEY_TITLE, "")
            dataType = bundle.getInt(KEY_DATA_TYPE, DATA_TYPE_INVALID)
            pdfData = bundle.getString(KEY_DATA, "")
        }

        if (dataType == DATA_TYPE_INVALID) {
            Toast.makeText(
                this,
                "Please provide valid data.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun loadPDFFromWeb() {
        val fileUrl = pdfData
        val progressBar: SCMProgressBar? = findViewById(R.id.progressBar)
        progressBar?.makeVisible()

        pdfViewModel.downloadPDFFileFromUrl(fileUrl)
    }

    /**
     * No progress bar is shown, because the file is opened directly.
     */
    private fun loadPDFFromLocalUri() {
        val fileUrl = pdfData
        loadDataWithPDFViewer(fileUrl)
    }

    private fun loadPDFFromBase64String() {
        val base64String = pdfData
        val progressBar: SCMProgressBar? = findViewById(R.id.progressBar)
        progressBar?.makeVisible()
        pdfViewModel.convertStringToPDF(base64String)
    }

    private fun loadPDFFromBase64Url() {
        val fileUrl = pdfData
        val progressBar: SCMProgressBar? = findViewById(R.id.progressBar)
        progressBar?.makeVisible()
        pdfViewModel.downloadBase64PDFFromUrl(fileUrl)
    }

    /**
     * Each call builds a new PDFPagerView and adds it to the container. The page listener keeps
     * the counter in step with swipes, and the first updatePageCounter call shows either the
     * starting count or the empty-document dialog.
     */
    private fun loadDataWithPDFViewer(pdfFile: String) {
        localPath = pdfFile
        pdfViewPager = PDFPagerView(this, pdfFile)
        val pdfContainer: RelativeLayout? = findViewById(R.id.pdfViewContainer)
        pdfContainer?.addView(pdfViewPager)
        pdfViewPager?.addOnPageChangeListener(pageChangeListener)
        updatePageCounter()
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updatePageCounter()
        }
    }

    private fun updatePageCounter() {
        // A missing adapter or an adapter without pages counts as an empty document
        val isPDFEmpty = pdfViewPager?.adapter == null || pdfViewPager?.adapter?.count == 0
        if (isPDFEmpty) {
            val pageCounterTextView: SCMTextView? = findViewById(R.id.pageCounter)
            pageCounterTextView?.makeGone()

            // The title is compared ignoring case, so "Bill" or "BILL" gets the bill message, and
            // any other title gets the generic one.
            val emptyMessage = if (pageTitle.equals("bill", true))
                "There is no bill available for the period. Please try later."
            else if (pageTitle.equals("contract", true))
                "Sorry we were unable to retrieve your contract. Please try again later."
            else
                "No data available."

            SCMAlertDialog.showDialog(
                emptyMessage,
                this,
                "",
                false,
                null,
                {
                    // Deletes the file the viewer opened before closing. For a local-file source,
                    // this is the caller's own file at that path.
                    if (localPath != null) {
                        val file = File(localPath!!)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    finish()
                },
                null
            )
        } else {
            val pageCounterTextView: SCMTextView? = findViewById(R.id.pageCounter)
            // The counter is one-based: with currentItem 0 and an adapter count of 5, it shows "1
            // of 5".
            pageCounterTextView?.text = String.format(
                "%d of %d",
                pdfViewPager!!.currentItem + 1,
                pdfViewPager!!.adapter!!.count
            )
            pageCounterTextView?.makeVisible()
        }
    }
}
