/*
 * Turns a JSON object of registration account details into a RegistrationUserSAPData whose
 * properties are all strings. Callers build instances through the companion mapper, which reads
 * one key per property, named the same as the property, and copies its text. Every property starts
 * as an empty string, so an instance made directly or from sparse JSON never holds null text.
 */
package com.pelnelio.scm.module.registration.model

import org.json.JSONObject

class RegistrationUserSAPData {
    var apartmentNo = ""
    var bpType = ""
    var bpTypeId = ""
    var businessPartner = ""
    var careOf = ""
    var caType = ""
    var caTypeId = ""
    var city = ""
    var contractAccount = ""
    var country = ""
    var email = ""
    var firstName = ""
    var fti = ""
    var houseNum = ""
    /**
     * inactive and active are read from separate keys, so both may hold text at once, and nothing
     * here relates one to the other.
     */
    var inactive = ""
    var initials = ""
    var lastName = ""
    var message = ""
    var messageType = ""
    var middleName = ""
    var mobile = ""
    var nameSupplement = ""
    var org2 = ""
    var org3 = ""
    var org4 = ""
    var orgName = ""
    var poBox = ""
    var poBoxZip = ""
    var postCode = ""
    var prefix = ""
    var region = ""
    var ssn = ""
    var street = ""
    var telephone = ""
    var title = ""
    var active = ""

    /**
     * mapWithJosn never assigns this, so an instance it builds keeps this null.
     */
    var jsonObject: JSONObject? = null

    companion object {
        /**
         * Reads each property with optString, which yields an empty string for an absent key and
         * turns numbers or booleans into their text, so {"houseNum": 12} gives houseNum "12". A
         * null argument is swapped for an empty JSONObject, giving an instance with every property
         * empty.
         */
        fun mapWithJosn(json: JSONObject?): RegistrationUserSAPData {
            val jsonObject = json ?: JSONObject()
            val registrationUserSAPData = RegistrationUserSAPData()

            // active is read first and the rest follow alphabetically; the order has no effect,
            // since each assignment touches only its own property.
            registrationUserSAPData.active = jsonObject.optString("active")
            registrationUserSAPData.apartmentNo = jsonObject.optString("apartmentNo")
            registrationUserSAPData.bpType = jsonObject.optString("bpType")
            registrationUserSAPData.bpTypeId = jsonObject.optString("bpTypeId")
            registrationUserSAPData.businessPartner = jsonObject.optString("businessPartner")
            registrationUserSAPData.careOf = jsonObject.optString("careOf")
            registrationUserSAPData.caType = jsonObject.optString("caType")
            registrationUserSAPData.caTypeId = jsonObject.optString("caTypeId")
            registrationUserSAPData.city = jsonObject.optString("city")
            registrationUserSAPData.contractAccount = jsonObject.optString("contractAccount")
            registrationUserSAPData.country = jsonObject.optString("country")
            registrationUserSAPData.email = jsonObject.optString("email")
            registrationUserSAPData.firstName = jsonObject.optString("firstName")
            registrationUserSAPData.fti = jsonObject.optString("fti")
            registrationUserSAPData.houseNum = jsonObject.optString("houseNum")
            registrationUserSAPData.inactive = jsonObject.optString("inactive")
            registrationUserSAPData.initials = jsonObject.optString("initials")
            registrationUserSAPData.lastName = jsonObject.optString("lastName")
            registrationUserSAPData.message = jsonObject.optString("message")
            registrationUserSAPData.messageType = jsonObject.optString("messageType")
            registrationUserSAPData.middleName = jsonObject.optString("middleName")
            registrationUserSAPData.mobile = jsonObject.optString("mobile")
            registrationUserSAPData.nameSupplement = jsonObject.optString("nameSupplement")
            registrationUserSAPData.org2 = jsonObject.optString("org2")
            registrationUserSAPData.org3 = jsonObject.optString("org3")
            registrationUserSAPData.org4 = jsonObject.optString("org4")
            registrationUserSAPData.orgName = jsonObject.optString("orgName")
            registrationUserSAPData.poBox = jsonObject.optString("poBox")
            registrationUserSAPData.poBoxZip = jsonObject.optString("poBoxZip")
            registrationUserSAPData.postCode = jsonObject.optString("postCode")
            registrationUserSAPData.prefix = jsonObject.optString("prefix")
            registrationUserSAPData.region = jsonObject.optString("region")
            registrationUserSAPData.ssn = jsonObject.optString("ssn")
            registrationUserSAPData.street = jsonObject.optString("street")
            registrationUserSAPData.telephone = jsonObject.optString("telephone")
            registrationUserSAPData.title = jsonObject.optString("title")

            return registrationUserSAPData
        }
    }
}
