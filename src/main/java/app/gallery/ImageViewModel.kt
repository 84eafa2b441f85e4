/*
 * Exposes the device's images to a screen as LiveData: fetchImages() starts a scan whose listener
 * posts the list to images or the failure to error, and onCleared() cancels the scanner's work.
 */
package app.gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.listener.ImageLoadListener
import app.model.ImageItem

/**
 * Holds the device's images for a gallery screen: [images] gets the scan's result, [error] its
 * failure.
 */
class ImageViewModel(application: Application) : AndroidViewModel(application) {

    private val scanner = MediaImageScanner(application)
    val images = MutableLiveData<ArrayList<ImageItem>>()
    val error = MutableLiveData<Throwable>()

    fun fetchImages() {
        scanner.scanAsync(object : ImageLoadListener {
            override fun onImageLoaded(images: ArrayList<ImageItem>) {
                // The qualified name is needed because the callback's parameter is also called
                // images.
                this@ImageViewModel.images.postValue(images)
            }

            override fun onFailed(throwable: Throwable) {
                error.postValue(throwable)
            }
        })
    }

    override fun onCleared() {
        scanner.cancelAll()
    }
}
