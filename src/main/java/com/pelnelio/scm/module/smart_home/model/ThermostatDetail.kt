/*
 * Holds one thermostat's state for the smart home screens; mapWithJSON builds it from a JSON
 * object, and it moves between Android components as a Parcelable. mapWithJSON reads the sections
 * desired_state, last_reading, settings, runtime and events in that order. A later section that is
 * present overwrites the units, limits, mode and set points an earlier one filled. Conversions in
 * the settings and runtime sections depend on isUseCelsius as it stands when they run, so the
 * units are decided before any temperature is read. The parcel constructor and writeToParcel must
 * keep the same field order; the JSON objects, modeSelected, fanState and eventsList are not
 * parceled and come back as their defaults.
 */
package com.pelnelio.scm.module.smart_home.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.toDecimalPlaces
import com.pelnelio.scm.module.smart_home.model.ICommonData.FanOption
import com.pelnelio.scm.module.smart_home.model.ICommonData.Modes
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * The no-argument primary constructor gives every field its default, and both mapWithJSON and the
 * parcel constructor start from it before filling fields.
 */
class ThermostatDetail() : ICommonData, Parcelable {
    var name = ""
    var thermostat_id: String? = null
    var mode: String? = null
    var short_name: String? = null
    /**
     * Derived from the mode strings in mapWithJSON; it is not written to the parcel, so a copy
     * rebuilt from a Parcel reads AUTO.
     */
    var modeSelected: Modes = Modes.AUTO
    var fanState: FanOption = FanOption.AUTO

    var actualHumidity: String? = null
    var ecoActualTemp: String? = null
    var actualTemperature: String? = null

    /**
     * Set points in whichever unit isUseCelsius selects: coolTemp comes from max_set_point or
     * runtime desiredCool, and heatTemp from min_set_point or desiredHeat.
     */
    var coolTemp: Int = 0
    var heatTemp: Int = 0

    /**
     * Limits for the set points. desired_state fills 10–32 for Celsius or 50–90 for Fahrenheit,
     * and settings and the runtime range arrays may replace them.
     */
    var coolTempMax = 0
    var coolTempMin = 0
    var heatTempMax = 0
    var heatTempMin = 0

    /**
     * Raw desired_state and last_reading sections; mapWithJSON swaps a missing one for an empty
     * JSONObject, so both are non-null after mapping.
     */
    var desieredObject: JSONObject? = null
    var lastReading: JSONObject? = null


    var isUsers_away = false


    var autCoolHeatOn = false
    var isfanControlOn = false
    var isUseCelsius: Boolean = false
    var isWinkConnection: Boolean = false
    /**
     * Only ever set to true, from the entries of last_reading.modes_allowed; an absent entry
     * leaves its flag false.
     */
    var coolAllowed: Boolean = false
    var heatAllowed: Boolean = false
    var autoAllowed: Boolean = false

    /**
     * Holds the last events entry named auto, or null when no entry matches.
     */
    var eventsList: Events? = null

    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order of writeToParcel; toString turns a null string read
        // into the text "null" instead of keeping null.
        name = parcel.readString().toString()
        thermostat_id = parcel.readString()
        mode = parcel.readString()
        short_name = parcel.readString()
        actualHumidity = parcel.readString()
        ecoActualTemp = parcel.readString()
        actualTemperature = parcel.readString()
        coolTemp = parcel.readInt()
        heatTemp = parcel.readInt()
        coolTempMax = parcel.readInt()
        coolTempMin = parcel.readInt()
        heatTempMax = parcel.readInt()
        heatTempMin = parcel.readInt()
        // Each boolean travels as one byte where nonzero means true, matching the 1 or 0 written
        // in writeToParcel.
        autCoolHeatOn = parcel.readByte() != 0.toByte()
        isfanControlOn = parcel.readByte() != 0.toByte()
        isUseCelsius = parcel.readByte() != 0.toByte()
        isWinkConnection = parcel.readByte() != 0.toByte()
        isUsers_away = parcel.readByte() != 0.toByte()
        coolAllowed = parcel.readByte() != 0.toByte()
        heatAllowed = parcel.readByte() != 0.toByte()
        autoAllowed = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes the fields in the order the parcel constructor reads them, so a new field must be
     * added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(thermostat_id)
        parcel.writeString(mode)
        parcel.writeString(short_name)
        parcel.writeString(actualHumidity)
        parcel.writeString(ecoActualTemp)
        parcel.writeString(actualTemperature)
        parcel.writeInt(coolTemp)
        parcel.writeInt(heatTemp)
        parcel.writeInt(coolTempMax)
        parcel.writeInt(coolTempMin)
        parcel.writeInt(heatTempMax)
        parcel.writeInt(heatTempMin)
        parcel.writeByte(if (autCoolHeatOn) 1 else 0)
        parcel.writeByte(if (isfanControlOn) 1 else 0)
        parcel.writeByte(if (isUseCelsius) 1 else 0)
        parcel.writeByte(if (isWinkConnection) 1 else 0)
        parcel.writeByte(if (isUsers_away) 1 else 0)
        parcel.writeByte(if (coolAllowed) 1 else 0)
        parcel.writeByte(if (heatAllowed) 1 else 0)
        parcel.writeByte(if (autoAllowed) 1 else 0)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Integer mean of the two upper limits, rounded down by Int division: limits 90 and 90 give
     * 90, while 32 and 29 give 30.
     */
    fun getAutoMax(): Int {
        return (coolTempMax + heatTempMax) / 2
    }


