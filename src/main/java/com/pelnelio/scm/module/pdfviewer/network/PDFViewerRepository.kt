/*
 * Sends GET requests through BaseRepository and supplies a lazily built PDFViewerParser as its
 * parser; the tag given to downloadBase64Data goes with the request, and the parser accepts only
 * TAG_BASE64_DATA.
 */
package com.pelnelio.scm.module.pdfviewer.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scmdataprovider.ResponseCallback

class PDFViewerRepository(callback: ResponseCallback) : BaseRepository(callback) {

    private val parser: PDFViewerParser by lazy { PDFViewerParser() }

    override fun getApiParser(): ApiParser = parser

    fun downloadBase64Data(url: String, tag: String) {
        makeGetRequest(url, tag)
    }
}
