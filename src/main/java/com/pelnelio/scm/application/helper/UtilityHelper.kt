/*
 * Wraps the utility table's DAO calls. Each call runs through
 * CommonHelper.executeTaskAndReturnResult with Unit or null as the fallback, and ids default to 0
 * when omitted.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.GetUtilityData
import java.util.concurrent.Callable

object UtilityHelper {

    /**
     * Deletes only the rows for the given id, while deleteAllUtilityData clears the table.
     */
    fun deleteUtilityDataByUtilityId(utilityId: Int = 0) {
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.utilityDao.deleteUtilityDataByUtilityId(utilityId)
        }, Unit)
    }

    /**
     * The result is nullable, so callers must handle a missing utility record.
     */
    fun getUtilityInfo(utilityId: Int = 0): GetUtilityData? {
        return CommonHelper.executeTaskAndReturnResult(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.utilityDao.getUtilityDataByUtilityId(utilityId)
        }, null)
    }

    fun insertOrUpdateUtilityData(utilityDataList: ArrayList<GetUtilityData>) {
        // No delete step runs before this write; call deleteAllUtilityData first to start from an
        // empty table.
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.utilityDao.insertOrUpdateUtilityData(utilityDataList)
        }, Unit)
    }

    fun deleteAllUtilityData() {
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.utilityDao.deleteUtilityData()
        }, Unit)
    }

}
