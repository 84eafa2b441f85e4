/*
 * Turns a JSON object holding arrays named "Table" to "Table4" into one
 * RebateApplicationStatusData whose list fields each hold the rows of one array. The class is both
 * the container and the row type: the outer instance fills only its lists, and each row instance
 * fills only the fields read from its own table. Rows of "Table1" and "Table4" are handed to the
 * nested ProductDetailItem and ProductListItem mappers, which pass most string values through
 * clean(). The SerializedName keys match the keys that mapWithJson reads by hand, and each call
 * builds new objects with no shared state.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.application.utils.clean
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances made by mapWithJson are either a container, with only the five lists filled, or a row
 * of one table, with only that table's fields set and the rest left at their defaults.
 */
class RebateApplicationStatusData : Serializable {


    /**
     * Read with optInt, so a missing or non-numeric value leaves 0.
     */
    @SerializedName("MakeCancelBTNEnabled")
    var makeCancelBTNEnabled: Int = 0


    @SerializedName("PromotionId")
    var promotionId: String = ""

    @SerializedName("Title")
    var title: String = ""

    @SerializedName("HomeTypeid")
    var homeTypeid: String = ""

    @SerializedName("HomeType")
    var homeType: String = ""

    @SerializedName("CustomerId")
    var customerId: String = ""

    @SerializedName("CustomerName")
    var customerName: String = ""

    @SerializedName("AccountNumber")
    var accountNumber: String = ""

    @SerializedName("ProgramStatus")
    var programStatus: String = ""

    @SerializedName("StatusList")
    var statusList: String = ""

    @SerializedName("ApprovedMeasuresQuantity")
    var approvedMeasuresQuantity: String = ""

    @SerializedName("AppliedMeasuresQuantity")
    var appliedMeasuresQuantity: String = ""

    @SerializedName("AttachmentName")
    var attachmentName: String = ""

    @SerializedName("Attachmenttype")
    var attachmenttype: String = ""

    @SerializedName("IncentiveRate")
    var incentiveRate: String = ""

    @SerializedName("Description")
    var description: String = ""

    @SerializedName("ImageUrl")
    var imageUrl: String = ""

    /**
     * Filled by optInt: a numeric string such as "3" becomes 3, and a missing key gives 0.
     */
    @SerializedName("CurrentStatus")
    var currentStatus: Int = 0

    @SerializedName("CurrentStatusList")
    var currentStatusList: String = ""

    @SerializedName("ApplicationNo")
    var applicationNo: String = ""

    @SerializedName("ApplicationId")
    var applicationId: String = ""


    //Table=3
    @SerializedName("ContractorMasterId")
    var contractorMasterId: Int = 0

    @SerializedName("Name")
    var name: String = ""

    @SerializedName("Address")
    var address: String = ""

    @SerializedName("Email")
    var email: String = ""

    @SerializedName("PrimaryPhone")
    var primaryPhone: String = ""

    @SerializedName("LicenceNumber")
    var licenceNumber: String = ""

    @SerializedName("MeasureLookupId")
    var measureLookupId: Int = 0

    @SerializedName("MeasureInBreakdown")
    var measureInBreakdown: String = ""

    @SerializedName("DropDownCode")
    var dropDownCode: String = ""

    @SerializedName("IsUnitOperable")
    var isUnitOperable: String = ""


    /**
     * One entry per element of the "Table" array, in array order, and empty when the key is
     * missing or the value is not an array.
     */
    var arrListTable: ArrayList<RebateApplicationStatusData> = arrayListOf()
    var productDetailItems: ArrayList<ProductDetailItem> = arrayListOf()
    /**
     * Holds at most one entry, built from the first element of "Table2", whose only filled field
     * is objRebateApplyFormSavedData.
     */
    var arrListTable2: ArrayList<RebateApplicationStatusData> = arrayListOf()
    /**
     * Contractor rows from "Table3", each with only the six contractor fields set.
     */
    var arrListTable3: ArrayList<RebateApplicationStatusData> = arrayListOf()
    var productListItems: ArrayList<ProductListItem> = arrayListOf()


    /**
     * Starts as a default instance, so it is never null even on rows that did not come from
     * "Table2".
     */
    var objRebateApplyFormSavedData: RebateApplyFormSavedData = RebateApplyFormSavedData()


