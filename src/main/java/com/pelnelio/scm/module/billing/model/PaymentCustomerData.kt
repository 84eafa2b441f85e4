/*
 * Holds one customer's bill and payment details as strings. mapWithJson fills them from a JSON
 * object by fixed keys, and the class passes between Android components through Parcel.
 * mapWithJson keeps the source object in jsonObject and formats five amount fields to
 * Utility.defaultAmountDecimalDigits places. writeToParcel and the Parcel constructor must list
 * the fields in the same order, ending with the JSON text. A field added to only one of them, or
 * at a different position, shifts every later value into the wrong property.
 */
package com.pelnelio.scm.module.billing.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.toDecimalPlaces
import org.json.JSONObject

/**
 * The no-argument constructor leaves every string empty and jsonObject null. Both mapWithJson and
 * the Parcel constructor start from it.
 */
class PaymentCustomerData() : Parcelable {
    var usageType: String = ""
    var usageThisPeriod: String = ""
    var energyCharge: String = ""
    var supplyServiceCharge: String = ""
    var discountsNConcessios: String = ""
    var billingPeriod: String = ""
    var totalBillThisPeriod: String = ""
    var amountOverdue: String = ""
    var totalAmountDue: String = ""
    var dueDate: String = ""
    var paymentType: String = ""
    var invoiceId: String = ""
    var invoiceUrl: String = ""
    var overDueAmount: String = ""
    var objHansenBillDetail: String = ""
    var dueAmount: String = ""
    var referenceNumber: String = ""
    var customerNumber: String = ""
    var customerName: String = ""
    var emailId: String = ""
    var thisPeriodOverdue: String = ""

    /**
     * Raw JSON the fields were read from, so callers can reach keys not copied into a property.
     * After a parcel round trip it is a new object parsed from the written text.
     */
    var jsonObject: JSONObject? = null

