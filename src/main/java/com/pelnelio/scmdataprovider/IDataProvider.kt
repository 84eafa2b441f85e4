/*
 * Declares the request contract that callers use after DataProvider builds an instance. Get, post,
 * delete and put each take a URL, parameters, a nullable callback, a tag, a parser, optional
 * headers and a content type that the ContentType annotation limits to JSON or form URL encoding,
 * with JSON as the default. Cancel takes tags like those given to requests, while cancelAll takes
 * none.
 */
package com.pelnelio.scmdataprovider

import com.pelnelio.scmdataprovider.parser.IParser
import java.io.File

interface IDataProvider {

    fun getData(
        url: String,
        params: Map<String, Any> = emptyMap(),
        callback: ResponseCallback?,
        tag: String?,
        parser: IParser,
        @DataProvider.ContentType contentType: Int = DataProvider.DEFAULT_CONTENT_TYPE,
        headers: Map<String, String> = emptyMap()
    )

    /**
     * Unlike getData, parameter values here may be null, and the files and body maps may be null
     * or default to empty; deleteData and putData share this signature.
     */
    fun postData(
        url: String,
        params: Map<String, Any?>,
        files: Map<String, File?>? = emptyMap(),
        body: Map<String, Any>? = emptyMap(),
        callback: ResponseCallback?,
        tag: String?,
        parser: IParser,
        @DataProvider.ContentType contentType: Int = DataProvider.DEFAULT_CONTENT_TYPE,
        headers: Map<String, String> = emptyMap()
    )

    fun deleteData(
        url: String,
        params: Map<String, Any?>,
        files: Map<String, File?>? = emptyMap(),
        body: Map<String, Any>? = emptyMap(),
        callback: ResponseCallback?,
        tag: String?,
        parser: IParser,
        @DataProvider.ContentType contentType: Int = DataProvider.DEFAULT_CONTENT_TYPE,
        headers: Map<String, String> = emptyMap()
    )

    fun putData(
        url: String,
        params: Map<String, Any?>,
        files: Map<String, File?>? = emptyMap(),
        body: Map<String, Any>? = emptyMap(),
        callback: ResponseCallback?,
        tag: String?,
        parser: IParser,
        @DataProvider.ContentType contentType: Int = DataProvider.DEFAULT_CONTENT_TYPE,
        headers: Map<String, String> = emptyMap()
    )

    fun cancel(vararg tags: String?)

    fun cancelAll()
}
