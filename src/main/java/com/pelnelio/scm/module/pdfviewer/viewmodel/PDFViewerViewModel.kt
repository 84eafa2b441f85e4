/*
 * Turns a remote PDF into a file in the app cache and publishes its location through LiveData.
 * There are two entry paths, and both first look for a cached copy and go straight to onSuccess if
 * one exists. downloadBase64PDFFromUrl asks the repository for Base64 text, which returns through
 * onAPIResponse into convertStringToPDF; that method checks the header, then decodes and writes
 * the file on the io scheduler. downloadPDFFileFromUrl instead streams the file through
 * FileDownloader, which reports progress, success and failure back through the DownloadListener
 * callbacks. fileUrl is shared between the two paths and names the cache file, so a download call
 * must set it before any conversion.
 */
package com.pelnelio.scm.module.pdfviewer.viewmodel

import android.os.Handler
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.base_network.schedulers.SchedulerProvider
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.pdfviewer.model.RemotePDFData
import com.pelnelio.scm.module.pdfviewer.network.PDFViewerRepository
import com.pelnelio.scmdataprovider.model.AppData
import downloader.DownloadListener
import downloader.FileDownloader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import io.reactivex.rxjava3.core.Single

class PDFViewerViewModel : BaseViewModel(), DownloadListener {
    /**
     * Created lazily on the first Base64 download and constructed with this view model.
     */
    private val repository: PDFViewerRepository by lazy {
        PDFViewerRepository(this)
    }

    /**
     * Holds the source URL and the absolute local path; the URL is empty when the file came from
     * Base64 conversion.
     */
    private val _remotePDFData = MutableLiveData<RemotePDFData>()
    val remotePDFData: LiveData<RemotePDFData>
        get() = _remotePDFData

    /**
     * Holds the download percent and the estimated seconds left, passed through unchanged from
     * FileDownloader.
     */
    private val _remotePDFDataProgress = MutableLiveData<Pair<Int, Int>>()
    val remotePDFDataProgress: LiveData<Pair<Int, Int>>
        get() = _remotePDFDataProgress

    /**
     * Holds the last requested URL and stays null until a download method runs; saveStringAsPDF
     * reads it to choose the cache file name.
     */
    private var fileUrl: String? = null

