/*
 * Reports how a payment-method action ended; only add or update passes data, while cancel and
 * remove pass nothing.
 */
package com.pelnelio.scm.module.payment_method.callback;

import com.pelnelio.scm.module.payment_method.model.AllPaymentMethodData;

public interface PaymentMethodActionListener {
    void onPaymentMethodAddedOrUpdated(AllPaymentMethodData data);

    void onPaymentMethodCanceled();

    void onPaymentMethodRemoved();
}
