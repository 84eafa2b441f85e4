/*
 * Lets ViewModelProvider build ImageViewModel with the stored Application. Any class not
 * assignable from ImageViewModel throws IllegalArgumentException.
 */
package app.gallery

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ImageViewModel::class.java)) {
            return ImageViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