    /**
     * Named CREATOR so that Android's Parcel machinery finds it as the class's static creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<ThermostatDetail> {
        override fun createFromParcel(parcel: Parcel): ThermostatDetail {
            return ThermostatDetail(parcel)
        }

        /**
         * Slots start null, and Parcel fills them when it reads an array.
         */
        override fun newArray(size: Int): Array<ThermostatDetail?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a ThermostatDetail from one thermostat JSON object section by section; a section
         * missing its key fields is skipped, and earlier values stay in place. Non-numeric runtime
         * values such as actualHumidity or actualTemperature sit outside the try block, so toFloat
         * or toInt throws NumberFormatException out of this method.
         */
        fun mapWithJSON(jsonObject: JSONObject): ThermostatDetail {
            var thermostatObj = ThermostatDetail()

            thermostatObj.name = jsonObject.optString("name")
            thermostatObj.desieredObject = jsonObject.optJSONObject("desired_state")
            if (thermostatObj.desieredObject == null) {
                thermostatObj.desieredObject = JSONObject()
            }

            // Tests the key on the source object rather than on desieredObject, which is never
            // null at this point.
            if (jsonObject.has("desired_state")) {
                // Units count as Celsius unless the text contains a lowercase f; contains is
                // case-sensitive, so "F" still counts as Celsius.
                thermostatObj.isUseCelsius =
                    !thermostatObj.desieredObject!!.optString("units").contains("f")

                thermostatObj.coolTemp = if (thermostatObj.isUseCelsius)
                    // A decimal set point is rounded. A missing or non-numeric set point keeps the
                    // current value.
                    thermostatObj.desieredObject!!.optString("max_set_point").toFloatOrNull()?.roundToInt() ?: thermostatObj.coolTemp
                else
                    Utility.convertCelciusToFahrenheit(
                        thermostatObj.desieredObject!!.optString("max_set_point")
                    )

                // Same rule as coolTemp: in Celsius the rounded min_set_point is used, otherwise
                // the raw string goes through Utility.convertCelciusToFahrenheit.
                thermostatObj.heatTemp = if (thermostatObj.isUseCelsius)
                    thermostatObj.desieredObject!!.optString("min_set_point").toFloatOrNull()?.roundToInt() ?: thermostatObj.heatTemp
                else
                    Utility.convertCelciusToFahrenheit(
                        thermostatObj.desieredObject!!.optString("min_set_point")
                    )

                thermostatObj.coolTempMax = if (thermostatObj.isUseCelsius) 32 else 90
                thermostatObj.coolTempMin = if (thermostatObj.isUseCelsius) 10 else 50
                thermostatObj.heatTempMax = if (thermostatObj.isUseCelsius) 32 else 90
                thermostatObj.heatTempMin = if (thermostatObj.isUseCelsius) 10 else 50

                thermostatObj.mode = thermostatObj.desieredObject!!.optString("mode")
                thermostatObj.short_name = thermostatObj.desieredObject!!.optString("short_name")

                // optString renders a JSON boolean true as "true", so both a boolean and a string
                // value match.
                thermostatObj.isUsers_away = thermostatObj.desieredObject!!.optString("users_away").contains("true")

                // Maps the mode text ignoring case: auto gives AUTO, cool_only COOL, heat_only
                // HEAT, aux OFF and eco COOL; any other value, including a missing mode, gives
                // AUTO.
                thermostatObj.modeSelected =
                    if (thermostatObj.desieredObject!!.optString("mode").equals("auto", ignoreCase = true))
                        Modes.AUTO
                    else if (thermostatObj.desieredObject!!.optString("mode").equals("cool_only", ignoreCase = true))
                        Modes.COOL
                    else if (thermostatObj.desieredObject!!.optString("mode").equals("heat_only", ignoreCase = true))
                        Modes.HEAT
                    else if (thermostatObj.desieredObject!!.optString("mode").equals("aux", ignoreCase = true))
                        Modes.OFF
                    else if (thermostatObj.desieredObject!!.optString("mode").equals("eco", ignoreCase = true))
                        Modes.COOL
                    else
                        Modes.AUTO

                // Runs after the mapping, so powered false overrides any mode with OFF; for
                // example, mode heat_only with powered false ends as OFF.
                if (thermostatObj.desieredObject!!.optString("powered")
                        .equals("false", ignoreCase = true)
                ) {
                    thermostatObj.modeSelected = Modes.OFF
                }
            }

            thermostatObj.thermostat_id = jsonObject.optString("thermostat_id")
            try {

                // optJSONObject returns null for a missing or non-object value, and the next check
                // swaps that for an empty object so later optString reads return empty text.
                thermostatObj.lastReading = jsonObject.optJSONObject("last_reading")
                if (thermostatObj.lastReading == null) {
                    thermostatObj.lastReading = JSONObject()
                }

                // Kept as the raw text of the reading, with no unit conversion.
                thermostatObj.actualTemperature =
                    thermostatObj.lastReading!!.optString("temperature")

                // Fan control is on unless has_fan reads "false" or "0". The settings below may
                // still turn it off.
                if (thermostatObj.lastReading!!.optString("has_fan") != "false") {
                    if (thermostatObj.lastReading!!.optString("has_fan") == "0") {
                        thermostatObj.isfanControlOn = false
                    } else {
                        thermostatObj.isfanControlOn = true
                    }
                } else {
                    thermostatObj.isfanControlOn = false
                }

                thermostatObj.isWinkConnection =
                    thermostatObj.lastReading!!.optString("powered").contains("1")
                thermostatObj.isWinkConnection =
                    thermostatObj.lastReading!!.optString("powered").contains("true")


                // A missing or non-array modes_allowed becomes an empty array, so the loop runs
                // zero times.
                var modesAllowedJsonObject = thermostatObj.lastReading!!.optJSONArray("modes_allowed")
                if (modesAllowedJsonObject == null)
                    modesAllowedJsonObject = JSONArray()

                for (k in 0 until modesAllowedJsonObject.length()) {
                    // opt returns Any?, so == matches only string entries equal to the exact
                    // lowercase text.
                    if (modesAllowedJsonObject.opt(k) == "cool_only") {
                        thermostatObj.coolAllowed = true
                    } else if (modesAllowedJsonObject.opt(k) == "heat_only") {
                        thermostatObj.heatAllowed = true
                    } else if (modesAllowedJsonObject.opt(k) == "auto") {
                        thermostatObj.autoAllowed = true
                    }
                }

            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            // Settings apply only when coolMaxTemp, coolMinTemp and heatMaxTemp are all present;
            // heatMinTemp is read without being checked.
            var settingsJsonObject = jsonObject.optJSONObject("settings")
            if (settingsJsonObject == null)
                settingsJsonObject = JSONObject()

            if (settingsJsonObject.has("coolMaxTemp") && settingsJsonObject.has("coolMinTemp") && settingsJsonObject.has(
                    "heatMaxTemp"
                )
            ) {
                // Replaces the units chosen from desired_state, and here only text containing true
                // turns Celsius on.
                thermostatObj.isUseCelsius =
                    settingsJsonObject.optString("useCelsius").contains("true")

                // Each limit is parsed as an integer and passed through Utility.divideTempByTen.
                // In Celsius it also goes through Utility.convertFahrenheitToCelcius and
                // roundToInt, which rounds halves up: a converted 23.5 becomes 24 and 23.4 becomes
                // 23.
                thermostatObj.coolTempMax = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(settingsJsonObject.optString("coolMaxTemp")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(settingsJsonObject.optString("coolMaxTemp")))

                thermostatObj.coolTempMin = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(settingsJsonObject.optString("coolMinTemp")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(settingsJsonObject.optString("coolMinTemp")))

                thermostatObj.heatTempMax = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(settingsJsonObject.optString("heatMaxTemp")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(settingsJsonObject.optString("heatMaxTemp")))

                thermostatObj.heatTempMin = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(settingsJsonObject.optString("heatMinTemp")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(settingsJsonObject.optString("heatMinTemp")))

                thermostatObj.autCoolHeatOn =
                    settingsJsonObject.optString("autoHeatCoolFeatureEnabled").contains("true")

                // Replaces mode and modeSelected from desired_state, including an OFF set there
                // for powered false.
                thermostatObj.mode = settingsJsonObject.optString("hvacMode")

                // Maps hvacMode ignoring case: auto, cool, heat and off map to their own modes,
                // eco maps to COOL and any other value to AUTO.
                thermostatObj.modeSelected =
                    if (settingsJsonObject.optString("hvacMode").equals("auto", ignoreCase = true))
                        Modes.AUTO
                    else if (settingsJsonObject.optString("hvacMode").equals("cool", ignoreCase = true))
                        Modes.COOL
                    else if (settingsJsonObject.optString("hvacMode").equals("heat", ignoreCase = true))
                        Modes.HEAT
                    else if (settingsJsonObject.optString("hvacMode").equals("off", ignoreCase = true))
                        Modes.OFF
                    else if (settingsJsonObject.optString("hvacMode").equals("eco", ignoreCase = true))
                        Modes.COOL
                    else
                        Modes.AUTO

                // Can only turn fan control off, never back on, and needs the exact lowercase text
                // false.
                if (settingsJsonObject.optString("fanControlRequired") == "false") {
                    thermostatObj.isfanControlOn = false
                }
            }

            var runtimeJsonObject: JSONObject? = jsonObject.optJSONObject("runtime")
            runtimeJsonObject = runtimeJsonObject ?: JSONObject()

            // Runtime values apply only when desiredCool, desiredHeat and actualHumidity are all
            // present, and they use isUseCelsius as the sections above left it.
            if (runtimeJsonObject.has("desiredCool")
                && runtimeJsonObject.has("desiredHeat")
                && runtimeJsonObject.has("actualHumidity")
            ) {
                // Replaces the desired_state set points using the same integer parse,
                // divideTempByTen and optional Celsius conversion as the settings limits.
                thermostatObj.coolTemp = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(runtimeJsonObject.optString("desiredCool")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(runtimeJsonObject.optString("desiredCool")))

                thermostatObj.heatTemp = if (thermostatObj.isUseCelsius)
                    Utility.convertFahrenheitToCelcius("" + Utility.divideTempByTen(parseInt(runtimeJsonObject.optString("desiredHeat")))).roundToInt()
                else
                    Utility.divideTempByTen(parseInt(runtimeJsonObject.optString("desiredHeat")))

                // String.format here uses the default locale, so the decimal separator can be a
                // comma; toFloat throws NumberFormatException on non-numeric humidity.
                thermostatObj.actualHumidity = String.format(
                    "%.1f",
                    if (thermostatObj.isUseCelsius)
                        Utility.convertFahrenheitToCelcius(runtimeJsonObject.optString("actualHumidity")).toString().toFloat()
                    else
                        runtimeJsonObject.optString("actualHumidity").toFloat()
                )

                // actualTemperature is not among the checked keys, so a missing or non-integer
                // value makes toInt throw. The Celsius branch converts the value and passes the
                // result through parseInt, while the Fahrenheit branch keeps one decimal place
                // through toDecimalPlaces.
                thermostatObj.ecoActualTemp =
                    if (thermostatObj.isUseCelsius)
                        parseInt(
                            Utility.convertFahrenheitToCelcius(Utility.divideTempByTenFloat(
                                runtimeJsonObject.optString("actualTemperature").toInt()
                            ).toString()).toString()
                        ).toString()
                    else
                        Utility.divideTempByTenFloat(runtimeJsonObject.optString("actualTemperature").toInt())
                            .toString().toDecimalPlaces(1)


                // Only auto and on change fanState; any other value keeps the default AUTO.
                if (runtimeJsonObject.optString("desiredFanMode") == "auto") {
                    thermostatObj.fanState = FanOption.AUTO
                } else if (runtimeJsonObject.optString("desiredFanMode") == "on") {
                    thermostatObj.fanState = FanOption.FAN_ON
                }

                // Index 0 of the range array sets the minimum and index 1 the maximum. A shorter
                // or non-array value leaves the matching limits unchanged, so a one-element array
                // sets only heatTempMin.
                if (runtimeJsonObject.has("desiredHeatRange")) {

                    var heatRangeArray = runtimeJsonObject.optJSONArray("desiredHeatRange")
                    if (heatRangeArray == null)
                        heatRangeArray = JSONArray()

                    if (heatRangeArray.length() > 0) {
                        thermostatObj.heatTempMin = if (thermostatObj.isUseCelsius)
                            Utility.convertFahrenheitToCelcius(Utility.divideTempByTen(parseInt(heatRangeArray.optString(0))).toString()).roundToInt() else Utility.divideTempByTen(
                            parseInt(heatRangeArray.optString(0))
                        )
                    }

                    if (heatRangeArray.length() > 1) {
                        thermostatObj.heatTempMax = if (thermostatObj.isUseCelsius) Utility.convertFahrenheitToCelcius(Utility.divideTempByTen(parseInt(heatRangeArray.optString(1))).toString()).roundToInt() else Utility.divideTempByTen(
                            parseInt(heatRangeArray.optString(1))
                        )
                    }
                }

                // Same rule for the cool limits: index 0 sets coolTempMin and index 1 sets
                // coolTempMax.
                if (runtimeJsonObject.has("desiredCoolRange")) {

                    var coolRangeArray = runtimeJsonObject.optJSONArray("desiredCoolRange")
                    if (coolRangeArray == null)
                        coolRangeArray = JSONArray()

                    if (coolRangeArray.length() > 0) {
                        thermostatObj.coolTempMin = if (thermostatObj.isUseCelsius)
                            Utility.convertFahrenheitToCelcius(Utility.divideTempByTen(parseInt(coolRangeArray.optString(0))).toString()).roundToInt() else Utility.divideTempByTen(
                            parseInt(coolRangeArray.optString(0))
                        )
                    }

                    if (coolRangeArray.length() > 1) {
                        thermostatObj.coolTempMax = if (thermostatObj.isUseCelsius)
                            Utility.convertFahrenheitToCelcius(Utility.divideTempByTen(parseInt(coolRangeArray.optString(1))).toString()).roundToInt() else Utility.divideTempByTen(
                            parseInt(coolRangeArray.optString(1))
                        )
                    }
                }
            }

            // A missing or non-array events value yields an empty array, and eventsList stays
            // null.
            var jsonArray: JSONArray? = jsonObject.optJSONArray("events")
            jsonArray = jsonArray ?: JSONArray()


            for (i in 0 until jsonArray.length()) {
                // For an entry that is not an object, optJSONObject returns null, and the
                // optString call on it then throws NullPointerException.
                val obj = jsonArray.optJSONObject(i)
                if (obj.optString("name") == "auto") {
                    val event = jsonArray.optJSONObject(i)
                    // Each match overwrites eventsList, so the last entry named auto wins; Events
                    // is an inner class and is therefore created through thermostatObj.
                    thermostatObj.eventsList = thermostatObj.Events(event)

                }
            }


            return thermostatObj
        }
    }

    /**
     * Start and end of one scheduled event, read as text from the event JSON; position is computed
     * once at construction and does not follow later changes to the strings.
     */
    inner class Events {

        var startDate: String
        var startTime: String
        var endDate: String
        var endTime: String
        var position: Int

        constructor(jsonObject: JSONObject) {
            startDate = jsonObject.optString("startDate")
            startTime = jsonObject.optString("startTime")
            endDate = jsonObject.optString("endDate")
            endTime = jsonObject.optString("endTime")
            // Missing keys reach Utility.parseStartEndTime as empty strings, and its result is
            // stored as position.
            position = Utility.parseStartEndTime(startDate, startTime, endDate, endTime)
        }
    }
}
