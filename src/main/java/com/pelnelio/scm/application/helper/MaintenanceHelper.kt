/*
 * Stores, clears and reads maintenance data through the maintenance DAO, with each call wrapped in
 * a Callable for CommonHelper.executeTaskAndReturnResult. Only the first stored row is returned on
 * read.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity
import java.util.concurrent.Callable

object MaintenanceHelper {

    fun insertMaintenanceData(maintenanceDataEntity: MaintenanceDataEntity){
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.maintenanceDao.insertMaintenanceData(maintenanceDataEntity)}
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun deleteMaintenanceData(){
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.maintenanceDao.deleteMaintenance() }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)

    }

    fun getMaintenanceData():MaintenanceDataEntity?{
        val callable = Callable {
            val dataEntity: MaintenanceDataEntity?
            val allData = GlobalAccess.instance!!.scmDatabase.maintenanceDao.getAll()
            // No null check is made on getAll() here, and an empty table yields null instead of an
            // entity.
            if (allData.isNotEmpty()) {
                dataEntity = allData[0]
            } else {
                dataEntity = null
            }
            dataEntity
        }
        return CommonHelper.executeTaskAndReturnResult(callable, null)
    }
}
