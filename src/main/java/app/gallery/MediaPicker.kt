/*
 * Builds a system picker request for images or videos through chained setters and converts the
 * returned intent into ImageItems. start() keeps only the MIME types of the chosen media type,
 * optionally offers the camera, stores itself as activePicker and launches for a result.
 * getSelectedMedia() uses that picker's settings to gather the result's URIs or save a camera
 * bitmap, cap them at maxCount, and build an item with name, size, readable path, media type and
 * video duration for each. Before any start() it yields an empty list.
 */
package app.gallery

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.model.ImageItem
import app.util.DocumentFileResolver
import app.util.PathResolver
import java.io.File

/**
 * Lets the user pick images or videos (or take one with the camera) for a fragment: start() opens
 * the system's picker for the configured kinds; the fragment's onActivityResult hands the result
 * to getSelectedMedia(), which turns it into ImageItems.
 */
class MediaPicker private constructor(private val fragment: Fragment) {

    private var cameraEnabled = false
    private var mimeTypes: Set<MediaMimeType> = MediaMimeType.all()
    private var folderName = ""
    private var cropEnabled = false
    private var mediaType = MEDIA_TYPE_IMAGE
    private var title: String? = null
    private var toolbarTitle: String? = null
    private var multiSelect = false
    /**
     * Unlimited by default; getSelectedMedia() keeps only the first maxCount URIs, so a negative
     * count makes its take() throw.
     */
    private var maxCount = Int.MAX_VALUE
    private var limitMessage: String? = null
    private var requestCode = 0

    fun setCameraEnabled(enabled: Boolean) = apply { cameraEnabled = enabled }

    fun setMimeTypes(types: Set<MediaMimeType>) = apply { mimeTypes = types }

    fun setFolderName(name: String) = apply { folderName = name }

    fun setCropEnabled(enabled: Boolean) = apply { cropEnabled = enabled }

    /** 1 for images, 2 for videos. */
    fun setMediaType(type: Int) = apply { mediaType = type }

    fun setTitle(text: String?) = apply { title = text }

    fun setToolbarTitle(text: String?) = apply { toolbarTitle = text }

    fun setMultiSelect(multi: Boolean) = apply { multiSelect = multi }

    fun setMaxCount(count: Int) = apply { maxCount = count }

    fun setLimitMessage(message: String?) = apply { limitMessage = message }

    fun setRequestCode(code: Int) = apply { requestCode = code }

    fun start() {
        val isVideo = mediaType == MEDIA_TYPE_VIDEO
        // Example: with the default set and images, this gives image/jpeg, image/png, image/gif
        // and image/webp.
        val types = mimeTypes.filter { it.isVideo == isVideo }.map { it.mimeType }.toTypedArray()
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .setType(if (isVideo) "video/*" else "image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, types)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect)
        val chooser = Intent.createChooser(pick, title ?: toolbarTitle)
        if (cameraEnabled) {
            val capture = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
        }
        // Set before launching so the static getSelectedMedia() can find this picker's settings
        // when the result comes back.
        activePicker = this
        fragment.startActivityForResult(chooser, requestCode)
    }

    companion object {
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2

        /** The picker whose result is awaited. */
        private var activePicker: MediaPicker? = null

        @JvmStatic
        fun with(fragment: Fragment): MediaPicker = MediaPicker(fragment)

        /**
         * The media in a picker result: every URI it holds, or the camera's picture saved into the
         * picker's folder; at most the picker's max count (the limit message says so).
         */
        @JvmStatic
        fun getSelectedMedia(data: Intent?): ArrayList<ImageItem> {
            // With no started picker or a detached fragment there is no context, and the result is
            // an empty list.
            val picker = activePicker
            val context = picker?.fragment?.context ?: return ArrayList()
            val uris = ArrayList<Uri>()
            data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
            // A single pick may also appear in the clip data, so it is added only when not already
            // present.
            data?.data?.let { if (it !in uris) uris.add(it) }
            // With no URIs, a bitmap under the data extra, as the camera returns, is saved to a
            // file and used instead.
            if (uris.isEmpty()) {
                (data?.extras?.get("data") as? Bitmap)?.let { bitmap ->
                    saveCameraPicture(context, bitmap, picker.folderName)?.let { uris.add(Uri.fromFile(it)) }
                }
            }
            // Example: maxCount 3 and five picked URIs show the limit message, if one is set, and
            // convert only the first three.
            if (uris.size > picker.maxCount) {
                picker.limitMessage?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
            }
            val items = ArrayList<ImageItem>()
            // URIs that toImageItem cannot resolve are dropped, so the list can be shorter than
            // the URIs taken.
            uris.take(picker.maxCount).forEach { uri -> toImageItem(context, uri, picker.mediaType)?.let { items.add(it) } }
            return items
        }

        private fun saveCameraPicture(context: Context, bitmap: Bitmap, folderName: String): File? {
            return try {
                val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, folderName).apply { mkdirs() }
                // Named by the current time in milliseconds and written as JPEG at quality 90; any
                // failure returns null and the capture is skipped.
                File(folder, "IMG_${System.currentTimeMillis()}.jpg").also { file ->
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                }
            } catch (e: Exception) {
                null
            }
        }

        private fun toImageItem(context: Context, uri: Uri, mediaType: Int): ImageItem? {
            var name: String? = null
            var size = 0L
            // File URIs give name and size directly; other URIs are queried for their display name
            // and size columns.
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                val file = File(uri.path ?: return null)
                name = file.name
                size = file.length()
            } else {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
                    ?.use {
                        if (it.moveToFirst()) {
                            name = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                            size = it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
                        }
                    }
            }
            // Without a display name the URI's last path segment is used; with neither, the item
            // is dropped.
            val fileName = name ?: uri.lastPathSegment ?: return null
            // Prefers the real file path; otherwise the content is copied into a file, and the URI
            // is dropped if both fail.
            val path = PathResolver.resolve(context, uri)
                ?: DocumentFileResolver.resolve(context, uri, fileName)?.absolutePath ?: return null
            val type = context.contentResolver.getType(uri)
            // The resolver's MIME type decides; only when it is unknown does the picker's media
            // type choose.
            val isVideo = type?.startsWith("video/") ?: (mediaType == MEDIA_TYPE_VIDEO)
            val item = ImageItem(0L, fileName, uri, path, 0L, "", if (isVideo) MEDIA_TYPE_VIDEO else MEDIA_TYPE_IMAGE, size)
            if (isVideo) {
                item.duration = videoDuration(context, uri)
            }
            return item
        }

        private fun videoDuration(context: Context, uri: Uri): Long {
            val retriever = android.media.MediaMetadataRetriever()
            return try {
                retriever.setDataSource(context, uri)
                // Duration in milliseconds from the metadata, or 0 when it is missing, unparsable
                // or the source cannot be read.
                retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                0L
            } finally {
                retriever.release()
            }
        }
    }
}
