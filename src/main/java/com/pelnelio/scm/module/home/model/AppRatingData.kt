package com.pelnelio.scm.module.home.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils

import androidx.annotation.IntDef
import androidx.annotation.StringDef

import com.pelnelio.scm.application.utils.Utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the rating configuration from JSON and keeps the original object. Parcelling writes that
 * object back and parses it again.
 */
class AppRatingData
/**
 * Creates a [AppRatingData] from the provided json object.
 * @param jsonObject the json object carrying the app rating data.
 */(
    /**
     * Holds the data in JSON.
     */
    val jsonObject: JSONObject
) : Parcelable {

    val lastAppRatingStatus: Int = jsonObject.optInt("LastAppRatingStatus", 0)
    @SuppressLint("SimpleDateFormat")
    var lastRatingDateTime: String = jsonObject.optString("LastRatingTimeDateTime")
    private val modulesArray = jsonObject.optJSONArray("Modules") ?: JSONArray()
    // getJSONObject throws if an element of "Modules" is not an object.
    val modules: List<Modules> = (0 until modulesArray.length()).map {
        Modules(modulesArray.getJSONObject(it))
    }
    private val cspConfigArray = jsonObject.optJSONArray("CSPConfigDays") ?: JSONArray()
    private val cspConfigs: List<CSPConfig> = (0 until cspConfigArray.length()).map {
        CSPConfig(cspConfigArray.getJSONObject(it))
    }
    // If two entries share a ConfigOption, the last one wins.
    private val cspConfigsMap: Map<String, String> = cspConfigs.associate {
        it.configOption to it.days
    }
    val enabledModules: List<Modules> = modules.filter {
        it.enabled
    }

    // A null string from the parcel becomes an empty object, so every field takes its default.
    constructor(parcel: Parcel) : this(JSONObject(parcel.readString() ?: JSONObject().toString()))

    /**
     * Returns the number of days after which the feedback screen should be displayed.
     * @return the number of feedback days.
     */
    val feedbackDays: Int
        get() = Utility.parseInt(cspConfigsMap[CSPConfig.KEY_FEEDBACK_AFTER_DAYS] ?: "0")

    /**
     * Returns the number of days after which the feedback screen should be displayed on maybe later.
     * @return the number of maybe later days.
     */
    val maybeLaterDays: Int
        get() = Utility.parseInt(cspConfigsMap[CSPConfig.KEY_MAY_BE_LATER_DAYS] ?: "0")

    /**
     * Finds the [Modules.moduleId] provided and returns the module if
     * it is enabled for rating modules.
     * @param moduleId the moduleId of the module to find.
     */
    fun getModuleForRating(moduleId: Int): Modules? = enabledModules.firstOrNull {
        it.moduleId == moduleId
    }

    /**
     * Finds the [Modules.moduleId] provided is enabled for rating modules and  returns
     * true. false otherwise.
     * @param moduleId the moduleId of the module to find.
     */
    fun isModulesEnabledForRating(moduleId: Int): Boolean = enabledModules.any {
        it.moduleId == moduleId
    }

    /**
     * Returns true only if the configured number of days has passed. Fetches the configuration from the list.
     * @param daysConfigKey the configuration key of the number of days.
     * @return true if enough days passed, false otherwise.
     */
    @SuppressLint("SimpleDateFormat")
    fun isDaysPassed(@DaysConfig daysConfigKey: String): Boolean {
        // No previous rating date counts as enough days passed.
        if (lastRatingDateTime.isEmpty()) return true
        // A missing key falls back to "0" days.
        val days = Utility.parseInt(cspConfigsMap[daysConfigKey] ?: "0")
        val simpleDateFormat = SimpleDateFormat(CSPConfig.DATE_FORMAT, Locale.US)
        // The stored time is read as UTC with an English AM/PM marker, and text not matching
        // DATE_FORMAT makes parse throw.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val savedDate = simpleDateFormat.parse(lastRatingDateTime)
        val currentDate = Date()
        savedDate ?: return true
        // Integer division truncates. A rating 71 hours ago gives 71 / 24 = 2 days, so a threshold
        // of 3 returns false.
        return (currentDate.time - savedDate.time) / DateUtils.DAY_IN_MILLIS >= days
    }

    /**
     * Returns true only if three days have passed since the last rating.
     * @return true if enough days passed, false otherwise.
     */
    @SuppressLint("SimpleDateFormat")
    fun isThreePassed(): Boolean {
        // Uses a fixed three-day threshold and ignores the configured values.
        if (lastRatingDateTime.isEmpty()) return true
        val simpleDateFormat = SimpleDateFormat(CSPConfig.DATE_FORMAT, Locale.US)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val savedDate = simpleDateFormat.parse(lastRatingDateTime)
        val currentDate = Date()
        savedDate ?: return true
        return (currentDate.time - savedDate.time) / DateUtils.DAY_IN_MILLIS >= 3
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the JSON is written, so any change to lastRatingDateTime is lost after a parcel
        // round trip.
        dest.writeString(jsonObject.toString())
    }

    // Parcelable requires the creator to be named CREATOR.
    companion object CREATOR : Parcelable.Creator<AppRatingData> {
        override fun createFromParcel(parcel: Parcel): AppRatingData {
            return AppRatingData(parcel)
        }

        override fun newArray(size: Int): Array<AppRatingData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Contains the days for configuration.
     */
    @StringDef(
        CSPConfig.KEY_FEEDBACK_AFTER_DAYS,
        CSPConfig.KEY_MAY_BE_LATER_DAYS
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class DaysConfig

    /**
     * Contains the module id for [Modules.moduleId].
     */
    @IntDef(
        AppRatingData.Modules.BILL_PAY,
        AppRatingData.Modules.ADD_ACCOUNT,
        AppRatingData.Modules.CHANGE_PASSWORD,
        AppRatingData.Modules.CHANGE_USER_NAME
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class RatingModules

    /**
     * Class to hold the configuration for days when displaying the Modules.
     *
     * @property configOption the key of the config
     * @property days the value of the key
     */
    class CSPConfig
    /**
     * Creates a new [CSPConfig] from the JSON.
     * @param jsonObject the json object for [CSPConfig]
     */
    (jsonObject: JSONObject) {
        /**
         * Config option key.
         */
        val configOption: String = jsonObject.optString("ConfigOption")

        /**
         * Config option days.
         */
        val days: String = jsonObject.optString("NoDays")

        companion object {
            /**
             * Key for feedback after days.
             */
            const val KEY_FEEDBACK_AFTER_DAYS = "feedback_after_days"

            /**
             * Key for maybe later  after days.
             */
            const val KEY_MAY_BE_LATER_DAYS = "may_be_later_days"

            /**
             * Date format for parsing the last rating time in the configuration.
             */
            const val DATE_FORMAT = "M/dd/yyyy h:m:s a"
        }
    }

    /**
     * Class to handle [Modules] inside the [AppRatingData].
     *
     * @property screenName the name of the screen for module.
     * @property moduleId the id of the module.
     * @property enabled the value if rating is enable in this module or not.
     */
    class Modules
    /**
     * Creates a new [Modules] from the JSON.
     * @param jsonObject the json object for [Modules]
     */
    (jsonObject: JSONObject) {
        /**
         * Module id of the screen for rating.
         */
        val moduleId: Int = jsonObject.optInt("ModuleID")

        /**
         * Screen name of screen for rating.
         */
        val screenName: String = jsonObject.optString("ScreenName")

        /**
         * True if the module is enabled for rating, false otherwise.
         */
        val enabled: Boolean = jsonObject.optBoolean("IsEnable")

        // moduleMap maps each module id constant to its screen name.
        companion object {
            /**
             * Contains the module id value for [screenName] BillPay.
             */
            const val BILL_PAY = 1

            /**
             * Contains the module id value for [screenName] AddAccount.
             */
            const val ADD_ACCOUNT = 2

            /**
             * Contains the module id value for [screenName] ChangeUserName.
             */
            const val CHANGE_USER_NAME = 3

            /**
             * Contains the module id value for [screenName] ChangePassword.
             */
            const val CHANGE_PASSWORD = 4

            /**
             * Contains the [moduleId] for [screenName]
             */
            val moduleMap = mapOf(
                BILL_PAY to "BillPay",
                ADD_ACCOUNT to "AddAccount",
                CHANGE_USER_NAME to "ChangeUserName",
                CHANGE_PASSWORD to "ChangePassword"
            )
        }
    }
}
