/*
 * Holds one user's account, contact, plan and security-question fields, fills them from a JSON
 * object, and carries them between Android components as a Parcelable. The companion's mapWithJson
 * builds a new instance and copies a key only when its string form passes isNonEmptyString, so
 * keys that are absent or rejected leave the field at its default. writeToParcel and the Parcel
 * constructor move the same fields in one fixed order, and CREATOR passes each incoming parcel to
 * that constructor. Parcel data carries no field names, so the two orders must stay in lockstep.
 * Most fields are strings; there are two Booleans, three Ints and an isPOBox typed Any.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.isNonEmptyString

import org.json.JSONObject

/**
 * The no-argument primary constructor gives every field its default, and both mapWithJson and the
 * Parcel constructor start from it before overwriting.
 */
class AccountInformation() : Parcelable {
    /**
     * Every String field starts as "" rather than null, and both fill paths keep it that way. JSON
     * keys that fail the check are skipped, and a null string read from a Parcel is replaced by
     * "".
     */
    var fullName: String = ""
    var mobilePhone: String = ""
    var emailID: String = ""
    var userID: String = ""
    var addressId: String = ""
    var roleID: String = ""
    var userRole: String = ""
    var properties: String = ""
    var communicationAddress: String = ""
    var communicationAddress1: String = ""
    var communicationAddress2: String = ""
    var communicationZipCode: String = ""
    /**
     * Typed Any, unlike the fields around it. mapWithJson stores the string form of IsPOBox here,
     * and the Parcel path moves it with writeValue/readValue, so it must hold a type that
     * Parcel.writeValue supports. Readers should not assume it is a Boolean.
     */
    var isPOBox: Any = ""
    var homePhone: String = ""
    var defaultAddressId: String = ""
    var defaultAccountNumber: String = ""
    var defaultPayID: String = ""
    var powerPlan: String = ""
    var waterPlan: String = ""
    var gasPlan: String = ""
    var eVPlan: String = ""
    var pVPlan: String = ""
    var accountNumber: String = ""
    var stateName: String = ""
    var cityName: String = ""
    var alternateEmailID: String = ""
    var utilityAccountNumber: String = ""
    var securityQuestionId: String = ""
    var securityQuestion: String = ""
    var hintsAns: String = ""
    var securityQuestionId2: String = ""
    var securityQuestion2: String = ""
    var hintsAns2: String = ""
    /**
     * Type is inferred as String from the initializer, so it follows the same "" default rule as
     * the other string fields.
     */
    var customerNo = ""
    /**
     * Booleans start false. When a key is absent, the result is the same as when optBoolean gets a
     * value it cannot read as a Boolean.
     */
    var defaultFlag: Boolean = false
    /**
     * Ints start at 0, which is also what optInt returns for a value it cannot convert. A 0 here
     * therefore does not show whether the key was missing or unparsable.
     */
    var mobilePhoneType: Int = 0
    var homePhoneType: Int = 0
    var defaultPayType: Int = 0
    var utilityTypeField: String = ""
    var concessionStatus: String = ""
    var accountHolderName: String = ""
    var serviceAddress: String = ""
    var accountStatus: String = ""
    var balanceStatus: String = ""
    var statusDate: String = ""
    var plan: String = ""
    var billDeliveryMethod: String = ""
    var mailingAddress: String = ""
    var contractUrl: String = ""
    /**
     * Filled from the JSON key "Paperless", not from a key matching this property's name.
     */
    var paperlessBillingStatus:Boolean = false
    var nickName:String = ""
    var zipCode:String = ""


