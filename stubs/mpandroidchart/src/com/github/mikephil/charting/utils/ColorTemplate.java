// Stand-in for MPAndroidChart's ColorTemplate (library not served by the registry), written for
// this project from its callers.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {
    /** The colour a data set starts with before colours are set. */
    public static final int DEFAULT_COLOR = 0xFF8CEAFF;

    /** The given colours as a new, modifiable list (an ArrayList). */
    public static List<Integer> createColors(int[] colors) {
        List<Integer> result = new ArrayList<>(colors.length);
        for (int color : colors) {
            result.add(color);
        }
        return result;
    }
}
