package com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model;

/** A waterfall series: rising steps in upColor, falling steps in color, and its points. */
public class AAWaterfall {
    public String upColor;
    public String color;
    public Float borderWidth;
    public Object[] data;

    public AAWaterfall upColor(String upColor) {
        this.upColor = upColor;
        return this;
    }

    public AAWaterfall color(String color) {
        this.color = color;
        return this;
    }

    public AAWaterfall borderWidth(Float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public AAWaterfall data(Object[] data) {
        this.data = data;
        return this;
    }
}
