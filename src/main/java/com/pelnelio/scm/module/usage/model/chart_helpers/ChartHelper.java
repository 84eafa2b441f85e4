/*
 * Abstract chart configurator whose setters each return a ChartHelper, so a caller can chain
 * formatter, axis side, value drawing and weather settings in one expression.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.github.mikephil.charting.components.YAxis;
import com.pelnelio.scm.module.usage.model.ISCMWeatherData;

import java.util.List;

public abstract class ChartHelper {
    public abstract ChartHelper setValueFormatter(ValueFormatter valueFormatter);

    public abstract ChartHelper setAxisDependency(YAxis.AxisDependency axisRight);

    public abstract ChartHelper setDrawValues(boolean drawValues);

    public abstract ChartHelper setWeatherData(List<? extends ISCMWeatherData> weatherData);
}
