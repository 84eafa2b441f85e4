/*
 * Builds a one-item adapter whose only view is a new grid of twelve month labels. It never reuses
 * convertView. Colours come from a caller-supplied map read by key name, with a fixed Color
 * constant for each missing key. The setters only store fields, and getView reads all of them each
 * time it builds the grid, so a change shows once the list redraws. A click writes the activated
 * month and year back into the same fields, calls notifyDataSetChanged so the grid is rebuilt with
 * the new highlight, and then reports the month to the listener.
 */
package com.pelnelio.scm.application.widget.monthdatepicker.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridLayout
import android.widget.TextView
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The single row of MonthPicker's list: a 3 x 4 grid of the months. Months outside min..max are
 * disabled; the activated month is highlighted when the shown year is the activated year. A tap
 * activates the month and tells the listener.
 */
class MonthViewAdapter(private val context: Context) : BaseAdapter() {

    /**
     * The month passed is the zero-based index from getView's loop, so 0 is the first entry of
     * DateFormatSymbols.shortMonths.
     */
    interface OnDaySelectedListener {
        fun onDaySelected(adapter: MonthViewAdapter?, month: Int)
    }

    private val monthNames = DateFormatSymbols(Locale.getDefault()).shortMonths
    private var colors: HashMap<String, Int> = HashMap()
    /**
     * minMonth and maxMonth are inclusive zero-based bounds. If minMonth is greater than maxMonth,
     * the range is empty and every month is disabled.
     */
    private var minMonth = 0
    private var maxMonth = 11
    /**
     * -1 matches no index in 0..11, so nothing is highlighted until a month is set or tapped.
     */
    private var activatedMonth = -1
    private var activatedYear = 0
    /**
     * A month is highlighted only while this equals activatedYear. For example, activated 2023
     * with 2024 shown gives no highlight.
     */
    private var currentCalendarTitleYear = 0
    private var listener: OnDaySelectedListener? = null

    fun setColors(colors: HashMap<String, Int>) {
        this.colors = colors
    }

    fun setCurrentCalendarTitleYear(year: Int) {
        currentCalendarTitleYear = year
    }

    fun setOnDaySelectedListener(listener: OnDaySelectedListener?) {
        this.listener = listener
    }

    fun setMinMonth(month: Int) {
        minMonth = month
    }

    fun setMaxMonth(month: Int) {
        maxMonth = month
    }

    fun setActivatedMonth(month: Int) {
        activatedMonth = month
    }

    fun setActivatedYear(year: Int) {
        activatedYear = year
    }

    override fun getCount(): Int = 1

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Row is month / 3 and column is month % 3 with weight 1. Month 7 lands in row 2, column
        // 1, and the three columns share the width equally.
        val grid = GridLayout(context).apply { columnCount = 3 }
        for (month in 0..11) {
            val enabled = month in minMonth..maxMonth
            val activated = month == activatedMonth && activatedYear == currentCalendarTitleYear
            grid.addView(TextView(context).apply {
                text = monthNames[month]
                gravity = Gravity.CENTER
                isEnabled = enabled
                setPadding(0, 24, 0, 24)
                setTextColor(
                    when {
                        // The disabled branch is tested first, so a disabled month keeps the
                        // disabled colour even when it is the activated one.
                        !enabled -> colors["monthFontColorDisabled"] ?: Color.LTGRAY
                        activated -> colors["monthFontColorSelected"] ?: Color.WHITE
                        else -> colors["monthFontColorNormal"] ?: Color.BLACK
                    }
                )
                setBackgroundColor(
                    if (activated) colors["monthBgSelectedColor"] ?: Color.BLUE
                    else colors["monthBgColor"] ?: Color.TRANSPARENT
                )
                setOnClickListener {
                    // The fields are set before notifyDataSetChanged so the rebuilt grid shows the
                    // tap. The listener runs last and sees the updated state.
                    activatedMonth = month
                    activatedYear = currentCalendarTitleYear
                    notifyDataSetChanged()
                    listener?.onDaySelected(this@MonthViewAdapter, month)
                }
            }, GridLayout.LayoutParams(GridLayout.spec(month / 3), GridLayout.spec(month % 3, 1f)))
        }
        return grid
    }
}
