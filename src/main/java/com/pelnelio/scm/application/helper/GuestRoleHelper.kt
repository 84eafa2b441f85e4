/*
 * Reads and saves guest roles in the app database, running each query on a separate thread through
 * CommonHelper and waiting for the result. getGuestRoles fills SCMCache's role list from the
 * database only while that list is null or empty. It then returns the cached list itself, so
 * callers share it. clearReadRightRoleCache empties the list so the next call reloads it.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.SCMCache
import com.pelnelio.scm.application.data.database.entities.GuestRole
import java.util.concurrent.Callable

object GuestRoleHelper {

    fun getGuestRoleById(roleId: Int): ArrayList<GuestRole> {
        val callable = Callable<ArrayList<GuestRole>> {
            // A null result from the DAO becomes an empty list.
            val tempList: ArrayList<GuestRole>? = GlobalAccess.getInstance()!!.sCMDatabase.guestRoleDao.getRoleById(roleId) as ArrayList<GuestRole>?
            tempList ?: ArrayList()
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }

    fun getGuestRoles(): ArrayList<GuestRole> {
        val cache = SCMCache.INSTANCE
        if (cache.guestRoleCache.isNullOrEmpty()) {
            val callable = Callable<ArrayList<GuestRole>> {
                val tempList: ArrayList<GuestRole>? = GlobalAccess.getInstance()!!.sCMDatabase.guestRoleDao.roles as ArrayList<GuestRole>?
                tempList ?: ArrayList()
            }
            // When the database has no roles the cache stays empty, so every later call queries
            // again.
            cache.guestRoleCache.addAll(CommonHelper.executeTaskAndReturnResult(callable, ArrayList()))
        }

        return cache.guestRoleCache
    }

    fun insertOrUpdateGuestRoles(guestRoles: ArrayList<GuestRole>) {
        val callable = Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.guestRoleDao.insertOrUpdateRoles(guestRoles)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun clearReadRightRoleCache() {
        SCMCache.guestRoleCache.clear()
    }
}
