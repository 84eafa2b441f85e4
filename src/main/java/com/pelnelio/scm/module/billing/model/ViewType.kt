/*
 * Holds integer constants that tag billing list items by view type, with values running from 1 to
 * 17.
 */
package com.pelnelio.scm.module.billing.model

class ViewType {
    companion object {
        const val BILL_BREAKDOWN = 1
        const val BILLING = 2
        const val BILL_LAST_MONTH_COMPARISION = 3
        const val BILL_LAST_MONTH_COMPARISION_ITEM = 4
        const val YOU_MAY_ALSO = 5
        const val SIMPLE_OPTION_ITEM = 6
        const val BILLING_HISTORY_ITEM = 7
        const val INFO_TYPE_ENERGY_CHARGE = 8
        const val INFO_TYPE_SERVICE_CHARGE = 9
        const val INFO_TYPE_DISCOUNT = 10
        const val AUTO_PAY_HEADER_DETAIL = 11
        const val AUTO_PAY_DEBIT_DETAIL = 12
        const val EBILL_HEADER_DETAIL = 13
        const val EBILL_DATA_DETAIL = 14
        const val USAGE = 15
        const val PAYMENT_SCHEDULE = 16
        /**
         * This shares the value 16 with PAYMENT_SCHEDULE, so any comparison against these
         * constants cannot tell the two apart.
         */
        const val AUTO_PAY_FOOTER_DETAIL = 16
        const val BILLING_HISTORY_PAYMENT_ITEM = 17
    }
}
