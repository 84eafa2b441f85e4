/*
 * Converts guest user records between org.json form and GuestUser objects. A JSON array string is
 * parsed one element at a time through the JSONObject constructor. getJSONString goes the other
 * way through the jsonObject property, so both directions use the same key constants. The service
 * address travels only as its utility account number. On reading, parseServiceAccount turns that
 * value back into a ServiceAddress, either from inline JSON or by looking up the account number.
 */
package com.pelnelio.scm.module.guest_user.model

import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.helper.ServiceAddressHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

data class GuestUser(
    var userRole: Int,
    var roleName: String,
    var name: String,
    val status: String,
    var guestUserId: String = "",
    var email: String = "",
    var accessPeriod: String = "",
    var serviceAccount: ServiceAddress? = null
) {

    /**
     * Declared in the class body, so equals, hashCode, copy and the JSON output all ignore it.
     */
    var revokeAccess = false


    companion object {

        private const val KEY_USER_ID = "RequestID"
        private const val KEY_EMAIL = "GuestEmailAddress"
        private const val KEY_NAME = "GuestName"
        private const val KEY_USER_ROLE = "RoleId"
        private const val KEY_USER_ROLE_NAME = "RoleName"
        private const val KEY_STATUS = "Status"
        private const val KEY_UTILITY_ACCOUNT_NO = "UtilityAccountNumber"
        private const val KEY_ACCESS_PERIOD = "AccessExpiryDate"
        private const val KEY_SERVICE_ACCOUNT = "ServiceAddress"

        @Throws(JSONException::class)
        fun getItemsFromJSONString(jsonString: String): ArrayList<GuestUser> {
            val itemList = ArrayList<GuestUser>()
            val jArr = JSONArray(jsonString)
            var jObj: JSONObject
            if (jArr.length() > 0) {
                for (i in 0 until jArr.length()) {
                    jObj = jArr.getJSONObject(i)
                    val item = GuestUser(jObj)
                    itemList.add(item)
                }
            }
            return itemList
        }

        /**
         * An empty list gives "[]".
         */
        fun getJSONString(items: ArrayList<GuestUser>): String {
            val array = JSONArray()
            for (item in items) {
                array.put(item.jsonObject)
            }
            return array.toString()
        }

        /**
         * Blank input returns null before any tokenizing. Only the first token decides the branch:
         * text starting with a brace becomes a JSONObject and is mapped, while a plain value such
         * as 1002003 tokenizes as a number and takes the account-number path.
         */
        fun parseServiceAccount(accountString: String): ServiceAddress? {
            if (accountString.isBlank()) return null
            return if (JSONTokener(accountString).nextValue() is JSONObject) {
                ServiceAddress.mapWithJSON(JSONObject(accountString))
            } else {
                // Otherwise the string is a utility account number; look up the matching service address
                ServiceAddressHelper.getAddressByAccountNumber(accountString)
            }
        }
    }



    /**
     * Absent keys fall back to role 1 and empty strings. A missing account number reads as an
     * empty string, so parseServiceAccount returns null.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optInt(KEY_USER_ROLE, 1),
        jsonObject.optString(KEY_USER_ROLE_NAME, ""),
        jsonObject.optString(KEY_NAME, ""),
        jsonObject.optString(KEY_STATUS, ""),
        jsonObject.optString(KEY_USER_ID, ""),
        jsonObject.optString(KEY_EMAIL, ""),
        jsonObject.optString(KEY_ACCESS_PERIOD, ""),
        parseServiceAccount(jsonObject.optString(KEY_UTILITY_ACCOUNT_NO))
    )

    /**
     * Built fresh on each read. A null serviceAccount is written as an empty string, which the
     * JSON constructor maps back to null.
     */
    val jsonObject: JSONObject
        @Throws(JSONException::class)
        get() {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_USER_ROLE, userRole)
            jsonObject.put(KEY_USER_ROLE_NAME, roleName)
            jsonObject.put(KEY_NAME, name)
            jsonObject.put(KEY_STATUS, status)
            jsonObject.put(KEY_USER_ID, guestUserId)
            jsonObject.put(KEY_EMAIL, email)
            jsonObject.put(KEY_ACCESS_PERIOD, accessPeriod)
            jsonObject.put(KEY_UTILITY_ACCOUNT_NO, serviceAccount?.utilityAccountNumber ?: "")
            return jsonObject
        }

    /**
     * Exact, case-sensitive match, so an empty or unknown status counts as editable.
     */
    fun canEdit(): Boolean {
        return status != "Revoked" && status != "Expired"
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class UserRole
}
