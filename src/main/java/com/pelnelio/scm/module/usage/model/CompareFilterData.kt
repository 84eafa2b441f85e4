/*
 * Builds the filter state for the usage comparison screen of one utility type. The factory creates
 * the object and attaches a FilterSelection, then switches each control's visibility on from
 * feature flags, then picks default selections from those flags. Visibility flags live on the
 * outer object and the user's choices live in the nested FilterSelection. Two water flags are the
 * exception: setCommonControls writes them into the selection. Instances come only from
 * getFilterData, since the constructor is private and filterSelection is assigned nowhere else.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.Utility
import java.util.Date

class CompareFilterData private constructor() {
    var utilityType = UsageUtils.getDefaultUtility()
    var isCompareAllVisible: Boolean = false
    var isCompareMeVisible: Boolean = false
    var isCompareUtilityVisible: Boolean = false
    var isCompareZipVisible: Boolean = false
    var summaryVisible: Boolean = false
    var isKwhHcfCcfVisible: Boolean = false
    var isDollarVisible: Boolean = false
    var isGalVisible: Boolean = false
    var projectUsageVisible: Boolean = false
    var soFarVisible = false
    /**
     * Assigned in getFilterData before initControls runs, because setCommonControls writes the
     * water allocation and bi-monthly flags into it.
     */
    lateinit var filterSelection: FilterSelection

    companion object {
        fun getFilterData(utilityType: Int = UsageUtils.getDefaultUtility()): CompareFilterData {
            val newObj = CompareFilterData()
            newObj.utilityType = utilityType
            newObj.filterSelection = FilterSelection(utilityType)
            // Order matters: initFilterDefaultValue reads the visibility flags set here to choose
            // the default unit. Swapping the calls would leave every flag false and always pick
            // the fallback unit ("D" for water and gas, "K" otherwise).
            initControls(utilityType, newObj)
            initFilterDefaultValue(utilityType, newObj)
            return newObj
        }

        private fun initControls(
            utilityType: Int = UsageUtils.getDefaultUtility(),
            mFilterData: CompareFilterData
        ) {
            // Any value other than 1, 2 or 3, including 0 or negatives, falls through to the solar
            // setup, which is the same as power.
            when (utilityType) {
                1 -> setPowerControls(mFilterData)
                2 -> setWaterControls(mFilterData)
                3 -> setGasControls(mFilterData)
                else -> setSolarControls(mFilterData)
            }
        }

        private fun initFilterDefaultValue(
            utilityType: Int = UsageUtils.getDefaultUtility(),
            mFilterData: CompareFilterData
        ) {
            mFilterData.filterSelection.selectedDate = Date()
            // The compare type defaults to the fixed "2" for every utility, and the date defaults
            // to the current moment.
            mFilterData.filterSelection.selectedCompareType = "2"
            when (utilityType) {
                2 -> {
                    // Water prefers HCF, then gallons, then dollars. For example, HCF hidden and
                    // GAL shown gives "G", and both hidden gives "D" even when Water.$ is off.
                    mFilterData.filterSelection.selectedUnitType =
                        if (mFilterData.isKwhHcfCcfVisible) "W" else if (mFilterData.isGalVisible) "G" else "D"
                }
                3 -> {
                    mFilterData.filterSelection.selectedUnitType =
                        if (mFilterData.isKwhHcfCcfVisible) "C" else "D"
                }
                // Power, unlike water and gas, prefers dollars over kWh. With Power.$ and
                // Power.kWh both on, the unit is "D". Whenever Power.$ is off it is "K", even if
                // Power.kWh is off too.
                1 -> {
                    mFilterData.filterSelection.selectedUnitType =
                        if (mFilterData.isDollarVisible) "D" else "K"
                }
                else -> {
                    mFilterData.filterSelection.selectedUnitType =
                        if (mFilterData.isDollarVisible) "D" else "K"
                }
            }
        }

        /**
         * These flags are shared by every utility, and each per-utility setter calls this first so
         * its unit flags are added on top.
         */
        private fun setCommonControls(mFilterData: CompareFilterData) {
            mFilterData.isCompareAllVisible =
                Utility.isShowFeature("Compare.All")
            mFilterData.isCompareMeVisible =
                Utility.isShowFeature("Compare.Me")
            mFilterData.isCompareUtilityVisible =
                Utility.isShowFeature("Compare.Utility")
            mFilterData.isCompareZipVisible =
                Utility.isShowFeature("Compare.Zip")
            mFilterData.summaryVisible =
                Utility.isShowFeature("Compare.Summary")
            mFilterData.filterSelection.isWaterAllocationEnable =
                Utility.isShowFeature("Water.WaterAllocation")
            mFilterData.filterSelection.isBioMonthly =
                Utility.isShowFeature("Water.BiMonthly")
            mFilterData.soFarVisible =
                Utility.isShowFeature("Usage.SoFar")
            mFilterData.projectUsageVisible =
                Utility.isShowFeature("ProjectUsage")
        }

        private fun setPowerControls(mFilterData: CompareFilterData) {
            setCommonControls(mFilterData)
            mFilterData.isKwhHcfCcfVisible =
                Utility.isShowFeature("Power.kWh")
            mFilterData.isDollarVisible =
                Utility.isShowFeature("Power.$")
        }

        private fun setWaterControls(mFilterData: CompareFilterData) {
            setCommonControls(mFilterData)
            mFilterData.isKwhHcfCcfVisible =
                Utility.isShowFeature("Water.HCF")
            // isGalVisible is set only here, so it stays false for every other utility.
            mFilterData.isGalVisible =
                Utility.isShowFeature("Water.GAL")
            mFilterData.isDollarVisible =
                Utility.isShowFeature("Water.$")
        }

        private fun setGasControls(mFilterData: CompareFilterData) {
            setCommonControls(mFilterData)
            mFilterData.isKwhHcfCcfVisible =
                Utility.isShowFeature("Gas.CCF")
            mFilterData.isDollarVisible =
                Utility.isShowFeature("Gas.$")
        }

        private fun setSolarControls(mFilterData: CompareFilterData) {
            setPowerControls(mFilterData)
        }
    }

    class FilterSelection(val utilityType: Int) {
        var selectedCompareType: String = ""
        var selectedUnitType: String = ""
        var selectedDate: Date? = null
        var isWaterAllocationEnable: Boolean = false
        var isBioMonthly: Boolean = false
    }
}
