/*
 * Resolves metric-system settings by key from the in-memory SCMCache map, filling that map from
 * the metric-system table the first time it is found empty. Inserts and deletes go straight to the
 * database and leave the cache as it is, so new values are not seen while the cache holds entries.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.data.database.entities.GetMetricSystemData
import java.util.concurrent.Callable

object MetricSystemHelper {

    fun getMetric(metricKey:String):String{
        // This pattern is returned whenever the key is absent or its value is null, even after a
        // reload.
        var metricDateFormat = "MM/dd/yy" //Reset to default to avoid any issue
        if(SCMCache.metricCache.isEmpty()){
            getMetricSystemDataList()
        }
        val cachedFormat = SCMCache.metricCache[metricKey] as String?
        if(cachedFormat != null){
            metricDateFormat = cachedFormat
        }
        return metricDateFormat
    }

    fun insertMetricSystemData(metricSystemData:ArrayList<GetMetricSystemData> ){
        val callable = Callable {
            GlobalAccess.instance!!.scmDatabase.metricSystemDAO.insertMetricSystemData(metricSystemData)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    private fun getMetricSystemDataList():ArrayList<GetMetricSystemData> {
        val callable = Callable {
            val list = GlobalAccess.instance!!.scmDatabase.metricSystemDAO.all
            val length = list.size
            for (i in 0 until length) {
                // Each row's key maps to its value, so with duplicate keys the last row wins.
                SCMCache.metricCache[list[i].key] = list[i].value
            }
            list as ArrayList<GetMetricSystemData>
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }

    fun deleteMetricSystemData(){
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.metricSystemDAO.deleteMetricSystemData() }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

}