    /**
     * The companion is named CREATOR so the platform can find the Parcelable creator under that
     * field name. It also hosts mapWithJson, so callers write
     * AccountInformation.mapWithJson(json).
     */
    companion object CREATOR : Parcelable.Creator<AccountInformation> {
        /**
         * Hands the parcel to the secondary constructor, which reads fields in the same order
         * writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): AccountInformation {
            return AccountInformation(parcel)
        }

        /**
         * Only allocates an array of the given size filled with nulls; the platform fills the
         * slots.
         */
        override fun newArray(size: Int): Array<AccountInformation?> {
            return arrayOfNulls(size)
        }

        /**
         * Each call returns a fresh instance and leaves the JSONObject unchanged. Each key is read
         * twice: optString checks whether to copy the value, then the typed opt getter supplies
         * it. The opt getters return fallbacks instead of throwing on a missing key. Keys are
         * case-sensitive names such as "FullName".
         */
        fun mapWithJson(objectdata:JSONObject):AccountInformation{
            var accountInfo = AccountInformation()
            // For example, {"FullName":"A B"} sets fullName to "A B". Every other field keeps its
            // default "", false or 0.
            if (objectdata.optString("FullName").isNonEmptyString()) accountInfo.fullName = objectdata.optString("FullName")!!
            if (objectdata.optString("MobilePhone").isNonEmptyString()) accountInfo.mobilePhone = objectdata.optString("MobilePhone")!!
            if (objectdata.optString("EmailID").isNonEmptyString()) accountInfo.emailID = objectdata.optString("EmailID")!!
            if (objectdata.optString("UserID").isNonEmptyString()) accountInfo.userID = objectdata.optString("UserID")!!
            if (objectdata.optString("AddressId").isNonEmptyString()) accountInfo.addressId = objectdata.optString("AddressId")!!
            if (objectdata.optString("RoleID").isNonEmptyString()) accountInfo.roleID = objectdata.optString("RoleID")!!
            if (objectdata.optString("UserRole").isNonEmptyString()) accountInfo.userRole = objectdata.optString("UserRole")!!
            if (objectdata.optString("Properties").isNonEmptyString()) accountInfo.properties = objectdata.optString("Properties")!!
            if (objectdata.optString("CommunicationAddress").isNonEmptyString()) accountInfo.communicationAddress = objectdata.optString("CommunicationAddress")!!
            if (objectdata.optString("CommunicationAddress1").isNonEmptyString()) accountInfo.communicationAddress1 = objectdata.optString("CommunicationAddress1")!!
            if (objectdata.optString("CommunicationAddress2").isNonEmptyString()) accountInfo.communicationAddress2 = objectdata.optString("CommunicationAddress2")!!
            if (objectdata.optString("CommunicationZipCode").isNonEmptyString()) accountInfo.communicationZipCode = objectdata.optString("CommunicationZipCode")!!
            // isPOBox receives the string form of the value, so a JSON true is stored as the
            // String "true", not a Boolean.
            if (objectdata.optString("IsPOBox").isNonEmptyString()) accountInfo.isPOBox = objectdata.optString("IsPOBox")!!
            if (objectdata.optString("HomePhone").isNonEmptyString()) accountInfo.homePhone = objectdata.optString("HomePhone")!!
            if (objectdata.optString("DefaultAddressId").isNonEmptyString()) accountInfo.defaultAddressId = objectdata.optString("DefaultAddressId")!!
            if (objectdata.optString("DefaultAccountNumber").isNonEmptyString()) accountInfo.defaultAccountNumber = objectdata.optString("DefaultAccountNumber")!!
            if (objectdata.optString("DefaultPayID").isNonEmptyString()) accountInfo.defaultPayID = objectdata.optString("DefaultPayID")!!
            if (objectdata.optString("PowerPlan").isNonEmptyString()) accountInfo.powerPlan = objectdata.optString("PowerPlan")!!
            if (objectdata.optString("WaterPlan").isNonEmptyString()) accountInfo.waterPlan = objectdata.optString("WaterPlan")!!
            if (objectdata.optString("GasPlan").isNonEmptyString()) accountInfo.gasPlan = objectdata.optString("GasPlan")!!
            if (objectdata.optString("EVPlan").isNonEmptyString()) accountInfo.eVPlan = objectdata.optString("EVPlan")!!
            if (objectdata.optString("PVPlan").isNonEmptyString()) accountInfo.pVPlan = objectdata.optString("PVPlan")!!
            if (objectdata.optString("AccountNumber").isNonEmptyString()) accountInfo.accountNumber = objectdata.optString("AccountNumber")!!
            if (objectdata.optString("StateName").isNonEmptyString()) accountInfo.stateName = objectdata.optString("StateName")!!
            if (objectdata.optString("CityName").isNonEmptyString()) accountInfo.cityName = objectdata.optString("CityName")!!
            if (objectdata.optString("AlternateEmailID").isNonEmptyString()) accountInfo.alternateEmailID = objectdata.optString("AlternateEmailID")!!
            if (objectdata.optString("UtilityAccountNumber").isNonEmptyString()) accountInfo.utilityAccountNumber = objectdata.optString("UtilityAccountNumber")!!
            if (objectdata.optString("SecurityQuestionId").isNonEmptyString()) accountInfo.securityQuestionId = objectdata.optString("SecurityQuestionId")!!
            if (objectdata.optString("SecurityQuestion").isNonEmptyString()) accountInfo.securityQuestion = objectdata.optString("SecurityQuestion")!!
            if (objectdata.optString("HintsAns").isNonEmptyString()) accountInfo.hintsAns = objectdata.optString("HintsAns")!!
            if (objectdata.optString("SecurityQuestionId2").isNonEmptyString()) accountInfo.securityQuestionId2 = objectdata.optString("SecurityQuestionId2")!!
            if (objectdata.optString("SecurityQuestion2").isNonEmptyString()) accountInfo.securityQuestion2 = objectdata.optString("SecurityQuestion2")!!
            if (objectdata.optString("HintsAns2").isNonEmptyString()) accountInfo.hintsAns2 = objectdata.optString("HintsAns2")!!
            if (objectdata.optString("CustomerNo").isNonEmptyString()) accountInfo.customerNo = objectdata.optString("CustomerNo")!!
            // The check uses the string form, but the value comes from optBoolean. true or "true"
            // gives true. Text such as "yes" passes the check but gives false.
            if (objectdata.optString("DefaultFlag").isNonEmptyString()) accountInfo.defaultFlag = objectdata.optBoolean("DefaultFlag")!!
            // optInt converts the value. For example, 2 or "2" gives 2, 2.9 is truncated to 2, and
            // "abc" passes the check but gives 0.
            if (objectdata.optString("MobilePhoneType").isNonEmptyString()) accountInfo.mobilePhoneType = objectdata.optInt("MobilePhoneType")!!
            if (objectdata.optString("HomePhoneType").isNonEmptyString()) accountInfo.homePhoneType = objectdata.optInt("HomePhoneType")!!
            if (objectdata.optString("DefaultPayType").isNonEmptyString()) accountInfo.defaultPayType = objectdata.optInt("DefaultPayType")!!
            if (objectdata.optString("UtilityTypeField").isNonEmptyString()) accountInfo.utilityTypeField = objectdata.optString("UtilityTypeField")!!
            if (objectdata.optString("ConcessionStatus").isNonEmptyString()) accountInfo.concessionStatus = objectdata.optString("ConcessionStatus")!!
            if (objectdata.optString("AccountHolderName").isNonEmptyString()) accountInfo.accountHolderName = objectdata.optString("AccountHolderName")!!
            if (objectdata.optString("ServiceAddress").isNonEmptyString()) accountInfo.serviceAddress = objectdata.optString("ServiceAddress")!!
            if (objectdata.optString("AccountStatus").isNonEmptyString()) accountInfo.accountStatus = objectdata.optString("AccountStatus")!!
            if (objectdata.optString("BalanceStatus").isNonEmptyString()) accountInfo.balanceStatus = objectdata.optString("BalanceStatus")!!
            if (objectdata.optString("StatusDate").isNonEmptyString()) accountInfo.statusDate = objectdata.optString("StatusDate")!!
            if (objectdata.optString("Plan").isNonEmptyString()) accountInfo.plan = objectdata.optString("Plan")!!
            if (objectdata.optString("BillDeliveryMethod").isNonEmptyString()) accountInfo.billDeliveryMethod = objectdata.optString("BillDeliveryMethod")!!
            if (objectdata.optString("MailingAddress").isNonEmptyString()) accountInfo.mailingAddress = objectdata.optString("MailingAddress")!!
            if (objectdata.optString("ContractUrl").isNonEmptyString()) accountInfo.contractUrl = objectdata.optString("ContractUrl")!!
            // The JSON key "Paperless" is mapped to paperlessBillingStatus through optBoolean,
            // with the same conversion as DefaultFlag.
            if (objectdata.optString("Paperless").isNonEmptyString()) accountInfo.paperlessBillingStatus = objectdata.optBoolean("Paperless")!!
            if (objectdata.optString("NickName").isNonEmptyString()) accountInfo.nickName = objectdata.optString("NickName")!!
            if (objectdata.optString("ZipCode").isNonEmptyString()) accountInfo.zipCode = objectdata.optString("ZipCode")!!
            // Returned even if no key matched; the result is then an all-default instance.
            return accountInfo
        }
    }

