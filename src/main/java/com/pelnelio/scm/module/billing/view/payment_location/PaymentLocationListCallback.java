/*
 * Single-method callback that passes an ArrayList of PaymentLocation items to its implementer's
 * payment list update.
 */
package com.pelnelio.scm.module.billing.view.payment_location;

import com.pelnelio.scm.module.billing.model.PaymentLocation;

import java.util.ArrayList;

public interface PaymentLocationListCallback {
    public void updatePaymentList(ArrayList<PaymentLocation> locationList);
}
