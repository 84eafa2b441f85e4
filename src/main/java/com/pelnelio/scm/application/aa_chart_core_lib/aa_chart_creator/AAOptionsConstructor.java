/*
 * Copies a chart model's fields into a new AAOptions, moving its categories onto a fresh x axis.
 */
package com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator;

import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AAOptions;
import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AAXAxis;

/** Turns a chart model into the options a chart view draws. */
public final class AAOptionsConstructor {
    private AAOptionsConstructor() {
    }

    public static AAOptions configureChartOptions(AAChartModel model) {
        AAOptions options = new AAOptions();
        options.chartType = model.chartType;
        options.title = model.title;
        options.subtitle = model.subtitle;
        options.yAxisTitle = model.yAxisTitle;
        options.legendEnabled = model.legendEnabled;
        options.series = model.series;
        // The options are new, so xAxis() has no earlier categories to keep; a null model array
        // leaves the axis without categories.
        options.xAxis(new AAXAxis().categories(model.categories));
        return options;
    }
}
