/*
 * Carries an account's contact, address, name, organisation and meter details as strings. It is
 * filled either by Gson through the SerializedName keys or by mapWithJson from an org.json object.
 * Both routes use the same key names, so either source fills the same fields. Implementing
 * Serializable lets an instance pass through Java serialization, for example inside an Android
 * Bundle.
 */
package com.pelnelio.scm.module.efficiency.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

class RebateAccountValidationData : Serializable {

    /**
     * Each SerializedName equals both the property name and the key mapWithJson reads, so renaming
     * a key means changing both places.
     */
    @SerializedName("contractAccount")
    var contractAccount : String = ""

    /**
     * Initialised with an empty string, so the inferred type is String, like contractAccount.
     */
    @SerializedName("primary")
    var primary = ""

    @SerializedName("alternate")
    var alternate = ""

    @SerializedName("emailAddress")
    var emailAddress = ""

    @SerializedName("houseNum")
    var houseNum = ""

    @SerializedName("street")
    var street = ""

    @SerializedName("city")
    var city = ""

    @SerializedName("region")
    var region = ""

    @SerializedName("country")
    var country = ""

    @SerializedName("postCode")
    var postCode = ""

    @SerializedName("firstName")
    var firstName = ""

    @SerializedName("middleName")
    var middleName = ""

    @SerializedName("lastName")
    var lastName = ""

    @SerializedName("orgName")
    var orgName = ""

    @SerializedName("org2")
    var org2 = ""

    @SerializedName("org3")
    var org3 = ""

    @SerializedName("org4")
    var org4 = ""

    @SerializedName("meterType")
    var meterType = ""

    @SerializedName("apartmentNo")
    var apartmentNo = ""

    @SerializedName("adid")
    var adid = ""

    @SerializedName("industryTypeCode")
    var industryTypeCode = ""

    @SerializedName("industryTypeCodeDesc")
    var industryTypeCodeDesc = ""

    @SerializedName("premiseNo")
    var premiseNo = ""

    @SerializedName("type")
    var type = ""

    companion object {

        /**
         * Copies all 24 keys one by one. A key absent from jsonObj leaves its field empty instead
         * of failing; for example, {"city":"X"} gives city X and 23 empty fields.
         */
        fun mapWithJson(jsonObj: JSONObject): RebateAccountValidationData {
            val rAVData = RebateAccountValidationData()
            rAVData.contractAccount = jsonObj.optString("contractAccount")
            rAVData.primary = jsonObj.optString("primary")
            rAVData.alternate = jsonObj.optString("alternate")
            rAVData.emailAddress = jsonObj.optString("emailAddress")
            rAVData.houseNum = jsonObj.optString("houseNum")
            rAVData.street = jsonObj.optString("street")
            rAVData.city = jsonObj.optString("city")
            rAVData.region = jsonObj.optString("region")
            rAVData.country = jsonObj.optString("country")
            rAVData.postCode = jsonObj.optString("postCode")
            rAVData.firstName = jsonObj.optString("firstName")
            rAVData.middleName = jsonObj.optString("middleName")
            rAVData.lastName = jsonObj.optString("lastName")
            rAVData.orgName = jsonObj.optString("orgName")
            rAVData.org2 = jsonObj.optString("org2")
            rAVData.org3 = jsonObj.optString("org3")
            rAVData.org4 = jsonObj.optString("org4")
            rAVData.meterType = jsonObj.optString("meterType")
            rAVData.apartmentNo = jsonObj.optString("apartmentNo")
            rAVData.adid = jsonObj.optString("adid")
            rAVData.industryTypeCode = jsonObj.optString("industryTypeCode")
            rAVData.industryTypeCodeDesc = jsonObj.optString("industryTypeCodeDesc")
            rAVData.premiseNo = jsonObj.optString("premiseNo")
            // A new field needs a line here as well as its SerializedName, or this route leaves it
            // empty.
            rAVData.type = jsonObj.optString("type")

            return rAVData
        }


    }
}
