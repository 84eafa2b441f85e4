/*
 * Reads and writes theme configuration rows by config id, running each DAO call through
 * CommonHelper.executeTaskAndReturnResult.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.GetThemeConfiguration
import java.util.concurrent.Callable

object ThemeConfigurationHelper {
    val THEME_COLOR_ID = 50
    val BUTTON_COLOR_ID = 48

    fun getThemeConfigurationByConfigId(configId: Int): GetThemeConfiguration? {
        // The result is nullable, with null passed as the fallback, so callers must handle a
        // missing configuration.
        return CommonHelper.executeTaskAndReturnResult(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.themeConfigurationDAO.getThemeByConfigId(configId)
        }, null)
    }

    fun insertOrUpdateThemeConfigurationData(themeConfigurationList: ArrayList<GetThemeConfiguration>) {
        // Unlike ReadRightRoleHelper, no delete step runs before this write.
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.themeConfigurationDAO.insertOrUpdateThemeConfigurationData(themeConfigurationList)
        }, Unit)
    }
}
