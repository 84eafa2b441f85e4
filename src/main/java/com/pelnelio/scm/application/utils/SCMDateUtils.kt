/*
 * Formats, parses and compares dates for the app, and shows Material single-date and date-range
 * pickers. Timestamps and Date objects become text in fixed patterns, strings are converted
 * between patterns, and strings are parsed either with a given pattern or by trying
 * knownDatePatterns in order through tryParsingDate. Most formatters build a new SimpleDateFormat
 * per call and pin UTC, while parsing and display helpers use the device zone and locale; month
 * names for display follow getLanguageLocale. The single-date picker shifts times by the default
 * zone offset both going in and coming out, and the range picker shifts only the returned
 * selection, so callers work with local midnights. Failures are mostly swallowed, and the helper
 * returns an empty string, the input, the current date or null depending on which one it is.
 */
package com.pelnelio.scm.application.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.date_validator.MinMaxDateValidator
import com.pelnelio.scm.module.smart_form.view.adapter_delegates.ServiceDatePickerValidator
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SCMDateUtils {
    private const val TAG = "SCMDateUtils"
    private val DATE_FORMAT_GLOBAL = "MM/dd/yyyy hh:mm:ss"
    private val DATE_FORMAT_GLOBAL_WITH_AM_PM = "MM/dd/yyyy hh:mm:ss a"
    private val MONTH_DATE_PATTERN = "dd MMM"
    private val MONTH_DISPLAY_PATTERN = "MM"
    private val YEAR_DISPLAY_PATTERN2 = "yyyy"
    private val MONTH_DISPLAY_PATTERN2 = "MMM"
    private val SERVER_DATE_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    private val YEAR_DISPLAY_PATTERN = "yyyy"
    const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    const val SERVER_DATE_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    const val USER_FRIENDLY_DATE_FORMAT = "MM/dd/yy"
    const val TRACK_REQUEST_DATE_FORMAT = "MMMM dd, yyyy hh:mm aa"
    const val BILL_INFO_DATE_FORMAT = "MMMM dd, yyyy"
    const val GUEST_USER_DATE_FORMAT = "MMM dd, yyyy"
    const val HISTORY_FILTER_DATE_FORMAT = "MM/dd/yy"
    const val SERVER_DATE_FORMATE_BILLING_DASHBOARD = "MM-dd-yyyy"
    const val SERVER_DATE_FORMATE_BILLING_HISTORY = "MM/dd/yy"
    const val TIME_DISPLAY_PATTERN = "h:mm aa"
    const val TIME_DISPLAY_PATTERN2 = "hh:mm aa"
    const val MONTH_YEAR_DISPLAY = "MMM yyyy"
    const val MONTH_YEAR_DISPLAY_PATTERN="MM/yyyy"
    const val MONTH_YEAR_DISPLAY2 = "MMMM yyyy"
    const val USAGE_DATE_FORMAT_SERVER1 = "MM/dd/yyyy"
    const val USAGE_DATE_FORMAT_SERVER2 = "yyyy-MM-dd"
    const val USAGE_DATE_FORMAT_SERVER3 = "dd/MM/yyyy"
    const val USAGE_DATE_FORMAT_SERVER4 = "MMMM dd, yyyy"
    const val TIME_DISPLAY_PATTERN_24HR = "HH:mm"
    const val QUOTE = '\''

    /**
     * Fallback parsers for tryParsingDate, tried in list order, so the first pattern that accepts
     * a string decides how it is read, and reordering can change the Date returned for the same
     * text. SimpleDateFormat.parse(String) only needs a matching prefix, so a shorter pattern can
     * also accept a longer string. The default locale is captured once when the object is
     * initialized, which is why the lint check is suppressed.
     */
    @SuppressLint("ConstantLocale")
    private val knownDatePatterns: List<SimpleDateFormat> = listOf(
        SimpleDateFormat("MMMM dd',' yyyy hh:mm aaa", Locale.getDefault()),
        SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()),
        SimpleDateFormat("MMMM dd',' yyyy", Locale.getDefault()),
        SimpleDateFormat("dd/MM/yy hh:mm aaa", Locale.getDefault()),
        SimpleDateFormat("MM yyyy", Locale.getDefault()),
        SimpleDateFormat("M yyyy", Locale.getDefault()),
        SimpleDateFormat("dd/MM/yy", Locale.getDefault()),
        SimpleDateFormat(USER_FRIENDLY_DATE_FORMAT, Locale.getDefault()),
        SimpleDateFormat("${USER_FRIENDLY_DATE_FORMAT} ${TIME_DISPLAY_PATTERN2}", Locale.getDefault())
    )


    /**
     * Resets the time-of-day fields in place, so the calendar points at midnight of its own date
     * in its own time zone.
     */
    private fun clearHourData(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Reads the last-modified time of the installed APK file at ApplicationInfo.sourceDir and
     * formats it in UTC with DATE_FORMAT_GLOBAL. A package lookup failure gives an empty string. A
     * missing file makes File.lastModified return 0, which formats as 01/01/1970 12:00:00.
     */
    fun apkCreationDate(context: Context): String {
        var last = ""
        try {
            val ai: ApplicationInfo =
                context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)
            val zf: File = File(ai.sourceDir)
            last = convertMillisToGivenDateFormat(zf.lastModified(), DATE_FORMAT_GLOBAL)
            SLog.e(TAG, "Apk creation date......$last")
        } catch (e: java.lang.Exception) {
            last = ""
        }
        return last
    }

    /**
     * When the text starts with "am", every "am" is uppercased; otherwise every "pm" is
     * uppercased, so "am" becomes "AM" and "pm" becomes "PM".
     */
    fun convertAMPMCaps(date: String): String {
        return if (date.startsWith("am")) {
            date.replace("am", "AM")
        } else {
            date.replace("pm", "PM")
        }

    }

    /**
     * Convert date to given format using the US locale
     *
     * @param date   - date to convert
     * @param resultFormat - The way to display date, need to check possible format before passing
     * @return the formatted date, or an empty string if formatting fails
     */
    fun convertDateToString(date: Date, resultFormat: String): String {
        try {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which is caught here and becomes the empty string.
            val simpleDateFormat = SimpleDateFormat(resultFormat, Locale.US)
            return simpleDateFormat.format(date)
        } catch (e: Exception) {
        }
        return ""
    }

    fun convertMilitoGivenDateFormat(date: Long, format: String?): String {
        // The epoch millis are formatted in UTC with the US locale, so 0 with "MM/dd/yyyy" gives
        // "01/01/1970" on every device. A null or invalid pattern makes the constructor throw, and
        // nothing here catches it.
        val dateFormat = SimpleDateFormat(format, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val cal = Calendar.getInstance()
        cal.timeInMillis = date
        return dateFormat.format(cal.time)
    }

    /**
     * Converts the date in long format to a string using the specified date format.
     *
     * @param time
     * @param dateFormat
     * @return the data in String format
     */
    fun convertMillisToGivenDateFormat(time: Long, dateFormat: String): String {
        val formatter = SimpleDateFormat(dateFormat, Locale.US)
        // Pinning UTC makes the text independent of the device zone: 86400000 with "yyyy-MM-dd" is
        // "1970-01-02" everywhere.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return formatter.format(calendar.time)
    }

    /**
     * convert date string to date string
     *
     * @param dateStr
     * @param sourceFormat
     * @param requiredFormat
     * @return
     */
    fun convertStringToGivenDateFormat(
        dateStr: String,
        sourceFormat: String,
        requiredFormat: String,
    ): String {
        // Both parsing and formatting use the device locale and zone, e.g. "2019-05-15" read as
        // "yyyy-MM-dd" and written as "MM/dd/yy" gives "05/15/19".
        try {
            val sdf = SimpleDateFormat(sourceFormat, Locale.getDefault())
            var dateString: Date? = null

            try {
                dateString = sdf.parse(dateStr)
            } catch (e: java.text.ParseException) {
            }

            val formatTo = SimpleDateFormat(requiredFormat, Locale.getDefault())

            try {
                // After a failed parse, dateString is null and the !! throws NullPointerException.
                // That is not a ParseException, so it reaches the outer catch and the method
                // returns an empty string.
                return formatTo.format(dateString!!)
            } catch (e: java.text.ParseException) {
                return formatTo.format(Date())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * convert date string to date object
     *
     * @param dateString
     * @param dateFormat
     * @return
     */
    fun convertToDate(dateString: String, dateFormat: String): Date {
        try {
            // When isNonEmptyString rejects dateFormat, "MM/dd/yy" is used instead. A null parse
            // result or any exception returns the current date and time, so callers cannot tell a
            // failed parse from "now".
            var simpleDateFormat = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
            if (isNonEmptyString(dateFormat)) {
                simpleDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
            }
            return simpleDateFormat.parse(dateString) ?: Date()
        } catch (e: Exception) {
            return Date()
        }

    }

    /**
     * Formats a month into string value like "01","12" etc.
     *
     * @param position 0 for January, -1 for December etc.
     * @return the formatted month
     */
    fun formatMonth(position: Int): String? {
        // clear() unsets every field, so the month is the only one set. The lenient calendar rolls
        // out-of-range positions into the neighbouring year, so 12 formats as "01" and 13 as "02".
        val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        calendar.clear()
        calendar[Calendar.MONTH] = position

        return SimpleDateFormat(MONTH_DISPLAY_PATTERN, Locale.getDefault()).format(calendar.time)
    }

    /**
     * Formats a month and year into string value like MM/yyyy.
     *
     * @param position 0 for January
     * @param year     eg. 2017
     * @return the formatted month
     */
    fun formatMonthYear(year: Int, position: Int): String? {
        // The year comes first in the parameter list. The month is zero-based and rolls over
        // leniently, so (2017, 0) gives "01/2017" and (2017, 12) gives "01/2018".
        val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        calendar.clear()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = position

        return SimpleDateFormat(MONTH_YEAR_DISPLAY_PATTERN, Locale.getDefault()).format(calendar.time)
    }

    /**
     * Formats the year value with the four digit year pattern
     *
     * @param position the year to format
     * @return the formatted year
     */
    fun formatYear(position: Int): String {
        // The cleared calendar points at January 1 of the given year, and yyyy pads the year to
        // four digits, so 7 becomes "0007".
        val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        calendar.clear()
        calendar[Calendar.YEAR] = position

        return SimpleDateFormat(YEAR_DISPLAY_PATTERN2, Locale.getDefault()).format(calendar.time)
    }

    /**
     * Gets cleared UTC (Universal Time Coordinate) calendar to set date in UTC mills
     * <p/>
     * used in the Material calendar picker.
     *
     * @return the utc calendar
     */
    val clearedUtc: Calendar
        get() {
            // Each access builds a new instance, so a caller can set and mutate it without
            // affecting other callers.
            val utc: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // clear function also sets MILLISECOND and HOUR field to 0 (zero)
            utc.clear()
            return utc
        }

    fun getCurrentDate(): String {
        // Formats the current instant in UTC with DATE_FORMAT_GLOBAL. Its hh field is 12-hour and
        // has no AM/PM marker, so 13:05 UTC prints as "01:05:00".
        val dateFormat = SimpleDateFormat(DATE_FORMAT_GLOBAL, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date()
        return dateFormat.format(date)
    }

    /**
     * get current date in provided format
     * @param givenFormat
     * @return
     */
    fun getCurrentDateInGivenFormat(givenFormat: String): String {
        val calender: Date = Date()
        // Uses UTC and the US locale, so month and day names are English whatever the device
        // settings.
        val sdf = SimpleDateFormat(givenFormat, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(calender)
    }

    /**
     * @return current time in format yyyy-MM-dd'T'HH:mm:ss.SSS
     */
    fun getCurrentServerTimeString() = currentServerTimeString

    val currentServerTimeString: String
        /**
         * No time zone is set, so this is device-local time with milliseconds and no offset. The
         * JvmName keeps the getter's JVM name from clashing with getCurrentServerTimeString above.
         */
        @JvmName("currentServerTimeString") get() = SimpleDateFormat(SERVER_DATE_FORMAT2, Locale.getDefault()).format(Date())

    /**
     * get current time in gmt
     *
     * @return
     */
    val currentTimeInGMT: String
        get() {
            val sdf = SimpleDateFormat(DATE_FORMAT_GLOBAL_WITH_AM_PM, Locale.getDefault())
            // "Etc/UTC" is UTC, and the AM/PM marker makes the 12-hour text unambiguous, e.g.
            // "03/15/2024 01:05:00 PM". The logged string and the returned string come from two
            // separate Date() calls.
            sdf.timeZone = TimeZone.getTimeZone("Etc/UTC")
            SLog.d(TAG, "current time in gmt ->" + sdf.format(Date()))
            return sdf.format(Date())
        }

    /**
     * get date with previous or next day from calendar
     *
     * @param calendar
     * @param dayToAdd
     * @return
     */
    fun getDateWithPlusMinusDay(calendar: Calendar?, dayToAdd: Int): Date {
        // Mutates the caller's calendar and returns its new time, so repeated calls accumulate; a
        // null calendar throws via !!. add carries over month ends, so January 31 plus 1 gives
        // February 1.
        calendar!!.add(Calendar.DATE, dayToAdd) // number of days to add, can also use Calendar.DAY_OF_MONTH in place of Calendar.DATE
        return calendar.time
    }

    /**
     * get date with previous or next month from calendar
     *
     * @param calendar
     * @param monthToAdd
     * @return
     */
    fun getDateWithPlusMinusMonth(calendar: Calendar?, monthToAdd: Int): Date {
        // add keeps the day inside the target month, so January 31 plus 1 month gives the last day
        // of February. The passed calendar is changed in place.
        calendar!!.add(Calendar.MONTH, monthToAdd) // number of months to add
        return calendar.time
    }

    /**
     * method to get number of days between the given date and now
     */
    fun getDaysBetweenDates(date1:String):Int{
        // Parses with knownDatePatterns only. The millisecond difference is divided by 86400000,
        // one day, with truncation: a date 36 hours ago gives 1, and a future date gives zero or a
        // negative count. An unparseable string counts as time 0, which gives the number of days
        // since the epoch.
        val tryParsingDate = tryParsingDate(date1)
        return ((Date().time-(tryParsingDate?.time?:0))/(86400000)).toInt()
    }

    fun getLanguageLocale(): Locale {
        // The code from SCMLanguageUtils is lowercased with the device locale. Every branch builds
        // a language-only Locale from that code, so unknown codes pass through unchanged.
        val languageCode = SCMLanguageUtils.getLanguageCode().lowercase(Locale.getDefault())
        return when (languageCode) {
            "en" -> {
                Locale("en")
            }
            "es" -> {
                Locale("es")
            }
            "fr" -> {
                Locale("fr")
            }
            else -> {
                Locale(languageCode)
            }
        }
    }

    /**
     * Get Material Date Range Picker
     *
     * @param fragmentManager
     */
    fun getMaterialDateRangePicker(
        fragmentManager: FragmentManager,
        positiveButtonClickListener: MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>?,
        title:String="",
        minDate:Date?=null,maxDate:Date?=null,selectedDate:Pair<Date,Date>?=null
    ) {
        val builder: MaterialDatePicker.Builder<Pair<Long, Long>> =MaterialDatePicker.Builder.dateRangePicker()
        builder.setTheme(R.style.HideToggleMaterialCalendarTheme)

        // A missing bound leaves startDate or todayDate at 0, and those values are still handed to
        // MinMaxDateValidator. Unlike showMaterialDatePicker, the bounds go to the constraints
        // without the zone-offset shift.
        val calendar= Calendar.getInstance()
        var startDate:Long=0
        var todayDate:Long=0
        val constraints= CalendarConstraints.Builder()
        if (minDate!=null)
        {
            calendar.time=minDate
            constraints.setStart(calendar.timeInMillis)
            startDate=calendar.timeInMillis
        }
        if (maxDate!=null)
        {
            calendar.time=maxDate
            constraints.setEnd(calendar.timeInMillis)
            todayDate=calendar.timeInMillis
        }
        if (isNonEmptyString(title))
        builder.setTitleText(title)

        constraints.setValidator(MinMaxDateValidator(startDate, todayDate))

        val today: Calendar = clearedUtc
        val todayInMillis: Long = MaterialDatePicker.todayInUtcMilliseconds()
        today.timeInMillis = todayInMillis
        today.roll(Calendar.MONTH, 1)
        val nextMonthForMillis: Long = today.timeInMillis

        Pair(todayInMillis,todayInMillis)

        Pair(nextMonthForMillis,nextMonthForMillis)
        if (selectedDate!=null)
        // The preselected pair is sent as the raw epoch millis of each Date; a null first or
        // second throws via !!.
        builder.setSelection(Pair(selectedDate.first!!.time, selectedDate.second!!.time))
        builder.setCalendarConstraints(constraints.build())
        val picker: MaterialDatePicker<Pair<Long, Long>> = builder.build()

        picker.addOnPositiveButtonClickListener(object : MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
            override fun onPositiveButtonClick(selection: Pair<Long, Long>?) {
                // MaterialDatePicker reports UTC-midnight millis, and subtracting the default
                // zone's offset at each end gives local midnight of the same day. In UTC+2, a
                // picked March 10 arrives as 00:00 UTC and leaves as 22:00 UTC on March 9, which
                // is local midnight of March 10. A null selection or a null end is forwarded
                // unchanged.
                var dateRangePickerTimeOffsetApplied:Pair<Long,Long>?=selection
                if (selection != null) {
                    val start = selection.first
                    val end = selection.second
                    if (start != null && end != null) {
                        val timeZone = TimeZone.getDefault()
                        dateRangePickerTimeOffsetApplied = Pair(start - timeZone.getOffset(start), end - timeZone.getOffset(end))
                    }
                }
                positiveButtonClickListener?.onPositiveButtonClick(dateRangePickerTimeOffsetApplied)
            }
        })
        // When the picker has no tag yet, it is shown under "MATERIAL_DATE_PICKER".
        picker.show(fragmentManager,picker.tag ?: "MATERIAL_DATE_PICKER")
    }

    val newFeatureTimeStamp: String
        get() {
            // Same shape as currentTimeInGMT but with the US locale, so the AM/PM marker is always
            // English.
            val dateFormat = SimpleDateFormat(DATE_FORMAT_GLOBAL_WITH_AM_PM, Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = Date()
            return dateFormat.format(date)
        }

    fun  getTimeStampInMillis(): String {
        // Returns the current epoch millis as a decimal string; the time zone does not change this
        // value.
        return Calendar.getInstance().getTimeInMillis().toString()
    }

    /**
     * get user friendly date format , can change month back like 3 month, default should be 0
     *
     * @param monthAgo
     * @return
     */
    fun getUserFriendlyDate(monthAgo: Int = 0): String {
        val calendar: Calendar = Calendar.getInstance()
        // monthAgo is negated, so 3 goes back three months and a negative value moves forward. add
        // clamps the day, so May 31 minus 3 months lands on the last day of February before it is
        // formatted as MM/dd/yy.
        calendar.add(Calendar.MONTH, -monthAgo)
        val date = calendar.time
        val dateFormatter = SimpleDateFormat(USER_FRIENDLY_DATE_FORMAT, Locale.getDefault())
        return dateFormatter.format(date)
    }

    fun isCardExpire(expiryDate: String): Boolean {
        try {
            if (isNonEmptyString(expiryDate)) {
                val rightNow: Calendar = Calendar.getInstance()
                var currentYear = "" + rightNow.get(Calendar.YEAR)
                // substring(2) keeps the last two digits of the four-digit year, so 2024 becomes
                // 24 for the comparison with the card's two-digit year.
                currentYear = currentYear.substring(2)
                val currentYearINT = currentYear.toInt()
                val currentMonth: Int = rightNow.get(Calendar.MONTH) + 1
                var isExpired = false
                if (expiryDate.length == 0) {
                    isExpired = false
                }
                // The text is split on "/". The second part, read into card_month_INT, is compared
                // with the year, and the first part, card_expiry_month_INT, with the month. In
                // April 2024, "03/24" gives a year equal to 24 and month 4 after 3, so the result
                // is true, while "04/24" gives false. Text without "/" or with non-numbers throws,
                // and the catch returns false.
                val parts: Array<String> = "$expiryDate".split("/".toRegex()).toTypedArray()
                val card_month_INT = parts[1].toInt()
                val card_expiry_month_INT = parts[0].toInt()
                if (card_month_INT < currentYearINT) {
                    isExpired = true
                } else if (card_month_INT == currentYearINT) {
                    if (currentMonth > card_expiry_month_INT) {
                        isExpired = true
                    }
                }
                return isExpired
            }
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    fun  isDateLiesInLastYear(dateString: String, serverDateFormat: String): Boolean {
        // Only the calendar year is compared: in 2024, any date in 2023 matches. convertToDate
        // returns now on failure, so an unparseable string gives false here and true in
        // isDateLiesInSameYear.
        val calNow = Calendar.getInstance()
        calNow.add(Calendar.YEAR, -1)

        val calSet = Calendar.getInstance()
        calSet.time = convertToDate(dateString, serverDateFormat)
        return calNow[Calendar.YEAR] == calSet[Calendar.YEAR]
    }

    fun isDateLiesInSameYear(dateString: String, serverDateFormat: String): Boolean {
        val calNow = Calendar.getInstance()
        val calSet = Calendar.getInstance()
        calSet.time = convertToDate(dateString, serverDateFormat)
        return calNow[Calendar.YEAR] == calSet[Calendar.YEAR]
    }

    /**
     * check if given date is less than current date or passed
     * @param givenDateString
     * @param givenDateFormat
     * @return
     */
    fun isGivenDatePassed(
        givenDateString: String,
        givenDateFormat: String,
    ): Boolean {
        try {
            val formatterText = SimpleDateFormat(givenDateFormat, Locale.getDefault())
            var d2: Date? = null
            try {
                d2 = formatterText.parse(givenDateString)
            } catch (e: java.text.ParseException) {
                e.printStackTrace()
            }
            // Full instants are compared, not days: a date-only string for today parses as
            // midnight, so it already counts as passed later that day. An unparseable string or a
            // bad pattern returns false.
            val currentDate = Date() // Current date

            if (d2 != null) {
                return d2.before(currentDate) // Compare dates
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isSameDay(date1: Date, date2: Date): Boolean {
        // Two dates match when their MM/dd/yy text in the device zone is equal, so 23:59 and 00:00
        // of the next day differ.
        val format = SimpleDateFormat(USER_FRIENDLY_DATE_FORMAT, Locale.getDefault())
        val dateText1 = format.format(date1)
        val dateText2 = format.format(date2)
        return dateText1 == dateText2
    }

    fun isSameDayTime(date1: Date, date2: Date): Boolean {
        // Matches to the minute: the pattern has no seconds, so 10:15:05 and 10:15:55 on the same
        // day are equal.
        val format =
            SimpleDateFormat("${USER_FRIENDLY_DATE_FORMAT} ${TIME_DISPLAY_PATTERN2}", Locale.getDefault())
        val dateText1 = format.format(date1)
        val dateText2 = format.format(date2)
        return dateText1 == dateText2
    }

    fun offset(): String? {
        val date: Date = Calendar.getInstance(
            TimeZone.getTimeZone("GMT"),
            Locale.getDefault()
        ).getTime()
        // The "Z" pattern formats in the formatter's own zone, the device default, not the GMT
        // calendar's, so the result is the device offset as a sign plus total minutes. "+0530"
        // splits into "+", "05" and "30", and 5*60+30 gives "+330"; "-0800" gives "-480".
        val simpleDateFormat = SimpleDateFormat("Z", Locale.getDefault())
        val formatedOffset: String = simpleDateFormat.format(date)
        val offsetSymbol: String = formatedOffset.substring(0, 1)
        val offsetHour: String = formatedOffset.substring(1, 3)
        val offsetMin: String = formatedOffset.substring(3, 5)

        val offset: Int = offsetHour.toInt() * 60 + offsetMin.toInt()

        return offsetSymbol + offset
    }

    fun parseDashboardDisplayableMonthFromDate(
        dateString: String,
        dateFormat: String,
    ): String {
        try {
            val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
            var d: Date? = null
            try {
                d = sdf.parse(dateString)
            } catch (e: ParseException) {
            }

            // If parsing failed, d is null and assigning it to the calendar throws, so the catch
            // returns dateString unchanged. On success, the short month and the year in the app
            // language are joined by a space, e.g. "Mar 2024".
            val cal = Calendar.getInstance()
            val newCal = Calendar.getInstance()

            newCal.time = d
            return SimpleDateFormat(
                MONTH_DISPLAY_PATTERN2,
                getLanguageLocale()
            ).format(d) + " " + SimpleDateFormat(YEAR_DISPLAY_PATTERN2, getLanguageLocale()).format(d)
        } catch (e: Exception) {

        }
        return dateString;
    }

    fun parseDisplayableDailyFromDate(
        dateString: String,
        dateFormat: String,
    ): String {
        try {
            val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
            // parse either returns a Date or throws, so any mismatch returns the input. Success
            // gives the day and short month in the app language, e.g. "05 Mar".
            val newDt = sdf.parse(dateString).time
            var d: Date? = Date(newDt)
            return SimpleDateFormat(
                MONTH_DATE_PATTERN,
                getLanguageLocale()
            ).format(d)
        } catch (e: Exception) {
        }
        return dateString
    }

    fun parseDisplayableMonthFromDate(
        dateString: String,
        dateFormat: String,
    ): String {
        try {
            val sdf =
                SimpleDateFormat(dateFormat, Locale.getDefault())
            var d: Date? = null
            // When neither the given format nor a known pattern matches, the current month is
            // shown, e.g. "Mar, 2024".
            d = try { sdf.parse(dateString) } catch (e: ParseException) { null } ?: tryParsingDate(dateString)
            // Both the month and the year are formatted in the app language from
            // getLanguageLocale, not the device locale.
            return SimpleDateFormat(
                MONTH_DISPLAY_PATTERN2,
                getLanguageLocale()
            ).format(d ?: Date()) + ", " + SimpleDateFormat(
                YEAR_DISPLAY_PATTERN2,
                getLanguageLocale()
            ).format(d ?: Date())
        } catch (e: Exception) {
        }
        return dateString
    }

    /*
     * Parsing date from hyphen separated date format to yyyy-MM-dd'T'HH:mm:ss
     * for ex. 2019-05-15T15:16:43 , so we can parse it here from string to date
     * */
    fun parseServerDate(dateString: String): Date? {
        // Returns null for input that isEmptyString accepts, or that does not start with the
        // server pattern. Parsing uses the device zone, so the same string maps to different
        // instants on devices set to different zones.
        if (isEmptyString(dateString)) {
            return null
        }
        val lastAccessDateFormat: SimpleDateFormat =
            SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault())
        var lastAccessDate: Date? = null
        try {
            lastAccessDate = lastAccessDateFormat.parse(dateString)
        } catch (e: java.lang.Exception) {
        }
        return lastAccessDate
    }
    fun removeStartZero(date: String): String {
        // Only the hour part before the first ":" is checked. replaceFirst then drops the first
        // "0" of the whole string, which is that leading digit, so "09:30 AM" becomes "9:30 AM"
        // and "10:30 AM" is returned as is.
        return if (date.split(":")[0].startsWith("0")) {
            date.replaceFirst("0", "")
        } else {
            date
        }

    }

    /**
     * Displays Material date picker to choose date
     * also ensures set date is in UTC only.
     *
     * @param fragmentManager From fragment or activity
     */
    fun showMaterialDatePicker(
        fragmentManager: FragmentManager,
        listener: MaterialPickerOnPositiveButtonClickListener<Long>?,
        title:String="",
        minDate:Date?=null,maxDate:Date?=null,selectedDate:Date?=null,constraintsParam:CalendarConstraints.DateValidator?=null
    ) {
        val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
        val calendar= Calendar.getInstance()

        val constraints= CalendarConstraints.Builder()
        // The bounds are shifted by the default zone offset at each instant because the picker
        // works in UTC millis. In UTC-5, local midnight of March 10 (05:00 UTC) becomes 00:00 UTC
        // March 10, the picker's value for that day. startDate and endDate keep the unshifted
        // millis and stay 0 when a bound is missing.
        var startDate:Long=0
        var endDate:Long=0
        if (minDate!=null)
        {
            calendar.time=minDate
            startDate=calendar.timeInMillis
            constraints.setStart(startDate+TimeZone.getDefault().getOffset(startDate))
        }
        if (maxDate!=null)
        {
            calendar.time=maxDate
            endDate=calendar.timeInMillis
            constraints.setEnd(endDate+TimeZone.getDefault().getOffset(endDate))
        }


        if (isNonEmptyString(title))
        builder.setTitleText(title)

        // A validator from the caller replaces the min/max one. Without bounds,
        // MinMaxDateValidator is built with 0 values.
        if (constraintsParam!=null)
        constraints.setValidator(constraintsParam)
        else constraints.setValidator(MinMaxDateValidator(startDate, endDate))
        if (selectedDate!=null)
        {
            calendar.time=selectedDate
            selectedDate.let {
                // The preselection gets the same offset shift as the bounds and also makes the
                // calendar open on that month.
                val selectedDateActualTimeZone=it.time.plus(TimeZone.getDefault().getOffset(it.time))
                builder.setSelection(selectedDateActualTimeZone)
                constraints.setOpenAt(selectedDateActualTimeZone)
            }

        }
        else{
            // Without a preselection, a ServiceDatePickerValidator supplies its own startDate and
            // endDate. These overwrite the local bounds and choose the month shown first, the
            // later of the two.
            if (constraintsParam!=null)
            {
                constraints.setValidator(constraintsParam)
                (constraintsParam as? ServiceDatePickerValidator)?.apply {
                    constraints.setOpenAt(if (this.endDate>this.startDate) this.endDate else this.startDate)
                    startDate=this.startDate
                    endDate=this.endDate
                }
            }
            else constraints.setValidator(MinMaxDateValidator(startDate, endDate))
            // The open month is set only when both bounds are non-zero, and the later bound wins.
            if (startDate != 0L && endDate != 0L) {
                constraints.setOpenAt(if (endDate>startDate) endDate else startDate)
            }


        }

        // Any exception while building or showing the picker is printed, and no picker appears.
        try {
            builder.setCalendarConstraints(constraints.build())

            builder.setTheme(R.style.HideToggleMaterialCalendarTheme)
            val picker: MaterialDatePicker<Long> = builder.build()
            // Reverses the inbound shift by subtracting the default zone offset, so a picked day
            // reaches the listener as local midnight; a null selection is passed on as null.
            picker.addOnPositiveButtonClickListener({ selection -> listener?.onPositiveButtonClick(selection?.minus(TimeZone.getDefault().getOffset(selection))) })
            picker.show(fragmentManager, picker.tag ?: "MATERIAL_DATE_PICKER")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    fun tryParsingDate(dateString:String): Date? {
        for (pattern in knownDatePatterns) {
            try {
                // Patterns are tried in list order, and the first successful parse wins. A failing
                // pattern throws ParseException and the loop moves on; null comes back when no
                // pattern fits.
                return Date(pattern.parse(dateString).getTime())
            } catch (pe:ParseException) {
                // Loop on
            }
        }
        return null
    }

    fun getUserFriendlyDate(date: Date): String {
        // Formats as MM/dd/yy in the device locale and zone.
        val dateFormatter = SimpleDateFormat(USER_FRIENDLY_DATE_FORMAT, Locale.getDefault())
        return dateFormatter.format(date)
    }

    fun getUserFriendlyDate(date: Date, formatter:String?=null):String{
        // When isNonEmptyString rejects the formatter, USER_FRIENDLY_DATE_FORMAT is used. A
        // formatting exception gives an empty string.
        val dateFormatter = if (isNonEmptyString(formatter)) SimpleDateFormat(formatter!!, Locale.getDefault()) else  SimpleDateFormat(USER_FRIENDLY_DATE_FORMAT, Locale.getDefault())
        return try {
            dateFormatter.format(date)
        }catch (e:Exception){
            ""
        }

    }


fun getCurrentCalendar():Calendar{
    // Returns a fresh calendar set to now in the default zone and locale.
    return Calendar.getInstance()
}

    fun getCurrentDay():Int{
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    fun getCurrentMonth():Int{
        // MONTH is zero-based, so January returns 0 and December 11.
        return Calendar.getInstance().get(Calendar.MONTH)
    }

    fun getCurrentYear():Int{
        return Calendar.getInstance().get(Calendar.YEAR)
    }
}
