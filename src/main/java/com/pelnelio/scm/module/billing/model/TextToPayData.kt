/*
 * Mutable holder pairing an optional payment method with autopay date id, label and mobile number.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData

class TextToPayData {
    var paymentMethodData: AllPaymentMethodData? = null
    var autoPayDateId: String = ""
    var autoPayDateLabel: String = ""
    var mobileNumber: String = ""
}
