/*
 * Holds a chart's settings as public fields, each set by a chainable method that returns the same
 * model for AAOptionsConstructor to read.
 */
package com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator;

/** What a chart shows: its type, titles, categories, series and whether the legend is on. Setters chain. */
public class AAChartModel {
    /**
     * A column chart with empty titles and the legend on, unless changed.
     */
    public String chartType = "column";
    public String title = "";
    public String subtitle = "";
    public String yAxisTitle = "";
    public Boolean legendEnabled = true;
    /**
     * Categories and series stay null until set and are passed on as they are.
     */
    public String[] categories;
    public Object[] series;

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel title(String title) {
        this.title = title;
        return this;
    }

    public AAChartModel subtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public AAChartModel yAxisTitle(String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
        return this;
    }

    public AAChartModel legendEnabled(Boolean legendEnabled) {
        this.legendEnabled = legendEnabled;
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    /**
     * The array itself is kept, not a copy, so later changes to it show in the model.
     */
    public AAChartModel series(Object[] series) {
        this.series = series;
        return this;
    }
}
