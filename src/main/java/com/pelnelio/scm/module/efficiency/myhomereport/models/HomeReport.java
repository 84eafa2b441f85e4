/*
 * A mutable holder for a home report's efficiency entries and per-quarter usage, filled in through
 * its setters.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.models;

import com.pelnelio.scm.module.efficiency.model.WaysToSaveData;

import java.util.ArrayList;

public final class HomeReport  {

    /**
     * This stays null until setEfficiencyList is called, so readers must handle null.
     */
    private ArrayList<WaysToSaveData> efficiencyList;

    private ArrayList<QuarterUsage> quarterUsage;

    /**
     * The getter hands back the stored reference, so any changes to the list show up in this
     * report.
     */
    public final ArrayList<WaysToSaveData> getEfficiencyList() {
        return this.efficiencyList;
    }

    public final ArrayList<QuarterUsage> getQuarterUsage() {
        return this.quarterUsage;
    }

    /**
     * The list is stored as given, without a copy or a null check.
     */
    public final void setEfficiencyList(ArrayList<WaysToSaveData> efficiencyList) {
        this.efficiencyList = efficiencyList;
    }

    public final void setQuarterUsage(ArrayList<QuarterUsage> quarterUsage) {
        this.quarterUsage = quarterUsage;
    }
}
