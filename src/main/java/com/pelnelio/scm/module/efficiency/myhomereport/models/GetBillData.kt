/*
 * Holds the eight string fields of one bill summary and carries them across Android Parcels.
 * Fields start as empty strings. A null read from the parcel also becomes an empty string, so no
 * field is ever null.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.models

import android.os.Parcel
import android.os.Parcelable

class GetBillData() : Parcelable {

    var totalBillThisPeriod = ""
    var prevBalanceDue = ""
    var latePaymentCharges = ""
    var totalAmountDue = ""
    var amountPaidThisPeriod = ""
    var remBalanceDue = ""
    var dueDate = ""
    var billPeriod = ""

    /**
     * Reads must run in exactly the same order as writeToParcel. Every field is a String, so
     * swapping two lines would not fail; it would just put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        totalBillThisPeriod = parcel.readString() ?: ""
        prevBalanceDue = parcel.readString() ?: ""
        latePaymentCharges = parcel.readString() ?: ""
        totalAmountDue = parcel.readString() ?: ""
        amountPaidThisPeriod = parcel.readString() ?: ""
        remBalanceDue = parcel.readString() ?: ""
        dueDate = parcel.readString() ?: ""
        billPeriod = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(totalBillThisPeriod)
        parcel.writeString(prevBalanceDue)
        parcel.writeString(latePaymentCharges)
        parcel.writeString(totalAmountDue)
        parcel.writeString(amountPaidThisPeriod)
        parcel.writeString(remBalanceDue)
        parcel.writeString(dueDate)
        parcel.writeString(billPeriod)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetBillData> {
        override fun createFromParcel(parcel: Parcel): GetBillData {
            return GetBillData(parcel)
        }

        override fun newArray(size: Int): Array<GetBillData?> {
            return arrayOfNulls(size)
        }
    }

}
