/*
 * Builds the request bodies for the usage, meter, high-usage alert, weather and compare endpoints
 * and sends each one through the inherited makePostRequest, passing along the caller's request
 * tag. Most methods read the account identifiers from Utility.getDefaultServiceAddress() each time
 * they run. Where that address is null, the `?: ""` form sends empty strings. The alert methods
 * read the user id from SharedUser login data instead. Integer selectors such as selectedDuration
 * and timeSpan are turned into endpoint-specific letter codes. The only state the methods share is
 * the lazily created parser.
 */
package com.pelnelio.scm.module.usage.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scmdataprovider.ResponseCallback

class UsageRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * The parser is built on first access and then reused for every request made by this
     * repository instance, and getApiParser hands it to BaseRepository.
     */
    private val usageParser: ApiParser by lazy { UsageParser() }
    override fun getApiParser(): ApiParser {
        return usageParser
    }

    // Energy type ids: 1 = electricity, 2 = water, 3 = gas, anything else = solar
    fun getUsageRates(requestTag: String, selectedDuration: Int) {
        val requestBody = HashMap<String, Any?>()

        // Any value outside 1–3 falls through to "PV". For example, 2 gives "W", and both 0 and 7
        // give "PV".
        requestBody["UsageType"] = when(selectedDuration){
            2 -> "W"
            3 -> "g"
            1 -> "e"
            else -> "PV"
        }
        // Each key calls getDefaultServiceAddress() separately, so each field falls back to "" on
        // its own when the address is null.
        requestBody["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        requestBody["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        requestBody["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
        requestBody["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest("https://myaccount.utility.example/API/Usage/GetCurrentRate", requestTag, requestBody)
    }

    /**
     * meterType is sent exactly as given, and this request sends no language code.
     */
    fun getAllMeter(requestTag: String, meterType: String) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        params["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        params["MeterType"] = meterType
        makePostRequest("https://myaccount.utility.example/API/Usage/GetMultiMeter", requestTag, params)
    }

    fun getUsage(requestTag: String, type: String, mode: String, timeSpan: Int, granularity: String, startDate: String, endDate: String, isInsightDashboard: Boolean, date: String, meterNumber: String) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.getLanguageCode()
        params["Type"] = type
        params["Mode"] = mode
        // A timeSpan of 4 sends an empty HourlyType, and every other value sends "H".
        params["HourlyType"] = if (timeSpan == 4) "" else "H"
        params["year"] = ""
        params["MultiAccountNumber"] = ""
        params["SeasonType"] = "0"
        params["IsLastTendays"] = false
        // Matching ignores case, so "All" or "ALL" sends an empty MeterNumber rather than the
        // literal text.
        if (meterNumber.equals("all", ignoreCase = true)) params["MeterNumber"] = "" else params["MeterNumber"] = meterNumber;
        params["IsCSR"] = false
        // The else branch overwrites the Mode and IsLastTendays values written above and deletes
        // MeterNumber, so those defaults must be set before this block. For example, timeSpan 4
        // yields UsageType "PV", IsLastTendays true, Mode "" and no MeterNumber key.
        when (timeSpan) {
            1 -> params["UsageType"] = "E"
            2 -> params["UsageType"] = "W"
            3 -> params["UsageType"] = "g"
            else -> {
                params["UsageType"] = "PV"
                params["IsLastTendays"] = true
                params["Mode"] = ""
                params.remove("MeterNumber")
            }
        }
        params["IsNetUsage"] = isInsightDashboard
        params["IsUSD"] = false
        params["GroupId"] = "0"
        params["Granularity"] = granularity
        params["DateFromDaily"] = ""
        params["DateToDaily"] = ""
        params["date"] = date
        // On the insight dashboard Direction is always empty. Otherwise timeSpan 4 gives "I", 3
        // gives "", and any other value gives "E".
        if (isInsightDashboard) {
            params["Direction"] = ""
        } else {
            if (timeSpan == 4) {
                params["Direction"] = "I"
            } else if (timeSpan == 3) {
                params["Direction"] = ""
            } else {
                params["Direction"] = "E"
            }
        }
        params["UsageOrGeneration"] = false
        params["IsEnterpriseUser"] = false
        params["UtilityId"] = "0"
        params["UserID"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        params["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        params["UtilityAccountNumber"] = Utility.getDefaultServiceAddress()?.utilityAccountNumber ?: ""
        makePostRequest("https://myaccount.utility.example/API/Usage/GetUsageGeneration", requestTag, params)
    }

    fun getHighUsageData(requestTag: String, timeSpan: Int) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.getLanguageCode()
        params["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber.clean()
        params["UserId"] = SharedUser.getLoginData()?.userIdUnsecure.clean()
        // This request hits the same endpoint as setHighUsageData. It uses Mode "2" where the
        // setter uses "1", and the setter also adds HighUsageSetting.
        params["Mode"] = "2"
        // If timeSpan is not 1, 2 or 3, no MeterType key is sent at all.
        when (timeSpan) {
            1 -> params["MeterType"] = "E"
            3 -> params["MeterType"] = "G"
            2 -> params["MeterType"] = "W"
        }
        makePostRequest("https://myaccount.utility.example/API/Usage/GetSetHighUsageAlert", requestTag, params)
    }

    fun setHighUsageData(requestTag: String, timeSpan: Int, usageDataSetting: String) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["LanguageCode"] = Utility.getLanguageCode()
        params["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber.clean()
        params["UserId"] = SharedUser.getLoginData()?.userIdUnsecure.clean()
        params["Mode"] = "1"
        when (timeSpan) {
            1 -> params["MeterType"] = "E"
            3 -> params["MeterType"] = "G"
            2 -> params["MeterType"] = "W"
        }
        // The setting string is forwarded unchanged, with no parsing or validation here.
        params["HighUsageSetting"] = usageDataSetting
        makePostRequest("https://myaccount.utility.example/API/Usage/GetSetHighUsageAlert", requestTag, params)
    }

    fun getWeatherData(requestTag: String, usageDataSet: UsageDataSet, filterSelection: UsageFilterData.FilterSelection) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        // Concatenating with "" turns the integer into text, so a selectedDuration of 3 is sent as
        // "3".
        params["WeatherType"] = "" + filterSelection.selectedDuration
        params["ZipCode"] = usageDataSet.zipCode
        params["WeatherFromDate"] = usageDataSet.weatherFromDate
        params["WeatherToDate"] = usageDataSet.weatherToDate
        params["CityName"] = usageDataSet.cityName
        params["StateName"] = usageDataSet.stateName
        params["CountryName"] = usageDataSet.countryName

        makePostRequest("https://myaccount.utility.example/API/Usage/GetWeatherData", requestTag, params)
    }

    /**
     * isCurrent sits before two required parameters, so a caller who wants its default must pass
     * usageType and compareType as named arguments.
     */
    fun getCompare(requestTag: String, selectedDuration: Int, isCurrent: Boolean = false, usageType: String, compareType: String) {
        val params: HashMap<String, Any?> = HashMap<String, Any?>()
        params["AccountNumber"] = Utility.getDefaultServiceAddress()?.accountNumber ?: ""
        params["UserId"] = Utility.getDefaultServiceAddress()?.userID ?: ""
        params["Type"] = usageType
        // 1 maps to "E", 2 to "W", 3 to "g", and anything else to "PV".
        when (selectedDuration) {
            1 -> params["MeterType"] = "E"
            2 -> {
                params["MeterType"] = "W"
                if (isCurrent) {
                    params["Mode"] = ""
                }
            }

            3 -> params["MeterType"] = "g"
            else -> params["MeterType"] = "PV"
        }
        params["IsCSR"] = false
        params["Mode"] = ""
        params["CompareMeType"] = compareType
        params["LanguageCode"] = Utility.getLanguageCode()
        // UtilityId is sent as the integer 0 here, whereas getUsage sends the string "0".
        params["UtilityId"] = 0
        makePostRequest("https://myaccount.utility.example/API/CompareMe/GetCompareMe", requestTag, params)
    }
}
