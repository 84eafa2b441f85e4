/*
 * Holds one event's details and its per-event, yearly and monthly saving figures, and converts it
 * to and from org.json objects. getJSONString writes each field under a private key constant, and
 * mapWithJSON reads those same constants back. A string from getJSONString, once parsed into a
 * JSONObject, therefore maps back to the same field values. Every field except curtailment is
 * stored as the raw string found in the JSON. The array overload applies the object mapper to each
 * element in turn.
 */
package com.pelnelio.scm.module.efficiency.model

import com.pelnelio.scm.application.utils.parseDouble
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every property starts empty or zero, so an instance built by mapWithJSON from sparse JSON still
 * has no null fields.
 */
class DREvent {
    var eventId: String = ""
    var eventLabel: String = ""
    var eventDate: String = ""
    /**
     * This is the only numeric field, and it is written to JSON as a number rather than a string.
     */
    var curtailment: Double = 0.0
    var countDown: String = ""
    var optStatus: String = ""
    var duration: String = ""
    var savedUnits: String = ""
    var savedAmount: String = ""
    var incentiveEarned: String = ""
    var currentYearPassed: String = ""
    var totalOptIn: String = ""
    var totalOptOut: String = ""
    var yearly_savedUnits: String = ""
    var yearly_savedAmount: String = ""
    var yearly_incentiveEarned: String = ""
    var monthly_savedUnits: String = ""
    var monthly_savedAmount: String = ""
    var monthly_incentiveEarned: String = ""

    /**
     * This returns eventDate unchanged, with no date parsing or reformatting.
     */
    val formattedEventDate: String
        get() = eventDate


    /**
     * The keys written here must match the ones mapWithJSON reads, or a round trip loses that
     * field. Key order in the output carries no meaning, so the monthly keys being written in
     * reverse order has no effect.
     */
    fun getJSONString(): String {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_EVENT_ID, eventId)
        jsonObject.put(KEY_EVENT_LABEL, eventLabel)
        jsonObject.put(KEY_EVENT_DATE, eventDate)
        // JSONObject.put with a double rejects NaN and infinite values by throwing JSONException.
        jsonObject.put(KEY_EVENT_CURTAILMENT, curtailment)
        jsonObject.put(KEY_EVENT_COUNTDOWN, countDown)
        jsonObject.put(KEY_EVENT_OPTSTATUS, optStatus)
        jsonObject.put(KEY_EVENT_DURATION, duration)
        jsonObject.put(KEY_EVENT_EVENTSAVINGDATA_SAVEDUNITS, savedUnits)
        jsonObject.put(KEY_EVENT_EVENTSAVINGDATA_SAVEDAMOUNT, savedAmount)
        jsonObject.put(KEY_EVENT_EVENTSAVINGDATA_INCENTIVEEARNED, incentiveEarned)

