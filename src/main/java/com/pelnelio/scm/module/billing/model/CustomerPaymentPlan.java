/*
 * Models a customer's payment plans plus a numeric API status, and derives enrollment and
 * eligibility from them. isEnrolled is true exactly when getActivePaymentPlan finds a plan whose
 * status is "A" ignoring case. isEligible returns true outright for status 2. Otherwise it allows
 * enrollment only while fewer than 2 plans were cancelled within a year. A null or empty list
 * means no active plan and zero cancellations.
 */
package com.pelnelio.scm.module.billing.model;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.text.StringsKt;

public final class CustomerPaymentPlan {

    private int apiResponseStatus;
    private ArrayList<PaymentPlanData> paymentPlanData;

    public final boolean isEnrolled() {
        return this.getActivePaymentPlan() != null;
    }

    public final boolean isEligible() {
        // For example, status 0 with two plans cancelled within a year gives a count of 2, so the
        // result is false. With one such plan it is true.
        if (this.apiResponseStatus == 2) {
            return true;
        } else {
            boolean result = false;
            if (this.getLast1YearCancelledPlansCount() >= 2) {
                result = false;
            } else {
                result = true;
            }

            return result;
        }
    }

    /**
     * Returns a new list of the matching plans in their original order. When paymentPlanData is
     * null it returns null rather than an empty list.
     */
    private final ArrayList<PaymentPlanData> getLast1YearCancelledPlans() {
        ArrayList<PaymentPlanData> plans = this.paymentPlanData;
        ArrayList<PaymentPlanData> cancelledPlans = null;
        if (plans != null) {
            ArrayList<PaymentPlanData> filtered = new ArrayList<>(plans.size());
            Iterator<PaymentPlanData> iterator = plans.iterator();

            while (iterator.hasNext()) {
                PaymentPlanData item = iterator.next();
                if (item.isCancelledIn1Year()) {
                    filtered.add(item);
                }
            }

            cancelledPlans = filtered;
        }

        return cancelledPlans;
    }

    private final int getLast1YearCancelledPlansCount() {
        ArrayList<PaymentPlanData> plans = this.paymentPlanData;
        int count = 0;
        if (plans != null && !plans.isEmpty()) {
            Iterator<PaymentPlanData> iterator = plans.iterator();

            while (iterator.hasNext()) {
                PaymentPlanData element = iterator.next();
                // Because of &&, ++count runs only for plans cancelled within a year.
                if (element.isCancelledIn1Year() && ++count < 0) {
                    // the count overflowed past Integer.MAX_VALUE
                    CollectionsKt.throwCountOverflow();
                }
            }
        }

        return count;
    }

    public final int getApiResponseStatus() {
        return apiResponseStatus;
    }

    public final PaymentPlanData getActivePaymentPlan() {
        ArrayList<PaymentPlanData> plans = this.paymentPlanData;
        if (plans != null) {
            for (PaymentPlanData plan : plans) {
                // Case is ignored, so "a" also matches. The loop returns the earliest match, so
                // any later active plan is never seen.
                if (StringsKt.equals(plan.getPaymentPlanStatus(), "A", true)) {
                    return plan;
                }
            }
        }
        return null;
    }


    public final ArrayList<PaymentPlanData> getPaymentPlanData() {
        return this.paymentPlanData;
    }

    public final void setApiResponseStatus(int apiResponseStatus) {
        this.apiResponseStatus = apiResponseStatus;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by every method here.
     */
    public final void setPaymentPlanData(ArrayList<PaymentPlanData> paymentPlanData) {
        this.paymentPlanData = paymentPlanData;
    }
}
