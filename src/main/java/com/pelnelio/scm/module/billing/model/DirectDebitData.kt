/*
 * Models a customer's payment and billing setup read from a JSON object, and builds display
 * strings from it. The companion's init copies the top-level text fields and builds four nested
 * models, for service address, mailing address, bank details and card details, each through its
 * own mapWithJson. The outer mapWithJson creates an instance and calls init. The computed
 * properties read the nested models, which are lateinit, so init must run on an instance before
 * any of these properties is read.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

open class DirectDebitData {
    var accountNumberField: String = ""
    var utilityTypeField: String = ""
    var meterIdentifierField: String = ""
    var primaryEmailField: String = ""
    var paymentMethodField: String = ""
    var billDeliveryMethodField: String = ""
    /**
     * init assigns this property and the three below it; reading any of them earlier throws
     * UninitializedPropertyAccessException, and the payment-method and address getters would do so
     * too.
     */
    lateinit var serviceAddressData:ServiceAddressData
    lateinit var mailingAddressData:MailingAddressData
    lateinit var bankDetailsData:BankDetailsData
    lateinit var cardDetailsData:CardDetailsData
    var jsonObject: JSONObject? = null

    /**
     * Compares paymentMethodField to the codes without regard to case: "DC" or "dc" gives a card
     * line and "DD" gives a bank line. Any other value, including "MP" or empty, gives "Manual
     * Pay".
     */
    val paymentMethodSimplified: String
        get() {
            return if(PAYMENT_METHOD_DIRECT_CARD.equals(paymentMethodField, true)){
                // Takes the first two characters as the month and the next two as the year, with
                // the indexes clamped to the length so short values do not throw. "0526" gives
                // "05" and "26", "5" gives "5" and an empty year, and "" gives two empty parts.
                // With VISA and a number ending in 5678, the result is "Direct Debit,VISA
                // ************5678, Exp 05/26".
                val expiryMonth = cardDetailsData.expiryDateField.substring(0,Math.min(2,cardDetailsData.expiryDateField.length))
                val expiryYear = cardDetailsData.expiryDateField.substring(Math.min(2,cardDetailsData.expiryDateField.length),Math.min(4,cardDetailsData.expiryDateField.length))
                "Direct Debit," + cardDetailsData.cardTypeField + " ************" + getLastFourDigits(cardDetailsData.cardNumberField) +", Exp " + expiryMonth + "/" + expiryYear
            } else if(PAYMENT_METHOD_DIRECT_BANK.equals(paymentMethodField, true)){
                // The bank line uses the bank name and account number: bank name B with account
                // 12345678 gives "Direct Debit,B ************5678".
                val expiryMonth = cardDetailsData.expiryDateField.substring(0,Math.min(2,cardDetailsData.expiryDateField.length))
                val expiryYear = cardDetailsData.expiryDateField.substring(Math.min(2,cardDetailsData.expiryDateField.length),Math.min(4,cardDetailsData.expiryDateField.length))
                "Direct Debit," + bankDetailsData.bank_NameField+" ************" + getLastFourDigits(bankDetailsData.bankAccountNumberField)
            } else{
                "Manual Pay"
            }
        }

    /**
     * Matches the utility code without regard to case: "e" gives "electric" and "g" gives "gas".
     * Any other code, including empty, gives an empty string.
     */
    val utilityTypeForEBill: String
        get() {
            return if("E".equals(utilityTypeField,true)){
                "electric"
            } else if("G".equals(utilityTypeField,true)){
                "gas"
            }
            else{
                ""
            }
        }

    /**
     * Uses the same matching as utilityTypeForEBill but returns capitalised display words, for
     * example "E" gives "Electricity".
     */
    val utilityTypeSimplified: String
        get() {
            return if("E".equals(utilityTypeField,true)){
                "Electricity"
            }else if("G".equals(utilityTypeField,true)){
                "Gas"
            }else{
                ""
            }
        }

    /**
     * Works on characters, not only digits: "12345678" gives "5678", while "123" and "" are
     * returned whole.
     */
    private fun getLastFourDigits(value:String):String{
        if (value.length > 4){
            return value.substring(value.length - 4)
        }
        return value
    }

    /**
     * Uses only addressLine1 from the address lines. Line "A", suburb "S", state "T" and post code
     * "P" give "A, S T - P".
     */
    val mailingAddressSimplified: String get() {
        return mailingAddressData.addressLine1Field + ", " +
                mailingAddressData.suburbField + " " +
                mailingAddressData.stateField + " - " +
                mailingAddressData.postCodeField
    }

    /**
     * Unlike the mailing form, it separates every part with a comma, so the same values give "A,
     * S, T, P". addressLine2Field and addressLine3Field are left out.
     */
    val serviceAddressSimplified: String get() {
        return serviceAddressData.addressLine1Field + ", " +
                serviceAddressData.suburbField + ", " +
                serviceAddressData.stateField + ", " +
                serviceAddressData.postCodeField
    }


    class ServiceAddressData {
        var addressLine1Field: String = ""
        var addressLine2Field: String = ""
        var addressLine3Field: String = ""
        var suburbField: String = ""
        var stateField: String = ""
        var postCodeField: String = ""
        var PropertyChanged: String = ""

        companion object {

            /**
             * A null input becomes an empty JSON object, so a missing sub-object still yields a
             * model, with each field set to clean applied to optString's missing-key result.
             */
            fun mapWithJson(jsonObj: JSONObject?): ServiceAddressData {
                val innerJsonObject = jsonObj ?: JSONObject()
                val model = ServiceAddressData()

                model.let { data ->
                    data.addressLine1Field = clean(innerJsonObject.optString("addressLine1Field"))
                    data.addressLine2Field = clean(innerJsonObject.optString("addressLine2Field"))
                    data.addressLine3Field = clean(innerJsonObject.optString("addressLine3Field"))
                    data.suburbField = clean(innerJsonObject.optString("suburbField"))
                    data.stateField = clean(innerJsonObject.optString("stateField"))
                    data.postCodeField = clean(innerJsonObject.optString("postCodeField"))
                    data.PropertyChanged = clean(innerJsonObject.optString("PropertyChanged"))
                }
                return model
            }
        }
    }

    /**
     * Has the same keys as ServiceAddressData and is filled from the "mailingAddressField"
     * sub-object.
     */
    class MailingAddressData {
        var addressLine1Field: String = ""
        var addressLine2Field: String = ""
        var addressLine3Field: String = ""
        var suburbField: String = ""
        var stateField: String = ""
        var postCodeField: String = ""
        var PropertyChanged: String = ""

        companion object {

            fun mapWithJson(jsonObj: JSONObject?): MailingAddressData {
                val innerJsonObject = jsonObj ?: JSONObject()
                val model = MailingAddressData()

                model.let { data ->
                    data.addressLine1Field = clean(innerJsonObject.optString("addressLine1Field"))
                    data.addressLine2Field = clean(innerJsonObject.optString("addressLine2Field"))
                    data.addressLine3Field = clean(innerJsonObject.optString("addressLine3Field"))
                    data.suburbField = clean(innerJsonObject.optString("suburbField"))
                    data.stateField = clean(innerJsonObject.optString("stateField"))
                    data.postCodeField = clean(innerJsonObject.optString("postCodeField"))
                    data.PropertyChanged = clean(innerJsonObject.optString("PropertyChanged"))
                }
                return model
            }
        }
    }

    class BankDetailsData {
        var bank_NameField: String = ""
        var branchNumberField: String = ""
        var accountHoldersNameField: String = ""
        var bankAccountNumberField: String = ""
        var propertyChanged: String = ""

        companion object {

            fun mapWithJson(jsonObj: JSONObject?): BankDetailsData {
                val innerJsonObject = jsonObj ?: JSONObject()
                val model = BankDetailsData()

                model.let { data ->
                    data.bank_NameField = clean(innerJsonObject.optString("bank_NameField"))
                    data.branchNumberField = clean(innerJsonObject.optString("branchNumberField"))
                    data.accountHoldersNameField = clean(innerJsonObject.optString("accountHoldersNameField"))
                    data.bankAccountNumberField = clean(innerJsonObject.optString("bankAccountNumberField"))
                    // The property name is lowerCamel, but the JSON key is the capitalised
                    // "PropertyChanged", as in the other nested classes.
                    data.propertyChanged = clean(innerJsonObject.optString("PropertyChanged"))
                }
                return model
            }
        }

    }

    class CardDetailsData {
        var cardTypeField: String = ""
        var cardHodersNameField: String = ""
        var cardNumberField: String = ""
        var expiryDateField: String = ""
        var propertychanged: String = ""

        /**
         * Returns "1" only for "VISA" in any case; every other value, including empty, returns
         * "2".
         */
        val cardTypeModified: String
            get() = if (cardTypeField.equals("VISA", true)) {
                "1"
            } else {
                "2"
            }

        companion object {

            fun mapWithJson(jsonObj: JSONObject?): CardDetailsData {
                val innerJsonObject = jsonObj ?: JSONObject()
                val model = CardDetailsData()
                model.let { data ->
                    data.cardTypeField = clean(innerJsonObject.optString("cardTypeField"))
                    data.cardHodersNameField = clean(innerJsonObject.optString("cardHodersNameField"))
                    data.cardNumberField = clean(innerJsonObject.optString("cardNumberField"))
                    data.expiryDateField = clean(innerJsonObject.optString("expiryDateField"))
                    data.propertychanged = clean(innerJsonObject.optString("PropertyChanged"))
                }
                return model
            }
        }

    }

    companion object {

        /**
         * paymentMethodSimplified compares these codes to paymentMethodField; only the card and
         * bank codes change what it returns.
         */
        const val PAYMENT_METHOD_MANUAL = "MP"
        const val PAYMENT_METHOD_DIRECT_CARD = "DC"
        const val PAYMENT_METHOD_DIRECT_BANK = "DD"
        const val BILL_METHOD_E_BILL = "EP"
        const val BILL_METHOD_PAPER = ""

        /**
         * Fills an existing instance instead of creating one, so a subclass instance can be filled
         * too. Each call overwrites every field and all four nested models.
         */
        fun init(jsonObj: JSONObject?, directDebitData: DirectDebitData) {
            val innerJsonObject = jsonObj ?: JSONObject()
            directDebitData.jsonObject = innerJsonObject

            directDebitData.let { data ->
                data.accountNumberField = clean(innerJsonObject.optString("accountNumberField"))
                data.utilityTypeField = clean(innerJsonObject.optString("utilityTypeField"))
                data.meterIdentifierField = clean(innerJsonObject.optString("meterIdentifierField"))
                data.primaryEmailField = clean(innerJsonObject.optString("primaryEmailField"))
                data.paymentMethodField = clean(innerJsonObject.optString("paymentMethodField"))
                data.billDeliveryMethodField = clean(innerJsonObject.optString("billDeliveryMethodField"))
                // optJSONObject returns null for a missing value or one that is not an object;
                // each nested mapWithJson then uses an empty object, so all four lateinit
                // properties are always assigned.
                data.serviceAddressData = ServiceAddressData.mapWithJson(innerJsonObject.optJSONObject("serviceAddressField"))
                data.mailingAddressData = MailingAddressData.mapWithJson(innerJsonObject.optJSONObject("mailingAddressField"))
                data.bankDetailsData = BankDetailsData.mapWithJson(innerJsonObject.optJSONObject("bankDetailsField"))
                data.cardDetailsData = CardDetailsData.mapWithJson(innerJsonObject.optJSONObject("cardDetailsField"))
            }
        }


        /**
         * Creates a new DirectDebitData and fills it through init.
         */
        fun mapWithJson(jsonObj: JSONObject?): DirectDebitData {
            val model = DirectDebitData()
            init(jsonObj, model)
            return model
        }
    }
}
