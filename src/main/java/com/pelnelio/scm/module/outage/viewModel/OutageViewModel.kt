/*
 * Fetches current outages, planned outages and query searches through OutageRepository and
 * publishes each result on its own LiveData. Each request carries a tag string. When the response
 * comes back through onAPIResponse, the same tag picks which LiveData receives the payload, and
 * any error goes to errorObserver instead. Screens start a request with one of the get methods and
 * then observe the matching read-only LiveData property.
 */
package com.pelnelio.scm.module.outage.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver
import com.pelnelio.scm.application.viewmodels.BaseViewModel
import com.pelnelio.scm.module.outage.model.CurrentOutageResponse
import com.pelnelio.scm.module.outage.model.PlannedOutageResponse
import com.pelnelio.scm.module.outage.network.OutageRepository
import com.pelnelio.scmdataprovider.model.AppData

class OutageViewModel : BaseViewModel() {

    //region Vars
    private val outageRepo by lazy { OutageRepository(this) }
    //endregion

    //region LiveData
    private val currentOutageData = MutableLiveData<CurrentOutageResponse>()
    private val plannedOutageData = MutableLiveData<PlannedOutageResponse>()
    private val searchByQueryOutageData = MutableLiveData<CurrentOutageResponse>()
    //endregion

    fun getSearchByQueryOutageData(query: String, searchCriteria: Int) {
        // Criteria 0 searches current outages under the search tag; any other value uses the
        // planned tag, so its result lands in plannedOutageDataAsLiveData rather than in the
        // search LiveData.
        if (searchCriteria == 0) getOutageRepo().getCurrentOutageData("OUTAGE_SEARCH_BY_QUERY_TAG", query, )
        else getOutageRepo().getPlannedOutageData("OUTAGE_PLANNED_TAG", query)
    }

    /**
     * Success payloads with an unknown tag are dropped. Each cast assumes the tag matches the
     * response type, and setting value requires the main thread.
     */
    override fun onAPIResponse(apiTag: String?, data: AppData<Any>) {
        if (data is AppData.Success<*>) {
            when (apiTag) {
                "OUTAGE_CURRENT_TAG" -> {
                    currentOutageData.value = data.data as CurrentOutageResponse
                }
                "OUTAGE_PLANNED_TAG" -> {
                    plannedOutageData.value = data.data as PlannedOutageResponse
                }
                "OUTAGE_SEARCH_BY_QUERY_TAG" -> {
                    searchByQueryOutageData.value = data.data as CurrentOutageResponse
                }
            }
        } else if (data is AppData.Error) {
            errorObserver.value = ErrorObserver(apiTag, data.errMessage, data.errorCode)
        }
    }


    //region Outage Get Repo
    @JvmName("outageRepository")
    private fun getOutageRepo(): OutageRepository {
        return outageRepo
    }
    //endregion

    //region Outage Current Get Repo
    fun getCurrentOutageData() {
        getOutageRepo().getCurrentOutageData("OUTAGE_CURRENT_TAG")
    }

    val currentOutageDataAsLiveData: LiveData<CurrentOutageResponse>
        get() = currentOutageData
    //endregion

    //region Outage Planned Get Repo
    fun getPlannedOutageData() {
        getOutageRepo().getPlannedOutageData("OUTAGE_PLANNED_TAG")
    }

    val plannedOutageDataAsLiveData: LiveData<PlannedOutageResponse>
        get() = plannedOutageData
    //endregion

    //region Outage Search By Query Observer
    val searchByQueryOutageDataAsLiveData: LiveData<CurrentOutageResponse>
        get() = searchByQueryOutageData
    //endregion
}
