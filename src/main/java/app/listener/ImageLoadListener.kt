package app.listener

import app.model.ImageItem

/**
 * Gets the images a scan or a load found, or the reason it failed.
 */
interface ImageLoadListener {
    fun onImageLoaded(images: ArrayList<ImageItem>)

    fun onFailed(throwable: Throwable)
}
