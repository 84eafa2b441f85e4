/*
 * Turns chart values into label strings. getAxisLabel routes each axis to the X, left or right
 * hook based on its type and side. The remaining overrides return fixed prefixes followed by the
 * value truncated to Int. Subclasses override the open hooks to change the labels.
 */
package com.pelnelio.scm.module.usage.model.chart_helpers

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.XAxis

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData

import com.github.mikephil.charting.formatter.ValueFormatter

import com.pelnelio.scm.application.utils.Utility

open class SCMBaseValueFormatter : ValueFormatter {

    var combinedData: CombinedData? = null

    constructor()

    constructor(combinedData: CombinedData) : this() {
        this.combinedData = combinedData
    }

    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        // X values are truncated to Int and wrapped by axis.mAxisRange, so 14.7 with a range of 12 gives index 2;
        // a range that truncates to 0 makes rem throw ArithmeticException.
        return if (axis is XAxis) getXAxisLabel(value.toInt().rem(axis.mAxisRange.toInt()), axis)
        else {
            if (axis is YAxis) {
                // Any side other than LEFT goes to getRightAxisLabel.
                if (axis.axisDependency == YAxis.AxisDependency.LEFT) {
                    getLeftAxisLabel(value, axis)
                } else {
                    getRightAxisLabel(value, axis)
                }
            } else {
                "AL${value.toInt()}"
            }
        }
    }

    /**
     * A null entry gives "BLnull", because the safe calls yield null and the string template
     * prints it.
     */
    override fun getBarLabel(barEntry: BarEntry?): String {
        return "BL${barEntry?.y?.toInt()}"
    }

    override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {
        return "SV_${value.toInt()}"
    }

    override fun getFormattedValue(value: Float): String {
        return "FV_${value.toInt()}"
    }

    open fun getLeftAxisLabel(value: Float, axis: AxisBase?): String {
        return "YL_AL${value.toInt()}"
    }

    /**
     * Puts the result of Utility.getCurrencyFormat() in front of the truncated value, so 42.9
     * becomes that prefix followed by 42.
     */
    open fun getRightAxisLabel(value: Float, axis: AxisBase?): String {
        return "${Utility.getCurrencyFormat()}${value.toInt()}"
    }

    override fun getSecondaryFormattedValue(index: Int, axis: AxisBase): String {
        return super.getSecondaryFormattedValue(index, axis)
    }

    /**
     * Calls the library's getFormattedValue through super, not this class's override, so X labels
     * never get the FV_ prefix.
     */
    open fun getXAxisLabel(index: Int, axis: XAxis?): String {
        return super.getFormattedValue(index.toFloat())
    }
}
