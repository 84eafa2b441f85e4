/*
 * Holds an autopay date choice and payment method set by callers; paymentMethodData stays null
 * until assigned.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData

class AutoPayData {

    var autoPayDateId = "";
    var autoPayDateLabel = "";
    var paymentMethodData: AllPaymentMethodData? = null

}
