/*
 * Answers whether the current role holds a named read right. On first use it loads that role's
 * right names from the database into SCMCache.readRightRoleCache, and it also accepts any name in
 * a local whitelist. Storing a new role list empties that cache first, so the next checkAccess
 * call reads the table again.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData
import java.util.concurrent.Callable

object ReadRightRoleHelper {


    private val whitelist: ArrayList<String> = ArrayList()

    private fun getReadRightRoleListByRoleId(roleId: Int): ArrayList<GetReadRightRoleData> {
        // Runs the DAO query through CommonHelper and passes an empty list as the fallback
        // argument.
        return CommonHelper.executeTaskAndReturnResult<ArrayList<GetReadRightRoleData>>(
                Callable { GlobalAccess.getInstance()!!.sCMDatabase.readRightRoleDAO.getRolesByRoleId(roleId) as ArrayList<GetReadRightRoleData> },
                ArrayList()
        )
    }

    fun checkAccess(access: String): Boolean {
        // An empty cache counts as not loaded, so a role with no rights queries the database on
        // every call.
        if (SCMCache.readRightRoleCache.size <= 0) {
            // The role id comes from preferences and falls back to 1 when none is stored.
            val data = getReadRightRoleListByRoleId(PreferenceHelper.getPreference("com.pelnelio.scm.read_right_role_id", 1))
            if (data.size > 0) {
                for (i in 0 until data.size) {
                    SCMCache.readRightRoleCache.add(data[i].rightName)
                }
            }
        }
        return SCMCache.readRightRoleCache.contains(access) || whitelist.contains(access)
    }

    fun insertOrUpdateReadRightRoleData(readRightRoleDataList: ArrayList<GetReadRightRoleData>) {
        clearReadRightRoleCache()
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            // Old rows are deleted before the insert, so the table holds only the new role list.
            GlobalAccess.getInstance()!!.sCMDatabase.readRightRoleDAO.deleteRoles()
            GlobalAccess.getInstance()!!.sCMDatabase.readRightRoleDAO.insertOrUpdateReadRightRoleData(readRightRoleDataList)
        }, Unit)
    }

    fun clearReadRightRoleCache() {
        SCMCache.readRightRoleCache.clear()
    }

}
