/*
 * Holds a saved rebate application form as plain mutable fields and builds one from a JSON object.
 * The companion's mapWithJson creates a blank instance, where text fields start as empty strings
 * and flags start as false, then copies each field from its matching JSON key. Nothing is computed
 * or validated on the way in, so prices, dates, areas and ratings stay as whatever text the JSON
 * gave. The class is Serializable, so every field must keep a serializable type.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable
import org.json.JSONObject

/**
 * Every property is a public var with a non-null default, so a form built from partial JSON still
 * contains no nulls. No serialVersionUID is declared, so adding, removing or retyping a field
 * changes the computed serialization ID, and copies serialized before the change can no longer be
 * read back.
 */
class RebateApplyFormSavedData : Serializable {
    /**
     * The two ID fields are read as text, so a numeric ID in the JSON, such as 42, is stored as
     * "42".
     */
    var applicationDetailsID: String = ""
    var applicationID: String = ""
    var myMailingAddress: String = ""
    var myCity: String = ""
    var myState: String = ""
    var myZip: String = ""
    var myPhoneNumber: String = ""
    var myEmail: String = ""
    /**
     * The t* fields repeat the my* group's address, city, state, zip, phone and email, next to a
     * payee name and type; mapWithJson fills both groups regardless of the isThirdPartyPayment or
     * isMyMailingAddress flags.
     */
    var tPayeeName: String = ""
    var tPayeeType: String = ""
    var tMailingAddress: String = ""
    var tCity: String = ""
    var tState: String = ""
    var tZip: String = ""
    var tPhoneNumber: String = ""
    var tEmail: String = ""
    var contractorName: String = ""
    var contractorLicenseNo: String = ""
    /**
     * Stored as text, not as a number: a JSON value of 1250.5 becomes "1250.5", so any caller
     * doing arithmetic must parse it and handle a blank or unparsable string.
     */
    var purchasePrice: String = ""
    var evalQuest1: String = ""
    var evalQuest2: String = ""
    var manufacturer: String = ""
    var installationDate: String = ""
    var modelNo: String = ""
    var serialNo: String = ""
    /**
     * These status-like fields are strings, not Booleans, unlike the flags further down, so the
     * stored text depends entirely on what the JSON sends.
     */
    var isInstalled: String = ""
    var totalArea: String = ""
    var isUnitOperable: String = ""
    var rejectionPercentage: String = ""
    var insulationDepth: String = ""
    var insulationType: String = ""
    var sEER: String = ""
    var aHRI: String = ""
    var evaporativeCoilModelNo: String = ""
    var evaporativeCoilSerialNo: String = ""
    /**
     * The five Boolean flags default to false, which is also the value mapWithJson leaves when a
     * key is absent or its value is not a boolean.
     */
    var isSubmitted = false
    var isThirdPartyPayment = false
    var isMyMailingAddress = false
    var isEvalQuestOther1 = false
    var isEvalQuestOther2 = false
    var buildingType: String = ""
    var receiptNumber: String = ""
    var furnaceModelNo: String = ""
    var furnaceSerialNo: String = ""
    var applicationNo: String = ""
    var customerName: String = ""
    var selfGeneratingCustomer: String = ""
    var installationAddress: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
    var phoneNumber: String = ""
    var email: String = ""
    var country: String = ""
    var eER: String = ""
    var hSPF: String = ""
    /**
     * Declared without a type, but the empty-string initializer makes it a String like its
     * neighbours.
     */
    var premiseNumber = ""
    var hP: String = ""
    var measureLookupId: String = ""
    var attachmentName: String = ""


