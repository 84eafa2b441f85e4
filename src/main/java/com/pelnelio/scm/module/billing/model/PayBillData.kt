/*
 * Bundles the state of one bill payment so it can pass between Android components as a Parcelable.
 * The parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.pelnelio.scm.module.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.readDate
import com.pelnelio.scm.application.utils.writeDate
import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData
import java.util.Date

class PayBillData() : Parcelable {
    var selectedPaymentMethodData: AllPaymentMethodData? = null
    var paymentCustomerData: PaymentCustomerData? = null
    /**
     * This field and preLoginPayBillData are not written to the parcel, so they come back null
     * after a round trip.
     */
    var convenienceFeeData: ConvenienceFeeData? = null
    var preLoginPayBillData: PreLoginPayBillData? = null
    var paymentAmount: Double = 0.0
    /**
     * Defaults to the time of construction, but the parcel constructor replaces it with the stored
     * value.
     */
    var paymentDate: Date? = Date()
    var accessToken: String = ""
    var BillingID: String = ""

    constructor(parcel: Parcel) : this() {
        selectedPaymentMethodData = parcel.readParcelable(AllPaymentMethodData::class.java.classLoader)
        paymentCustomerData = parcel.readParcelable(PaymentCustomerData::class.java.classLoader)
        paymentAmount = parcel.readDouble()
        paymentDate = parcel.readDate()
        // Falls back to an empty string when the parcel holds a null string, which keeps the
        // property non-null.
        accessToken = parcel.readString() ?: ""
        BillingID = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(selectedPaymentMethodData, flags)
        parcel.writeParcelable(paymentCustomerData, flags)
        parcel.writeDouble(paymentAmount)
        parcel.writeDate(paymentDate)
        parcel.writeString(accessToken)
        parcel.writeString(BillingID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android runtime
         * looks for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayBillData> = object : Parcelable.Creator<PayBillData> {
            override fun createFromParcel(parcel: Parcel): PayBillData {
                return PayBillData(parcel)
            }

            override fun newArray(size: Int): Array<PayBillData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
