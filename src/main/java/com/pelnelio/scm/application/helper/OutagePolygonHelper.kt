/*
 * Saves and lists outage polygon theme rows through the outage polygon DAO. Each call is wrapped
 * in a Callable for CommonHelper.executeTaskAndReturnResult, and an empty list is the read's
 * default.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.OutagePolygonTheme
import java.util.concurrent.Callable

object OutagePolygonHelper {

    //This is done for inserting and updating Outage polygon data
    fun insertOrUpdateOutagePolygon(  outagePolygonThemeList: ArrayList<OutagePolygonTheme>){
        val callable = Callable {
            GlobalAccess.instance!!.scmDatabase.outagePolygonDAO.insertOrUpdateOutagePolygon(outagePolygonThemeList)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun getOutagePolygonDataList() : ArrayList<OutagePolygonTheme> {
        val callable = Callable {
            // The DAO's list is cast to ArrayList to match the declared return type.
            GlobalAccess.instance!!.scmDatabase.outagePolygonDAO.all as ArrayList<OutagePolygonTheme>
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }
}
