/*
 * Abstract hook that SCMMarkerView calls from refreshContent to fill the marker for a highlighted
 * entry, given that entry's SCMGraphData, the entry, the highlight and the marker view.
 */
package com.pelnelio.scm.module.usage.model;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pelnelio.scm.module.usage.model.chart_helpers.SCMGraphData;

public abstract class SCMMarkerDataProvider {
    public abstract void setView(SCMGraphData data, Entry e, Highlight highlight, MarkerView mChartView);
}
