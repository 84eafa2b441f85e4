/*
 * Two selectable modes, tips and goal, each mapped to a display label.
 */
package com.pelnelio.scm.module.efficiency.model;

import kotlin.NoWhenBranchMatchedException;

public enum EfficiencyTipGoal {

    TIPS,

    GOAL;

    /**
     * Each constant has a case, so the kotlin NoWhenBranchMatchedException in default is thrown
     * only if a new constant is added without its own label.
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case TIPS:
                label = "Tips";
                break;
            case GOAL:
                label = "Goal";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }
}
