// Stand-in for MPAndroidChart's IBarLineScatterCandleBubbleDataSet (library not served by the registry), written for this
// project from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();
}
