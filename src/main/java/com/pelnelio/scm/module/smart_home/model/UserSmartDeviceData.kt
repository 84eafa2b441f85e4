/*
 * Maps one JSON object describing a user's linked smart device login into ten string fields,
 * passing each value through clean. Nothing is parsed: the token, expiry and creation dates stay
 * as the text received.
 */
package com.pelnelio.scm.module.smart_home.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class UserSmartDeviceData {
    var loginID: String = ""
    var accountNumber: String = ""
    var loginToken: String = ""
    var tokenDate: String = ""
    var loginName: String = ""
    var loginPassword: String = ""
    var deviceID: String = ""
    var expiryDate: String = ""
    var createdDate: String = ""
    var deviceName: String = ""

    companion object {
        /**
         * Each key is read with optString, which gives an empty string when the key is absent, and
         * that result then goes to clean. No key is required, so a partial object still yields a
         * record.
         */
        fun mapWithJson(jsonObject: JSONObject): UserSmartDeviceData {
            return UserSmartDeviceData().apply {
                loginID=jsonObject.optString("LoginID").clean()
                accountNumber=jsonObject.optString("AccountNumber").clean()
                loginToken=jsonObject.optString("LoginToken").clean()
                tokenDate=jsonObject.optString("TokenDate").clean()
                loginName=jsonObject.optString("LoginName").clean()
                loginPassword=jsonObject.optString("LoginPassword").clean()
                deviceID=jsonObject.optString("DeviceID").clean()
                expiryDate=jsonObject.optString("ExpiryDate").clean()
                createdDate=jsonObject.optString("CreatedDate").clean()
                deviceName=jsonObject.optString("DeviceName").clean()
            }
        }
    }
}
