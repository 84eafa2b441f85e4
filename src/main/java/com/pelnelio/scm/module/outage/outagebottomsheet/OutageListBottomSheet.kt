/*
 * Wraps an already inflated bottom sheet view so the outage screen can show outage counts and
 * react to its two buttons. The constructor looks up the child views once and attaches click
 * listeners. Each listener forwards to a callback property that `show` fills in later.
 * `setOutagesData` can then be called with fresh data to reveal the count row and rewrite its
 * three text fields.
 */
package com.pelnelio.scm.module.outage.outagebottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeVisible
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.TotalOutage

class OutageListBottomSheet(
    context: Context,
    bottomSheetView: View?,
    private var legendBottomSheetBehaviour: BottomSheetBehavior<View>?,
    outageList: ArrayList<OutageData>?
) {
    private var btnReportOutage: View? = null
    private var chkLoop: View? = null
    private var layMapLegend: View? = null
    private var layWeather: View? = null
    private var llOutageCount: View? = null
    private var llOutageMapLegend: View? = null
    private var btnManageOutage: View? = null
    private var llWeatherView: View? = null
    private var swtButtonWeather: SCMSwitchButton? = null
    private var tvCustomerAffectedCount: TextView? = null
    private var tvCustomersServedCount: TextView? = null
    private var tvLastUpdateDate: TextView? = null
    private var tvOutageCount: TextView? = null
    private var tvOutageStatus: TextView? = null
    /**
     * Starts as an empty list, and `init` replaces it only when the constructor gets a non-null
     * list.
     */
    var outageList: ArrayList<OutageData> = ArrayList()
    var onReportOutageClick: OnReportOutageClick? = null
    var onManageNotificationClick: OnManageNotificationClick? = null

    init {
        if (outageList != null)
            this.outageList = outageList
        initViews(bottomSheetView)
        // The click listeners read the callback properties only when a click happens, so callbacks
        // given to `show` after construction still take effect.
        setListenerOnWidgets()
    }

    /**
     * Every lookup uses a safe call, so a null `bottomSheetView` leaves these fields null and
     * later text updates silently do nothing.
     */
    private fun initViews(bottomSheetView: View?) {
        btnReportOutage = bottomSheetView?.findViewById(R.id.btnReportOutage)
        btnManageOutage = bottomSheetView?.findViewById(R.id.btnManageOutage)
        llOutageCount = bottomSheetView?.findViewById(R.id.llOutageCount)
        tvOutageCount = bottomSheetView?.findViewById(R.id.tvOutageCount)
        tvCustomerAffectedCount = bottomSheetView?.findViewById(R.id.tvCustomerAffectedCount)
        tvCustomersServedCount = bottomSheetView?.findViewById(R.id.tvCustomersServedCount)
    }

    private fun setListenerOnWidgets() {
        btnReportOutage?.setOnClickListener {
            onReportOutageClick?.onItemClick()
        }
        btnManageOutage?.setOnClickListener {
            onManageNotificationClick?.onNotificationClick()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setOutagesData(
        activeOutageData: ArrayList<OutageData>?,
        mTotalOutageList: ArrayList<TotalOutage>?,
        aid: String?
    ) {
        makeVisible(llOutageCount)
        // A null list counts as zero outages and also adds nothing to the affected total below.
        val size = activeOutageData?.size ?: 0
        var numberOfCustomerAffected: Long = 0
        activeOutageData?.forEach {
            numberOfCustomerAffected += it.numberOfCustomerAffected
        }
        // The served total comes from the first entry only, and falls back to 0 when the list or
        // that first entry is null.
        val totalCustomer =
            if (mTotalOutageList?.get(0) != null) mTotalOutageList[0]?.totalCusomerServed else 0
        // Example: two outages affecting 5 and 12 customers show "2" here and `formatNumber(17)`
        // below, while the served total is printed by plain `toString` with no number formatting.
        tvOutageCount?.text = size.toString()
        tvCustomerAffectedCount?.text =
            Utility.formatNumber(numberOfCustomerAffected)
        tvCustomersServedCount?.text = totalCustomer.toString()
    }

    interface OnReportOutageClick {
        fun onItemClick()
    }

    interface OnManageNotificationClick {
        fun onNotificationClick()
    }
    /**
     * Only stores the two callbacks and changes nothing on screen.
     */
    fun show(listener: OnReportOutageClick, notificationListener: OnManageNotificationClick) {
        this.onReportOutageClick = listener
        this.onManageNotificationClick = notificationListener

    }
}
