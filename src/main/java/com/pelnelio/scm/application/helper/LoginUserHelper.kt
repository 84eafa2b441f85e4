/*
 * Wraps the login-user DAO so that each read or write becomes a Callable, which is handed to
 * CommonHelper.executeTaskAndReturnResult with a default value. Reads treat the first row returned
 * as the user. The list write deletes every stored user before inserting, so the table holds only
 * the last list saved.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.model.LogInUser
import java.util.concurrent.Callable

object LoginUserHelper {

    fun getUserByAccountNumber(accountNumber:String):LogInUser?{
        val callable = Callable {
            val userData = GlobalAccess.instance!!.scmDatabase.loginUserDao.getUserDataByAccountNumber(accountNumber)
            val user: LogInUser?
            if (userData != null && userData.isNotEmpty()) {
                user = userData[0]
            } else {
                user = null
            }
            user
        }
        return CommonHelper.executeTaskAndReturnResult(callable, null)
    }

    fun insertOrUpdateUpdate(list:List<LogInUser>?){
        val callable = Callable {
            // deleteUser runs its own task from inside this callable, so old rows are cleared
            // before the insert.
            deleteUser()
            GlobalAccess.instance!!.scmDatabase.loginUserDao.insertOrUpdateLabels(list)
        }
        CommonHelper.executeTaskAndReturnResult(callable,Unit)
    }

    fun updatePaymentConfig(utilityACcountNumber:String  ,defaultpaymentConfig: String){
        val callable = Callable { GlobalAccess.instance!!.scmDatabase.loginUserDao.updatePaymentConfig(utilityACcountNumber,defaultpaymentConfig)}
        CommonHelper.executeTaskAndReturnResult(callable, 0)

    }

    fun deleteUser(){
        val callable = Callable {
            GlobalAccess.instance!!.scmDatabase.loginUserDao.deleteLoginUserDalete()
        }
        CommonHelper.executeTaskAndReturnResult(callable,Unit)
    }

    fun getAllUser():List<LogInUser>?{
        val callable = Callable {
            val list = GlobalAccess.instance!!.scmDatabase.loginUserDao.getLoginUserData()
            // An empty list becomes null, so callers need only one null check.
            if (list != null && list.isNotEmpty()) list else null
        }
        return CommonHelper.executeTaskAndReturnResult(callable, null)
    }

    /**
     * Java callers see this as loginUser(), and each read queries the database again without
     * caching.
     */
    val loginUser @JvmName("loginUser") get() = getLoginUser()

    fun getLoginUser():LogInUser?{
        val callable = Callable {
            val user: LogInUser?
            val userData = GlobalAccess.instance!!.scmDatabase.loginUserDao.getLoginUserData()
            if (userData != null && userData.isNotEmpty()) {
                user = userData[0]
            } else {
                user = null
            }
            user
        }
        return CommonHelper.executeTaskAndReturnResult(callable, null)
    }
}
