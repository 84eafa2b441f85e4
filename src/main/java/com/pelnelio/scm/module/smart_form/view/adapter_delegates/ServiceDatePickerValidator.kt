/*
 * Decides which days a Material date picker lets the user pick for a service form field. The
 * constructor turns the field's flags into a millisecond window, where a bound left at 0 means no
 * limit on that side. isValid checks that window, the field's allowed weekdays and the shared
 * holiday list. Parceling keeps only the field JSON and the collection id, so a recreated
 * validator recomputes its window from the clock.
 */
package com.pelnelio.scm.module.smart_form.view.adapter_delegates

import android.os.Parcel
import android.os.Parcelable

import com.google.android.material.datepicker.CalendarConstraints
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.services.model.ServiceUtils
import com.pelnelio.scm.module.smart_form.model.FieldData

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONObject

class ServiceDatePickerValidator(
	private val fieldData: FieldData,
	var tCollectionID: Int
) : CalendarConstraints.DateValidator {

	var endDate: Long = 0
	var startDate: Long = 0

	init {

		var strtDate: Date? = null
		var enDate: Date? = null
		// An offset of 0 days makes today itself the first selectable day for future-only fields.
		val nextDay = 0
		if (fieldData.isFutureOnlyDate) {
			val calendar = Calendar.getInstance()
			calendar.add(Calendar.DATE, nextDay)
			strtDate = calendar.time
		}

		if (fieldData.isPreviousOnlyDate) enDate = Date()
		SLog.e("Module is2 -- ", fieldData.isMoveOut.toString())
		if (strtDate != null) startDate = strtDate.time
		if (enDate != null) endDate = enDate.time
		val calendarDate = Calendar.getInstance()
		if (startDate != 0L) {
			calendarDate.timeInMillis = startDate
			calendarDate[Calendar.HOUR_OF_DAY] = 0
			calendarDate[Calendar.MINUTE] = 0
			calendarDate[Calendar.SECOND] = 0
			calendarDate[Calendar.MILLISECOND] = 0
			startDate = calendarDate.timeInMillis
		}
		if (endDate != 0L) {
			calendarDate.timeInMillis = endDate
			calendarDate[Calendar.HOUR_OF_DAY] = 23
			calendarDate[Calendar.MINUTE] = 59
			calendarDate[Calendar.SECOND] = 59
			calendarDate[Calendar.MILLISECOND] = 999
			endDate = calendarDate.timeInMillis
		}

	}


	private fun isInHoliday(c: Calendar): Boolean {
		val time = c.time
		val date = SCMDateUtils.convertDateToString(time, Utility.dateFormat)
		SLog.e("tCollectionID---", "" + tCollectionID)

		// Matches the date string formatted with Utility.dateFormat, so holidayList entries must
		// use that same format.
		return ServiceUtils.holidayList.contains(date)
	}

	override fun isValid(date: Long): Boolean {
		// For example, at UTC+5:30 the offset is 19,800,000 ms, which moves the picker's UTC day
		// start back to local midnight of the same day and so lines up with startDate.
		var date = date
		// Shift the picker's UTC millis by the local time zone offset
		date = date - TimeZone.getDefault().getOffset(date)
		val calendarDate = Calendar.getInstance()
		calendarDate.timeInMillis = date
		// With only an end the check is strict, with only a start it includes the start, and with
		// both bounds it includes both.
		val isInDateRange =
			if (startDate == 0L && endDate == 0L) true else if (startDate == 0L) date < endDate else if (endDate == 0L) date >= startDate else date <= endDate && startDate <= date
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so allowedDays is indexed 0 to 6.
		val isInAllowedDay = fieldData.allowedDays.get(calendarDate.get(Calendar.DAY_OF_WEEK) - 1)
		val isInAllowedHoliday = fieldData.isHolidayAllowed || !isInHoliday(calendarDate)
		// Fields marked isCurrentDateTime reject holidays even when isHolidayAllowed is set.
		return if ((fieldData.isCurrentDateTime)) {
			if (isInHoliday(calendarDate)) false
			else (isInDateRange && isInAllowedDay)
		} else (isInDateRange && isInAllowedDay && isInAllowedHoliday)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(fieldData.jsonObject?.toString() ?: "{}")
		dest.writeInt(tCollectionID)
	}

	/**
	 * Reads the values in the order writeToParcel wrote them: the field JSON first, then the
	 * collection id.
	 */
	constructor(parcel: Parcel) : this(
		FieldData.mapWithJSON(
			JSONObject(
				(parcel.readString()
					?: "{}")
			)
		),
		parcel.readInt()
	)

	companion object CREATOR : Parcelable.Creator<ServiceDatePickerValidator> {
		override fun createFromParcel(parcel: Parcel): ServiceDatePickerValidator {
			return ServiceDatePickerValidator(parcel)
		}

		override fun newArray(size: Int): Array<ServiceDatePickerValidator?> {
			return arrayOfNulls(size)
		}
	}

}
