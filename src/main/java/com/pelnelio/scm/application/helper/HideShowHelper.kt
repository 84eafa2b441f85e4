/*
 * Keeps the feature names stored in the hide-show table and answers whether a given feature is
 * listed. Saving a list clears SCMCache's feature cache and then deletes and re-inserts all rows
 * in one background task. isShowFeature refills the cache from the database on its next call.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.data.database.entities.HideShowData
import java.util.concurrent.Callable

object HideShowHelper {

    fun insetUpdateHideShowDataList(hideShowDataList: ArrayList<HideShowData>) {
        clearHideShowCache()

        val callable = Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.hideShowDAO.deleteHideShowConfig()
            GlobalAccess.getInstance()!!.sCMDatabase.hideShowDAO.insertOrUpdateHideShowData(hideShowDataList)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun isShowFeature(featureName: String): Boolean {
        // An empty table leaves the cache empty, so each call queries again and every feature
        // reads as not shown.
        if (SCMCache.hideShowCache.size <= 0) {
            val tempList = getHideShowDataList()

            for (i in tempList.indices) {
                SCMCache.hideShowCache.add(tempList[i].featureName)
            }
        }

        return SCMCache.hideShowCache.contains(featureName)
    }

    fun clearHideShowCache() {
        SCMCache.hideShowCache.clear()
    }


    fun getHideShowDataList(): ArrayList<HideShowData> {
        val callable = Callable<ArrayList<HideShowData>> {
            GlobalAccess.getInstance()!!.sCMDatabase.hideShowDAO.getAll() as ArrayList<HideShowData>
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }
}
