// Stand-in for MPAndroidChart's Legend (library not served by the registry), written for this
// project from its callers. The stand-in charts draw no legend; it keeps its settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
