package com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator;

/** One series of a chart: its points (numbers, point maps or nested series). */
public class AASeriesElement {
    public Object[] data;

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
