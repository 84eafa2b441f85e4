/*
 * Assembles a URL string from a base, path segments and query parameters; the companion's url
 * factories create the builder, and each call returns it for chaining. Segments go straight into a
 * StringBuilder, while query pairs are queued in insertion order and joined only by build, which
 * toString and buildUrl also use. Empty segments and null or empty values are skipped.
 */
package com.pelnelio.scm.application.utils

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.LinkedList

class UrlBuilder private constructor(url: String) {

    private val url: StringBuilder = StringBuilder(url)
    private val params: MutableList<MutableMap.MutableEntry<String, String>> = LinkedList()

    fun append(vararg postFix: String): UrlBuilder {
        return append(true, *postFix)
    }

    fun append(encode: Boolean, vararg postFix: String): UrlBuilder {
        postFix.forEach {
            if (!TextUtils.isEmpty(it)) {
                with(url) {
                    if (this[length - 1] != '/' && !it.startsWith("/")) {
                        append('/')
                    }
                    // Encoding turns "/" into "%2F" and spaces into "+", so pass encode=false for
                    // multi-level paths.
                    if (encode) {
                        try {
                            append(URLEncoder.encode(it, "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            throw IllegalStateException(e)
                        }
                    } else {
                        append(it)
                    }
                }
            }
        }
        return this
    }

    /**
     * Adding query parameter for Boolean value. If value is `null`, parameter is completely ignored.
     */
    fun queryParam(name: String, b: Boolean?): UrlBuilder? {
        // This returns this when b is null, so chained calls continue.
        return if (b != null) queryParam(name, b.toString()) else this
    }

    /**
     * Adding query parameter for Number value. If value is `null`, parameter is completely ignored.
     */
    fun queryParam(name: String, number: Number?): UrlBuilder? {
        return if (number != null) queryParam(name, number.toString()) else this
    }

    @JvmOverloads
    fun queryParam(name: String, s: String?, encode: Boolean = true): UrlBuilder {
        if (s.isNonEmptyString()) {
            var value: String = s!!
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    throw IllegalStateException(e)
                }
            }
            // Names are never encoded; EntryImpl takes the value first and the name second, as the
            // key.
            params.add(EntryImpl(value, name))
        }
        return this
    }

    fun build(): String {
        val builder = StringBuilder(url)
        // Each pair gets a trailing '&' and the last one is deleted, e.g. a=1 and b=2 give
        // "?a=1&b=2".
        if (params.size > 0) {
            builder.append('?')
            params.forEach {
                builder.append("${it.key}=${it.value}")
                builder.append('&')
            }
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    fun buildUrl(): URL {
        try {
            return URL(build())
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Read-only entry: setValue always throws.
     */
    inner class EntryImpl internal constructor(override val value: String, override val key: String) :
        MutableMap.MutableEntry<String, String> {
        override fun setValue(newValue: String): String {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    override fun toString(): String {
        return build()
    }

    companion object {

        fun url(baseUrl: String): UrlBuilder {
            return UrlBuilder(baseUrl)
        }

        fun url(host: String, i: Int): UrlBuilder {
            return UrlBuilder("http://$host:$i")
        }
    }
}
