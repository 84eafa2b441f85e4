/*
 * Models one payment method whose type string chooses between card fields and bank fields, and
 * lets it be shown or passed as a Parcelable. type is fixed at construction, while the other
 * fields are set afterwards. getDisplayLabel builds a masked label through getFormattedNumber.
 * writeToParcel and the Parcel constructor must keep the same order of twelve values.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import android.os.Parcelable

class PaymentMethodData(
    val type: String, // CARD or BANK
    var id: String = ""
) : Parcelable {
    // Card-specific fields
    var cardNumber: String = ""
    var nameOnCard: String = ""
    var expiryDate: String = ""
    var cvv: String = ""

    // bank-specific fields
    var isDefault: Boolean = false
    var accountHolderName: String = ""
    var routingNumber: String = ""
        var bankName: String = ""
    var bankAccountNumber: String = ""

    var subType: String = ""

    /**
     * The first two reads supply the primary constructor's type and id, with a null type becoming
     * "CARD". The remaining reads assign fields in writeToParcel order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "CARD",
        parcel.readString() ?: ""
    ) {
        cardNumber = parcel.readString() ?: ""
        nameOnCard = parcel.readString() ?: ""
        expiryDate = parcel.readString() ?: ""
        cvv = parcel.readString() ?: ""
        // isDefault travels as one byte, 1 for true and 0 for false, matching writeByte below.
        isDefault = parcel.readByte() == 1.toByte()
        accountHolderName = parcel.readString() ?: ""
        routingNumber = parcel.readString() ?: ""
        bankName = parcel.readString() ?: ""
        bankAccountNumber = parcel.readString() ?: ""
        subType = parcel.readString() ?: ""
    }

    // Masked number: last four digits of the bank account number for BANK, of the card number for CARD
    private fun getFormattedNumber(): String {
        // Only the last four characters stay visible. For example, bankAccountNumber "987654321"
        // gives "************4321". A number shorter than four is shown whole, so cardNumber "12"
        // gives "**** **** **** 12".
        return when (type) {
            "BANK" -> "************${if (bankAccountNumber.length >= 4) bankAccountNumber.substring(bankAccountNumber.length - 4) else bankAccountNumber}"
            "CARD" -> "**** **** **** ${if (cardNumber.length >= 4) cardNumber.substring(cardNumber.length - 4) else cardNumber}"
            else -> "NA"
        }
    }

    /**
     * For BANK the bank name goes in front with a space. For example, bankName "Savings" with
     * account "5550001234" gives "Savings ************1234". For CARD the label is the masked
     * number alone.
     */
    fun getDisplayLabel(): String {
        return when (type) {
            "BANK" -> "$bankName ${getFormattedNumber()}"
            "CARD" -> getFormattedNumber()
            else -> "NA"
        }
    }

    /**
     * Shows only the last four card digits and a fixed "***" for cvv, and uses the card fields
     * whatever the type.
     */
    override fun toString(): String {
        return "Type: $type\n" +
                "Card Number: **** **** **** ${cardNumber.takeLast(4)}\n" +
                "Name On Card: $nameOnCard\n" +
                "Expiry Date: $expiryDate\n" +
                "CVV: ***"
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodData> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodData {
            return PaymentMethodData(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethodData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Field order here must match the Parcel constructor read for read, with isDefault sent as a
     * byte.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(cardNumber)
        parcel.writeString(nameOnCard)
        parcel.writeString(expiryDate)
        parcel.writeString(cvv)
        parcel.writeByte(if (isDefault) 1 else 0)
        parcel.writeString(accountHolderName)
        parcel.writeString(routingNumber)
        parcel.writeString(bankName)
        parcel.writeString(bankAccountNumber)
        parcel.writeString(subType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