        jsonObject.put(KEY_EVENT_CURRENTYEARPASSED, currentYearPassed)
        jsonObject.put(KEY_EVENT_TOTALOPTIN, totalOptIn)
        jsonObject.put(KEY_EVENT_TOTALOPTOUT, totalOptOut)
        jsonObject.put(KEY_EVENT_YEARLY_SAVEDUNITS, yearly_savedUnits)
        jsonObject.put(KEY_EVENT_YEARLY_SAVEDAMOUNT, yearly_savedAmount)
        jsonObject.put(KEY_EVENT_YEARLY_INCENTIVEEARNED, yearly_incentiveEarned)
        jsonObject.put(KEY_EVENT_MONTHLY_INCENTIVEEARNED, monthly_incentiveEarned)
        jsonObject.put(KEY_EVENT_MONTHLY_SAVEDAMOUNT, monthly_savedAmount)
        jsonObject.put(KEY_EVENT_MONTHLY_SAVEDUNITS, monthly_savedUnits)
        return jsonObject.toString()
    }

    /**
     * The key strings are private, so JSON for this class should be produced by getJSONString and
     * read by mapWithJSON.
     */
    companion object {

        private const val KEY_EVENT_ID = "EventID"
        private const val KEY_EVENT_LABEL = "Manufacturer"
        private const val KEY_EVENT_DATE = "Model"
        private const val KEY_EVENT_CURTAILMENT = "LicensePlateNumber"
        private const val KEY_EVENT_COUNTDOWN = "CountDown"

        private const val KEY_EVENT_OPTSTATUS = "optStatus"
        private const val KEY_EVENT_DURATION = "KEY_EVENT_DURATION"
        private const val KEY_EVENT_EVENTSAVINGDATA_SAVEDUNITS = "EVENTSAVINGDATA_SAVEDUNITS"

        private const val KEY_EVENT_EVENTSAVINGDATA_SAVEDAMOUNT = "EVENTSAVINGDATA_SAVEDAMOUNT"
        private const val KEY_EVENT_EVENTSAVINGDATA_INCENTIVEEARNED = "EVENTSAVINGDATA_INCENTIVEEARNED"
        private const val KEY_EVENT_CURRENTYEARPASSED = "KEY_EVENT_CURRENTYEARPASSED"
        private const val KEY_EVENT_TOTALOPTIN = "KEY_EVENT_TOTALOPTIN"
        private const val KEY_EVENT_TOTALOPTOUT = "KEY_EVENT_TOTALOPTOUT"
        private const val KEY_EVENT_YEARLY_SAVEDUNITS = "KEY_EVENT_YEARLY_SAVEDUNITS"
        private const val KEY_EVENT_YEARLY_SAVEDAMOUNT = "KEY_EVENT_YEARLY_SAVEDAMOUNT"
        private const val KEY_EVENT_YEARLY_INCENTIVEEARNED = "KEY_EVENT_YEARLY_INCENTIVEEARNED"
        private const val KEY_EVENT_MONTHLY_SAVEDUNITS = "KEY_EVENT_MONTHLY_SAVEDUNITS"
        private const val KEY_EVENT_MONTHLY_SAVEDAMOUNT = "KEY_EVENT_MONTHLY_SAVEDAMOUNT"
        private const val KEY_EVENT_MONTHLY_INCENTIVEEARNED = "KEY_EVENT_MONTHLY_INCENTIVEEARNED"


        /**
         * Each optString call returns an empty string for a missing key, so absent fields stay
         * empty instead of failing the whole mapping.
         */
        fun mapWithJSON(jsonObject: JSONObject): DREvent {
            val event = DREvent()
            event.eventId = jsonObject.optString(KEY_EVENT_ID)
            event.eventDate = jsonObject.optString(KEY_EVENT_DATE)
            event.eventLabel = jsonObject.optString(KEY_EVENT_LABEL)
            // The value is read as a string and converted with parseDouble, so both a JSON number
            // and a numeric string are accepted. For example, a curtailment of 2.5 is written as
            // the number 2.5, read back as "2.5", and passed to parseDouble.
            event.curtailment = jsonObject.optString(KEY_EVENT_CURTAILMENT).parseDouble()
            event.countDown = jsonObject.optString(KEY_EVENT_COUNTDOWN)
            event.optStatus = jsonObject.optString(KEY_EVENT_OPTSTATUS)
            event.duration = jsonObject.optString(KEY_EVENT_DURATION)
            event.savedUnits = jsonObject.optString(KEY_EVENT_EVENTSAVINGDATA_SAVEDUNITS)
            event.savedAmount = jsonObject.optString(KEY_EVENT_EVENTSAVINGDATA_SAVEDAMOUNT)
            event.incentiveEarned = jsonObject.optString(KEY_EVENT_EVENTSAVINGDATA_INCENTIVEEARNED)
            event.currentYearPassed = jsonObject.optString(KEY_EVENT_CURRENTYEARPASSED)

            event.totalOptIn = jsonObject.optString(KEY_EVENT_TOTALOPTIN)
            event.totalOptOut = jsonObject.optString(KEY_EVENT_TOTALOPTOUT)
            event.yearly_savedUnits = jsonObject.optString(KEY_EVENT_YEARLY_SAVEDUNITS)
            event.yearly_savedAmount = jsonObject.optString(KEY_EVENT_YEARLY_SAVEDAMOUNT)
            event.yearly_incentiveEarned = jsonObject.optString(KEY_EVENT_YEARLY_INCENTIVEEARNED)
            event.monthly_savedUnits = jsonObject.optString(KEY_EVENT_MONTHLY_SAVEDUNITS)
            event.monthly_savedAmount = jsonObject.optString(KEY_EVENT_MONTHLY_SAVEDAMOUNT)
            event.monthly_incentiveEarned = jsonObject.optString(KEY_EVENT_MONTHLY_INCENTIVEEARNED)
            return event
        }


        /**
         * The result keeps the array's order, with one event for each index from 0 to length minus
         * 1. An empty array yields an empty list.
         */
        fun mapWithJSON(jsonArray: JSONArray): ArrayList<DREvent> {
            val arrayList = ArrayList<DREvent>()
            for (i in 0 until jsonArray.length()) {
                // Each element is expected to be a JSON object, because the single-object mapper
                // takes a non-null JSONObject.
                val jsonObject = jsonArray.optJSONObject(i)
                arrayList.add(mapWithJSON(jsonObject))
            }
            return arrayList
        }
    }
}
