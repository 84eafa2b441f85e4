package com.pelnelio.scm.application.aa_chart_core_lib.aa_options_model;

/** Axis labels, written by a JavaScript formatter function. */
public class AALabels {
    public String formatter;

    public AALabels formatter(String formatter) {
        this.formatter = formatter;
        return this;
    }
}
