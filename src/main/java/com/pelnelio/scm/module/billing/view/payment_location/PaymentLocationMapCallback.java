/*
 * Single-method callback for a payment search view, given a visibility flag, the full
 * PaymentLocation list and a separate map-view filter list.
 */
package com.pelnelio.scm.module.billing.view.payment_location;

import com.pelnelio.scm.module.billing.model.PaymentLocation;

import java.util.ArrayList;

public interface PaymentLocationMapCallback {
    public void updatePaymentSearchView(boolean isVisible, ArrayList<PaymentLocation> locationList, ArrayList<PaymentLocation> mapViewFilterList);
}