    /**
     * Reads each value in exactly the order writeToParcel writes it. If one read is added, dropped
     * or moved without matching the writer, every later field is decoded from the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        fullName = parcel.readString() ?: ""
        mobilePhone = parcel.readString() ?: ""
        emailID = parcel.readString() ?: ""
        userID = parcel.readString() ?: ""
        addressId = parcel.readString() ?: ""
        roleID = parcel.readString() ?: ""
        userRole = parcel.readString() ?: ""
        properties = parcel.readString() ?: ""
        communicationAddress = parcel.readString() ?: ""
        communicationAddress1 = parcel.readString() ?: ""
        communicationAddress2 = parcel.readString() ?: ""
        communicationZipCode = parcel.readString() ?: ""
        // Uses this class's loader for readValue. A null result becomes "", so isPOBox is never
        // null after unparceling.
        isPOBox = parcel.readValue(AccountInformation::class.java.classLoader) ?: ""
        homePhone = parcel.readString() ?: ""
        defaultAddressId = parcel.readString() ?: ""
        defaultAccountNumber = parcel.readString() ?: ""
        defaultPayID = parcel.readString() ?: ""
        powerPlan = parcel.readString() ?: ""
        waterPlan = parcel.readString() ?: ""
        gasPlan = parcel.readString() ?: ""
        eVPlan = parcel.readString() ?: ""
        pVPlan = parcel.readString() ?: ""
        accountNumber = parcel.readString() ?: ""
        stateName = parcel.readString() ?: ""
        cityName = parcel.readString() ?: ""
        alternateEmailID = parcel.readString() ?: ""
        utilityAccountNumber = parcel.readString() ?: ""
        securityQuestionId = parcel.readString() ?: ""
        securityQuestion = parcel.readString() ?: ""
        hintsAns = parcel.readString() ?: ""
        securityQuestionId2 = parcel.readString() ?: ""
        securityQuestion2 = parcel.readString() ?: ""
        hintsAns2 = parcel.readString() ?: ""
        customerNo = parcel.readString() ?: ""
        // Any non-zero byte reads as true. The writer only emits 1 or 0.
        defaultFlag = parcel.readByte() != 0.toByte()
        // The three Ints sit between customerNo and utilityTypeField, matching the three writeInt
        // calls in writeToParcel.
        mobilePhoneType = parcel.readInt()
        homePhoneType = parcel.readInt()
        defaultPayType = parcel.readInt()
        utilityTypeField = parcel.readString() ?: ""
        concessionStatus = parcel.readString() ?: ""
        accountHolderName = parcel.readString() ?: ""
        serviceAddress = parcel.readString() ?: ""
        accountStatus = parcel.readString() ?: ""
        balanceStatus = parcel.readString() ?: ""
        statusDate = parcel.readString() ?: ""
        plan = parcel.readString() ?: ""
        billDeliveryMethod = parcel.readString() ?: ""
        mailingAddress = parcel.readString() ?: ""
        contractUrl = parcel.readString()?: ""
        // Uses the same byte rule as defaultFlag, read between contractUrl and nickName.
        paperlessBillingStatus = parcel.readByte() != 0.toByte()
        nickName = parcel.readString()?: ""
        zipCode = parcel.readString()?: ""
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The sequence of writes here is the format the Parcel constructor expects. The flags argument
     * is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullName)
        parcel.writeString(mobilePhone)
        parcel.writeString(emailID)
        parcel.writeString(userID)
        parcel.writeString(addressId)
        parcel.writeString(roleID)
        parcel.writeString(userRole)
        parcel.writeString(properties)
        parcel.writeString(communicationAddress)
        parcel.writeString(communicationAddress1)
        parcel.writeString(communicationAddress2)
        parcel.writeString(communicationZipCode)
        // writeValue records the value's type along with it, so readValue can rebuild isPOBox
        // whatever supported type it holds.
        parcel.writeValue(isPOBox)
        parcel.writeString(homePhone)
        parcel.writeString(defaultAddressId)
        parcel.writeString(defaultAccountNumber)
        parcel.writeString(defaultPayID)
        parcel.writeString(powerPlan)
        parcel.writeString(waterPlan)
        parcel.writeString(gasPlan)
        parcel.writeString(eVPlan)
        parcel.writeString(pVPlan)
        parcel.writeString(accountNumber)
        parcel.writeString(stateName)
        parcel.writeString(cityName)
        parcel.writeString(alternateEmailID)
        parcel.writeString(utilityAccountNumber)
        parcel.writeString(securityQuestionId)
        parcel.writeString(securityQuestion)
        parcel.writeString(hintsAns)
        parcel.writeString(securityQuestionId2)
        parcel.writeString(securityQuestion2)
        parcel.writeString(hintsAns2)
        parcel.writeString(customerNo)
        // The Boolean is written as a single byte, 1 for true and 0 for false, because the
        // constructor reads it back with readByte.
        parcel.writeByte(if (defaultFlag) 1 else 0)
        // Ints are written raw, with no null handling, since they can never be null.
        parcel.writeInt(mobilePhoneType)
        parcel.writeInt(homePhoneType)
        parcel.writeInt(defaultPayType)
        parcel.writeString(utilityTypeField)
        parcel.writeString(concessionStatus)
        parcel.writeString(accountHolderName)
        parcel.writeString(serviceAddress)
        parcel.writeString(accountStatus)
        parcel.writeString(balanceStatus)
        parcel.writeString(statusDate)
        parcel.writeString(plan)
        parcel.writeString(billDeliveryMethod)
        parcel.writeString(mailingAddress)
        parcel.writeString(contractUrl)
        // Same 1/0 byte encoding as defaultFlag, placed between contractUrl and nickName to match
        // the read order.
        parcel.writeByte(if (paperlessBillingStatus) 1 else 0)
        parcel.writeString(nickName)
        // zipCode is written last. A field appended after it must also be read last in the Parcel
        // constructor.
        parcel.writeString(zipCode)
    }
}
