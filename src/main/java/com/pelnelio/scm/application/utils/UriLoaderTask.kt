/*
 * Shares content from an activity: doInBackground resolves a Uri via Utility.getUriFor, and
 * onPostExecute opens a send chooser with the subject, the text and, when one was found, that Uri.
 * Set activity before executing, and pass the source, title and description as the three
 * parameters.
 */
package com.pelnelio.scm.application.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask

class UriLoaderTask : AsyncTask<String, Void, Uri>() {
    var activity: Activity? = null
    var title: String? = ""
    var description: String? = ""

    override fun doInBackground(vararg params: String): Uri? {
        // These indexes are read outside the try, so fewer than three parameters throws here.
        title = params[1]
        val subject = title
        description = params[2]
        var uri: Uri? = null
        try {
            uri = Utility.getUriFor(params[0], subject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri
    }

    override fun onPostExecute(uri: Uri?) {
        super.onPostExecute(uri)
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, description)
            // Without a Uri, the share still opens with only subject and text, and no read
            // permission is granted.
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity!!.startActivity(Intent.createChooser(intent, ""))
        } catch (e: Exception) {

        }
    }
}
