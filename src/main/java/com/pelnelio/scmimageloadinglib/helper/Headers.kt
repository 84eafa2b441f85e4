package com.pelnelio.scmimageloadinglib.helper

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

/**
 * Builds the Glide model for an image URL that needs an Authorization header.
 */
object Headers {

    /** [header] is the Authorization value; an empty one sends none. */
    fun getUrlWithHeaders(url: String, header: String): GlideUrl {
        if (header.isEmpty()) {
            return GlideUrl(url)
        }
        return GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", header).build())
    }
}
