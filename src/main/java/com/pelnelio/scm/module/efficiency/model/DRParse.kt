/*
 * Turns a demand-response JSON reply into a DRParse. The mapWithJson factory walks the "r1" array
 * and builds one DRParseDate per element, with its nested EventSavingData. It then copies the
 * reply's top-level totals and its yearly and monthly savings onto the same object. Every field
 * starts as an empty string or a default object, so any missing key keeps that default.
 */
package com.pelnelio.scm.module.efficiency.model

import org.json.JSONObject

class DRParse {

    companion object {
        fun mapWithJson(jsonObject: JSONObject): DRParse {
            val drParse: DRParse = DRParse()

            // optJSONArray gives null when "r1" is missing or is not an array. In that case the
            // whole block is skipped, and the top-level totals below also keep their defaults.
            val dresponseArray = jsonObject.optJSONArray("r1")
            dresponseArray?.let {
                // Elements are added in array order, so an "r1" of two objects gives a list of two
                // entries, first to last. getJSONObject throws if an element is not a JSON object.
                for (i in 0 until dresponseArray!!.length()) {
                    val drparseData: DRParseDate = DRParseDate()
                    val dresponseData = dresponseArray.getJSONObject(i)
                    // Each has() check leaves the field at its empty-string default when the key
                    // is absent from the element.
                    if (dresponseData.has("ProgramName")) {
                        drparseData.programName = dresponseData.optString("ProgramName")
                    }
                    if (dresponseData.has("CampaignUserEventId")) {
                        drparseData.campaignUserEventId =
                            dresponseData.optString("CampaignUserEventId")
                    }
                    if (dresponseData.has("EventDate")) {
                        drparseData.eventDate = dresponseData.optString("EventDate")
                    }
                    if (dresponseData.has("CountDown")) {
                        drparseData.countDown = dresponseData.optString("CountDown")
                    }
                    if (dresponseData.has("OptStatus")) {
                        drparseData.optStatus = dresponseData.optString("OptStatus")
                    }
                    if (dresponseData.has("Duration")) {
                        drparseData.duration = dresponseData.optString("Duration")
                    }
                    if (dresponseData.has("EndDate")) {
                        drparseData.endDate = dresponseData.optString("EndDate")
                    }
                    if (dresponseData.has("Curtailment")) {
                        drparseData.curtailment = dresponseData.optString("Curtailment")
                    }
                    // EventSaving is read only when it is a JSON object. Inside it, a missing
                    // SavedUnits, SavedAmount or IncentiveEarned becomes an empty string through
                    // optString.
                    if (dresponseData.optJSONObject("EventSaving") != null) {
                        val eventSavingData: EventSavingData = EventSavingData()
                        eventSavingData.savedUnits = dresponseData.optJSONObject("EventSaving").optString("SavedUnits")
                        eventSavingData.savedAmount = dresponseData.optJSONObject("EventSaving").optString("SavedAmount")
                        eventSavingData.incentiveEarned = dresponseData.optJSONObject("EventSaving").optString("IncentiveEarned")
                        drparseData.eventSaving = eventSavingData
                    }
                    drParse.list.add(drparseData)
                }
                // These keys sit beside "r1" in the same reply object and are read once, after the
                // loop.
                if (jsonObject.has("CurrentYearPassed")) {
                    drParse.currentYearPassed = jsonObject.optString("CurrentYearPassed")
                }
                if (jsonObject.has("TotalOptIn")) {
                    drParse.totalOptIn = jsonObject.optString("TotalOptIn")
                }
                if (jsonObject.has("TotalOptOut")) {
                    drParse.totalOptOut = jsonObject.optString("TotalOptOut")
                }
                if (jsonObject.optJSONObject("AccountYearlySaving") != null) {
                    val accountYearlySaving: AccountYearlySaving = AccountYearlySaving()
                    // A value that is null or not an object is skipped, like an absent one.
                    accountYearlySaving.savedUnits = jsonObject.getJSONObject("AccountYearlySaving")
                        .optString("SavedUnits")
                    accountYearlySaving.savedAmount = jsonObject.getJSONObject("AccountYearlySaving")
                        .optString("SavedAmount")
                    accountYearlySaving.incentiveEarned = jsonObject.getJSONObject("AccountYearlySaving")
                        .optString("IncentiveEarned")
                    drParse.accountYearlySaving = accountYearlySaving
                }
                // Without this key, the AccountMonthlySaving created with the object stays in
                // place.
                if (jsonObject.optJSONObject("AccountMonthlySaving") != null) {
                    val accountMonthlySaving: AccountMonthlySaving = AccountMonthlySaving()
                    accountMonthlySaving.savedUnits = jsonObject.getJSONObject("AccountMonthlySaving")
                        .optString("SavedUnits")
                    accountMonthlySaving.savedAmount = jsonObject.getJSONObject("AccountMonthlySaving")
                        .optString("SavedAmount")
                    accountMonthlySaving.incentiveEarned = jsonObject.getJSONObject("AccountMonthlySaving")
                        .optString("IncentiveEarned")
                    drParse.accountMonthlySaving = accountMonthlySaving
                }
            }
            // The instance is returned even when nothing was parsed, so callers get an empty list
            // and default fields rather than null.
            return drParse
        }
    }


    var currentYearPassed=""
    var totalOptIn=""
    var totalOptOut=""
    var accountYearlySaving=AccountYearlySaving()
    var accountMonthlySaving=AccountMonthlySaving()

    /**
     * mapWithJson does not set this, so it stays false unless a caller assigns it.
     */
    var isEnrolledInDR: Boolean=false
    /**
     * The init block assigns this at construction, so reading it never hits an uninitialized
     * lateinit error. mapWithJson fills it in "r1" order.
     */
    lateinit var list:MutableList<DRParseDate>
    init {
        this.list= mutableListOf()
    }
}