    companion object {

        // Each table is parsed on its own, and a missing key leaves its list empty rather than
        // failing. For example, input holding only "Table3" with two objects gives a result whose
        // arrListTable3 has two rows and whose other four lists are empty.
        fun mapWithJson(jsonObj: JSONObject): RebateApplicationStatusData {
            val rebateApplicationStatusData = RebateApplicationStatusData()
            val arrayListTable = arrayListOf<RebateApplicationStatusData>()
            if (jsonObj.has("Table")) {
                // optJSONArray gives null when the value is not an array, and the fallback turns
                // that into an empty array, so the loop is skipped.
                val dataarray = jsonObj.optJSONArray("Table") ?: JSONArray()
                if (dataarray.length() > 0) {
                    for (i in 0 until dataarray.length()) {
                        val table1 = RebateApplicationStatusData()


                        // optString returns "" for a missing key and the text form of other
                        // values, so a number 42 is stored as "42".
                        table1.promotionId = dataarray.optJSONObject(i).optString("PromotionId")
                        table1.title = dataarray.optJSONObject(i).optString("Title")
                        table1.homeTypeid = dataarray.optJSONObject(i).optString("HomeTypeid")
                        table1.homeType = dataarray.optJSONObject(i).optString("HomeType")
                        table1.customerId = dataarray.optJSONObject(i).optString("CustomerId")
                        table1.customerName = dataarray.optJSONObject(i).optString("CustomerName")
                        table1.accountNumber = dataarray.optJSONObject(i).optString("AccountNumber")
                        table1.programStatus = dataarray.optJSONObject(i).optString("ProgramStatus")
                        table1.statusList = dataarray.optJSONObject(i).optString("StatusList")
                        table1.approvedMeasuresQuantity = dataarray.optJSONObject(i).optString("ApprovedMeasuresQuantity")
                        table1.appliedMeasuresQuantity = dataarray.optJSONObject(i).optString("AppliedMeasuresQuantity")
                        table1.attachmentName = dataarray.optJSONObject(i).optString("AttachmentName")
                        table1.attachmenttype = dataarray.optJSONObject(i).optString("Attachmenttype")
                        table1.incentiveRate = dataarray.optJSONObject(i).optString("IncentiveRate")
                        table1.description = dataarray.optJSONObject(i).optString("Description")
                        table1.imageUrl = dataarray.optJSONObject(i).optString("ImageUrl")
                        table1.currentStatus = dataarray.optJSONObject(i).optInt("CurrentStatus")
                        table1.currentStatusList = dataarray.optJSONObject(i).optString("CurrentStatusList")
                        table1.applicationNo = dataarray.optJSONObject(i).optString("ApplicationNo")
                        table1.applicationId = dataarray.optJSONObject(i).optString("ApplicationId")
                        table1.makeCancelBTNEnabled = dataarray.optJSONObject(i).optInt("MakeCancelBTNEnabled")

                        arrayListTable.add(table1)
                    }
                }
            }
            val arrayListTableProduct = arrayListOf<ProductDetailItem>()
            if (jsonObj.has("Table1")) {
                // Unlike "Table" and "Table3", getJSONArray throws JSONException when "Table1"
                // exists but is not an array, which aborts the whole mapping.
                val productDataarray = jsonObj.getJSONArray("Table1")
                if (productDataarray != null) {
                    if (productDataarray.length() > 0) {
                        for (n in 0 until productDataarray.length()) {
                            // A null or non-object element becomes an empty JSONObject, so the
                            // list still gets an item for that position, holding default values.
                            arrayListTableProduct.add(ProductDetailItem.mapWithJson(productDataarray.optJSONObject(n) ?: JSONObject()))
                        }
                    }
                }
            }
            val arrayListTable2 = arrayListOf<RebateApplicationStatusData>()
            if (jsonObj.has("Table2")) {
                // getJSONArray throws here too when "Table2" is not an array.
                val dataarray = jsonObj.getJSONArray("Table2")
                if (dataarray != null) {
                    if (dataarray.length() > 0) {

                        val table2 = RebateApplicationStatusData()
                        // Only element 0 is read, and any later elements are ignored.
                        // getJSONObject throws if that element is not an object.
                        table2.objRebateApplyFormSavedData = RebateApplyFormSavedData.mapWithJson(dataarray.getJSONObject(0))
                        arrayListTable2.add(table2)

                    }
                }
            }


            val arrayListTable3 = arrayListOf<RebateApplicationStatusData>()
            if (jsonObj.has("Table3")) {
                val dataarray = jsonObj.optJSONArray("Table3") ?: JSONArray()
                if (dataarray.length() > 0) {
                    for (i in 0 until dataarray.length()) {
                        val table3 = RebateApplicationStatusData()

                        // Missing keys leave contractorMasterId at 0 and the text fields at "".
                        table3.contractorMasterId = dataarray.optJSONObject(i).optInt("ContractorMasterId")
                        table3.name = dataarray.optJSONObject(i).optString("Name")
                        table3.address = dataarray.optJSONObject(i).optString("Address")
                        table3.email = dataarray.optJSONObject(i).optString("Email")
                        table3.primaryPhone = dataarray.optJSONObject(i).optString("PrimaryPhone")
                        table3.licenceNumber = dataarray.optJSONObject(i).optString("LicenceNumber")

                        arrayListTable3.add(table3)
                    }
                }
            }

            val arrayListTableProductList = arrayListOf<ProductListItem>()
            if (jsonObj.has("Table4")) {
                val productListdataarray = jsonObj.optJSONArray("Table4") ?: JSONArray()
                if (productListdataarray.length() > 0) {
                    for (j in 0 until productListdataarray.length()) {
                        // Each element maps to one ProductListItem, and non-object elements become
                        // items with default values, as for "Table1".
                        arrayListTableProductList.add(ProductListItem.mapWithJson(productListdataarray.optJSONObject(j) ?: JSONObject()))
                    }
                }
            }

            // The lists are assigned only after every table has been parsed, so an exception in
            // any step returns no partial result.
            rebateApplicationStatusData.arrListTable = arrayListTable
            rebateApplicationStatusData.productDetailItems = arrayListTableProduct
            rebateApplicationStatusData.arrListTable2 = arrayListTable2
            rebateApplicationStatusData.arrListTable3 = arrayListTable3
            rebateApplicationStatusData.productListItems = arrayListTableProductList



            return rebateApplicationStatusData
        }


    }

