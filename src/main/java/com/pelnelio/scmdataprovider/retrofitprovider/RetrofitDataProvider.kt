/*
 * Implements the data provider on top of SCMRetrofit, forwarding each get, post, put or delete
 * call with the same URL, body data, files, query parameters and headers. Along the way it
 * translates the provider's content-type code and bundles the caller's parser, callback and tag
 * into a fresh RetrofitResponseWrapper. That wrapper later routes failures and responses back to
 * the callback, so this class keeps nothing per request. The same tag strings are what cancel
 * passes on to SCMRetrofit.
 */
package com.pelnelio.scmdataprovider.retrofitprovider

import android.content.Context

import com.pelnelio.scmdataprovider.DataProvider
import com.pelnelio.scmdataprovider.IDataProvider
import com.pelnelio.scmdataprovider.ResponseCallback
import com.pelnelio.scmdataprovider.parser.IParser
import com.pelnelio.scmretrofit.CertificatePinData
import com.pelnelio.scmretrofit.SCMRetrofit

import java.io.File

class RetrofitDataProvider(
    private val context: Context,
    private val pinData: CertificatePinData?

) : IDataProvider {

    /**
     * Obtained on first use, so constructing the provider does no network setup. Every later
     * request and cancel uses this one instance, built from the given context and pin data; null
     * pin data is passed through as is.
     */
    private val retrofitInstance by lazy {
        SCMRetrofit.getInstance(context, pinData)
    }

    override fun getData(
        apiUrl: String,
        queryParams: Map<String, Any>,
        callback: ResponseCallback?,
        requestTag: String?,
        apiParser: IParser,
        contentType: Int,
        headers: Map<String, String>
    ) {
        // A new wrapper per call keeps each request's parser, callback and tag apart, so
        // overlapping requests never share a callback.
        retrofitInstance.getData(
            apiUrl, queryParams,
            RetrofitResponseWrapper(apiParser, callback, requestTag),
            getRetrofitContentType(contentType),
            headers
        )
    }

    override fun postData(
        apiUrl: String,
        requestData:   Map<String, Any?>,
        files:   Map<String, File?>?,
        queryParams: Map<String, Any>?,
        callback: ResponseCallback?,
        requestTag: String?,
        apiParser: IParser,
        contentType: Int,
        headers: Map<String, String>
    ) {
        retrofitInstance.postData(
            apiUrl, requestData, files, queryParams,
            RetrofitResponseWrapper(apiParser, callback, requestTag),
            getRetrofitContentType(contentType),
            headers
        )
    }

    override fun putData(
        apiUrl: String,
        requestData: Map<String, Any?>,
        files: Map<String, File?>?,
        queryParams: Map<String, Any>?,
        callback: ResponseCallback?,
        requestTag: String?,
        apiParser: IParser,
        contentType: Int,
        headers: Map<String, String>
    ) {
        retrofitInstance.putData(
            apiUrl, requestData, files, queryParams,
            RetrofitResponseWrapper(apiParser, callback, requestTag),
            getRetrofitContentType(contentType),
            headers
        )

    }

    override fun deleteData(
        apiUrl: String,
        requestData: Map<String, Any?>,
        files: Map<String, File?>?,
        queryParams: Map<String, Any>?,
        callback: ResponseCallback?,
        requestTag: String?,
        apiParser: IParser,
        contentType: Int,
        headers: Map<String, String>
    ) {
        retrofitInstance.deleteData(
            apiUrl, requestData, files, queryParams,
            RetrofitResponseWrapper(apiParser, callback, requestTag),
            getRetrofitContentType(contentType),
            headers
        )
    }


    // maps the provider content type to the SCMRetrofit content type
    private fun getRetrofitContentType(contentType: Int): Int {
        // Only DataProvider.CONTENT_TYPE_JSON maps to JSON. Any other value, including an unknown
        // code, falls back to form URL encoding.
        return when (contentType) {
            DataProvider.CONTENT_TYPE_JSON -> SCMRetrofit.CONTENT_TYPE_JSON
            else -> SCMRetrofit.CONTENT_TYPE_FORM_URL_ENCODE
        }
    }

    override fun cancelAll() {
        retrofitInstance.cancelAll()
    }

    override fun cancel(vararg tags: String?) {
        // An empty vararg is not forwarded, so cancel() with no tags cancels nothing; cancelAll is
        // the way to stop everything.
        if(tags.isNotEmpty())
        retrofitInstance.cancel(*tags)
    }
}