    // Reads the fields in the same order writeToParcel writes them.
    constructor(parcel: Parcel) : this() {
        // orEmpty turns a null read into "", keeping each property non-null.
        usageType = parcel.readString().orEmpty()
        usageThisPeriod = parcel.readString().orEmpty()
        energyCharge = parcel.readString().orEmpty()
        supplyServiceCharge = parcel.readString().orEmpty()
        discountsNConcessios = parcel.readString().orEmpty()
        billingPeriod = parcel.readString().orEmpty()
        totalBillThisPeriod = parcel.readString().orEmpty()
        amountOverdue = parcel.readString().orEmpty()
        totalAmountDue = parcel.readString().orEmpty()
        dueDate = parcel.readString().orEmpty()
        paymentType = parcel.readString().orEmpty()
        invoiceId = parcel.readString().orEmpty()
        invoiceUrl = parcel.readString().orEmpty()
        overDueAmount = parcel.readString().orEmpty()
        objHansenBillDetail = parcel.readString().orEmpty()
        dueAmount = parcel.readString().orEmpty()
        referenceNumber = parcel.readString().orEmpty()
        customerNumber = parcel.readString().orEmpty()
        customerName = parcel.readString().orEmpty()
        emailId = parcel.readString().orEmpty()
        thisPeriodOverdue = parcel.readString().orEmpty()
        // Rebuilds the JSON object from the text writeToParcel writes last, so this read must stay
        // after thisPeriodOverdue.
        jsonObject = JSONObject(parcel.readString() ?: "()")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(usageType)
        dest.writeString(usageThisPeriod)
        dest.writeString(energyCharge)
        dest.writeString(supplyServiceCharge)
        dest.writeString(discountsNConcessios)
        dest.writeString(billingPeriod)
        dest.writeString(totalBillThisPeriod)
        dest.writeString(amountOverdue)
        dest.writeString(totalAmountDue)
        dest.writeString(dueDate)
        dest.writeString(paymentType)
        dest.writeString(invoiceId)
        dest.writeString(invoiceUrl)
        dest.writeString(overDueAmount)
        dest.writeString(objHansenBillDetail)
        dest.writeString(dueAmount)
        dest.writeString(referenceNumber)
        dest.writeString(customerNumber)
        dest.writeString(customerName)
        dest.writeString(emailId)
        dest.writeString(thisPeriodOverdue)
        // A null jsonObject is written as "{}", so it comes back as an empty JSONObject rather
        // than null.
        dest.writeString(jsonObject?.toString() ?: "{}")
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
     * Instances are rebuilt through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PaymentCustomerData> {
        override fun createFromParcel(parcel: Parcel): PaymentCustomerData {
            return PaymentCustomerData(parcel)
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<PaymentCustomerData?> {
            return arrayOfNulls(size)
        }


        fun mapWithJson(`object`: JSONObject?): PaymentCustomerData {
            // A null argument becomes an empty JSONObject, so each optString below returns "" for
            // its missing key instead of failing.
            val objCommon = `object` ?: JSONObject()
            val objPaymentCustomerData = PaymentCustomerData()
            // Stores the object passed in, not a copy, so later changes to it show through
            // jsonObject.
            objPaymentCustomerData.jsonObject = objCommon
            objPaymentCustomerData.usageType = objCommon.optString("UsageType").clean()
            objPaymentCustomerData.usageThisPeriod =
                objCommon.optString("UsageThisPeriod").clean()
            objPaymentCustomerData.energyCharge = objCommon.optString("EnergyCharge").clean()
            objPaymentCustomerData.supplyServiceCharge =
                objCommon.optString("SupplyServiceCharge").clean()
            objPaymentCustomerData.discountsNConcessios =
                objCommon.optString("DiscountsNConcessios").clean()
            objPaymentCustomerData.billingPeriod = objCommon.optString("BillingPeriod").clean()
            // Only this total, AmountOverdue, TotalAmountDue, OverDueAmount and DueAmount go
            // through toDecimalPlaces. EnergyCharge, SupplyServiceCharge, DiscountsNConcessios and
            // ThisPeriodOverdue keep the cleaned text as received.
            objPaymentCustomerData.totalBillThisPeriod =
                objCommon.optString("TotalBillThisPeriod").clean().toDecimalPlaces(
                    Utility.defaultAmountDecimalDigits
                )
            objPaymentCustomerData.amountOverdue =
                objCommon.optString("AmountOverdue").clean().toDecimalPlaces(
                    Utility.defaultAmountDecimalDigits
                )
            objPaymentCustomerData.totalAmountDue =
                objCommon.optString("TotalAmountDue").clean().toDecimalPlaces(
                    Utility.defaultAmountDecimalDigits
                )
            objPaymentCustomerData.dueDate = objCommon.optString("DueDate").clean()
            objPaymentCustomerData.paymentType = objCommon.optString("PaymentType").clean()
            objPaymentCustomerData.invoiceId = objCommon.optString("InvoiceId").clean()
            objPaymentCustomerData.invoiceUrl = objCommon.optString("InvoiceUrl").clean()
            objPaymentCustomerData.overDueAmount =
                objCommon.optString("OverDueAmount").clean().toDecimalPlaces(
                    Utility.defaultAmountDecimalDigits
                )
            // This key starts in lower case, unlike the others. JSON keys are case-sensitive, so
            // it must match the incoming spelling exactly.
            objPaymentCustomerData.objHansenBillDetail =
                objCommon.optString("objHansenBillDetail").clean()
            objPaymentCustomerData.dueAmount =
                objCommon.optString("DueAmount").clean().toDecimalPlaces(
                    Utility.defaultAmountDecimalDigits
                )
            objPaymentCustomerData.referenceNumber = objCommon.optString("ReferenceNumber").clean()
            objPaymentCustomerData.customerNumber = objCommon.optString("CustomerNumber").clean()
            objPaymentCustomerData.customerName = objCommon.optString("CustomerName").clean()
            objPaymentCustomerData.emailId = objCommon.optString("EmailId").clean()
            objPaymentCustomerData.thisPeriodOverdue =
                objCommon.optString("ThisPeriodOverdue").clean()
            return objPaymentCustomerData


        }
    }
}
