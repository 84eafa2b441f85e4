/*
 * Stores, clears and reads banner info rows in the app database. Each DAO call runs on its own
 * thread through CommonHelper, and the caller blocks until the call finishes.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.GetBannerURLInfo
import java.util.concurrent.Callable

object BannerInfoHelper {
    
    fun insetBannerInfoDataList(bannerInfoDataList: ArrayList<GetBannerURLInfo>) {
        val callable = Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.bannerInfoDAO.insertBannerInfoData(bannerInfoDataList)
        }
        // If the insert throws, the error is logged and Unit is returned.
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun deleteBannerInfoDataList() {
        val callable = Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.bannerInfoDAO.deleteBannerInfoData()
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun getBannerInfoDataList(): ArrayList<GetBannerURLInfo> {
        val callable = Callable<ArrayList<GetBannerURLInfo>> {
            // The cast needs getAll to return an ArrayList; a failing cast or query ends in an
            // empty list.
            GlobalAccess.getInstance()!!.sCMDatabase.bannerInfoDAO.getAll() as ArrayList<GetBannerURLInfo>
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }
}
