/*
 * Holds the demand response filter state: chosen date, campaign list and picked campaign.
 * Instances come only from getFilterData, which creates the lateinit filterSelection before
 * defaulting its date to now.
 */
package com.pelnelio.scm.module.usage.model

import java.util.Date

class DemandResponseFilterData private constructor() {
    lateinit var filterSelection: FilterSelection
    var campaignList = ArrayList<OptInCampaignData>()
    var selectedCampaign: OptInCampaignData? = null

    class FilterSelection {
        var selectedDate: Date? = null
    }

    companion object {

        private fun initFilterDefaultValue(data: DemandResponseFilterData) {
            data.filterSelection.selectedDate = Date()
        }

        fun getFilterData() = DemandResponseFilterData().apply {
            filterSelection = FilterSelection()
            initFilterDefaultValue(this)
        }
    }

}
