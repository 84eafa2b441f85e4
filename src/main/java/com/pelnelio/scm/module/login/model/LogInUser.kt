/*
 * Holds the signed-in user's profile and settings as mutable properties, filled from one login
 * response JSONObject by the companion's mapWithJson. mapWithJson creates a fresh instance and
 * keeps the raw object. It then copies each known key into its property, some always, some only
 * when the key exists, and some only when the value is non-empty. Six properties (userId,
 * accountNumber, emailID, userName and both contact numbers) pass every assigned value through
 * secureString in their setters. Each of these has a read-only getter that returns unSecureString
 * of the stored field.
 */
package com.pelnelio.scm.module.login.model

import com.pelnelio.scm.application.utils.secureString
import com.pelnelio.scm.application.utils.unSecureString
import org.json.JSONObject

class LogInUser {

    /**
     * Holds the raw payload reference; it stays null until mapWithJson or a caller sets it, and
     * keys the mapper does not copy can still be read from it.
     */
    var jsonObject: JSONObject? = null

    /**
     * Starts at "1", and mapWithJson never changes it.
     */
    var PAYMENTCONFIG = "1"

    var isModernStyle: Boolean = false

    /**
     * status and message are never set by mapWithJson, so they keep 0 and "" unless a caller
     * assigns them.
     */
    var status = 0

    /**
     * The backing field keeps whatever secureString returns for the assigned value, so reading
     * userId gives that result, while userIdUnsecure applies unSecureString to it. accountNumber,
     * emailID, userName and both contact numbers follow the same pattern.
     */
    var userId : String = ""
        set(value){
            field = value.secureString()
        }
    val userIdUnsecure : String
        get() = this.userId.unSecureString()

    var sessionToken = ""

    var ssn = ""
    var name = ""
    var message = ""
    var addressid = ""
    var address = ""
    var utilityPackages = ""
    var swipScreen = ""
    var accountNumber = ""
        set(value){
            field = value.secureString()
        }
    val accountNumberUnsecured : String
        get() = this.accountNumber.unSecureString()
    var tokenValue = ""
    var meterType = ""
    var homeInfoStatus = ""
    var languageCode :String = ""
    var loginToken = ""
    var IsEnableHideShow = ""
    var customerType = ""
    var IsShowGallon = ""
    var IsShowHCF = ""
    var paymentMode:String =""
    var emailID = ""
        set(value){
            field = value.secureString()
        }
    val emailIDUnsecured : String
        get() = this.emailID.unSecureString()
    var IsDefaultAccount = ""
    var timeOffset = ""
    var cityName = ""
    var utilityAccountNumber = ""
    var timeZone = ""
    // The getter always reports template type "311", whatever was stored.
    var templateTypeId_HomeBusiness: String = ""
        get() = "311"
    var customerNo = ""
    var customerTypeDesc = ""
    var customerAddressType = ""
    var defaultPaymentType = ""
    var accountID = ""
    var IsExternalPowerRateLink = ""
    var IsExternalWaterRateLink = ""
    /**
     * Defaults to true, but mapWithJson always overwrites it with optBoolean("IsTwoFactor"), which
     * yields false when the key is absent. A mapped user without that key therefore ends up false.
     */
    var Is2Factor = true
    var IsExternalGasRateLink = ""
    var IsExternalPaymentLink = ""
    var dashboardView = ""
    var thermostatVersion: String = ""
    var externalPowerRateLink: String = ""
    var externalWaterRateLink: String = ""
    var externalGasRateLink: String = ""
    var externalPaymentLink: String = ""
    var roleId: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var primeryContactNumber: String = ""
        set(value){
            field = value.secureString()
        }
    val primeryContactNumberUnsecured : String
        get() = this.primeryContactNumber.unSecureString()
    var alternateContactNumber: String = ""
        set(value){
            field = value.secureString()
        }
    val alternateContactNumberUnsecured : String
        get() = this.alternateContactNumber.unSecureString()
    var userName: String = ""
        set(value){
            field = value.secureString()
        }
    val userNameUnsecure : String
        get() = this.userName.unSecureString()
    var marketPlaceEmailID: String = ""
    var moduleId_HomeBusiness: String = ""
    var uptoDecimalPlaces: String = ""
    var IsCSRFirstLogin: String = ""
    var stateName: String = ""
    var countryName: String = ""
    var zipCode: String = ""

