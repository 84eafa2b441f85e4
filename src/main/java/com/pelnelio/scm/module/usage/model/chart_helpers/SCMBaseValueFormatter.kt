package com.pelnelio.scm.module.usage.model.chart_helpers

import a3.AxisBase
import a3.AxisSettings
import a3.ChartAxis

import b3.BarEntry
import b3.CombinedChartData

import c3.ValueFormatter

import com.pelnelio.scm.application.utils.Utility

open class SCMBaseValueFormatter : ValueFormatter {

    /**
     * Stays null when built with the no-argument constructor.
     */
    var combinedData: CombinedChartData? = null

    constructor()

    constructor(combinedData: CombinedChartData) : this() {
        this.combinedData = combinedData
    }

    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        // X values are truncated to Int and wrapped by axis.L, so 14.7 with L = 12 gives index 2;
        // an L that truncates to 0 makes rem throw ArithmeticException.
        return if (axis is ChartAxis) getXAxisLabel(value.toInt().rem(axis.L.toInt()), axis)
        else {
            if (axis is AxisSettings) {
                // Any dependency other than LEFT gets the currency-prefixed right-axis label.
                if (axis.Z() == AxisSettings.AxisDependency.LEFT) {
                    getLeftAxisLabel(value, axis)
                } else {
                    getRightAxisLabel(value, axis)
                }
            } else {
                "AL${value.toInt()}"
            }
        }
    }

    override fun getBarLabel(barEntry: BarEntry?): String {
        return "BL${barEntry?.c()?.toInt()}"
    }

    override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {
        return "SV_${value.toInt()}"
    }

    override fun getFormattedValue(value: Float): String {
        return "FV_${value.toInt()}"
    }

    open fun getLeftAxisLabel(value: Float, axis: AxisBase): String {
        return "YL_AL${value.toInt()}"
    }

    open fun getRightAxisLabel(value: Float, axis: AxisBase): String {
        return "${Utility.getCurrencyFormat()}${value.toInt()}"
    }

    override fun getSecondaryFormattedValue(index: Int, axis: AxisBase): String {
        return super.getSecondaryFormattedValue(index, axis)
    }

    open fun getXAxisLabel(index: Int, axis: ChartAxis): String {
        return super.getFormattedValue(index.toFloat())
    }
}
