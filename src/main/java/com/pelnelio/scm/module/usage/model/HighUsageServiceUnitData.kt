/*
 * Models one meter's high usage alert limits, read from JSON and sent back as an XML fragment.
 * mapWithJSON fills the fields and turns each enable flag on when its limit is above zero. Callers
 * may then change limits and flags, getValidations checks that every enabled limit is positive,
 * and createXMLString emits the entry for the parent settings XML.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.utils.parseDouble
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.module.common.model.BaseValidationModel

import org.json.JSONArray
import org.json.JSONObject

class HighUsageServiceUnitData : BaseValidationModel() {
    var meterID: Long = -1L
    var meterNumber: String = ""
    var dailyLimit: Double = 0.0
    var monthlyLimit: Double = 0.0
    var unitID: Int = -1
    var unitCode: String = ""
    var meterType: String = ""
    var address: String = ""
    var isAMI: Boolean = false
    var isEnabled: Boolean = false
    var isDailyEnabled: Boolean = false
    var isMonthlyEnabled: Boolean = false
    var needValidationCheck: Boolean = false

    /**
     * Disabled or non-positive limits leave their tags empty, and UnitID is filled only when
     * either limit is on; for example, daily on at 5.0 and monthly off gives
     * <DayLimit>5.0</DayLimit><MonthLimit></MonthLimit> with the unit ID set.
     */
    fun createXMLString() = buildString {
        append("<MeterDetail>")
        append("<MeterNumber>${meterNumber}</MeterNumber>")
        append("<DayLimit>")
        if (isDailyEnabled && dailyLimit > 0) {
            append("${dailyLimit}")
        }
        append("</DayLimit>")
        append("<MonthLimit>")
        if (isMonthlyEnabled && monthlyLimit > 0) {
            append("${monthlyLimit}")
        }
        append("</MonthLimit>")
        append("<UnitID>")
        if (isDailyEnabled || isMonthlyEnabled) {
            append(unitID)
        }
        append("</UnitID>")
        append("</MeterDetail>")
    }


    override fun getValidations(): MutableList<Validation> {
        return mutableListOf(
            getDailyLimitValidation(),
            getMonthlyLimitValidation()
        )
    }

    /**
     * The limit text is captured when this Validation is built, while isDailyEnabled is read when
     * the rule runs, so build it after editing dailyLimit; with the flag off any value passes,
     * with it on 0.0 fails.
     */
    fun getDailyLimitValidation(): Validation =
        Validation(dailyLimit.toString()).apply {
            add(object : BaseRule(Utility.getLabelText(R.string.ML_UsageLimitAlert)) {
                override fun validate(text: String): Boolean {
                    return !isDailyEnabled || text.parseDouble() > 0
                }
            })
        }

    /**
     * Same check as the daily one, tied to monthlyLimit and isMonthlyEnabled.
     */
    fun getMonthlyLimitValidation(): Validation =
        Validation(monthlyLimit.toString()).apply {
            add(object : BaseRule(Utility.getLabelText(R.string.ML_UsageLimitAlert)) {
                override fun validate(text: String): Boolean {
                    return !isMonthlyEnabled || text.parseDouble() > 0
                }
            })
        }

    companion object {
        /**
         * Absent keys fall back to org.json defaults, so a missing MeterID becomes 0 and a missing
         * Status counts as disabled; a limit of 0 leaves its enable flag off.
         */
        fun mapWithJSON(jsonObject: JSONObject): HighUsageServiceUnitData {
            val dat = HighUsageServiceUnitData()
            dat.meterID = jsonObject.optLong("MeterID")
            dat.meterNumber = jsonObject.optString("MeterNumber")
            dat.dailyLimit = jsonObject.optString("DayLimit").parseDouble()
            dat.monthlyLimit = jsonObject.optString("MonthLimit").parseDouble()
            dat.monthlyLimit = jsonObject.optString("MonthLimit").parseDouble()
            dat.unitID = jsonObject.optString("UnitID").parseInt(-1)
            dat.unitCode = jsonObject.optString("UnitCode")
            dat.meterType = jsonObject.optString("MeterType")
            dat.isAMI = jsonObject.optString("IsAMI").parseBoolean()
            dat.isEnabled = jsonObject.optInt("Status") == 1
            dat.address = jsonObject.optString("Address")
            dat.isMonthlyEnabled = dat.monthlyLimit > 0
            dat.isDailyEnabled = dat.dailyLimit > 0
            return dat
        }

        /**
         * Entries that are not JSON objects are skipped.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<HighUsageServiceUnitData> {
            val result = ArrayList<HighUsageServiceUnitData>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.opt(i)
                if (obj is JSONObject) {
                    result.add(mapWithJSON(jsonArray.optJSONObject(i)))
                }
            }
            return result
        }
    }

}
