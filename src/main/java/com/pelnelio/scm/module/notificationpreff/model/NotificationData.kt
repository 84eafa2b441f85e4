/*
 * Models one notification channel entry for an account and builds it from an org.json object. The
 * entry is tagged as e-mail when its type name contains "email" in any letter case. The
 * string-test extensions are private to the companion, so other code sees only the mapped fields.
 */
package com.pelnelio.scm.module.notificationpreff.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.json.JSONObject


class NotificationData : Serializable {

    @SerializedName("AccountNotificationType")
    var accountNotificationType = ""

    @SerializedName("AccountNotificationDetailID")
    var accountNotificationDetailID = ""

    @SerializedName("AccountNotificationTypeID")
    var accountNotificationTypeID = ""

    @SerializedName("IsNotify")
    var isNotify = 0

    @SerializedName("EmailORPhone")
    var emailORPhone = ""

    /**
     * Stays "" unless mapWithJson finds an e-mail type; this class sets it to nothing but "EMAIL".
     */
    var type: String? = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject): NotificationData {
            val notificationData = NotificationData()
            notificationData.accountNotificationType = jsonObject.optString("AccountNotificationType")
            // isEmailType cannot return null, so the !! does not throw. For example,
            // "BillingEmail" lower-cases to "billingemail", which contains "email" and gives type
            // "EMAIL", while "OutageText" leaves type as "".
            if(notificationData.accountNotificationType.isEmailType()!!)
            {
                notificationData.type = "EMAIL"
            }
            notificationData.accountNotificationTypeID = jsonObject.optString("AccountNotificationTypeID")
            notificationData.emailORPhone = jsonObject.optString("EmailORPhone")
            // A missing IsNotify key gives 0 through optInt.
            notificationData.isNotify = jsonObject.optInt("IsNotify")
            notificationData.accountNotificationDetailID = jsonObject.optString("AccountNotificationDetailID")
            return notificationData
        }

        /**
         * Both sides are lower-cased before the call, so the case of the incoming type string does
         * not change the result; "OutageEmail" is an e-mail type.
         */
        private fun String.isTextType():Boolean? {
            return this.toLowerCase().contains("Text".toLowerCase())
        }

        private fun String.isEmailType():Boolean? {
            return this.toLowerCase().contains("Email".toLowerCase())
        }

        private fun String.isPushType():Boolean? {
            return this.toLowerCase().contains("Push".toLowerCase())
        }
        private fun String.isIVRType():Boolean? {
            return this.toLowerCase().contains("IVR".toLowerCase())
        }
    }

}
