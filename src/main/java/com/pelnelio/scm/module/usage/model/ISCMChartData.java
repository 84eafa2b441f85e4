package com.pelnelio.scm.module.usage.model;

/**
 * One value of a chart (a bar, a stack item, a line point). Implementers order themselves against other chart values.
 * A Java interface, so that callers may read the value both as {@code value} and as {@code getValue()}.
 */
public interface ISCMChartData extends Comparable<ISCMChartData> {
    float getValue();
}
