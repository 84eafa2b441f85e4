package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData
import com.pelnelio.scm.application.utils.isNonEmptyString
import java.util.concurrent.Callable

object LastUpdatedHelper {

    /**
     * Return api last updated time from master table
     */
    fun getLastUpdatedDateFromMasterTable(moduleId: String):String?{
        // A missing row yields an empty string instead of null, so callers can treat null and
        // empty alike.
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.lastUpdatedApi.getALlUpdatedApi(moduleId)?.lastUpdated?:""  }
        return CommonHelper.executeTaskAndReturnResult(callable, "")
    }

    /**
     * Insert/ update last updated api data to the master table
     * data: LastUpdatedApiData
     */
    fun insertOrUpdateMasterData(data:LastUpdatedApiData){
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.lastUpdatedApi.insertOrUpdateData(data) }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    // To check if api is updated or not
    // if return boolean is true that means we need to call api
    // else need to fetch data from master table
    fun isApiLastUpdatedDateChanged(moduleId: String):Boolean{
        // Compares this table's stored date with the date MasterHelper stores for the same
        // moduleId.
        val responseAPILastUpdatedDate = getLastUpdatedDateFromMasterTable(moduleId)
        val localAPILastUpdatedDate = MasterHelper.getLastUpdatedDateFromMasterTable(moduleId)
       // An empty or null date here always counts as changed, forcing the API call. The comparison
       // ignores case.
       return if(responseAPILastUpdatedDate.isNonEmptyString()){
           !responseAPILastUpdatedDate.equals(localAPILastUpdatedDate, true)
       }else{
           true
       }
    }
}
