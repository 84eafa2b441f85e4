package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * A readable file with the content of a URI: the file itself for a file URI, else a copy named
 * [name] in the app's cache folder; null when the content can't be read.
 */
object DocumentFileResolver {

    fun resolve(context: Context, uri: Uri, name: String?): File? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path?.let { File(it) }
        }
        val fileName = if (name.isNullOrEmpty()) uri.lastPathSegment ?: return null else name
        return try {
            val file = File(context.cacheDir, File(fileName).name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            null
        }
    }
}
