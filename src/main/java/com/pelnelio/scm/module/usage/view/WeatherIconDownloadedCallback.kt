/*
 * Once weather icons finish downloading, hides the owning fragment's loader and then has it render
 * its usage data.
 */
package com.pelnelio.scm.module.usage.view

import com.pelnelio.scm.application.callback.WeatherIconCallback
import com.pelnelio.scm.module.usage.model.ISCMWeatherData

class WeatherIconDownloadedCallback constructor(private val fragment: UsageOverviewFragment) :
    WeatherIconCallback {
    override fun onWeatherIconDownloaded(weatherData: List<ISCMWeatherData>) {
        fragment.apply {
            hideLoader()
            loadUsageDataToUI()
        }
    }
}
