package com.pelnelio.scm.application.utils

import android.app.Activity

/**
 * Stand-in for the analytics service that the home screen reports to: it only writes to the log.
 */
object ScreenTracker {

    @JvmStatic
    fun trackScreen() = SLog.d("ScreenTracker", "home screen shown")

    @JvmStatic
    fun trackBillPdf(activity: Activity) = SLog.d("ScreenTracker", "bill PDF opened from ${activity.javaClass.simpleName}")
}
