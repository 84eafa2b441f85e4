/*
 * Builds the popup breakdown of a bill from three JSON arrays: discounts, recurring charges and
 * usage details. mapWithJson walks each array in turn and maps every element with the matching
 * per-row mapper, so each list keeps the order of its array. The three passes are independent, so
 * a missing array does not affect the others.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONArray
import org.json.JSONObject

class CurrentBillPopupDetailsData {
    var jsonObject: JSONObject? = null
    /**
     * Only mapWithJson sets these lateinit lists. Reading one on an instance made with the bare
     * constructor throws UninitializedPropertyAccessException.
     */
    lateinit var popupUsageDetailsData: ArrayList<CurrentBillPopupUsageDetailsData>
    lateinit var popupRecurringDetailsData: ArrayList<CurrentBillPopupRecurringDetailsData>
    lateinit var popupDiscountDetailsData: ArrayList<CurrentBillPopupDiscountDetailsData>


    companion object {
        fun mapWithJson(jsonObject: JSONObject?): CurrentBillPopupDetailsData {
            val jsonObj = jsonObject ?: JSONObject()
            val bgData = CurrentBillPopupDetailsData()
            bgData.jsonObject = jsonObj

            // optJSONArray returns null when the key is missing or does not hold an array.
            // Substituting an empty array leaves an empty list rather than an uninitialized one.
            // For example, an absent discount array and a two-element recurring array give list
            // sizes 0 and 2.
            var billDiscountArray: JSONArray? = jsonObj.optJSONArray("listBillDiscountDetails")
            if (billDiscountArray == null) {
                billDiscountArray = JSONArray()
            }
            bgData.popupDiscountDetailsData = ArrayList(billDiscountArray.length())

            for (i in 0 until billDiscountArray.length()) {

                // optJSONObject returns null for an element that is not an object, and the
                // discount mapper turns that into a row with empty fields.
                bgData.popupDiscountDetailsData.add(
                    CurrentBillPopupDiscountDetailsData.mapWithJson(
                        billDiscountArray.optJSONObject(i)
                    )
                )
            }


            var billRecurringArray: JSONArray? = jsonObj.optJSONArray("listBillRecurringDetails")
            if (billRecurringArray == null) {
                billRecurringArray = JSONArray()
            }
            bgData.popupRecurringDetailsData = ArrayList(billRecurringArray.length())

            for (i in 0 until billRecurringArray.length()) {

                bgData.popupRecurringDetailsData.add(
                    CurrentBillPopupRecurringDetailsData.mapWithJson(
                        billRecurringArray.optJSONObject(i)
                    )
                )
            }


            var billUsageDetailArray: JSONArray? = jsonObj.optJSONArray("listBillUsageDetail")
            if (billUsageDetailArray == null) {
                billUsageDetailArray = JSONArray()
            }
            bgData.popupUsageDetailsData = ArrayList(billUsageDetailArray.length())

            for (i in 0 until billUsageDetailArray.length()) {

                bgData.popupUsageDetailsData.add(
                    CurrentBillPopupUsageDetailsData.mapWithJson(
                        billUsageDetailArray.optJSONObject(i)
                    )
                )
            }

            return bgData

        }
    }
}
