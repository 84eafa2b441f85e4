/*
 * Single-method callback taking no arguments, so it can be written as a lambda.
 */
package com.pelnelio.scm.module.payment_method;

public interface OnNewAddPaymentListener {
    void newCardAdd();
}
