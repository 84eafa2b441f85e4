/*
 * Maps a JSON reply of auto-pay settings onto a flat object of nullable string fields. The
 * companion's init reads each field with optString under a fixed key and passes it through clean,
 * and mapWithJson wraps init to build a new instance. A null input is swapped for an empty
 * JSONObject before any read. Some fields, such as paymentType and the bank fields, are never read
 * from JSON here and keep their defaults unless a caller sets them.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class GetAutoPayData {
    /**
     * Holds the object the fields were read from, or the empty substitute when init received null.
     */
    var jsonObject: JSONObject? = null
    var contractAccountID: String? = ""
    var accountID: String? = ""
    var description: String? = ""
    var budgetBillingProcedure: String? = ""
    var incomingPaymentMethodID: String? = ""
    var outgoingPaymentMethodID1: String? = ""
    var outgoingPaymentMethodID2: String? = ""
    var outgoingPaymentMethodID3: String? = ""
    var outgoingPaymentMethodID4: String? = ""
    var outgoingPaymentMethodID5: String? = ""
    var incomingPaymentBankAccountID: String? = ""
    var outgoingPaymentBankAccountID: String? = ""
    var incomingPaymentPaymentCardID: String? = ""
    var outgoingPaymentPaymentCardID: String? = ""
    var accountAddressID: String? = ""
    var billToAccountID: String? = ""
    var billToAccountAddressID: String? = ""
    var coprc: String? = ""
    var countryID: String? = ""
    var email: String? = ""
    var sms: String? = ""
    var billertocustomer: String? = ""
    var sendcontrolGp: String? = ""
    var cutoffDay: String? = ""
    var bankeName: String? = ""
    var bankAccountNumber: String? = ""
    /**
     * Not assigned by init, so it stays 0 unless a caller sets it.
     */
    var paymentType: Int = 0


    companion object {
        /**
         * Overwrites every parsed field on the given instance, so calling it again on a reused
         * object replaces all earlier values. Keys are case-sensitive and must match the reply
         * exactly.
         */
        fun init(json: JSONObject?, getAutoPayData: GetAutoPayData) {
            // With an empty object, each optString below finds no key and returns its empty
            // default, so no null checks are needed.
            val jsonObject = json ?: JSONObject()
            getAutoPayData.jsonObject = jsonObject

            getAutoPayData.contractAccountID = jsonObject.optString("ContractAccountID").clean()
            getAutoPayData.accountID = jsonObject.optString("AccountID").clean()
            getAutoPayData.description = jsonObject.optString("Description").clean()
            getAutoPayData.budgetBillingProcedure = jsonObject.optString("BudgetBillingProcedure").clean()
            getAutoPayData.incomingPaymentMethodID = jsonObject.optString("IncomingPaymentMethodID").clean()
            getAutoPayData.outgoingPaymentMethodID1 = jsonObject.optString("OutgoingPaymentMethodID1").clean()
            getAutoPayData.outgoingPaymentMethodID2 = jsonObject.optString("OutgoingPaymentMethodID2").clean()
            getAutoPayData.outgoingPaymentMethodID3 = jsonObject.optString("OutgoingPaymentMethodID3").clean()
            getAutoPayData.outgoingPaymentMethodID4 = jsonObject.optString("OutgoingPaymentMethodID4").clean()
            getAutoPayData.outgoingPaymentMethodID5 = jsonObject.optString("OutgoingPaymentMethodID5").clean()
            getAutoPayData.incomingPaymentBankAccountID = jsonObject.optString("IncomingPaymentBankAccountID").clean()
            getAutoPayData.outgoingPaymentBankAccountID = jsonObject.optString("OutgoingPaymentBankAccountID").clean()
            getAutoPayData.incomingPaymentPaymentCardID = jsonObject.optString("IncomingPaymentPaymentCardID").clean()
            getAutoPayData.outgoingPaymentPaymentCardID = jsonObject.optString("OutgoingPaymentPaymentCardID").clean()
            getAutoPayData.accountAddressID = jsonObject.optString("AccountAddressID").clean()
            getAutoPayData.billToAccountID = jsonObject.optString("BillToAccountID").clean()
            getAutoPayData.billToAccountAddressID = jsonObject.optString("BillToAccountAddressID").clean()
            getAutoPayData.coprc = jsonObject.optString("Coprc").clean()
            getAutoPayData.countryID = jsonObject.optString("CountryID").clean()
            getAutoPayData.email = jsonObject.optString("Email").clean()
            getAutoPayData.sms = jsonObject.optString("Sms").clean()
            getAutoPayData.billertocustomer = jsonObject.optString("Billertocustomer").clean()
            getAutoPayData.sendcontrolGp = jsonObject.optString("SendcontrolGp").clean()
            // This key starts lower-case, unlike the others, so changing its case would stop the
            // value from being read.
            getAutoPayData.cutoffDay = jsonObject.optString("cutoffDay").clean()
        }

        /**
         * Builds a fresh instance and fills it through init. For example, a null argument gives an
         * instance whose parsed fields all come from an empty object.
         */
        fun mapWithJson(json: JSONObject?): GetAutoPayData {
            val getAutoPayData = GetAutoPayData()
            init(json, getAutoPayData)
            return getAutoPayData
        }
    }
}
