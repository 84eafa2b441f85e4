package com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model;

/** The options a chart view draws, built from a chart model. */
public class AAOptions {
    public String chartType;
    public String title;
    public String subtitle;
    public String yAxisTitle;
    public Boolean legendEnabled;
    public Object[] series;
    public AAXAxis xAxis;

    /** Replaces the x axis; categories that the new axis lacks are kept from the old one. */
    public AAOptions xAxis(AAXAxis xAxis) {
        if (xAxis.categories == null && this.xAxis != null) {
            xAxis.categories = this.xAxis.categories;
        }
        this.xAxis = xAxis;
        return this;
    }
}
