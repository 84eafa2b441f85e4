/*
 * Mutable holder for a selected plan, its unpaid bill, and the chosen amount, frequency, start
 * date and duration.
 */
package com.pelnelio.scm.module.billing.model

import java.util.Date

class PaymentPlanDataInternal {

    var unpaidBillData: UnpaidBillData? = null
    var selectedPaymetPlanData: PaymentPlanData? = null
    var amountToBePaid: String = ""
    var frequency: String = ""
    var startDate: Date? = null
    var planDuration: String = ""
}
