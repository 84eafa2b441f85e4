/*
 * Sends usage-screen requests to UsageRepository and delivers the results to the screen through
 * LiveData. Each request method passes a fixed string key such as "GET_USAGE". onAPIResponse uses
 * that key to decide which MutableLiveData receives a successful result. A failure goes instead to
 * errorObserver from BaseViewModel, together with the key. Every request pairs with a read-only
 * LiveData accessor, so the screen should observe the accessor and then call the request.
 */
package com.pelnelio.scm.module.usage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.model.HighUsageData
import com.pelnelio.scm.module.usage.model.UsageDataSet
import com.pelnelio.scm.module.usage.model.UsageFilterData
import com.pelnelio.scm.module.usage.model.UsageMeterData
import com.pelnelio.scm.module.usage.model.UsageRatesData
import com.pelnelio.scm.module.usage.model.WeatherData
import com.pelnelio.scm.module.usage.network.UsageRepository
import com.pelnelio.scmdataprovider.model.AppData
import java.util.ArrayList

class UsageViewModel : BaseViewModel() {

    /**
     * Built lazily on the first request and given this view model.
     */
    private val usageRepository: UsageRepository by lazy {
        UsageRepository(this)
    }
    private val compareDataResult = MutableLiveData<CompareDataSet>()
    private val usageDataResult = MutableLiveData<UsageDataSet>()
    private val highUsageData = MutableLiveData<HighUsageData>()
    private val setHighUsageData = MutableLiveData<String>()
    private val meterDataResult = MutableLiveData<ArrayList<UsageMeterData>>()
    private val usageRatesDataResult = MutableLiveData<ArrayList<UsageRatesData>>()
    private val weatherDataResult = MutableLiveData<ArrayList<WeatherData>>()


    /**
     * The key strings here must match the ones the request methods pass; a null or unknown key on
     * success is dropped silently. Compare and usage data are cast without checks and throw on a
     * different type. High-usage results are type-checked first, and a mismatched payload is
     * ignored without any error.
     */
    override fun onAPIResponse(urlName: String?, item: AppData<out Any>) {
        when (item) {
            is AppData.Success<*> -> {
                urlName?.run {
                    when (urlName) {
                        "GET_COMPARE" -> {
                            compareDataResult.value = item.data as CompareDataSet
                        }
                        "SET_HIGH_USAGE_DATA" -> {
                            // If the payload is not a String, no value is posted and observers
                            // hear nothing.
                            if (item.data is String)
                                setHighUsageData.value = item.data as String
                        }
                        "GET_WEATHER_DATA" -> {
                            // Only ArrayList is checked at runtime, not the element type; a wrong
                            // element type fails later, in the observer that reads the items.
                            @Suppress("UNCHECKED_CAST")
                            weatherDataResult.value = item.data as ArrayList<WeatherData>
                        }
                        "GET_USAGE_METER" -> {
                            @Suppress("UNCHECKED_CAST")
                            meterDataResult.value = item.data as ArrayList<UsageMeterData>
                        }
                        "GET_USAGE_RATES" -> {
                            @Suppress("UNCHECKED_CAST")
                            usageRatesDataResult.value = item.data as ArrayList<UsageRatesData>
                        }
                        "GET_USAGE" -> {
                            usageDataResult.value = item.data as UsageDataSet
                        }
                        "GET_HIGH_USAGE_DATA" -> {
                            if (item.data is HighUsageData)
                                highUsageData.value = item.data as HighUsageData
                        }
                    }
                }
            }
            is AppData.Error -> {
                // Errors are posted even when urlName is null, so observers must handle a null
                // key.
                errorObserver.value = ErrorObserver(urlName, (item.errMessage), item.errorCode)
            }
        }
    }

    fun getAllMeters(meterType: String) {
        usageRepository.getAllMeter("GET_USAGE_METER", meterType)
    }

    fun getUsageDataResultAsLiveData(): LiveData<UsageDataSet> {
        return usageDataResult
    }

    /**
     * This result is exposed as a property, while the other results are exposed as getter
     * functions.
     */
    val highUsageDataResultAsLiveData: LiveData<HighUsageData>
        get() = highUsageData

    fun getHighUsageData(acctNum: Int) {
        usageRepository.getHighUsageData("GET_HIGH_USAGE_DATA", acctNum)
    }

    /**
     * Because required parameters follow isUseYearlyComparison, a caller can leave out its default
     * of false only by passing usageType and compareType as named arguments.
     */
    fun getCompare(
        baseYearMonth: Int,
        isUseYearlyComparison: Boolean = false,
        usageType: String, compareType: String
    ) {
        usageRepository.getCompare(
            "GET_COMPARE",
            baseYearMonth,
            isUseYearlyComparison,
            usageType, compareType
        )
    }

    fun getCompareDataResultAsLiveData(): LiveData<CompareDataSet> {
        return compareDataResult
    }

    /**
     * The response String is posted to the private field of the same name and read through
     * setHighUsageDataResultAsLiveData.
     */
    fun setHighUsageData(accNo: Int, usageDataSetting: String) {
        usageRepository.setHighUsageData(
            "SET_HIGH_USAGE_DATA",
            accNo, usageDataSetting
        )
    }

    fun setHighUsageDataResultAsLiveData(): LiveData<String> {
        return setHighUsageData
    }

    fun getMeterDataResultAsLiveData(): LiveData<ArrayList<UsageMeterData>> {
        return meterDataResult
    }

    /**
     * Results arrive in usageRatesDataResult under the key "GET_USAGE_RATES".
     */
    fun getUsageRates(accId: Int) {
        usageRepository.getUsageRates("GET_USAGE_RATES", accId)
    }

    fun getUsageRatesDataResultAsLiveData(): LiveData<ArrayList<UsageRatesData>> {
        return usageRatesDataResult
    }

    /**
     * The weather list posted to weatherDataResult comes from the repository given this usage set
     * and filter.
     */
    fun getWeatherData(
        usageDataSet: UsageDataSet,
        filterSelection: UsageFilterData.FilterSelection
    ) {
        usageRepository.getWeatherData("GET_WEATHER_DATA", usageDataSet, filterSelection)
    }

    /**
     * Every argument is passed to the repository in the same order; meterNumber defaults to an
     * empty string when it is omitted.
     */
    fun getUsage(
        type: String,
        mode: String,
        lastYearMonth: Int,
        granularity: String,
        startDate: String,
        endDate: String,
        fromYear: Boolean,
        date: String,
        meterNumber: String = ""
    ) {
        usageRepository.getUsage(
            "GET_USAGE",
            type,
            mode,
            lastYearMonth,
            granularity,
            startDate,
            endDate,
            fromYear,
            date,
            meterNumber
        )
    }

    /**
     * The value is posted only after a successful "GET_WEATHER_DATA" response with an ArrayList
     * payload.
     */
    fun getWeatherDataResultAsLiveData(): LiveData<ArrayList<WeatherData>> {
        return weatherDataResult
    }

}
