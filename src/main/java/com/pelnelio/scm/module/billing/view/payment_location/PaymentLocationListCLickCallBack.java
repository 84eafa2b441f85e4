/*
 * Single no-argument callback fired for an icon click; it carries no data.
 */
package com.pelnelio.scm.module.billing.view.payment_location;

public interface PaymentLocationListCLickCallBack {
    public void onIconClick();
}
