/*
 * Loads an image uri into an ImageView with Glide, center-cropped and cross-faded, and shows the
 * placeholder drawable while loading and on error.
 */
package app.gallery

import android.net.Uri
import android.widget.ImageView
import app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class ThumbnailLoader {
    /**
     * Built once and reused by every load call.
     */
    private val options = RequestOptions()
        .placeholder(R.drawable.placeholder)
        .error(R.drawable.placeholder)
        .centerCrop()

    /**
     * Only uri and imageView are read.
     */
    fun load(id: Long, uri: Uri?, imageView: ImageView, position: Int) {
        val context = imageView.context
        Glide.with(context).load(uri)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}
