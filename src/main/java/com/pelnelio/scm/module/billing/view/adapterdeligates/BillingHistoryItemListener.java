/*
 * Single-method callback through which an implementer receives one selected BillingData entry.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates;

import com.pelnelio.scm.module.billing.model.BillingData;

public interface BillingHistoryItemListener {
    public void onBillHistoryItemSelected(BillingData billingData);
}
