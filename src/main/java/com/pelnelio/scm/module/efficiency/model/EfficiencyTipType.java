/*
 * Two kinds of efficiency tip, savings and educational, each with a display label.
 */
package com.pelnelio.scm.module.efficiency.model;

import kotlin.NoWhenBranchMatchedException;

public enum EfficiencyTipType  {

    SAVINGS,

    EDUCATIONAL;

    /**
     * The switch returns the capitalised word for each constant, and throws for any constant that
     * has no case.
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case SAVINGS:
                label = "Savings";
                break;
            case EDUCATIONAL:
                label = "Educational";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }
}
