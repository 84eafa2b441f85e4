/*
 * Wraps a payment option type and a display title as a parcelable chooser OptionItem. The type
 * serves as its option id, and the item has no subtitle.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import android.os.Parcelable

import com.pelnelio.scm.application.chooser.OptionItem

class PaymentOptionItem(private val paymentOptionType: String, private val title: String) : OptionItem() {
    /**
     * The write order must match the Parcel constructor, which reads the type first and then the
     * title.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentOptionType)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun getOptionId(): String {
        return paymentOptionType
    }

    override fun getTitle(): String {
        return title
    }

    override fun getSubtitle(): String? {
        return null
    }

    companion object CREATOR : Parcelable.Creator<PaymentOptionItem> {
        override fun createFromParcel(parcel: Parcel): PaymentOptionItem {
            return PaymentOptionItem(parcel)
        }

        override fun newArray(size: Int): Array<PaymentOptionItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel becomes an empty string, so a restored item never holds
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "")
}
