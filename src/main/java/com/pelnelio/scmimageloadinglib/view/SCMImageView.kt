package com.pelnelio.scmimageloadinglib.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.pelnelio.scmimageloadinglib.helper.SCMImageLoader
import java.io.File

/**
 * The ImageView that SCMImageLoader loads images into.
 */
open class SCMImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Loads the image at [uri] into this view; [header] is sent as the Authorization header. */
    fun loadImageFromWeb(uri: Uri, header: String) {
        SCMImageLoader.with(context).loadImageFromWeb(uri, header, this)
    }

    /** Loads the image of [file] into this view. */
    fun loadImageFromFile(file: File) {
        SCMImageLoader.with(context).loadImageFromFile(file, this)
    }
}