    /**
     * Returns true only when the text decodes as Base64 and the bytes start with "%PDF-1.";
     * malformed Base64 throws IllegalArgumentException, which becomes false.
     */
    private fun isValidPDF(base64String: String): Boolean {
        val decodedBytes: ByteArray = try {
            Base64.decode(base64String, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return false
        }
        //check if decoded array contains pdf type define key
        if (decodedBytes != null && decodedBytes.size > 6) {
            // Compares the first seven bytes one by one; for example "%PDF-2.0" fails at index 5,
            // and any input shorter than seven bytes returns false below.
            return decodedBytes[0] == '%'.code.toByte() && decodedBytes[1] == 'P'.code.toByte() && decodedBytes[2] == 'D'.code.toByte() && decodedBytes[3] == 'F'.code.toByte() && decodedBytes[4] == '-'.code.toByte() && decodedBytes[5] == '1'.code.toByte() && decodedBytes[6] == '.'.code.toByte()
        }
        return false
    }

    /**
     * Emits the absolute path on success, or an empty string when the input is empty or the write
     * throws IOException; the caller treats an empty string as failure.
     */
    private fun saveStringAsPDF(base64String: String): Single<String> {
        return Single.fromCallable {
            var filePath = ""
            if (base64String.isNonEmptyString()) {
                val url = fileUrl
                // Names the file after the URL so the cache checks in both download methods find
                // it again; falls back to a fixed name when no URL was set.
                val fileName = if (url != null) Utility.getFileNameFromUrl(url) else "/download.pdf"
                val pdfFile = File(GlobalAccess.getGlobalAppContext().cacheDir, fileName)
                try {
                    val pdfBytes = Base64.decode(base64String, Base64.DEFAULT)
                    val fos = FileOutputStream(pdfFile)
                    // use closes the stream even if the write throws.
                    fos.use { it.write(pdfBytes) }
                    filePath = pdfFile.absolutePath
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            filePath
        }.subscribeOn(SchedulerProvider.instance.io())

    }

    /**
     * Validates first so invalid data never reaches the disk, and observes on the ui scheduler
     * because assigning LiveData.value must happen on the main thread.
     */
    fun convertStringToPDF(base64String: String) {
        if (isValidPDF(base64String)) {
            compositeDisposable.add(
                saveStringAsPDF(base64String)
                    .observeOn(SchedulerProvider.instance.ui())
                    .subscribe({ filePath ->
                        if (filePath.isNonEmptyString()) {
                            _remotePDFData.value = RemotePDFData("", filePath)
                        } else {
                            errorObserver.value = ErrorObserver("", "File download failed", 101)
                        }
                    }, {
                        errorObserver.value = ErrorObserver(
                            "",
                            "File is not valid",
                            104
                        )
                    })
            )
        } else {
            errorObserver.value = ErrorObserver(
                "",
                "File is not valid",
                104
            )
        }
    }

    fun downloadBase64PDFFromUrl(url: String) {
        fileUrl = url
        // On a cache hit, skips the network and reports the existing path synchronously.
        if(Utility.isFileForUrlExists(GlobalAccess.getGlobalAppContext(), url)){
            onSuccess(url, File(GlobalAccess.getGlobalAppContext().cacheDir, Utility.getFileNameFromUrl(url)).absolutePath)
        } else {
            // onAPIResponse matches this tag to send the response body to convertStringToPDF.
            repository.downloadBase64Data(url, "TAG_BASE64_DATA")
        }
    }

    /**
     * Writes the raw download straight to the cache path with no PDF header check.
     */
    fun downloadPDFFileFromUrl(url: String) {
        fileUrl = url
        if(Utility.isFileForUrlExists(GlobalAccess.getGlobalAppContext(), url)){
            onSuccess(url, File(GlobalAccess.getGlobalAppContext().cacheDir, Utility.getFileNameFromUrl(url)).absolutePath)
        } else {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            FileDownloader(
                GlobalAccess.getGlobalAppContext(),
                Handler(),
                this
            ).download(
                url,
                File(GlobalAccess.getGlobalAppContext().cacheDir, Utility.getFileNameFromUrl(url)).absolutePath
            )
        }
    }

    /**
     * For a Base64 success, the data is cast to String. For an error, the repository's tag,
     * message and code are forwarded. Any other AppData state is ignored.
     */
    override fun onAPIResponse(tag: String?, result: AppData<*>?) {
        when (result) {
            is AppData.Success<*> -> {
                if(tag == "TAG_BASE64_DATA"){
                    convertStringToPDF(result.data as String)
                } else {
                    errorObserver.value = ErrorObserver("", "File download failed", 101)
                }
            }
            is AppData.Error -> {
                errorObserver.value = ErrorObserver(
                    tag,
                    result.errMessage,
                    result.errorCode
                )
            }
            else -> {}
        }
    }

    override fun onSuccess(url: String?, fileName: String?) {
        // Both the URL and the path must be non-empty; the path is the second argument.
        if (url.isNonEmptyString() && fileName.isNonEmptyString()) {
            _remotePDFData.value = RemotePDFData(url!!, fileName!!)
        } else {
            errorObserver.value = ErrorObserver(
                "",
                "File download failed",
                101
            )
        }
    }

    override fun onFailure(e: Exception?) {
        errorObserver.value = ErrorObserver(
            "",
            "File download failed",
            101
        )
    }

    override fun onProgressUpdate(percent: Int, etaInSeconds: Int) {
        _remotePDFDataProgress.value = Pair(percent, etaInSeconds)
    }
}
