/*
 * Converts JSON rows into goal model objects. GoalData calls mapWithJSON once for each "Table" row
 * with that row's index, and calls getData once with the "Table1" array. Every value is read with
 * optString, so a missing key gives an empty string rather than an exception. The mapper keeps no
 * state between calls, so one instance can serve a whole response.
 */
package com.pelnelio.scm.module.efficiency.model

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GoalMapData {

    /**
     * Only the first element of the array is read; any further rows are ignored. A null or empty
     * array returns a set whose fields keep their defaults.
     */
    fun getData(budgetmybilldata: JSONArray?): EfficiencyGoalSavingDataSet {
        val budgetmybillDataSetList = EfficiencyGoalSavingDataSet()
        if (budgetmybilldata != null && budgetmybilldata.length() > 0) {
            // Saving and savingPeriod are copied only when non-empty, so a blank "Saving" or
            // "PeriodFrom" leaves the default value in place. If element 0 is not a JSON object,
            // getJSONObject throws, and this method has no try block.
            if (!TextUtils.isEmpty(budgetmybilldata.getJSONObject(0).optString("Saving"))) {
                budgetmybillDataSetList.saving =
                        budgetmybilldata.getJSONObject(0).optString("Saving").toString()
            }
            if (!TextUtils.isEmpty(budgetmybilldata.getJSONObject(0).optString("PeriodFrom"))) {
                budgetmybillDataSetList.savingPeriod =
                        budgetmybilldata.getJSONObject(0).optString("PeriodFrom").toString()
            }
        }
        return budgetmybillDataSetList
    }

    /**
     * The value of each key is copied from the object to the data-set field of the matching name,
     * as a string.
     */
    fun mapWithJSON(budgetmybilldata: JSONObject, i: Int): EfficiencyGoalDataSet {
        val budgetmybillDataSetList = EfficiencyGoalDataSet()
        try {
            // An absent key still assigns a value: optString returns an empty string, so the field
            // becomes "".
            if (budgetmybilldata.optString("CategoryName").toString() != null) {
                budgetmybillDataSetList.categoryName =
                    budgetmybilldata.optString("CategoryName")
            }

            if (budgetmybilldata.optString("Description").toString() != null) {
                budgetmybillDataSetList.description =
                    budgetmybilldata.optString("Description")
            }

            if (budgetmybilldata.optString("ImageUrl").toString() != null) {
                budgetmybillDataSetList.imageUrl =
                    budgetmybilldata.optString("ImageUrl")
            }

            if (budgetmybilldata.optString("PromotionId").toString() != null) {
                budgetmybillDataSetList.promotionId =
                    budgetmybilldata.optString("PromotionId")
            }

            if (budgetmybilldata.optString("Title").toString() != null) {
                budgetmybillDataSetList.title = budgetmybilldata.optString("Title")
            }

            if (budgetmybilldata.optString("AddedCount").toString() != null) {
                budgetmybillDataSetList.addedCount =
                        budgetmybilldata.optString("AddedCount")
            }

            if (budgetmybilldata.optString("SavingValue").toString() != null) {
                budgetmybillDataSetList.savingValue =
                        budgetmybilldata.optString("SavingValue")
            }

            if (budgetmybilldata.optString("AccountNumber").toString() != null) {
                budgetmybillDataSetList.accountNumber =
                        budgetmybilldata.optString("AccountNumber")
            }

            if (budgetmybilldata.optString("LikeCount").toString() != null) {
                budgetmybillDataSetList.likeCount =
                        budgetmybilldata.optString("LikeCount")
            }

            if (budgetmybilldata.optString("ShareCount").toString() != null) {
                budgetmybillDataSetList.shareCount =
                        budgetmybilldata.optString("ShareCount")
            }


            if (budgetmybilldata.optString("PromotionLike").toString() != null) {
                budgetmybillDataSetList.promotionLike =
                        budgetmybilldata.optString("PromotionLike")
            }

            if (budgetmybilldata.optString("Views").toString() != null) {
                budgetmybillDataSetList.views =
                        budgetmybilldata.optString("Views")
            }
            // The serial number is set after all the fields. Index 0 becomes 1 and index 4 becomes
            // 5.
            budgetmybillDataSetList.serialnumber = i +1

        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return budgetmybillDataSetList
    }
}
