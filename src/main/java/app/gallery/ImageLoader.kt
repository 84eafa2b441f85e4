/*
 * Turns the rows a content resolver returns for one uri into ImageItem values and hands them to an
 * ImageLoadListener on the calling thread. Each row is matched to a file through
 * DocumentFileResolver, using the queried uri and the row's display name, and only rows whose file
 * exists are kept. A null uri gives an empty list, while a null cursor or an interrupt gives
 * onFailed.
 */
package app.gallery

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import app.util.DocumentFileResolver
import app.util.PathResolver
import app.listener.ImageLoadListener
import app.model.ImageItem

class ImageLoader(private val context: Context) {
    /**
     * The column indices looked up in loadImages come from these names.
     */
    private val projection = arrayOf(
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.SIZE
    )
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val pendingTasks = ArrayList<Future<*>>()

    /**
     * Runs synchronously and makes exactly one listener call per invocation: onImageLoaded for a
     * null uri or a finished loop, onFailed for a null cursor or an interrupt.
     */
    fun loadImages(uri: Uri?, listener: ImageLoadListener) {
        // A null uri counts as nothing to load, so it is reported as success with an empty list
        // rather than as a failure.
        if (uri == null) {
            listener.onImageLoaded(ArrayList())
            return
        }
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor == null) {
            listener.onFailed(NullPointerException())
        } else {
            val idIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID)
            val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
            val result = ArrayList<ImageItem>()
            if (cursor.moveToFirst()) {
                do {
                    // Thread.interrupted() reads and clears the flag. The cursor is closed here
                    // because this early return skips the close after the loop.
                    if (Thread.interrupted()) {
                        cursor.close()
                        listener.onFailed(NullPointerException())
                        return
                    }
                    // A documents provider's id is text (e.g. "primary:Download/bill.pdf"), which
                    // gives 0 here; a numeric id is kept.
                    val docId = cursor.getString(idIndex)?.toLongOrNull() ?: 0L
                    val name = cursor.getString(nameIndex)
                    // The path is resolved from the queried uri, not from the row, so every row
                    // gets the same value. A null result falls back to the matched file's absolute
                    // path below.
                    var path = PathResolver.resolve(context, uri)
                    val bucketId = cursor.getLong(bucketIdIndex)
                    val bucketName = cursor.getString(bucketNameIndex)
                    val size = cursor.getLong(sizeIndex)
                    val file = DocumentFileResolver.resolve(context, uri, name)
                    if (file != null && file.exists()) {
                        if (path == null) {
                            path = file.absolutePath
                        }
                        // A null bucket name is stored as an empty string.
                        val finalBucketName = if (bucketName != null) bucketName else ""
                        result.add(
                            ImageItem(
                                docId,
                                name,
                                uri,
                                path,
                                bucketId,
                                finalBucketName,
                                3,
                                size
                            )
                        )
                    }
                } while (cursor.moveToNext())
            }
            // The cursor is closed before the callback so it is not held open while the listener
            // works.
            cursor.close()
            listener.onImageLoaded(result)
        }
    }

    companion object
}
