/*
 * Builds the list of usage pages for the home screen from the default service address's
 * comma-separated meter type codes. Codes E, W and G each add one compare-usage item, tagged 1, 2
 * or 3, when their feature is shown. A null address, or one with no meter type, gives an empty
 * list.
 */
package com.pelnelio.scm.module.home.utils

import com.pelnelio.scm.application.helper.ServiceAddressHelper
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.home.model.HomeUsagePagerListItem

object HomeUtils {


    fun getHomeUsageList(): ArrayList<HomeUsagePagerListItem> {
        val homeUsagePagerListItems: ArrayList<HomeUsagePagerListItem> = ArrayList()
        val defaultServiceAddress = ServiceAddressHelper.getDefaultServiceAddress()
        // Only spaces are removed before splitting, so "E, G" gives ["E", "G"]; a repeated code
        // adds its page twice.
        var meterTypeList = defaultServiceAddress?.meterType?.replace(" ", "")?.split(",") ?: ArrayList()

        for (meterType in meterTypeList) {
            when (meterType) {
                "E" -> {
                    if (Utility.isShowFeature(
                            "Power"
                        )
                    )
                        homeUsagePagerListItems.add(HomeUsagePagerListItem(HomeUsagePagerListItem.COMPARE_USAGE, 1))
                }

                "W" -> {
                    if (Utility.isShowFeature(
                            "Water"
                        )
                    )
                        homeUsagePagerListItems.add(HomeUsagePagerListItem(HomeUsagePagerListItem.COMPARE_USAGE, 2))
                }

                "G" -> {
                    if (Utility.isShowFeature(
                            "Gas"
                        )
                    )
                        homeUsagePagerListItems.add(HomeUsagePagerListItem(HomeUsagePagerListItem.COMPARE_USAGE, 3))
                }

                "S" -> {

                }
            }
        }
        if (homeUsagePagerListItems.size > 1) {
            // Each item added above carries an Int tag, so sorting fixes the order E, W, G
            // whatever the input order; e.g. "G,E" gives tags [3, 1], sorted to [1, 3].
            homeUsagePagerListItems.sortBy { it.fragmentRenderingData as Int }
        }
        return homeUsagePagerListItems
    }
}
