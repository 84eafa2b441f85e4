/*
 * Holds string constants for validation controls and wraps the mobile-validation DAO. It can read
 * one property value for a pair of control and property names, replace the whole set of rules in
 * one task, or list every row. Each database call is a Callable run through
 * CommonHelper.executeTaskAndReturnResult.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.MobileValidationData
import java.util.concurrent.Callable

object MobileValidationHelper {

    /**
     * These are control names that callers can pass as controlName to getPropertyValue.
     */
    const val USER_ID = "UserID"
    const val PASSWORD = "Password"
    const val C_PASSWORD = "CPassword"
    const val CUSTOMER_NO = "CustomerNo"
    const val SSN = "SSN"
    const val FID = "FID"
    const val DL = "DL"
    const val EMAIL = "Email"
    const val PHONE = "Phone"
    const val QUESTION = "Question"
    const val STREET_NO = "StreetNo"
    const val ZIP_CODE = "ZipCode"
    const val PHONE_TYPE = "PhoneType"
    const val ACCOUNT = "Account"
    const val METER_NUMBER = "MeterNumber"

    fun getPropertyValue(controlName: String, propertyName: String):String{
        val callable = Callable {
            val validationData = GlobalAccess.instance!!.scmDatabase.mobileValidationDao.getPropertyValue(controlName, propertyName)
            // No matching row gives an empty string, and with several matches only the first row's
            // value is used.
            if(validationData.isNullOrEmpty()){
                return@Callable ""
            }else{
                validationData.first().value
            }
        }
        return CommonHelper.executeTaskAndReturnResult(callable, "")
    }

    fun insetUpdateValidations(validations:ArrayList<MobileValidationData>){
        val callable = Callable {
            // Deleting first makes the stored rules exactly the new list, so rules missing from it
            // do not linger. Both steps run inside one task.
            GlobalAccess.instance!!.scmDatabase.mobileValidationDao.deleteAllValidations()
            GlobalAccess.instance!!.scmDatabase.mobileValidationDao.insertOrUpdateValidationData(validations)
        }
        CommonHelper.executeTaskAndReturnResult(callable, Unit)
    }

    fun getMobileValidations():ArrayList<MobileValidationData>{
        val callable = Callable {
            GlobalAccess.instance!!.scmDatabase.mobileValidationDao.all as ArrayList<MobileValidationData>
        }
        return CommonHelper.executeTaskAndReturnResult(callable, ArrayList())
    }
}
