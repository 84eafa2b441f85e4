// Stand-in for MPAndroidChart's ValueFormatter, in the fork the charts use (library not served by
// the registry), written for this project from its callers. Each label method falls back on
// getFormattedValue(float). The fork adds the second row of x-axis labels:
// getSecondaryFormattedValue and setDualAxisEnableValueFormatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

public abstract class ValueFormatter {
    private boolean dualAxisEnabled = false;

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** @deprecated override getAxisLabel; kept for the callers that override this one. */
    @Deprecated
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value, axis);
    }

    public String getBarLabel(BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }

    public String getBarStackedLabel(float value, BarEntry stackedEntry) {
        return getFormattedValue(value);
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }

    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }

    /** The second-row label of the x-axis label with the given index; none by default. */
    public String getSecondaryFormattedValue(int index, AxisBase axis) {
        return "";
    }

    /** Turns the second row of x-axis labels on or off. */
    public void setDualAxisEnableValueFormatter(boolean enabled) {
        dualAxisEnabled = enabled;
    }

    public boolean isDualAxisEnableValueFormatter() {
        return dualAxisEnabled;
    }
}
