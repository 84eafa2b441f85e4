/*
 * Exposes bill, comparison, ways-to-save and home-report data to the UI as LiveData. Each request
 * method passes a fixed tag to one of three lazily created repositories. onAPIResponse switches on
 * that same tag, so the tag decides which stream a result lands in. A success fills the matching
 * private MutableLiveData after casting the payload to that stream's type, and an error goes to
 * errorObserver. Callers observe the read-only getters and then call the matching request method.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.efficiency.model.WaysToSaveData
import com.pelnelio.scm.module.efficiency.myhomereport.models.GetBillData
import com.pelnelio.scm.module.efficiency.myhomereport.models.HomeReport
import com.pelnelio.scm.module.efficiency.myhomereport.repository.MyHomeReportRepository
import com.pelnelio.scm.module.usage.model.CompareDataSet
import com.pelnelio.scm.module.usage.network.UsageRepository
import com.pelnelio.scm.module.waystosave.waystosavesubmodule.network.EfficiencyRepository
import com.pelnelio.scmdataprovider.model.AppData

import java.util.ArrayList

class MyHomeReportViewModel : BaseViewModel() {

    /**
     * Each repository is built only on first use and is constructed with this view model.
     */
    private val myHomeRepository by lazy { MyHomeReportRepository(this) }
    private val usageRepository by lazy { UsageRepository(this) }
    private val efficiencyRepo by lazy { EfficiencyRepository(this) }
    private val billData = MutableLiveData<GetBillData>()
    private val compareDataResult = MutableLiveData<CompareDataSet>()
    private val efficiencyDataList = MutableLiveData<ArrayList<WaysToSaveData>>()
    private val homeReport = MutableLiveData<HomeReport>()


    /**
     * A success whose tag matches none of the four cases, and a null response, are dropped without
     * touching any stream.
     */
    override fun onAPIResponse(tag: String?, response: AppData<out Any>?) {
        when (response) {
            is AppData.Success<*> -> {
                when (tag) {

                    "GET_BILL_DATA" -> {
                        // The cast throws ClassCastException if the payload under this tag is not
                        // a GetBillData.
                        billData.value = response.data as GetBillData
                    }
                    "GET_COMPARE" -> {
                        compareDataResult.value = response.data as CompareDataSet
                    }
                    "GET_EFFICIENCY" -> {
                        // Generic element types are erased at runtime, so this cast checks only
                        // that the payload is an ArrayList.
                        @Suppress("UNCHECKED_CAST")
                        efficiencyDataList.setValue(response.data as ArrayList<WaysToSaveData>)
                    }
                    "GET_ENERGY_EFFICIENCY_REPORT" -> {
                        homeReport.setValue(response.data as HomeReport)
                    }

                }
            }
            is AppData.Error -> {
                // The tag is kept with the failure so observers of errorObserver can tell which
                // request failed.
                errorObserver.value = ErrorObserver(tag, response.errMessage, response.errorCode)
            }
            null -> {}
        }
    }

    fun getBillData() {
        myHomeRepository.getBillData("GET_BILL_DATA")
    }

    fun getBillDataAsLiveData(): LiveData<GetBillData> = billData

    /**
     * flag defaults to false, but usageType and compareType follow it without defaults, so a
     * caller that omits flag must pass those two by name.
     */
    fun getCompare(index: Int, flag: Boolean = false, usageType: String, compareType: String) {
        usageRepository.getCompare(
            "GET_COMPARE",
            index,
            flag,
            usageType,
            compareType
        )
    }

    fun getCompareDataResultAsLiveData(): LiveData<CompareDataSet> = compareDataResult

    fun getEfficiencyData(catId: String) {
        efficiencyRepo.getWaysToSaveData("GET_EFFICIENCY", catId)
    }

    fun getEfficiencyDataReport(serviceCode: String) {
        myHomeRepository.getEfficiencyDataReport("GET_ENERGY_EFFICIENCY_REPORT", serviceCode)
    }

    fun getEfficiencyDataReportAsLiveData(): LiveData<HomeReport> = homeReport

    /**
     * Delivers the list requested by getEfficiencyData under the GET_EFFICIENCY tag.
     */
    fun getEfficiencyDetailAsLiveData(
    ): LiveData<ArrayList<WaysToSaveData>> {
        return efficiencyDataList
    }

}
