package com.pelnelio.scm.application.utils.date_validator

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import java.util.Calendar
import java.util.TimeZone

class MinMaxDateValidator(
    /**
     * Minimum allowable date.
     *
     * @return Minimum allowable date.
     */
    private var startDate: Long,

    /**
     * Maximum allowable date.
     *
     * @return Maximum allowable date.
     */
    private var endDate: Long
) : CalendarConstraints.DateValidator {
    /**
     * A bound of 0 means no bound and is left as is. Otherwise the start moves to local midnight
     * and the end to 23:59:59.999 of its day, so both end days count in full.
     */
    init {
        val calendar = Calendar.getInstance()
        if (startDate != 0L) {
            calendar.timeInMillis = startDate
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            startDate = calendar.timeInMillis
        }
        if (endDate != 0L) {
            calendar.timeInMillis = endDate
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            endDate = calendar.timeInMillis
        }
    }

    /**
     * Checks if a date falls between the minimum date and the maximum date.
     * Note that if no minimum or maximum have been set, the date will be considered valid.
     *
     * @param date Date in UTC milliseconds.
     * @return `true` if date falls between the minimum date and the maximum date, `false` otherwise.
     */
    override fun isValid(date: Long): Boolean {
        // The timestamp we're given comes from the view, in UTC. Adjust it to the device's timezone.
        val adjustedDate =
            date - TimeZone.getDefault().getOffset(date)
        // If both bounds are 0, every date passes. If only the start is 0, the date must be before
        // the end. If only the end is 0, it must be on or after the start. With both set, the
        // bounds themselves are valid.
        return with(startDate) { ((this == 0L && endDate == 0L) || if (this == 0L) adjustedDate < endDate else if (endDate == 0L) adjustedDate >= this else !(adjustedDate > endDate || this > adjustedDate)) }
    }

    /**
     * Reads in the same order writeToParcel writes, start then end. init runs again, which leaves
     * already normalized values unchanged in the same time zone.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong())


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startDate)
        dest.writeLong(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MinMaxDateValidator> {
        override fun createFromParcel(parcel: Parcel): MinMaxDateValidator {
            return MinMaxDateValidator(parcel)
        }

        override fun newArray(size: Int): Array<MinMaxDateValidator?> {
            return arrayOfNulls(size)
        }
    }
}
