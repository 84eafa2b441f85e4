/*
 * Holds one weather entry read from JSON, with every field kept as a cleaned string and no numeric
 * parsing. mapWithJson fills the strings. The ISCMWeatherData methods then expose icon_url and
 * store or return the icon bitmap, which stays null until setBitmap is called.
 */
package com.pelnelio.scm.module.usage.model

import android.graphics.Bitmap
import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class WeatherData : ISCMWeatherData {

    companion object {
        /**
         * The JSON object must not be null here, unlike UsageRatesData.mapWithJson. JSON keys are
         * capitalised while the properties are lowercase, and a missing key yields optString's
         * empty string.
         */
        fun mapWithJson(jsonObject: JSONObject): WeatherData {
            val objData = WeatherData()
            objData.weatherdate = clean(jsonObject.optString("Weatherdate"))
            objData.high_fahrenheit = clean(jsonObject.optString("High_fahrenheit"))
            objData.low_fahrenheit = clean(jsonObject.optString("Low_fahrenheit"))
            objData.maxhumidity = clean(jsonObject.optString("Maxhumidity"))
            objData.minhumidity = clean(jsonObject.optString("Minhumidity"))
            objData.icon = clean(jsonObject.optString("Icon"))
            objData.icon_url = clean(jsonObject.optString("Icon_url"))
            objData.avehumidity = clean(jsonObject.optString("Avehumidity"))
            objData.avgfahrenheit = clean(jsonObject.optString("Avgfahrenheit"))
            objData.hourly = clean(jsonObject.optString("Hourly"))

            return objData
        }
    }


    var weatherdate: String = ""
    var high_fahrenheit: String = ""
    var low_fahrenheit: String = ""
    var maxhumidity: String = ""
    var minhumidity: String = ""
    var icon: String = ""
    var icon_url: String = ""
    var avehumidity: String = ""
    var avgfahrenheit: String = ""
    var hourly: String = ""

    /**
     * mapWithJson never sets this, so it is null until setBitmap.
     */
    var iconBitmap: Bitmap? = null

    override fun getBitmap(): Bitmap? {
        return iconBitmap
    }

    override fun setBitmap(bitmap: Bitmap?) {
        iconBitmap = bitmap
    }

    override fun getIconUrl(): String {
        return icon_url
    }


}
