package com.pelnelio.scm.module.usage.view

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Number forms of the usage cards. */
object UsageValueFormatter {

    /** A month's usage as a whole number with thousands separators: 1234.6 gives "1,235". */
    @JvmStatic
    fun formatMonthly(value: Double): String = DecimalFormat("#,##0").format(value)
}

private val timeForms = arrayOf("HH:mm", "h:mm a", "h a", "H")

/** A time of day ("18:30", "6:30 PM", "18") in 12-hour form ("6:30 PM"); text that is no time stays as it is. */
fun String.to12Hour(): String = reformatTime(this, "h:mm a")

/** A time of day ("6:30 PM", "18:30", "18") in 24-hour form ("18:30"); text that is no time stays as it is. */
fun String.to24Hour(): String = reformatTime(this, "HH:mm")

private fun reformatTime(time: String, pattern: String): String {
    val text = time.trim()
    for (form in timeForms.sortedByDescending { it.length }) {
        val parser = SimpleDateFormat(form, Locale.US).apply { isLenient = false }
        val position = java.text.ParsePosition(0)
        val date = parser.parse(text.uppercase(Locale.US), position)
        if (date != null && position.index == text.length) return SimpleDateFormat(pattern, Locale.US).format(date)
    }
    return time
}
