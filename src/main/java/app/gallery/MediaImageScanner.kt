/*
 * Queries MediaStore images and maps each row to an ImageItem whose uri is built from the row's
 * _ID under the external images collection. scanAsync runs a whole-collection query on a single
 * background thread, newest first, while loadFromUri applies the same mapping synchronously to a
 * caller-given uri. Rows are kept only when the DATA path names an existing file and the name,
 * path and bucket name are all non-null. cancelAll cancels the Futures that scanAsync recorded; a
 * running scan sees the interrupt at its next row check and reports onFailed. Listener calls made
 * by scanAsync arrive on the executor thread.
 */
package app.gallery

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import app.listener.ImageLoadListener
import app.model.ImageItem

class MediaImageScanner(private val context: Context) {
    private val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.SIZE
    )
    /**
     * With one worker thread, scans run one at a time in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Futures are added by scanAsync and dropped only by cancelAll. The ArrayList has no locking,
     * so these two methods are meant to be called from one thread.
     */
    private val pendingTasks = ArrayList<Future<*>>()

    /**
     * cancel(true) keeps a queued task from starting and interrupts the executor thread if the
     * task is running. Tasks that have already finished ignore it.
     */
    fun cancelAll() {
        for (task in pendingTasks) {
            task.cancel(true)
        }
        pendingTasks.clear()
    }

    fun scanAsync(listener: ImageLoadListener) {
        // submit wraps the task in a Future, so an exception thrown by run is held in that Future
        // instead of reaching the listener.
        val future = executor.submit(ScanTask(listener))
        pendingTasks.add(future)
    }

    /**
     * Works on the calling thread: a null uri yields an empty list and a null cursor yields
     * onFailed, each reported once.
     */
    fun loadFromUri(uri: Uri?, listener: ImageLoadListener) {
        if (uri == null) {
            listener.onImageLoaded(ArrayList())
            return
        }
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor == null) {
            listener.onFailed(NullPointerException())
        } else {
            val idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameIndex =
                cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
            val result = ArrayList<ImageItem>()
            if (cursor.moveToFirst()) {
                do {
                    if (Thread.interrupted()) {
                        cursor.close()
                        listener.onFailed(NullPointerException())
                        return
                    }
                    val id = cursor.getLong(idIndex)
                    val name = cursor.getString(nameIndex)
                    val path = cursor.getString(dataIndex)
                    val bucketId = cursor.getLong(bucketIdIndex)
                    val bucketName = cursor.getString(bucketNameIndex)
                    val size = cursor.getLong(sizeIndex)
                    // resolveFile returns null for a null or empty path, so such rows fail the
                    // first check.
                    val file = resolveFile(path)
                    if (file != null && file.exists() && name != null && path != null && bucketName != null) {
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        result.add(ImageItem(id, name, contentUri, path, bucketId, bucketName, 1, size))
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            listener.onImageLoaded(result)
        }
    }

    /**
     * Inner so that it can read the scanner's context and projection. It runs on the executor
     * thread.
     */
    private inner class ScanTask(private val listener: ImageLoadListener) : Runnable {
        override fun run() {
            // With no selection, every row in the collection is returned, and ordering by
            // DATE_ADDED descending puts the newest images first in the result list.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            if (cursor == null) {
                listener.onFailed(NullPointerException())
                return
            }
            val idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            val nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
            val bucketNameIndex =
                cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
            val result = ArrayList<ImageItem>()
            if (cursor.moveToFirst()) {
                do {
                    // This check is where a cancel(true) from cancelAll takes effect. Reading the
                    // flag also clears it.
                    if (Thread.interrupted()) {
                        cursor.close()
                        listener.onFailed(NullPointerException())
                        return
                    }
                    val id = cursor.getLong(idIndex)
                    val name = cursor.getString(nameIndex)
                    val path = cursor.getString(dataIndex)
                    val bucketId = cursor.getLong(bucketIdIndex)
                    val bucketName = cursor.getString(bucketNameIndex)
                    val size = cursor.getLong(sizeIndex)
                    val file = resolveFile(path)
                    if (file != null && file.exists() && name != null && path != null && bucketName != null) {
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        result.add(ImageItem(id, name, uri, path, bucketId, bucketName, 1, size))
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            // The cursor has already been closed, so the listener receives a finished list and the
            // query no longer holds anything open.
            listener.onImageLoaded(result)
            // Clears the thread's interrupt flag
            Thread.interrupted()
        }
    }

    companion object {
        /**
         * The File constructor only wraps the string and does not touch the disk, so callers still
         * check exists(). A null or empty path gives null.
         */
        private fun resolveFile(path: String?): File? {
            return if (path != null && !path.isEmpty()) {
                try {
                    File(path)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }
}
