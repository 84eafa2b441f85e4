package app.gallery

import android.net.Uri
import android.widget.ImageView
import app.R
import com.bumptech.glide.b_2

class ThumbnailLoader {
    /**
     * Built once per loader and shared by every load call.
     */
    private val options = y1.f_2()
        .a0(R.drawable.placeholder)
        .m(R.drawable.placeholder)
        .d() as y1.f_2

    fun load(id: Long, uri: Uri?, imageView: ImageView, position: Int) {
        val context = imageView.context
        b_2.t(context).u(uri)
            .a(options)
            .O0(r1.c_2.m())
            .D0(imageView)
    }
}
