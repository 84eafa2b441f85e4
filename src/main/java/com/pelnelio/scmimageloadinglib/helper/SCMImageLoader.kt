package com.pelnelio.scmimageloadinglib.helper

import android.content.Context

/**
 * Entry to image loading: with() gives the IImageHelper (Glide) that loads images into views.
 */
object SCMImageLoader {

    private var appContext: Context? = null

    /** Called once by the application. */
    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun with(context: Context): IImageHelper {
        if (appContext == null) {
            initialize(context)
        }
        return GlideHelper
    }
}
