/*
 * Shows one year of months in a ListView backed by MonthViewAdapter, with back and next arrows
 * that change the title year and OK and cancel actions that call the registered listeners. The
 * constructor inflates the layout, resolves colors from styled attributes with fallbacks and wires
 * the click handlers. The shown year exists only as title text, which getYearFromTitle parses
 * back. Year bounds and edge-year month bounds are companion-object fields shared by every
 * instance, and the range setters and arrow handlers derive the selectable months from the title
 * year.
 */
package com.pelnelio.scm.application.widget.monthdatepicker.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class MonthPicker : FrameLayout {
    private val _monthNames: Array<String>
    lateinit var _context: Context
    lateinit var _monthList: ListView
    lateinit var _monthViewAdapter: MonthViewAdapter
    var _onDateSet: OnDateSet? = null
    var _onCancel: OnCancel? = null
    var onMonthChanged: OnMonthChangedListener? = null

    constructor(context: Context) : this(context, null) {
        _context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        _context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        _context = context
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating into this view must come before the findViewById calls below, which would
        // otherwise return null and fail their casts.
        inflater.inflate(R.layout.month_picker_view, this)
        val dfs = DateFormatSymbols(Locale.getDefault())
        _monthNames = dfs.getShortMonths()
        val a =
            _context.obtainStyledAttributes(attrs, R.styleable.monthPickerDialog, defStyleAttr, 0)
        //initilize colors
        var monthBgColor = a.getColor(R.styleable.monthPickerDialog_monthBgColor, 0)
        var monthBgSelectedColor =
            a.getColor(R.styleable.monthPickerDialog_monthBgSelectedColor, 0)

        var monthFontColorNormal =
            a.getColor(R.styleable.monthPickerDialog_monthFontColorNormal, 0)

        var monthFontColorSelected =
            a.getColor(R.styleable.monthPickerDialog_monthFontColorSelected, 0)

        var monthFontColorDisabled =
            a.getColor(R.styleable.monthPickerDialog_monthFontColorDisabled, 0)

        val negativeAndPositiveButtonFontColor =
            a.getColor(R.styleable.monthPickerDialog_dialogActionButtonColor, 0)

        if (monthFontColorNormal == 0) monthFontColorNormal =
            resources.getColor(R.color.fontBlackEnable)

        if (monthFontColorSelected == 0) monthFontColorSelected =
            resources.getColor(R.color.fontWhiteEnable)

        if (monthFontColorDisabled == 0) monthFontColorDisabled =
            resources.getColor(R.color.fontBlackDisable)

        if (monthBgColor == 0) monthBgColor = resources.getColor(R.color.fontWhiteEnable)

        // With no attribute set, the selected background comes from the theme's colorAccent, and
        // resolveRefs true makes typedValue.data the final color.
        if (monthBgSelectedColor == 0) {
            val typedValue = TypedValue()
            _context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
            monthBgSelectedColor = typedValue.data
        } //end of colors initilization
        // Only nonzero colors go into the map handed to the adapter, so a key is missing only if
        // its fallback also resolved to 0.
        val colors: HashMap<String, Int> = HashMap()
        if (monthBgColor != 0) colors.put("monthBgColor", monthBgColor)
        if (monthBgSelectedColor != 0) colors.put("monthBgSelectedColor", monthBgSelectedColor)
        if (monthFontColorNormal != 0) colors.put("monthFontColorNormal", monthFontColorNormal)
        if (monthFontColorSelected != 0) colors.put("monthFontColorSelected", monthFontColorSelected)
        if (monthFontColorDisabled != 0) colors.put("monthFontColorDisabled", monthFontColorDisabled)
        a.recycle()
        _monthList = findViewById<View>(R.id.listview) as ListView
        val pickerView = findViewById<View>(R.id.picker_view) as RelativeLayout
        val actionBtnPaneView = findViewById<View>(R.id.action_btn_lay) as RelativeLayout
        val okAction = findViewById<View>(R.id.ok_action) as TextView
        val cancelAction = findViewById<View>(R.id.cancel_action) as TextView
        if (negativeAndPositiveButtonFontColor != 0) {
            okAction.setTextColor(negativeAndPositiveButtonFontColor)
            cancelAction.setTextColor(negativeAndPositiveButtonFontColor)
        }
        if (monthBgColor != 0) {
            pickerView.setBackgroundColor(monthBgColor)
        }

        if (monthBgColor != 0) {
            actionBtnPaneView.setBackgroundColor(monthBgColor)
        }

        // Both handlers dereference their listener with !!, so setOnDateListener and
        // setOnCancelListener must be called before the user can tap OK or cancel, or the tap
        // throws NullPointerException.
        okAction.setOnClickListener {
            _onDateSet!!.onDateSet()
        }
        cancelAction.setOnClickListener { _onCancel!!.onCancel() }

        // The title starts as the current year in yyyy form, and getYearFromTitle and the arrow
        // handlers parse it, so it must stay a plain integer.
        setTitle(SCMDateUtils.getCurrentDateInGivenFormat("yyyy"))
        _monthViewAdapter = MonthViewAdapter(_context)
        _monthViewAdapter.setColors(colors)
        _monthViewAdapter.setCurrentCalendarTitleYear(getYearFromTitle())
        _monthViewAdapter.setOnDaySelectedListener(object :
            MonthViewAdapter.OnDaySelectedListener {
            // Records the tapped month, and the title year as the activated year, then reports
            // both; the year property is not changed here.
            override fun onDaySelected(adapter: MonthViewAdapter?, month: Int) {
                SLog.d(
                    "----------------",
                    "MonthPickerDialogStyle selected month = $month"
                )
                this@MonthPicker.month = month
                _activatedYear = getYearFromTitle()
                if (onMonthChanged != null) {
                    onMonthChanged!!.onMonthChanged(month, getYearFromTitle())
                }
            }

        })
        _monthList.setAdapter(_monthViewAdapter)


        // The back arrow does nothing when the previous year would fall below _minYear. Otherwise
        // it shows that year and recomputes the months: only _minMonth through December at
        // _minYear, else the full year. With _minYear 2022 and _minMonth 4, going from 2023 to
        // 2022 limits the list to months 4 through 11.
        findViewById<IconTextView>(R.id.back).setOnClickListener(OnClickListener {
            if (Integer.parseInt((findViewById<View?>(R.id.title) as SCMTextView).getText().toString()) - 1 < _minYear) {
            } else {
                (Integer.parseInt((findViewById<View?>(R.id.title) as SCMTextView).getText().toString()) - 1).also {
                    (findViewById<View?>(R.id.title) as SCMTextView).setText(
                        it.toString()
                    )
                }
                _monthViewAdapter.setCurrentCalendarTitleYear(getYearFromTitle())
                if ((findViewById<View?>(R.id.title) as SCMTextView).getText().toString() == _minYear.toString()) {
                    setMonthRange(_minMonth, Calendar.DECEMBER)
                    _monthViewAdapter.notifyDataSetChanged()
                } else {
                    setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                    _monthViewAdapter.notifyDataSetChanged()
                }
            }
        })

        // Works like the back arrow in the other direction: it stops above _maxYear, and on
        // reaching _maxYear it allows only January through _maxMonth.
        findViewById<IconTextView>(R.id.next).setOnClickListener(OnClickListener {
            if (Integer.parseInt((findViewById<View?>(R.id.title) as SCMTextView).getText().toString()) + 1 > _maxYear) {
            } else {
                (Integer.parseInt((findViewById<View?>(R.id.title) as SCMTextView).getText().toString()) + 1).also {
                    (findViewById<View?>(R.id.title) as SCMTextView).setText(
                        it.toString()
                    )
                }
                _monthViewAdapter.setCurrentCalendarTitleYear(getYearFromTitle())
                if ((findViewById<View?>(R.id.title) as SCMTextView).getText().toString() == _maxYear.toString()) {
                    setMonthRange(Calendar.JANUARY, _maxMonth)
                    _monthViewAdapter.notifyDataSetChanged()
                } else {
                    setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
                    _monthViewAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private var _activatedMonth = 0
    private var _activatedYear = 0

    /**
     * Both are set by init. A tapped month also overwrites month, while year keeps the value given
     * to init.
     */
    var year = 0
    var month = 0

    private var titleYear: String? = null

    /**
     * Calendar months run from 0 for January to 11 for December, hence the 0..11 check before the
     * value reaches the adapter.
     */
    private fun setMaxMonth(month: Int) {
        if (month > 11 || month < 0) throw IllegalArgumentException("Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER")
        _monthViewAdapter.setMaxMonth(month)
    }

    private fun setMinMonth(month: Int) {
        if (month < 0 || month > 11) throw IllegalArgumentException("Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER")
        _monthViewAdapter.setMinMonth(month)
    }

    /**
     * Writes the shared minMonthCurrent and maxMonthCurrent and then the adapter bounds, without
     * checking that the minimum is at most the maximum. Each caller here follows it with
     * notifyDataSetChanged so the list redraws.
     */
    private fun setMonthRange(minimumMonth: Int, maximumMonth: Int) {
        if (minimumMonth < 0 || minimumMonth > 11 || maximumMonth < 0 || maximumMonth > 11) throw IllegalArgumentException("Month range should be between 0 (Calender.JANUARY) to 11 (Calendar.DECEMBER)")
        minMonthCurrent = minimumMonth
        maxMonthCurrent = maximumMonth
        _monthViewAdapter.setMinMonth(minMonthCurrent)
        _monthViewAdapter.setMaxMonth(maxMonthCurrent)
    }

    /**
     * Stores the values only; the title, the adapter and the ranges are left as they are.
     */
    fun init(year: Int, month: Int) {
        this.year = year
        this.month = month
    }
    
    fun setActivatedMonth(month: Int) {
        if (month < 0 || month > 11) throw IllegalArgumentException("Month out of range please send months between Calendar.JANUARY, Calendar.DECEMBER")
        _monthViewAdapter.setActivatedMonth(month)
        _activatedMonth = month
    }

    fun setActivatedYear(year: Int) {
        _activatedYear = year
        _monthViewAdapter.setActivatedYear(_activatedYear)
    }

    /**
     * Example in April (currentMonth 3) with gap 15: q = 12, the loop runs once (12, then 0), so
     * minY = maxY - 1. minM = 12 - 12 % 12 = 12, which resets to 0. If gap ≤ currentMonth,
     * q ≤ 0 skips the loop and minY stays maxY.
     */
    fun setMonthRangeWithGap(gap: Int) {
        val maxY = Calendar.getInstance()[Calendar.YEAR]
        val currentMonth = Calendar.getInstance()[Calendar.MONTH]

        var q = gap - currentMonth
        val maxM = q
        var minY = maxY
        while (q > 0) {
            q -= 12
            minY--
        }
        // Kotlin's % keeps the sign of its left side, so a gap below currentMonth gives a negative
        // maxM. Gap 1 in April gives maxM -2 and minM 14, reduced to 2, so the range is March to
        // April of the current year.
        var minM = 12 - maxM % 12
        if (minM >= 12) {
            minM -= 12
        }
        setYearRange(minY, maxY)
        setMonthYearRange(minM, currentMonth, minY, maxY)
    }

    /**
     * Sets both year bounds, stores the edge-year month bounds in the shared companion fields,
     * then picks the month range from the year now in the title. The title itself is not moved
     * into the new year range, so a title outside it gets the full year.
     */
    fun setMonthYearRange(
        minimumMonth: Int,
        maximumMonth: Int,
        minimumYear: Int,
        maximumYear: Int
    ) {
        setYearRange(minimumYear, maximumYear)
        val title: String =
            (findViewById<View?>(R.id.title) as SCMTextView).text.toString() + _maxYear
        SLog.d("title123", title)
        _minMonth = minimumMonth
        _maxMonth = maximumMonth
        // If _minYear equals _maxYear, this first branch wins and applies _minMonth as well.
        if ((findViewById<View?>(R.id.title) as SCMTextView?)!!.text
                .toString() == _maxYear.toString()
        ) {
            setMonthRange(if (_minYear == _maxYear) _minMonth else Calendar.JANUARY, maximumMonth)
            _monthViewAdapter.notifyDataSetChanged()
        } else if ((findViewById<View?>(R.id.title) as SCMTextView?)!!.text.toString() == _minYear.toString()) {
            setMonthRange(_minMonth, Calendar.DECEMBER)
            _monthViewAdapter.notifyDataSetChanged()
        } else {
            setMonthRange(Calendar.JANUARY, Calendar.DECEMBER)
            _monthViewAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Uses the same month arithmetic as setMonthRangeWithGap but keeps the caller's year bounds,
     * and the value held in maxM is passed as the minimum month. Gap 15 in April gives maxD 12 and
     * maxM 12, reduced to 0, so the range starts in January.
     */
    fun setMonthYearRangeWithGap(gap: Int, minimumYear: Int, maximumYear: Int) {
        setYearRange(minimumYear, maximumYear)
        val cal = Calendar.getInstance()
        val currentMonth = cal[Calendar.MONTH]
        val maxD = gap - currentMonth
        var maxM = 12 - maxD % 12
        if (maxM >= 12) {
            maxM -= 12
        }
        setMonthYearRange(maxM, currentMonth, minimumYear, maximumYear)
    }

    fun setTitle(title: String?) {
        if (title == null) return
        // the title is only applied when it is not blank (chars up to ' ' are trimmed)
        var startIndex = 0
        var endIndex = title.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            val match = title[index] <= ' '
            if (!startFound) {
                if (!match) startFound = true else startIndex += 1
            } else {
                if (!match) break
                endIndex -= 1
            }
        }
        val result = title.subSequence(startIndex, endIndex + 1)

        // The untrimmed title is what gets shown and stored, and getYearFromTitle parses it as is,
        // so it must hold no surrounding whitespace.
        if (result.toString().length > 0) {
            (findViewById<View?>(R.id.title) as SCMTextView?)!!.text = title
            titleYear = title
        }
    }

    /**
     * Throws when the minimum exceeds the maximum. Equal years are allowed and confine the picker
     * to one year, and the bounds go to the shared companion fields, so they apply to every
     * MonthPicker.
     */
    fun setYearRange(minimumYear: Int, maximumYear: Int) {
        if (minimumYear > maximumYear) throw IllegalArgumentException("maximum year is less then minimum year")
        setMinYear(minimumYear)
        setMaxYear(maximumYear)
    }

    fun setOnCancelListener(listener: OnCancel?) {
        _onCancel = listener
    }

    fun setOnDateListener(listener: OnDateSet) {
        _onDateSet = listener
    }

    /**
     * A null listener is ignored, so this call cannot clear a listener that is already set.
     */
    fun setOnMonthChangedListener(listener: OnMonthChangedListener?) {
        if (listener != null) {
            onMonthChanged = listener
        }
    }

    private fun setMaxYear(year: Int) {
        _maxYear = year
    }

    private fun setMinYear(year: Int) {
        _minYear = year
    }

    /**
     * Throws NumberFormatException when the title is not a plain integer.
     */
    fun getYearFromTitle(): Int {
        return Integer.parseInt((findViewById<View?>(R.id.title) as SCMTextView?)!!.text.toString())
    }

    interface OnDateSet {
        fun onDateSet()
    }


    interface OnCancel {

        fun onCancel()
    }

    interface OnMonthChangedListener {
        fun onMonthChanged(month: Int, year: Int)
    }

    /**
     * Shared by every MonthPicker and kept after a picker is gone. Until setYearRange runs,
     * _minYear is 2016 and _maxYear is 1, so the next arrow cannot advance.
     */
    companion object {
        var minMonthCurrent: Int = Calendar.JANUARY
        var maxMonthCurrent: Int =
            Calendar.DECEMBER
        var _minMonth: Int =
            Calendar.JANUARY
        var _minYear: Int = 2016
        var _maxYear: Int = 1
        var _maxMonth: Int =
            Calendar.DECEMBER
    }
}
