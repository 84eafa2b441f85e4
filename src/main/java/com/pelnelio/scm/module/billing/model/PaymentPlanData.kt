/*
 * Turns a payment plan JSON response into flat string fields, plus lists of invoices and
 * instalment schedules that their own mapWithJson methods build. The top-level mapWithJson reads
 * the nested objects (paymentPlanStatus, paymentMethodDetails) and the arrays. Where a part is
 * missing it substitutes an empty JSON object or array, so every field ends up a cleaned string,
 * possibly empty. Only mapWithJson assigns invoices and schedules, so reading them on an instance
 * made with the bare constructor throws. getPaymentScheduleText and isCancelledIn1Year derive
 * display text and a cancellation check from the parsed fields.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.clean
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class PaymentPlanData {

    /**
     * Raw source JSON kept alongside the parsed fields; mapWithJson sets it to an empty object
     * when its input is null.
     */
    var jsonObject: JSONObject? = null
    var customerId: String = ""
    var paymentPlanType: String = ""
    var paymentPlanStatus: String = ""
    var paymentPlanStartDate: String = ""
    var quotedDate: String = ""
    var paymentPlanId: String = ""
    var quotedExpiryDate: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var cancelReason: String = ""
    var amountToBePaid: String = ""
    var instalmentFrequency: String = ""
    var planDuration: String = ""
    var paymentMethod: String = ""
    var totalInvoiceOutstandingAmount: String = ""
    /**
     * Assigned only in mapWithJson; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invoices: ArrayList<PaymentPlanInvoice>
    lateinit var schedules: ArrayList<PaymentPlanSchedule>

    class PaymentPlanInvoice {
        var jsonObject: JSONObject? = null
        var invoiceNumber: String = ""
        var dueDate: String = ""
        var status: String = ""
        var billingPeriodFrom: String = ""
        var billingPeriodTo: String = ""
        var accountNumber: String = ""
        var accountType: String = ""
        var addressLine1: String = ""
        var suburb: String = ""
        var state: String = ""
        var postcode: String = ""
        var addressLine2: String = ""
        var netBillAmount: String = ""
        var amountPaid: String = ""
        var amountOutstanding: String = ""
        var invoiceId: String = ""

        companion object {
            /**
             * Any missing nested object is replaced by an empty one, so a null or partial input
             * still yields an invoice whose absent fields are empty strings rather than a crash.
             */
            fun mapWithJson(json: JSONObject?): PaymentPlanInvoice {

                val json = json ?: JSONObject()

                val obj = PaymentPlanInvoice()
                obj.jsonObject = json
                obj.invoiceNumber = json.optString("invoiceNumber").clean()
                obj.dueDate = json.optString("dueDate").clean()
                obj.status = json.optString("status").clean()

                val account = json.optJSONObject("account") ?: JSONObject()
                obj.accountNumber = account.optString("accountNumber").clean()
                obj.accountType = account.optString("accountType").clean()

                val supplyAddress = account.optJSONObject("supplyAddress") ?: JSONObject()
                obj.addressLine1 = supplyAddress.optString("addressLine1").clean()
                obj.suburb = supplyAddress.optString("suburb").clean()
                obj.state = supplyAddress.optString("state").clean()
                obj.postcode = supplyAddress.optString("postcode").clean()
                obj.addressLine2 = supplyAddress.optString("addressLine2").clean()

                // billingPeriod is looked up inside account.supplyAddress, so a billingPeriod
                // placed at the invoice's top level or directly under account is not read.
                val billingPeriod = supplyAddress.optJSONObject("billingPeriod") ?: JSONObject()
                obj.billingPeriodFrom = billingPeriod.optString("from").clean()
                obj.billingPeriodTo = billingPeriod.optString("to").clean()

                obj.netBillAmount = json.optString("netBillAmount").clean()
                obj.amountPaid = json.optString("amountPaid").clean()
                obj.amountOutstanding = json.optString("amountOutstanding").clean()
                obj.invoiceId = json.optString("invoiceId").clean()

                return obj
            }
        }
    }

    class PaymentPlanSchedule {
        var jsonObject: JSONObject? = null
        var instalmentId: String = ""
        var date: String = ""
        var installmentAmount: String = ""
        var amountPaid: String = ""
        var datePaid: String = ""
        var status: String = ""
        var amountOutstanding: String = ""

        /**
         * Matches "PD" case-insensitively, so "pd" also counts as paid; any other status,
         * including empty, is treated as unpaid.
         */
        fun isPaid(): Boolean {
            return "PD".equals(status, true)
        }

        companion object {
            fun mapWithJson(json: JSONObject?): PaymentPlanSchedule {

                val json = json ?: JSONObject()

                // Unlike PaymentPlanInvoice.mapWithJson, this leaves jsonObject null.
                val obj = PaymentPlanSchedule()
                obj.instalmentId = json.optString("instalmentId").clean()
                obj.date = json.optString("date").clean()
                obj.installmentAmount = json.optString("installmentAmount").clean()
                obj.amountPaid = json.optString("amountPaid").clean()
                obj.datePaid = json.optString("datePaid").clean()
                obj.status = json.optString("status").clean()
                obj.amountOutstanding = json.optString("amountOutstanding").clean()

                return obj
            }
        }
    }


    /**
     * Maps the instalmentFrequency code to a word for display; any unlisted code, or an empty
     * value, gives an empty string (e.g. "3" returns "").
     */
    fun getPaymentScheduleText(): String {
        return when (instalmentFrequency) {
            "1" -> "monthly"
            "2" -> "weekly"
            "4" -> "fortnightly"
            else -> ""
        }
    }

    companion object {
        fun mapWithJson(json: JSONObject?): PaymentPlanData {

            val data = json ?: JSONObject()

            val obj = PaymentPlanData()

            obj.jsonObject = data

            obj.customerId = data.optString("customerId").clean()
            obj.paymentPlanType = data.optString("paymentPlanType").clean()

            // Status and its start date come from the nested paymentPlanStatus object, which is
            // separate from the top-level startDate read below.
            val planStatus = data.optJSONObject("paymentPlanStatus") ?: JSONObject()
            obj.paymentPlanStatus = planStatus.optString("status").clean()
            obj.paymentPlanStartDate = planStatus.optString("startDate").clean()

            obj.quotedDate = data.optString("quotedDate").clean()
            obj.paymentPlanId = data.optString("paymentPlanId").clean()
            obj.quotedExpiryDate = data.optString("quotedExpiryDate").clean()
            obj.startDate = data.optString("startDate").clean()
            obj.endDate = data.optString("endDate").clean()
            obj.cancelReason = data.optString("cancelReason").clean()
            obj.amountToBePaid = data.optString("amountToBePaid").clean()

            obj.instalmentFrequency = data.optString("instalmentFrequency").clean()
            obj.planDuration = data.optString("planDuration").clean()
            obj.totalInvoiceOutstandingAmount =
                data.optString("totalInvoiceOutstandingAmount").clean()

            val paymentMethodDetails = data.optJSONObject("paymentMethodDetails") ?: JSONObject()

            obj.paymentMethod = paymentMethodDetails.optString("paymentMethod").clean()

            // parse invoices
            val invoicesArray = data.optJSONArray("invoices") ?: JSONArray()
            obj.invoices = ArrayList<PaymentPlanInvoice>(invoicesArray.length()).apply {
                for (i in 0 until invoicesArray.length()) {
                    // optJSONObject gives null for a non-object entry, which the invoice mapper
                    // turns into an all-empty item, so the list length always equals the array
                    // length.
                    val invoiceObj = invoicesArray.optJSONObject(i)
                    add(PaymentPlanInvoice.mapWithJson(invoiceObj))
                }
            }
            // parse schedules
            val schedulesArray = data.optJSONArray("schedules") ?: JSONArray()
            obj.schedules = ArrayList<PaymentPlanSchedule>(schedulesArray.length()).apply {
                for (i in 0 until schedulesArray.length()) {
                    val scheduleObj = schedulesArray.optJSONObject(i)
                    add(PaymentPlanSchedule.mapWithJson(scheduleObj))
                }
            }
            return obj
        }
    }

    /**
     * Returns true only when the status is "D" in any case, cancelReason is "002" or "003", and
     * endDate (parsed as yyyy-MM-dd) is later than this moment one year ago. For example, an
     * endDate eleven months back gives true, and one thirteen months back gives false.
     */
    fun isCancelledIn1Year(): Boolean {
        if (paymentPlanStatus.equals("D", true) &&
            (cancelReason.equals("002", true) || cancelReason.equals("003", true))
        ) {
            // The cutoff uses the current time in the default time zone, so the result can change
            // near the boundary depending on when it is called.
            val cal = Calendar.getInstance().apply {
                add(Calendar.YEAR, -1)
            }
            return cal.time.before(SCMDateUtils.convertToDate(endDate, "yyyy-MM-dd"))
        }
        return false
    }
}
