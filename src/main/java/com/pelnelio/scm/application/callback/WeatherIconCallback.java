/*
 * Called with the weather data list once its icons have been downloaded.
 */
package com.pelnelio.scm.application.callback;

import com.pelnelio.scm.module.usage.model.ISCMWeatherData;

import java.util.List;

public interface WeatherIconCallback {

       void onWeatherIconDownloaded(List<? extends ISCMWeatherData> list);

}
