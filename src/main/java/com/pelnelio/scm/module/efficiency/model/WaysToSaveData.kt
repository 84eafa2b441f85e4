/*
 * Describes one saving tip, program or promotion entry with its text, counters, dates and flags,
 * loaded by Gson or by mapWithJson from org.json. getCateID turns a category name into the id
 * string used for these entries. Most values, counts included, stay strings, while registeredCount
 * is an Int and several flags are booleans.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.application.utils.parseInt
import java.io.Serializable
import org.json.JSONObject

class WaysToSaveData : Serializable {
    @SerializedName("PromotionId")
    var promotionId = 0

    @SerializedName("Title")
    var title = ""

    @SerializedName("Description")
    var description = ""

    @SerializedName("ExternalLink")
    var externalLink = ""

    @SerializedName("AccountType")
    var accountType = ""

    @SerializedName("CategoryName")
    var categoryName = ""

    @SerializedName("ImageUrl")
    var imageURL = ""

    @SerializedName("AddedCount")
    var addedCount = ""

    @SerializedName("SavingValue")
    var savingValue = ""

    @SerializedName("LikeCount")
    var likeCount = ""

    @SerializedName("RebateProgramDesc")
    var rebateProgramDesc = ""

    @SerializedName("ShareCount")
    var shareCount = ""

    @SerializedName("IsExternal")
    var isExternal = false

    @SerializedName("IsActive")
    var isActive = false

    @SerializedName("IsDeleted")
    var isDeleted = false

    @SerializedName("PromotionLike")
    var promotionLike = ""

    @SerializedName("Views")
    var views = ""

    /**
     * "program_status" and "ProgramStatus" are different keys, and the second one goes into
     * rebateProgramStatus, so both statuses are kept.
     */
    @SerializedName("program_status")
    var programStatus = ""

    /**
     * Gson fills this field only from "ProgramTypeId", while mapWithJson prefers "CategoryId" when
     * that key is present.
     */
    @SerializedName("ProgramTypeId")
    var categoryId = ""

    @SerializedName("TipSequenceId")
    var tipSequenceId = ""

    @SerializedName("ServiceTypeID")
    var serviceTypeID = ""

    @SerializedName("AccountNumber")
    var accountNumber = ""

    @SerializedName("PromotionLikeData")
    var promotionLikeData = ""

    @SerializedName("UpdatedDate")
    var updatedDate = ""

    @SerializedName("IsDRProgram")
    var isDRProgram = false

    /**
     * The key spellings "Startdate" and "EndDate" are used exactly in both Gson and mapWithJson,
     * so a rename must change both places.
     */
    @SerializedName("Startdate")
    var Startdate = ""

    @SerializedName("EndDate")
    var EndDate = ""

    @SerializedName("ProgramStatus")
    var rebateProgramStatus = ""

    @SerializedName("MeasureList")
    var MeasureList = ""

    @SerializedName("IncentiveRange")
    var incentiveRange = ""


    @SerializedName("RegisteredCount")
    var registeredCount: Int = 0

    @SerializedName("CustomerName")
    var customerName: String = ""

    companion object {
        /***
         * get cat id for category name
         */
        fun getCateID(catNAme: String): String {
            // The match ignores case, so "saving tips" gives "1" and "PROGRAMS" gives "4". Every
            // other name, the empty string included, gives "3".
            return if ("Saving Tips".equals(catNAme, true))
                "1"
            else if ("Programs".equals(catNAme, true))
                "4"
            else "3"

        }

        /***
         * parse object
         */
        fun mapWithJson(jsonObject: JSONObject): WaysToSaveData {
            return WaysToSaveData().apply {
                // The id is read as text and then parsed, as in ViewsData, so numeric and quoted
                // ids take one path.
                promotionId = jsonObject.optString("PromotionId").parseInt()
                title = jsonObject.optString("Title")
                description = jsonObject.optString("Description")
                externalLink = jsonObject.optString("ExternalLink")
                accountType = jsonObject.optString("AccountType")
                categoryName = jsonObject.optString("CategoryName")
                imageURL = jsonObject.optString("ImageUrl")
                addedCount = jsonObject.optString("AddedCount")
                savingValue = jsonObject.optString("SavingValue")
                likeCount = jsonObject.optString("LikeCount")
                rebateProgramDesc = jsonObject.optString("RebateProgramDesc")
                shareCount = jsonObject.optString("ShareCount")
                promotionLike = jsonObject.optString("PromotionLike")
                views = jsonObject.optString("Views")
                // This is the lower-case "program_status" key, and "ProgramStatus" is read
                // separately further down.
                programStatus = jsonObject.optString("program_status")
                isExternal = jsonObject.optBoolean("IsExternal")
                isActive = jsonObject.optBoolean("IsActive")
                isDeleted = jsonObject.optBoolean("IsDeleted")
                // has() only checks that the key exists, so a "CategoryId" of "" still wins over a
                // filled "ProgramTypeId". For example, {"CategoryId":"","ProgramTypeId":"4"} gives
                // "".
                categoryId = if (jsonObject.has("CategoryId")) {
                    jsonObject.optString("CategoryId")
                } else {
                    jsonObject.optString("ProgramTypeId")
                }
                tipSequenceId = jsonObject.optString("TipSequenceId")
                serviceTypeID = jsonObject.optString("ServiceTypeID")
                accountNumber = jsonObject.optString("AccountNumber")
                promotionLikeData = jsonObject.optString("PromotionLikeData")
                updatedDate = jsonObject.optString("UpdatedDate")
                isDRProgram = jsonObject.optBoolean("IsDRProgram")
                Startdate = jsonObject.optString("Startdate")
                EndDate = jsonObject.optString("EndDate")
                // "ProgramStatus" goes into rebateProgramStatus, not programStatus.
                rebateProgramStatus = jsonObject.optString("ProgramStatus")
                MeasureList = jsonObject.optString("MeasureList")
                incentiveRange = jsonObject.optString("IncentiveRange")
                registeredCount = jsonObject.optInt("RegisteredCount")
                // The name is assigned only when the key exists, and otherwise the default ""
                // stays.
                if (jsonObject.has("CustomerName")) {
                    customerName = jsonObject.optString("CustomerName")
                }
            }

        }
    }


}