    companion object {
        /**
         * Copies values by exact, case-sensitive key, so a key spelled or cased differently in the
         * JSON leaves the field at its default. The method has no error path: every read uses the
         * opt variants, so missing keys never throw.
         */
        fun mapWithJson(jsonObject: JSONObject): RebateApplyFormSavedData {
            val iRebateApplyForm = RebateApplyFormSavedData()
            // An empty object skips every read and returns the defaults. The result would be the
            // same without the check, because optString gives "" and optBoolean gives false on any
            // missing key.
            if(jsonObject.length() > 0) {
                // optString returns "" for a missing key and the string form of any other value,
                // so a JSON number 7 is stored as "7".
                iRebateApplyForm.applicationDetailsID = jsonObject.optString("ApplicationDetailsID")
                iRebateApplyForm.applicationID = jsonObject.optString("ApplicationID")
                iRebateApplyForm.myMailingAddress = jsonObject.optString("MyMailingAddress")
                iRebateApplyForm.myCity = jsonObject.optString("MyCity")
                iRebateApplyForm.myState = jsonObject.optString("MyState")
                iRebateApplyForm.myZip = jsonObject.optString("MyZip")
                iRebateApplyForm.myPhoneNumber = jsonObject.optString("MyPhoneNumber")
                iRebateApplyForm.myEmail = jsonObject.optString("MyEmail")
                iRebateApplyForm.tPayeeName = jsonObject.optString("TPayeeName")
                iRebateApplyForm.tPayeeType = jsonObject.optString("TPayeeType")
                iRebateApplyForm.tMailingAddress = jsonObject.optString("TMailingAddress")
                iRebateApplyForm.tCity = jsonObject.optString("TCity")
                iRebateApplyForm.tState = jsonObject.optString("TState")
                iRebateApplyForm.tZip = jsonObject.optString("TZip")
                iRebateApplyForm.tPhoneNumber = jsonObject.optString("TPhoneNumber")
                iRebateApplyForm.tEmail = jsonObject.optString("TEmail")
                iRebateApplyForm.contractorName = jsonObject.optString("ContractorName")
                iRebateApplyForm.contractorLicenseNo = jsonObject.optString("ContractorLicenseNo")
                iRebateApplyForm.purchasePrice = jsonObject.optString("PurchasePrice")
                iRebateApplyForm.evalQuest1 = jsonObject.optString("EvalQuest1")
                iRebateApplyForm.evalQuest2 = jsonObject.optString("EvalQuest2")
                iRebateApplyForm.manufacturer = jsonObject.optString("Manufacturer")
                iRebateApplyForm.installationDate = jsonObject.optString("InstallationDate")
                iRebateApplyForm.modelNo = jsonObject.optString("ModelNo")
                iRebateApplyForm.serialNo = jsonObject.optString("SerialNo")
                iRebateApplyForm.isInstalled = jsonObject.optString("IsInstalled")
                iRebateApplyForm.totalArea = jsonObject.optString("TotalArea")
                iRebateApplyForm.isUnitOperable = jsonObject.optString("IsUnitOperable")
                iRebateApplyForm.rejectionPercentage = jsonObject.optString("RejectionPercentage")
                iRebateApplyForm.insulationDepth = jsonObject.optString("InsulationDepth")
                iRebateApplyForm.insulationType = jsonObject.optString("InsulationType")
                iRebateApplyForm.sEER = jsonObject.optString("SEER")
                iRebateApplyForm.aHRI = jsonObject.optString("AHRI")
                iRebateApplyForm.evaporativeCoilModelNo =
                    jsonObject.optString("EvaporativeCoilModelNo")
                iRebateApplyForm.evaporativeCoilSerialNo =
                    jsonObject.optString("EvaporativeCoilSerialNo")
                // optBoolean accepts a JSON true or false, or the strings "true" and "false" in
                // any letter case; anything else, such as 1 or "yes", yields false.
                iRebateApplyForm.isSubmitted = jsonObject.optBoolean("IsSubmitted")
                iRebateApplyForm.isThirdPartyPayment = jsonObject.optBoolean("IsThirdPartyPayment")
                iRebateApplyForm.isMyMailingAddress = jsonObject.optBoolean("ISMyMailingAddress")
                iRebateApplyForm.isEvalQuestOther1 = jsonObject.optBoolean("IsEvalQuestOther1")
                iRebateApplyForm.isEvalQuestOther2 = jsonObject.optBoolean("IsEvalQuestOther2")
                iRebateApplyForm.buildingType = jsonObject.optString("BuildingType")
                iRebateApplyForm.receiptNumber = jsonObject.optString("ReceiptNumber")
                iRebateApplyForm.furnaceModelNo = jsonObject.optString("FurnaceModelNo")
                iRebateApplyForm.furnaceSerialNo = jsonObject.optString("FurnaceSerialNo")
                iRebateApplyForm.applicationNo = jsonObject.optString("ApplicationNo")
                iRebateApplyForm.customerName = jsonObject.optString("CustomerName")
                iRebateApplyForm.selfGeneratingCustomer =
                    jsonObject.optString("SelfGeneratingCustomer")
                iRebateApplyForm.installationAddress = jsonObject.optString("InstallationAddress")
                iRebateApplyForm.city = jsonObject.optString("City")
                iRebateApplyForm.state = jsonObject.optString("State")
                iRebateApplyForm.zip = jsonObject.optString("Zip")
                iRebateApplyForm.phoneNumber = jsonObject.optString("PhoneNumber")
                iRebateApplyForm.email = jsonObject.optString("Email")
                iRebateApplyForm.country = jsonObject.optString("Country")
                iRebateApplyForm.eER = jsonObject.optString("EER")
                iRebateApplyForm.hSPF = jsonObject.optString("HSPF")
                iRebateApplyForm.premiseNumber = jsonObject.optString("PremiseNumber")
                iRebateApplyForm.hP = jsonObject.optString("HP")
                iRebateApplyForm.measureLookupId = jsonObject.optString("MeasureLookupId")
                iRebateApplyForm.attachmentName = jsonObject.optString("AttachmentName")

            }
            // Each call returns a new instance, so results from separate calls share no state.
            return iRebateApplyForm
        }
    }
}
