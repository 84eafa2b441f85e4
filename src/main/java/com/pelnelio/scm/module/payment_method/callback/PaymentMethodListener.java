/*
 * Receives a payment-method choice; only selection carries data, and the other two methods are
 * bare requests.
 */
package com.pelnelio.scm.module.payment_method.callback;

import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData;

public interface PaymentMethodListener {
    void onPaymentMethodSelected(AllPaymentMethodData data);

    void onAddNewPaymentMethod();

    void onManagePaymentMethod();
}
