/*
 * Lists the ways a demand-response event list can be filtered, and maps each way to a display
 * label.
 */
package com.pelnelio.scm.module.efficiency.model;

import kotlin.NoWhenBranchMatchedException;

public enum DREventFilterType {

    EVENT,

    MONTHLY,

    YEARLY,

    PARTICIPATION;

    /**
     * The switch covers all four constants, so the default throw can only happen if a constant is
     * added without a case. Labels are written out by hand rather than taken from name().
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case EVENT:
                label = "Event";
                break;
            case MONTHLY:
                label = "Monthly";
                break;
            case YEARLY:
                label = "Yearly";
                break;
            case PARTICIPATION:
                label = "Participation";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }
}