    /**
     * Describes one "Table1" row and keeps the source JSONObject next to the typed values.
     */
    open class ProductDetailItem {
        /**
         * Set only by mapWithJson. Reading it on an instance made with the plain constructor
         * throws UninitializedPropertyAccessException.
         */
        lateinit var jsonObject: JSONObject
        var measureId: Int = 0
        var productFieldName = ""
        var productName = ""
        var productFieldType = ""
        var productFieldLength = ""
        var productAdditionalValue = ""
        var productFieldCode = ""
        var productColumnValue = ""
        /**
         * Filled with optInt, so 0 when the key is missing or not numeric.
         */
        var productFieldOrder = 0
        var savedResponse = ""
        var notice = ""
        var isMandatory = false

        companion object {
            /**
             * Reads each key independently: missing strings become "" before clean() is applied,
             * and missing numbers become 0.
             */
            fun mapWithJson(jsonObject: JSONObject): ProductDetailItem {
                val productPlanItem = ProductDetailItem()
                productPlanItem.jsonObject = jsonObject
                productPlanItem.measureId = jsonObject.optInt("MeasureId")
                productPlanItem.productFieldName = jsonObject.optString("ProductFieldName").clean()
                productPlanItem.productName = jsonObject.optString("ProductName").clean()
                productPlanItem.productFieldType = jsonObject.optString("ProductFieldType").clean()
                productPlanItem.productFieldLength = jsonObject.optString("ProductFieldLength").clean()
                productPlanItem.productAdditionalValue = jsonObject.optString("ProductAdditionalValue").clean()
                productPlanItem.productFieldCode = jsonObject.optString("ProductFieldCode").clean()
                productPlanItem.productFieldOrder = jsonObject.optInt("ProductFieldOrder")
                // The "ProductColumnValue" key is stored in savedResponse, and productColumnValue
                // keeps its default "".
                productPlanItem.savedResponse = jsonObject.optString("ProductColumnValue").clean()
                productPlanItem.notice = jsonObject.optString("Notice").clean()
                // True only when the text is exactly "1". A JSON number 1 also reads as "1", but
                // "true", "Y" or " 1" give false, because clean() is not applied here.
                productPlanItem.isMandatory = jsonObject.optString("IsMandatory").equals("1")

                return productPlanItem
            }
        }
    }

    /**
     * Describes one "Table4" row, keeping the source JSONObject next to the parsed values.
     */
    open class ProductListItem {
        lateinit var jsonObject: JSONObject

        var measureLookupId: Int = 0
        var measureInBreakdown = ""
        var dropDownCode = ""

        var isUnitOperable = ""

        companion object {
            /**
             * Missing keys give 0 for measureLookupId and "" before clean() for the text fields.
             */
            fun mapWithJson(jsonObject: JSONObject): ProductListItem {
                val productPlanItem = ProductListItem()
                productPlanItem.jsonObject = jsonObject

                productPlanItem.measureLookupId = jsonObject.optInt("MeasureLookupId")
                productPlanItem.measureInBreakdown = jsonObject.optString("MeasureInBreakdown").clean()
                productPlanItem.dropDownCode = jsonObject.optString("DropDownCode").clean()
                productPlanItem.isUnitOperable = jsonObject.optString("IsUnitOperable").clean()


                return productPlanItem
            }
            /**
             * The text values that isUnitOperable may be compared with. mapWithJson stores the
             * cleaned text as received and does not check it against these constants.
             */
            const val UNIT_OPERABLE_YES = "Yes"
            const val UNIT_OPERABLE_NO = "No"
            const val UNIT_OPERABLE_BOTH = "Both"
        }
    }


}
