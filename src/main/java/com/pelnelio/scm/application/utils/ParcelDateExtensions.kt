package com.pelnelio.scm.application.utils

import android.os.Parcel
import java.util.Date

/**
 * A date in a Parcel: its time in milliseconds, -1 for none.
 */
fun Parcel.writeDate(date: Date?) {
    writeLong(date?.time ?: -1L)
}

fun Parcel.readDate(): Date? {
    val time = readLong()
    return if (time == -1L) null else Date(time)
}