    companion object {


        /**
         * Builds a new LogInUser from one login JSON object. Every read uses opt accessors, so a
         * missing key does not throw; strings fall back to "" and booleans to false.
         */
        fun mapWithJson(objectdata: JSONObject): com.pelnelio.scm.module.login.model.LogInUser {
            val testLogInUser =
                com.pelnelio.scm.module.login.model.LogInUser()

            testLogInUser.jsonObject = objectdata

            // Assigning through the property runs the secureString setter, so the stored userId is
            // the secured form.
            testLogInUser.userId = objectdata.optString("UserID")
            testLogInUser.IsCSRFirstLogin = objectdata.optString("IsCSRFirstLogin")
            testLogInUser.name = objectdata.optString("Name")
            testLogInUser.addressid = objectdata.optString("Addressid")
            testLogInUser.address = objectdata.optString("Address")
            testLogInUser.utilityPackages = objectdata.optString("UtilityPackages")
            testLogInUser.swipScreen = objectdata.optString("SwipScreen")
            testLogInUser.accountNumber = objectdata.optString("AccountNumber")
            testLogInUser.tokenValue = objectdata.optString("TokenValue")
            // Spaces are removed, so a value such as "Smart Meter" is stored as "SmartMeter".
            testLogInUser.meterType = objectdata.optString("MeterType").replace(" ", "")
            testLogInUser.customerType = objectdata.optString("CustomerType")
            testLogInUser.emailID = objectdata.optString("EmailID")
            testLogInUser.cityName = objectdata.optString("CityName")
            testLogInUser.stateName = objectdata.optString("StateName")
            testLogInUser.zipCode = objectdata.optString("ZipCode")

            // The JSON key names differ from the property names here and just below: Country,
            // Offset and TimeZoneId fill countryName, timeOffset and timeZone.
            testLogInUser.countryName = objectdata.optString("Country")

            testLogInUser.timeOffset = objectdata.optString("Offset")
            testLogInUser.timeZone = objectdata.optString("TimeZoneId")
            testLogInUser.uptoDecimalPlaces = objectdata.optString("UptoDecimalPlaces")
            testLogInUser.templateTypeId_HomeBusiness =
                objectdata.optString("TemplateTypeId_HomeBusiness")
            testLogInUser.moduleId_HomeBusiness = objectdata.optString("ModuleId_HomeBusiness")
            testLogInUser.IsDefaultAccount = objectdata.optString("IsDefaultAccount")
            testLogInUser.customerNo = objectdata.optString("CustomerNo")
            testLogInUser.customerTypeDesc = objectdata.optString("CustomerTypeDesc")
            testLogInUser.customerAddressType = objectdata.optString("CustomerAddressType")
            testLogInUser.homeInfoStatus = objectdata.optString("HomeInfoStatus")
            testLogInUser.ssn = objectdata.optString("SSN")
            // Requires the key to be present with a non-blank value. A missing key or a value such
            // as "  " leaves userName at "" and skips the secureString setter; otherwise the
            // setter secures the value.
            if (objectdata.has("UserName") && !objectdata.optString("UserName")
                    .isNullOrBlank()
            ) {
                testLogInUser.userName = objectdata.optString("UserName")
            }
            // Uses the same present-and-non-blank rule as UserName, so a blank marketplace email
            // never replaces the default "".
            if (objectdata.has("MarketPlaceEmailID") && !objectdata.optString("MarketPlaceEmailID")
                    .isNullOrBlank()
            ) {
                testLogInUser.marketPlaceEmailID =
                    objectdata.optString("MarketPlaceEmailID")
            }
            // PaymentMode, AccountID and RoleId are copied whenever the key exists, even if the
            // value is empty; without the key they keep their defaults.
            if (objectdata.has("PaymentMode"))
                testLogInUser.paymentMode = objectdata.optString("PaymentMode")
            if (objectdata.has("AccountID"))
                testLogInUser.accountID = objectdata.optString("AccountID")
            // equals("", ignoreCase = true) is true only for the empty string. This block and the
            // ones below therefore copy a value only when optString returns non-empty text, and a
            // missing key, which gives "", leaves the default in place.
            if (!objectdata.optString("DefaultPaymentType").equals("", ignoreCase = true)) {
                testLogInUser.defaultPaymentType =
                    objectdata.optString("DefaultPaymentType")
            }
            // Login and session tokens stay "" when the response carries none, so callers should
            // check for empty text rather than null.
            if (!objectdata.optString("LoginToken").equals("", ignoreCase = true)) {
                testLogInUser.loginToken = objectdata.optString("LoginToken")
            }
            if (!objectdata.optString("SessionToken").equals("", ignoreCase = true)) {
                testLogInUser.sessionToken = objectdata.optString("SessionToken")
            }
            if (!objectdata.optString("IsEnableHideShow").equals("", ignoreCase = true)) {
                testLogInUser.IsEnableHideShow =
                    objectdata.optString("IsEnableHideShow")
            }
            if (!objectdata.optString("IsShowGallon").equals("", ignoreCase = true)) {
                testLogInUser.IsShowGallon = objectdata.optString("IsShowGallon")
            }
            if (!objectdata.optString("IsShowHCF").equals("", ignoreCase = true)) {
                testLogInUser.IsShowHCF = objectdata.optString("IsShowHCF")
            }
            if (!objectdata.optString("LanguageCode").equals("", ignoreCase = true)) {
                testLogInUser.languageCode = objectdata.optString("LanguageCode")
            }
            if (!objectdata.optString("UtilityAccountNumber").equals("", ignoreCase = true)) {
                testLogInUser.utilityAccountNumber =
                    objectdata.optString("UtilityAccountNumber")
            }
            // The link is read only when its flag string is non-empty, whatever that text says. A
            // flag of "false" still copies both the flag and ExternalPowerRateLink, while a
            // missing flag leaves both at "". The water, gas and payment blocks below follow the
            // same rule.
            if (!objectdata.optString("IsExternalPowerRateLink").equals("", ignoreCase = true)) {
                testLogInUser.IsExternalPowerRateLink =
                    objectdata.optString("IsExternalPowerRateLink")
                testLogInUser.externalPowerRateLink =
                    objectdata.optString("ExternalPowerRateLink")
            }
            if (!objectdata.optString("IsExternalWaterRateLink").equals("", ignoreCase = true)) {
                testLogInUser.IsExternalWaterRateLink =
                    objectdata.optString("IsExternalWaterRateLink")
                testLogInUser.externalWaterRateLink =
                    objectdata.optString("ExternalWaterRateLink")
            }
            if (!objectdata.optString("IsExternalGasRateLink").equals("", ignoreCase = true)) {
                testLogInUser.IsExternalGasRateLink =
                    objectdata.optString("IsExternalGasRateLink")
                testLogInUser.externalGasRateLink = objectdata.optString("ExternalGasRateLink")
            }
            if (!objectdata.optString("IsExternalPaymentLink").equals("", ignoreCase = true)) {
                testLogInUser.IsExternalPaymentLink =
                    objectdata.optString("IsExternalPaymentLink")
                testLogInUser.externalPaymentLink =
                    objectdata.optString("ExternalPaymentLink")
            }
            // Copied with no check, so a missing key stores "".
            testLogInUser.thermostatVersion = objectdata.optString("ThermostatVersion")
            testLogInUser.dashboardView = objectdata.optString("DashboardView")

            // optBoolean gives false when IsModernStyle is missing, matching the property's
            // default.
            testLogInUser.isModernStyle = objectdata.optBoolean("IsModernStyle")

            if (objectdata.has("RoleId"))
                testLogInUser.roleId = objectdata.optString("RoleId")
            testLogInUser.firstName = objectdata.optString("FirstName")
            testLogInUser.lastName = objectdata.optString("LastName")
            // Both contact numbers go through their secureString setters, like userId; read the
            // Unsecured getters for the other form.
            testLogInUser.primeryContactNumber =
                objectdata.optString("PrimeryContactNumber")
            testLogInUser.alternateContactNumber =
                objectdata.optString("AlternateContactNumber")
            testLogInUser.Is2Factor = objectdata.optBoolean("IsTwoFactor")
            // The returned instance's jsonObject is the same objectdata reference passed in, so
            // later changes to that JSONObject are visible through it.
            return testLogInUser
        }
    }
}
