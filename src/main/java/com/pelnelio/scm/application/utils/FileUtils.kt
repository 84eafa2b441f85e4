/*
 * Names, locates, reads and writes files: names are cleaned or generated, URL-based cache names
 * come from a SHA-1 hash, copies go to the app cache directory, and content URIs go through the
 * content resolver. Several helpers report failure as null, false or an empty string instead of
 * throwing.
 */
package com.pelnelio.scm.application.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.pelnelio.scm.application.GlobalAccess
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

object FileUtils {

    const val DIRECTORY_NAME = "SCM"
    /**
     * Built once when the object is first used; if getInstance() returns null the string template
     * yields the text null.FileProvider.
     */
    val fileAuthority = "${GlobalAccess.getInstance()?.packageName}.FileProvider"

    private fun getFileExtension(fileName: String): String {
        // Takes the text after the last dot: "clip.v2.MP4" gives "MP4", and a name without a dot
        // gives an empty string.
        val lastIndexOf = fileName.lastIndexOf(".")
        return if (lastIndexOf == -1) {
            ""
        } else fileName.substring(lastIndexOf + 1)
    }

    fun checkAndCreateFileNameWithExtension(fileNameWithoutExtension: String, extension: String): String {
        // Spaces are dropped and slashes, commas and colons become underscores, so "Bill 3/4" with
        // "pdf" gives "Bill3_4.pdf"; a name left empty falls back to a timestamped one.
        val fileName = fileNameWithoutExtension.replace(" ", "").replace("/", "_").replace(",", "_").replace(":", "_")
        return if (isNonEmptyString(fileName.trim())) {
            "$fileName.$extension"
        } else {
            createFileNameWithExtension(extension)
        }
    }

    fun copyFileToCache(file: File): File? {
        // Keeps the source file name, so an earlier cached copy with that name is overwritten; any
        // exception returns null.
        val cachedFile = File(GlobalAccess.getGlobalAppContext().cacheDir, file.name)
        return try {
            file.inputStream().copyTo(cachedFile.outputStream())
            cachedFile
        } catch (exe: Exception) {
            null
        }
    }

    fun getFileName(context: Context, uri: Uri?): String {
        val resolver = context.contentResolver
        // Reads DISPLAY_NAME from the first row; if the resolver returns no cursor the result
        // stays an empty string.
        val cursor = resolver.query(uri!!, null, null, null, null)
        var fileName = ""
        cursor?.let {
            val nameIndex = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            it.moveToFirst()
            fileName = it.getString(nameIndex)
            it.close()
        }
        return fileName
    }

    fun getFileNameFromUrl(url: String, extension: String = "pdf"): String {
        val digest = MessageDigest.getInstance("SHA-1")
        digest.reset()
        digest.update(url.toByteArray(Charsets.UTF_8))
        // SHA-1 gives 20 bytes; as a positive BigInteger printed with %040x they become exactly 40
        // hex digits with leading zeros kept, so every URL maps to a fixed-length name.
        val fileName = java.lang.String.format("%040x", BigInteger(1, digest.digest()))
        return "/$fileName.$extension"
    }

    fun isFileForUrlExists(context: Context, url: String, extension: String = "pdf"): Boolean {
        // File joins the slash-prefixed child onto the parent, so this checks
        // cacheDir/<hash>.<extension>.
        val file = File(context.cacheDir, getFileNameFromUrl(url, extension))
        return file.exists()
    }

    fun isVideo(webUrl: String): Boolean {
        val extension = getFileExtension(webUrl)
        if (extension.lowercase(Locale.getDefault()) == "mp4" || extension.lowercase(Locale.getDefault()) == "avi")
            return true
        return false
    }

    fun writeInFile(context: Context, contentUri: Uri, content: ByteArray?): Boolean {
        // Returns false for null content, a null output stream or any exception while writing;
        // true only after the bytes are written and the stream closed.
        return if (content == null) {
            false
        } else {
            try {
                val fromStream = context.contentResolver.openOutputStream(contentUri)
                if (fromStream != null) {
                    fromStream.write(content)
                    fromStream.close()
                    true
                } else
                    false
            } catch (e: Exception) {
                false
            }
        }
    }

    fun byteArray(file: File): ByteArray? {
        return try {
            file.inputStream().readBytes()
        } catch (e: IOException) {
            null
        }
    }

    fun createFileNameWithExtension(extension: String): String {
        return "SCM_${System.currentTimeMillis()}.$extension"
    }

    fun isImage(webUrl: String): Boolean {
        val extension = getFileExtension(webUrl)
        if (extension.lowercase(Locale.getDefault()) == "jpg" || extension.lowercase(Locale.getDefault()) == "png" || extension.lowercase(
                Locale.getDefault()
            ) == "jpeg"
        )
            return true
        return false
    }
}
