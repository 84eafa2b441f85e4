/*
 * Holds a payment plan's payment method with its card and bank details, filled either from JSON by
 * mapWithJson or from a Parcel, and formats them for display. Every field is a String that starts
 * empty. JSON values pass through clean(), and null parcel strings become empty. The paymentMethod
 * code, checked case-insensitively, chooses which details apply: "DC" selects the card fields and
 * "DD" the bank fields. isCreditCard and isBank test that code, and the formatting and validity
 * methods build on them.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString

import org.json.JSONObject

import kotlin.math.min

class PaymentPlanPaymentMethodData() : Parcelable {
    var paymentMethodDescription = ""
    var paymentMethod = ""
    var linkedPaymentMethod = ""

    var creditCardType = ""
    var creditCardNumber = ""
    var creditCardExpiry = ""
    var creditCardHolderName = ""

    var bankAccountHolderName = ""
    var bankBranchNumber = ""
    var bankAccountNumber = ""

    /**
     * Reads the ten fields in the same order writeToParcel writes them. Changing one order without
     * the other shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        paymentMethodDescription = parcel.readString() ?: ""
        paymentMethod = parcel.readString() ?: ""
        linkedPaymentMethod = parcel.readString() ?: ""

        creditCardType = parcel.readString() ?: ""
        creditCardNumber = parcel.readString() ?: ""
        creditCardExpiry = parcel.readString() ?: ""
        creditCardHolderName = parcel.readString() ?: ""

        bankAccountHolderName = parcel.readString() ?: ""
        bankBranchNumber = parcel.readString() ?: ""
        bankAccountNumber = parcel.readString() ?: ""
    }

    companion object CREATOR : Parcelable.Creator<PaymentPlanPaymentMethodData> {
        /**
         * This is a plain factory on the companion and is not part of Parcelable.Creator.
         * optString returns an empty string for an absent key before clean() is applied.
         */
        fun mapWithJson(jsonObject: JSONObject): PaymentPlanPaymentMethodData {
            return PaymentPlanPaymentMethodData().apply {
                paymentMethodDescription = jsonObject.optString("paymentMethodDescription").clean()
                paymentMethod = jsonObject.optString("paymentMethod").clean()
                linkedPaymentMethod = jsonObject.optString("linkedPaymentMethod").clean()

                creditCardType = jsonObject.optString("creditCardType").clean()
                creditCardNumber = jsonObject.optString("creditCardNumber").clean()
                creditCardExpiry = jsonObject.optString("creditCardExpiry").clean()
                creditCardHolderName = jsonObject.optString("creditCardHolderName").clean()

                bankAccountHolderName = jsonObject.optString("bankAccountHolderName").clean()
                bankBranchNumber = jsonObject.optString("bankBranchNumber").clean()
                bankAccountNumber = jsonObject.optString("bankAccountNumber").clean()
            }
        }

        override fun createFromParcel(parcel: Parcel): PaymentPlanPaymentMethodData {
            return PaymentPlanPaymentMethodData(parcel)
        }

        override fun newArray(size: Int): Array<PaymentPlanPaymentMethodData?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethodDescription)
        parcel.writeString(paymentMethod)
        parcel.writeString(linkedPaymentMethod)

        parcel.writeString(creditCardType)
        parcel.writeString(creditCardNumber)
        parcel.writeString(creditCardExpiry)
        parcel.writeString(creditCardHolderName)

        parcel.writeString(bankAccountHolderName)
        parcel.writeString(bankBranchNumber)
        parcel.writeString(bankAccountNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keeps the description up to its first hyphen and appends the bank account number when
     * isBank, otherwise the card number. For example, "Visa-Primary" with card number "1111" gives
     * "Visa- 1111". A description without a hyphen is kept whole.
     */
    fun getSimplifiedDetail(): String {
        return "${paymentMethodDescription.split("-")[0]}- ${if (isBank()) bankAccountNumber else creditCardNumber}"
    }

    /**
     * Expiry is split into its first two and next two characters, with bounds clamped by min. So
     * "0526" gives "05/26", "5" gives "5/", and an empty expiry gives "/" without throwing. Any
     * code other than DC or DD yields "Manual Pay".
     */
    fun getPaymentMethodSimplified(): String {
        return if (isCreditCard()) {
            "Direct Debit," + creditCardType + " $creditCardNumber, Exp ${
                creditCardExpiry.substring(0, min(2, creditCardExpiry.length))
            }/${creditCardExpiry.substring(min(2, creditCardExpiry.length), min(4, creditCardExpiry.length))}"
        } else if (isBank())
            "Direct Debit," + bankAccountHolderName + " $bankAccountNumber"
        else
            "Manual Pay"
    }

    fun isCreditCard() : Boolean {
        return paymentMethod.equals("DC", ignoreCase = true)
    }


    fun isBank() : Boolean {
        return paymentMethod.equals("DD", ignoreCase = true)
    }

    /**
     * Valid only when linkedPaymentMethod passes isNonEmptyString and paymentMethod is DD or DC in
     * any case. For example, "MP" returns false even with a linked method.
     */
    fun isValidPaymentMethod() : Boolean {
        if (linkedPaymentMethod.isNonEmptyString()) {
            if (paymentMethod.equals("DD", ignoreCase = true) || paymentMethod.equals("DC", ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
