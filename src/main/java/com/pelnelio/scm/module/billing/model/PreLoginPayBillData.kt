/*
 * Turns one JSON object from a billing response into a flat PreLoginPayBillData whose fields are
 * all Strings. mapWithJson makes a fresh instance and hands it to init, which reads each field by
 * its JSON key with optString and passes the value through clean before storing it. init can also
 * refill an existing instance. The object it read from is kept in jsonObject, so callers can still
 * reach keys that have no field.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

/**
 * Every String field starts empty and jsonObject starts null until init runs on the instance.
 */
class PreLoginPayBillData {
    /**
     * Holds the object init read from. After init it is never null, because a null input is
     * replaced by an empty JSONObject.
     */
    var jsonObject: JSONObject? = null

    var userId: String = ""

    var name: String = ""

    var addressId: String = ""

    var address: String = ""

    var accountNumber: String = ""

    var tokenValue: String = ""

    var customerType: String = ""

    var customerTypeDesc: String = ""

    var homeInfoStatus: String = ""

    var languageCode: String = ""

    var userFont: String = ""

    var dashBoardOption: String = ""

    var loginToken: String = ""

    var cityId: String = ""

    var zipCode: String = ""

    /**
     * Read from the JSON key City, not CityName, just as stateName comes from Region and emailId
     * from Email.
     */
    var cityName: String = ""

    var stateName: String = ""

    var emailId: String = ""

    var mobilePhone: String = ""

    var homePhone: String = ""

    var firstName: String = ""

    var lastName: String = ""

    /**
     * Amounts, balances and dates like this one stay as the strings optString yields; a JSON
     * number such as 12.5 arrives as "12.5", so callers must parse it themselves.
     */
    var totalAmountDue: String = ""

    var dueDate: String = ""

    var paymentMode: String = ""

    var overDueStatus: String = ""

    var overDueStatusMessage: String = ""

    var remainingBalance: String = ""

    var portalAccessType: String = ""

    /**
     * Read from the upper-case key STATUS, unlike the mixed-case keys used for the other fields.
     */
    var status: String = ""

    var message: String = ""

    var contractAccount: String = ""

    var businessPartner: String = ""

    var active: String = ""

    var inActive: String = ""

    var houseNum: String = ""

    var street: String = ""

    var postCode: String = ""

    var creditBalance: String = ""

    var debitBalance: String = ""

    var zeroBalance: String = ""

    var moveInDate: String = ""

    var moveOutDate: String = ""

    var totalBalance: String = ""

    var paperlessBill: String = ""

    var country: String = ""

    var accountType: String = ""

    var telephone: String = ""

    var orgNam: String = ""

