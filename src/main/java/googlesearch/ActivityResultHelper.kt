package googlesearch

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent

/**
 * Starts a spoken search and hands the recognised text to the screen that asked for it; the host
 * activity passes its results on through onActivityResult.
 */
object ActivityResultHelper {

    const val REQUEST_GOOGLE_SEARCH = 7001

    interface GoogleSearchResult {
        fun onSearchResult(query: String?)
    }

    private var pending: GoogleSearchResult? = null

    @JvmStatic
    fun startGoogleSearch(activity: Activity, result: GoogleSearchResult) {
        pending = result
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
        activity.startActivityForResult(intent, REQUEST_GOOGLE_SEARCH)
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_GOOGLE_SEARCH) return
        val result = pending ?: return
        pending = null
        val query = if (resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        } else null
        result.onSearchResult(query)
    }
}
