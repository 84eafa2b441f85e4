/*
 * Builds a registration user profile from a JSON object and exposes display-ready views of it.
 * mapWithJson copies string values out of the object into mutable fields, and optString turns a
 * missing key into an empty string. The computed properties then trim those fields and choose
 * between alternatives based on the customer type and which phone is present.
 */
package com.pelnelio.scm.module.registration.model

import com.pelnelio.scm.application.utils.isEmptyString
import org.json.JSONArray
import org.json.JSONObject

class RegistrationUserData {
    var jsonObject: JSONObject? = null
    var customerIDField = ""
    var customerTypeField = ""
    var nameField = ""
    var title_CodeField = ""
    var firstNameField = ""
    var middleNameField = ""
    var lastNameField = ""
    var dateOfBirthField = ""
    var dateOfBirthFieldSpecified = ""
    var tradingNameField = ""
    var australianBusinessNumberField = ""
    var concessionStatusField = ""
    var primaryPhoneField = ""
    var alternatePhoneField = ""
    var emailAddress = ""

    /**
     * Returns the trimmed address, or an empty string when isEmptyString flags it.
     */
    val email: String
        get() = if (isEmptyString(emailAddress)) {
            ""
        } else emailAddress.trim()

    /**
     * Commercial users have no personal first name, so the trading name is used in its place;
     * every other user gets the trimmed first name.
     */
    val firstName: String
        get() = if (isCommercialUser) cleanValue(tradingNameField) else cleanValue(firstNameField)

    /**
     * Not having last Name for Commercial Users
     */
    val lastName: String
        get() = if (isCommercialUser) {
            ""
        } else cleanValue(lastNameField)

    /**
     * Falls back to the home phone only when the mobile value is empty: with primary empty and
     * alternate " 123 ", this returns "123".
     */
    val phoneNumber: String
        get() = if (isEmptyString(primaryPhoneField)) cleanValue(alternatePhoneField) else cleanValue(primaryPhoneField)

    /**
     * Shared by the name and phone getters, so each returns either a trimmed value or an empty
     * string.
     */
    private fun cleanValue(s: String): String {
        return if (isEmptyString(s)) {
            ""
        } else s.trim()
    }

    /**
     * Compares ignoring case, so "com", "Com" and "COM" all mark a commercial user.
     */
    val isCommercialUser: Boolean
        get() = customerTypeField.equals("COM", true)

    companion object {
        fun mapWithJson(jsonObjectParam: JSONObject?): RegistrationUserData {
            // A null argument yields an instance whose fields are all empty strings instead of
            // failing.
            val jsonObject: JSONObject = jsonObjectParam ?: JSONObject()
            val registrationUserData = RegistrationUserData()
            registrationUserData.customerIDField = jsonObject.optString("customerIDField")
            registrationUserData.customerTypeField = jsonObject.optString("customerTypeField")
            registrationUserData.nameField = jsonObject.optString("nameField")
            registrationUserData.title_CodeField = jsonObject.optString("title_CodeField")
            // The first, middle and last name keys and the two phone keys are read from keys
            // without the Field suffix used by the other keys.
            registrationUserData.firstNameField = jsonObject.optString("FirstName")
            registrationUserData.middleNameField = jsonObject.optString("MiddleName")
            registrationUserData.lastNameField = jsonObject.optString("LastName")
            registrationUserData.dateOfBirthField = jsonObject.optString("dateOfBirthField")
            registrationUserData.dateOfBirthFieldSpecified =
                jsonObject.optString("dateOfBirthFieldSpecified")
            registrationUserData.tradingNameField = jsonObject.optString("tradingNameField")
            registrationUserData.australianBusinessNumberField =
                jsonObject.optString("australianBusinessNumberField")
            registrationUserData.concessionStatusField = jsonObject.optString("concessionStatusField")
            // Spaces are removed here, so a value like "12 34 56" is stored as "123456" before
            // phoneNumber trims it.
            registrationUserData.primaryPhoneField =
                jsonObject.optString("MobilePhone").replace(" ", "")
            registrationUserData.alternatePhoneField =
                jsonObject.optString("HomePhone").replace(" ", "")
            // The email is read only from the first entry of accountField; a missing array, an
            // empty array or a first entry that is not an object leaves the email empty.
            val jsonArray = jsonObject.optJSONArray("accountField") ?: JSONArray()
            val accountJsonObject =
                if (jsonArray.length() > 0) jsonArray.optJSONObject(0) ?: JSONObject() else JSONObject()
            registrationUserData.emailAddress = accountJsonObject.optString("AlternateEmailID")
            return registrationUserData
        }
    }
}
