/*
 * Downloads a 40x40 icon bitmap for each weather entry off the main thread, reusing any bitmap
 * already held in a static map shared by all tasks and keyed by icon URL. Each bitmap is attached
 * to its entry, and the whole list is then handed to the callback on the main thread.
 */
package com.pelnelio.scm.application.utils

import android.graphics.Bitmap
import android.os.AsyncTask

import com.pelnelio.scm.application.callback.WeatherIconCallback
import com.pelnelio.scm.module.usage.model.ISCMWeatherData
import com.pelnelio.scmdataprovider.model.AppData

class WeatherIconDownloadTask(private val weatherData: List<ISCMWeatherData>, private val callback: WeatherIconCallback?) : AsyncTask<Void?, Void?, AppData<*>?>() {

    override fun doInBackground(vararg params: Void?): AppData<*>? {
        for (data in weatherData) {
            if (data.iconUrl.isNonEmptyString()) {
                var bitmap = savedBitmaps[data.iconUrl]
                if (bitmap == null) {
                    bitmap = Utility.getBitmapFromURL(data.iconUrl, 40, 40)
                }
                if (bitmap != null) {
                    savedBitmaps[data.iconUrl!!] = bitmap
                    data.setBitmap(bitmap)
                }
            }
        }
        // Always returns null, because onPostExecute reports the list that was updated in place
        // rather than this result.
        return null
    }

    override fun onPostExecute(data: AppData<*>?) {
        if (callback != null) {
            callback.onWeatherIconDownloaded(weatherData)
        }
    }

    companion object {
        // Downloaded icons shared by all tasks, keyed by icon URL.
        val savedBitmaps: HashMap<String, Bitmap> = HashMap()
    }
}
