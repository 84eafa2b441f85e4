/*
 * Gathers an account's notification settings and rebuilds them from a JSON object holding
 * objAccountSettingData and objAccountNotificationData arrays. Parcelling sends only the
 * jsonObject text, which the reader passes back through mapWithJson, so the restored instance
 * carries just those two parsed parts. copy produces a partly separate instance, and
 * createCategoryPreferenceJson turns the category list back into JSON.
 */
package com.pelnelio.scm.module.notificationpreff.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.SLog

import org.json.JSONArray
import org.json.JSONObject


class NotificationPreference : Parcelable {
    var utilityAccountNumber = ""
    var userId = -1L
    var updatedBy = ""
    var timestamp = ""
    var isAgent = false
    var isPaperless = false
    var languagePrefrence = ""
    var jsonObject: JSONObject? = null

    var quietHoursData: QuietHoursData? = null
    var preferencesCategoryData = ArrayList<PreferenceCategoryData>(0)
    var accountSettingData: AccountSettingData = AccountSettingData()
    var notificationData: ArrayList<NotificationData> = arrayListOf()

    /**
     * Carries only the fields listed; accountSettingData, notificationData, languagePrefrence and
     * jsonObject keep fresh defaults in the copy. quietHoursData is the same object, and clone
     * gives a new list whose elements are still shared, so editing an element changes both
     * instances.
     */
    fun copy(): NotificationPreference {
        val notificationPreference = NotificationPreference()
        notificationPreference.utilityAccountNumber  = this.utilityAccountNumber
        notificationPreference.userId  = this.userId
        notificationPreference.quietHoursData  = this.quietHoursData
        notificationPreference.preferencesCategoryData  = preferencesCategoryData.clone() as ArrayList<PreferenceCategoryData>
        notificationPreference.isAgent  = this.isAgent
        notificationPreference.updatedBy  = this.updatedBy
        notificationPreference.timestamp  = this.timestamp
        notificationPreference.isPaperless  = this.isPaperless
        return notificationPreference
    }

    //region Handle Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // A null jsonObject is written as "{}", which the reader maps to default settings and an
        // empty notification list.
        parcel.writeString(jsonObject?.toString() ?: "{}")
    }

    companion object CREATOR : Parcelable.Creator<NotificationPreference?> {
        override fun createFromParcel(parcel: Parcel): NotificationPreference {
            // mapWithJson does not assign jsonObject, so the rebuilt instance has it null and
            // writes "{}" if parcelled again.
            return mapWithJson(JSONObject(parcel.readString() ?: "{}"))
        }

        override fun newArray(size: Int): Array<NotificationPreference?> {
            return arrayOfNulls(size)
        }

        fun mapWithJson(jsonObject: JSONObject): NotificationPreference {
            val appPreference = NotificationPreference()
            val jsonArray = jsonObject.optJSONArray("objAccountSettingData")
            // Only the first array element is read; a missing or empty array keeps the default
            // AccountSettingData.
            if (jsonArray != null && jsonArray.length() > 0) {
                appPreference.accountSettingData = AccountSettingData.mapWithJson(jsonArray.optJSONObject(0))
            }
            val objAccountNotificationData = jsonObject.optJSONArray("objAccountNotificationData") ?: JSONArray()
            val list = ArrayList<NotificationData>()
            for (i in 0 until objAccountNotificationData.length()) {
                // A null element becomes an empty object whose type is "", so it fails the check
                // below; that check is case-sensitive, unlike the lower-cased e-mail test in
                // NotificationData.
                val mAccountNotificationData = objAccountNotificationData.optJSONObject(i) ?: JSONObject()
                // Entries are kept only when the type equals one of these four names; all
                // others are dropped.
                if(mAccountNotificationData.optString("AccountNotificationType").equals("OutageEmail")
                    ||mAccountNotificationData.optString("AccountNotificationType").equals("BillingEmail")
                    ||mAccountNotificationData.optString("AccountNotificationType").equals("ConnectMeEmail")
                    ||mAccountNotificationData.optString("AccountNotificationType").equals("ServiceEmail")) {
                    list.add(NotificationData.mapWithJson(mAccountNotificationData))
                }
                // Logs the running count of kept entries once per array entry, dropped entries
                // included.
                SLog.e("Get Notification Data size ", list.size.toString() +"")
            }
            appPreference.notificationData = list
            return appPreference
        }
    }

    fun createCategoryPreferenceJson(): JSONArray {
        val preferencesCategoryData = JSONArray()
        for (data in this.preferencesCategoryData) {
            preferencesCategoryData.put(data.createJson())
        }
        return preferencesCategoryData
    }

}
