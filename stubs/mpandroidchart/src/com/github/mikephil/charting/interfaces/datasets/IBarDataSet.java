// Stand-in for MPAndroidChart's IBarDataSet (library not served by the registry), written for this
// project from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {
    boolean isStacked();

    int getStackSize();

    int getHighLightAlpha();
}
