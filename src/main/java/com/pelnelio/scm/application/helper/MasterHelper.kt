/*
 * Reads and writes per-module last-updated stamps in the master table. It compares a stamp from
 * the API against the stored one to decide whether the module's data must be fetched again.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.MasterData
import com.pelnelio.scm.application.utils.isNonEmptyString
import java.util.concurrent.Callable

object MasterHelper {

    fun getLastUpdatedDateFromMasterTable(moduleId: String): String? {
        // A missing row maps to an empty string, which isLastUpdatedDateChanged treats as changed.
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.masterApiDao.getMasterData(moduleId)?.lastUpdated?:"" }
        return CommonHelper.executeTaskAndReturnResult(callable, "")
    }

    fun insertOrUpdate(masterData:MasterData){
        val callable = Callable {  GlobalAccess.instance!!.scmDatabase.masterApiDao.insertOrUpdateData(masterData) }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun insertOrUpdateMasterData(data:ArrayList<MasterData>){
        val callable = Callable {  GlobalAccess.instance!!.scmDatabase.masterApiDao.insertMasterUrl(data) }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)

    }

    fun isLastUpdatedDateChanged(moduleId: String, currentAPIDate: String):Boolean{
        val localAPILastUpdatedDate = getLastUpdatedDateFromMasterTable(moduleId)
        // The comparison ignores case: stored "abc" against current "ABC" returns false, while an
        // empty or null stored stamp returns true.
        return if(localAPILastUpdatedDate.isNonEmptyString()){
            !localAPILastUpdatedDate.equals(currentAPIDate, true)
        }else{
            true
        }
    }
}
