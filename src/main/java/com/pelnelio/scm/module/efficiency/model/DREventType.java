/*
 * Lists the time states of a demand-response event, each with a display label.
 */
package com.pelnelio.scm.module.efficiency.model;

import kotlin.NoWhenBranchMatchedException;

public enum DREventType {

    UPCOMING,

    ACTIVE,

    PREVIOUS;

    /**
     * The labels are hand-written and not derived from name(): for example, PREVIOUS returns
     * "Past". The default throw is reached only by a constant that has no case here.
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case UPCOMING:
                label = "Upcoming";
                break;
            case ACTIVE:
                label = "Active";
                break;
            case PREVIOUS:
                label = "Past";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }
}