    companion object {
        /**
         * Overwrites every field of the given instance. A key missing from jsonObject therefore
         * replaces any earlier value with optString's empty default after clean, rather than
         * keeping the old value. Keys are case-sensitive: only "DashboardOption" fills
         * dashBoardOption, and any other spelling leaves that field at the same default.
         */
        fun init(
            jsonObject: JSONObject?,
            preLoginPayBillData: PreLoginPayBillData
        ) {
            // A null input becomes an empty object, so every optString below falls back to its
            // empty default instead of failing.
            val getData = jsonObject ?: JSONObject()
            preLoginPayBillData.jsonObject = getData
            preLoginPayBillData.userId = getData.optString("UserID").clean()
            preLoginPayBillData.name = getData.optString("Name").clean()
            preLoginPayBillData.addressId = getData.optString("AddressId").clean()
            preLoginPayBillData.address = getData.optString("Address").clean()
            preLoginPayBillData.accountNumber = getData.optString("AccountNumber").clean()
            preLoginPayBillData.tokenValue = getData.optString("TokenValue").clean()
            preLoginPayBillData.customerType = getData.optString("CustomerType").clean()
            preLoginPayBillData.customerTypeDesc = getData.optString("CustomerTypeDesc").clean()
            preLoginPayBillData.homeInfoStatus = getData.optString("HomeInfoStatus").clean()
            preLoginPayBillData.languageCode = getData.optString("LanguageCode").clean()
            preLoginPayBillData.userFont = getData.optString("UserFont").clean()
            preLoginPayBillData.dashBoardOption = getData.optString("DashboardOption").clean()
            preLoginPayBillData.loginToken = getData.optString("LoginToken").clean()
            preLoginPayBillData.cityId = getData.optString("CityId").clean()
            preLoginPayBillData.zipCode = getData.optString("ZipCode").clean()
            // For {"City":"Springfield"} cityName gets clean("Springfield"), while input without
            // City leaves it at clean("").
            preLoginPayBillData.cityName = getData.optString("City").clean()
            preLoginPayBillData.stateName = getData.optString("Region").clean()
            preLoginPayBillData.emailId = getData.optString("Email").clean()
            preLoginPayBillData.mobilePhone = getData.optString("MobilePhone").clean()
            preLoginPayBillData.homePhone = getData.optString("HomePhone").clean()
            preLoginPayBillData.firstName = getData.optString("FirstName").clean()
            preLoginPayBillData.lastName = getData.optString("LastName").clean()
            preLoginPayBillData.totalAmountDue = getData.optString("TotalAmountDue").clean()
            preLoginPayBillData.dueDate = getData.optString("DueDate").clean()
            preLoginPayBillData.paymentMode = getData.optString("PaymentMode").clean()
            preLoginPayBillData.overDueStatus = getData.optString("OverDueStatus").clean()
            preLoginPayBillData.overDueStatusMessage =
                getData.optString("OverDueStatusMessage").clean()
            preLoginPayBillData.remainingBalance = getData.optString("RemainingBalance").clean()
            preLoginPayBillData.portalAccessType = getData.optString("PortalAccessType").clean()
            preLoginPayBillData.status = getData.optString("STATUS").clean()
            preLoginPayBillData.message = getData.optString("Message").clean()
            preLoginPayBillData.contractAccount = getData.optString("ContractAccount").clean()
            preLoginPayBillData.businessPartner = getData.optString("BusinessPartner").clean()
            preLoginPayBillData.active = getData.optString("Active").clean()
            preLoginPayBillData.inActive = getData.optString("InActive").clean()
            preLoginPayBillData.houseNum = getData.optString("HouseNum").clean()
            preLoginPayBillData.street = getData.optString("Street").clean()
            preLoginPayBillData.creditBalance = getData.optString("CreditBalance").clean()
            preLoginPayBillData.debitBalance = getData.optString("DebitBalance").clean()
            preLoginPayBillData.zeroBalance = getData.optString("ZeroBalance").clean()
            preLoginPayBillData.moveInDate = getData.optString("MoveInDate").clean()
            preLoginPayBillData.moveOutDate = getData.optString("MoveOutDate").clean()
            preLoginPayBillData.totalBalance = getData.optString("TotalBalance").clean()
            preLoginPayBillData.paperlessBill = getData.optString("PaperlessBill").clean()
            // PostCode is read separately from ZipCode, so the two fields can hold different
            // values.
            preLoginPayBillData.postCode = getData.optString("PostCode").clean()
            preLoginPayBillData.country = getData.optString("Country").clean()
            preLoginPayBillData.accountType = getData.optString("AccountType").clean()
            preLoginPayBillData.telephone = getData.optString("Telephone").clean()
            preLoginPayBillData.orgNam = getData.optString("OrgNam").clean()
            preLoginPayBillData.status = getData.optString("STATUS").clean()
            preLoginPayBillData.message = getData.optString("Message").clean()
        }

        /**
         * Builds a new instance, so no earlier values carry over. For a null argument every field
         * holds clean applied to the empty string.
         */
        fun mapWithJson(jsonObject: JSONObject?): PreLoginPayBillData {
            val personalInfo = PreLoginPayBillData()
            init(jsonObject, personalInfo)
            return personalInfo
        }
    }
}
