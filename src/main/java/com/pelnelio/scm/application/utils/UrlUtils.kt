/*
 * Normalises web links: processUrlAndAddLanguageCode rebuilds a URL with https in place of http,
 * re-adds its query through UrlBuilder, and can append LanguageCode and IsMobile=true; isValidUrl
 * checks that a string parses as both URL and URI.
 */
package com.pelnelio.scm.application.utils

import android.net.Uri
import java.net.URL

object UrlUtils {

    /**
     * Only http is upgraded, matched case-insensitively; other schemes and null pass through
     * unchanged.
     */
    fun getUrlScheme(scheme: String?): String? {
        if (scheme != null && scheme.equals("http", ignoreCase = true)) {
            return "https"
        }
        return scheme
    }

    fun processUrlAndAddLanguageCode(webUrl: String, addLanguageCode: Boolean = true): String {
        var url = webUrl
        if (webUrl.isNonEmptyString()) {
            val uri = Uri.parse(url)
            val queryParameterNames = uri.queryParameterNames
            val uriBuilder =
                Uri.Builder().scheme(getUrlScheme(uri.scheme)).authority(uri.authority).path(uri.path)
            val urlBuilder = UrlBuilder.url(uriBuilder.toString())
            // Each name adds only its first value, decoded and then re-encoded by queryParam, so
            // "a=1&a=2" becomes "a=1"; empty values are dropped, and the fragment is not copied.
            queryParameterNames?.forEach {
                urlBuilder.queryParam(it, uri.getQueryParameter(it))
            }
            if (addLanguageCode) {
                urlBuilder.queryParam("LanguageCode", SCMLanguageUtils.languageCode).queryParam("IsMobile", true)
            }
            url = urlBuilder.toString()
        }
        return url
    }

    fun isValidUrl(url: String): Boolean {
        return try {
            URL(url).toURI()
            true
        } catch (e: Exception) {
            false
        }
    }

}
