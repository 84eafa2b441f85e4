package com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model;

/** The x axis: its category names and label settings. */
public class AAXAxis {
    public String[] categories;
    public AALabels labels;

    public AAXAxis categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAXAxis labels(AALabels labels) {
        this.labels = labels;
        return this;
    }
}
