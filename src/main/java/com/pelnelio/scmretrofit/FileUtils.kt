/*
 * Maps a file to a MIME type from the extension in its name through Android's MimeTypeMap, and
 * falls back to application/octet-stream when the name has no dot.
 */
package com.pelnelio.scmretrofit

import android.webkit.MimeTypeMap
import java.io.File

class FileUtils {
    companion object {
        const val MIME_TYPE_IMAGE: String = "image/*"

        const val MIME_TYPE_AUDIO: String = "audio/*"

        const val MIME_TYPE_TEXT: String = "text/*"

        const val MIME_TYPE_VIDEO: String = "video/*"

        const val MIME_TYPE_APP: String = "application/*"

        fun getMimeType(file: File): String? {
            var type: String? = "application/octet-stream"
            val extension = getExtension(file.name)
            // substring(1) drops the leading dot; MimeTypeMap returns null for an extension it
            // does not know, so the result can be null.
            if (extension != null && extension.isNotEmpty()) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension.substring(1))

            return type
        }

        private fun getExtension(uri: String?): String? {
            if (uri == null) return null

            // indexOf finds the first dot, so "a.tar.gz" yields ".tar.gz" and the lookup receives
            // "tar.gz".
            val dot = uri.indexOf(".")
            return if (dot >= 0)
                uri.substring(dot)
            else
                // No extension.
                ""
        }
    }
}
