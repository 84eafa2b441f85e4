package com.pelnelio.scmimageloadinglib.helper

/**
 * Told whether an image load ended with the image shown or with the error drawable.
 */
interface ImageLoaderCallback {
    fun onImageLoadSuccess()

    fun onImageLoadFailed()
}
