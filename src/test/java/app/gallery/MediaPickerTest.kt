/*
 * Runs MediaPicker and ImageLoader in Robolectric against a real FragmentActivity. Each test first
 * starts the picker from a fragment, which sets the limits that the picker keeps. It then builds a
 * result intent and reads the ImageItems that getSelectedMedia returns. The last test registers a
 * documents provider under the authority "documents" and checks that ImageLoader reads the name of
 * a document whose id is text rather than a number.
 */
package app.gallery

import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import app.listener.ImageLoadListener
import app.model.ImageItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The picker as BaseFragment opens it, and the picked files it hands back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MediaPickerTest {
    /**
     * The activity is built and set up once per test instance, so each test has a fresh host.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * commitNow attaches the fragment at once, before MediaPicker.with(fragment) starts an
     * activity from it.
     */
    private val fragment = Fragment().also {
        activity.supportFragmentManager.beginTransaction().add(it, "screen").commitNow()
    }

    /**
     * Writes a small file in the cache so that the picked file exists and has a non-zero length
     * for the size check.
     */
    private fun picked(name: String) = File(activity.cacheDir, name).apply { writeText("picture $name") }

    /**
     * The settings given here, above all the max count, are what getSelectedMedia applies later,
     * so start must run before the result is read.
     */
    private fun start(maxCount: Int) {
        MediaPicker.with(fragment).setCameraEnabled(true).setMimeTypes(MediaMimeType.all()).setMediaType(1)
            .setMultiSelect(true).setMaxCount(maxCount).setRequestCode(100).start()
    }

    @Test
    fun handsBackThePickedImage() {
        start(10)
        val started = shadowOf(activity).nextStartedActivityForResult
        // Masking with 0xffff keeps the low 16 bits of the started request code, which the test
        // expects to hold the fragment's code 100.
        assertEquals(100, started.requestCode and 0xffff)
        val file = picked("meter.jpg")

        // A single pick comes back as the intent's data URI.
        val media = MediaPicker.getSelectedMedia(Intent().setData(Uri.fromFile(file)))

        assertEquals(1, media.size)
        assertEquals("meter.jpg", media[0].name)
        assertEquals(file.absolutePath, media[0].path)
        // size is compared with the file's length in bytes.
        assertEquals(file.length(), media[0].size)
        assertEquals(MediaPicker.MEDIA_TYPE_IMAGE, media[0].type)
    }

    @Test
    fun keepsNoMoreThanTheMaxCount() {
        start(1)
        // A multiple pick comes back as clip data; with a max count of 1, only the first of the
        // two items is expected back.
        val clip = ClipData.newRawUri("media", Uri.fromFile(picked("one.jpg")))
        clip.addItem(ClipData.Item(Uri.fromFile(picked("two.jpg"))))

        val media = MediaPicker.getSelectedMedia(Intent().apply { clipData = clip })

        assertEquals(listOf("one.jpg"), media.map { it.name })
    }

    /** A documents provider, as the file chooser hands one back: its document ids are text. */
    class Documents : ContentProvider() {
        /**
         * The provider does nothing on create; query is the only method the loader is expected to
         * use.
         */
        override fun onCreate() = true
        /**
         * Answers each query with one row whose columns follow the caller's projection; a column
         * other than the two mapped ones gets null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply {
                // projection!! assumes the loader always passes a projection.
                addRow(projection!!.map {
                    mapOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID to "primary:Download/bill.pdf",
                        MediaStore.Images.Media.DISPLAY_NAME to "bill.pdf")[it]
                })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun loadsAPickedDocumentWhoseIdIsText() {
        // Registers the provider under the authority that the URI below uses.
        Robolectric.setupContentProvider(Documents::class.java, "documents")
        // The document id "primary:Download/bill.pdf" is percent-encoded in the path.
        val uri = Uri.parse("content://documents/document/primary%3ADownload%2Fbill.pdf")
        // Gives the resolver content for the URI, so that opening a stream on it succeeds.
        shadowOf(activity.contentResolver).registerInputStream(uri, "bill".byteInputStream())
        var loaded: List<ImageItem>? = null

        // The assertion right after this call expects the listener to have run by the time
        // loadImages returns.
        ImageLoader(activity).loadImages(uri, object : ImageLoadListener {
            override fun onImageLoaded(images: ArrayList<ImageItem>) { loaded = images }
            // A failure is rethrown, so it fails the test instead of leaving loaded null.
            override fun onFailed(throwable: Throwable) = throw throwable
        })

        assertEquals(listOf("bill.pdf"), loaded?.map { it.name })
    }
}
