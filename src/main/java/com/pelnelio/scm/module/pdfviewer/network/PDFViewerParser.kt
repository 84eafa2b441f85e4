/*
 * Turns raw API responses into AppData: a response tagged TAG_BASE64_DATA passes through unchanged
 * as the success payload, and any other tag yields a generic error message.
 */
package com.pelnelio.scm.module.pdfviewer.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scmdataprovider.model.AppData

class PDFViewerParser : ApiParser() {

    companion object {
        const val TAG_BASE64_DATA = "TAG_BASE64_DATA"
    }

    override fun parseApiResponse(apiResponse: String, requestTag: String, position: Int): AppData<Any> =
        if (requestTag == TAG_BASE64_DATA) {
            AppData.Success(apiResponse)
        } else {
            AppData.Error(getGenericMessage())
        }
}
