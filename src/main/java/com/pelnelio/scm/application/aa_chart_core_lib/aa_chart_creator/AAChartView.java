package com.pelnelio.scm.application.aa_chart_core_lib.aa_chart_creator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model.AAOptions;

/**
 * The chart view: a plain placeholder that keeps the options it is asked to draw (the chart library's web page is
 * not part of the app).
 */
public class AAChartView extends View {
    private AAOptions chartOptions;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        chartOptions = options;
        invalidate();
    }

    public AAOptions getChartOptions() {
        return chartOptions;
    }
}
