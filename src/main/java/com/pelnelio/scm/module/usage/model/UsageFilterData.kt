/*
 * Builds the filter state for the usage screen: which chart intervals, units and toggles are shown
 * for a utility type, plus the user's current selection. Inside the class, getFilterData is the
 * only way to create an instance. It attaches a FilterSelection, then sets per-utility visibility
 * flags from feature switches through initControls, then picks the default date, duration and unit
 * from those flags. Interval-level flags are gated by isAMI. When the chosen meter changes,
 * refreshForMeterChange reruns the flag step on an existing instance and keeps its selection
 * object.
 */
package com.pelnelio.scm.module.usage.model

import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.Utility
import java.io.Serializable
import java.util.Date

/**
 * The constructor is private, so instances come from getFilterData. The init block below reads the
 * Usage.* feature switches once, at construction.
 */
class UsageFilterData private constructor() : Serializable {
  companion object {
    /**
     * Utility type codes compared against utilityType. initControls handles any value other than
     * 1, 2 or 3 as solar.
     */
    const val UTILITY_POWER = 1
    const val UTILITY_WATER = 2
    const val UTILITY_GAS = 3
    const val UTILITY_SOLAR = 4

    fun getFilterData(
      utilityType: Int = UsageUtils.getDefaultUtility(),
      isAMI: Boolean = false
    ): UsageFilterData {
      val usageFilterData = UsageFilterData()
      usageFilterData.utilityType = utilityType
      usageFilterData.isAMI = isAMI
      // The selection must exist before initControls runs. setPowerControls reads filterSelection,
      // and the lateinit field would throw if it were still unset.
      usageFilterData.filterSelection = FilterSelection(utilityType)
      initControls(utilityType, isAMI, usageFilterData)
      // This runs after initControls because the default unit depends on the unit flags that
      // initControls sets.
      initFilterDefaultValue(utilityType, isAMI, usageFilterData)
      return usageFilterData
    }

    private fun initFilterDefaultValue(
      utilityType: Int = UsageUtils.getDefaultUtility(),
      isAMI: Boolean = false,
      usageFilterData: UsageFilterData
    ) {
      usageFilterData.filterSelection.selectedDate = Date()
      // Solar starts on the daily view, and every other type starts on monthly.
      usageFilterData.filterSelection.selectedDuration = if (utilityType == UTILITY_SOLAR) "D" else "M"
      when (utilityType) {
        UTILITY_GAS -> usageFilterData.filterSelection.selectedTypeUnit =
          if (usageFilterData.isKwhHcfCcfVisible) "C" else "D"
        // For example, water with Water.HCF off and Water.GAL on gets "G"; with both off it falls
        // back to "D".
        UTILITY_WATER -> usageFilterData.filterSelection.selectedTypeUnit =
          if (usageFilterData.isKwhHcfCcfVisible) "W" else if (usageFilterData.isGalVisible) "G" else "D"
        else -> usageFilterData.filterSelection.selectedTypeUnit =
          if (usageFilterData.isKwhHcfCcfVisible) "K" else "D"
      }
    }

    private fun initControls(
      utilityType: Int = UsageUtils.getDefaultUtility(),
      isAMI: Boolean = false,
      usageFilterData: UsageFilterData
    ) {
      // The else branch takes solar and any unrecognised type, and solar reuses the power flags.
      when (utilityType) {
        UTILITY_POWER -> setPowerControls(usageFilterData, isAMI)
        UTILITY_WATER -> setWaterControls(usageFilterData, isAMI)
        UTILITY_GAS -> setGasControls(usageFilterData, isAMI)
        else ->
          setSolarControls(usageFilterData, isAMI)
      }
      // The weather overlay needs both the feature switch and an AMI meter.
      usageFilterData.isWeatherToggleVisible =
        Utility.isShowFeature("Usage.IsWeatherOverlay") && isAMI
    }

    private fun setSolarControls(usageFilterData: UsageFilterData, isAMI: Boolean) {
      setPowerControls(usageFilterData, isAMI)
    }

    /**
     * Hourly and daily views need an AMI meter. The alert control is enabled only for users who
     * lack the EditOnly access right.
     */
    private fun setGasControls(usageFilterData: UsageFilterData, isAMI: Boolean) {
      usageFilterData.isHourlyVisible = Utility.isShowFeature("Gas.Hourly") && isAMI
      usageFilterData.isDailyVisible = Utility.isShowFeature("Gas.Daily") && isAMI
      usageFilterData.isMonthlyVisible = Utility.isShowFeature("Gas.Monthly")
      usageFilterData.isSeasonalVisible = Utility.isShowFeature("Gas.Seasonal")
      usageFilterData.isKwhHcfCcfVisible = Utility.isShowFeature("Gas.CCF")
      usageFilterData.isDollarVisible = Utility.isShowFeature("Gas.$")
      usageFilterData.isHighUsageAlertVisible = Utility.isShowFeature("Gas.HighUsageAlert")
      usageFilterData.isHighUsageAlertEnabled = !Utility.hasAccess("Gas.UsageAlert.EditOnly")
    }

    private fun setWaterControls(usageFilterData: UsageFilterData, isAMI: Boolean) {
      usageFilterData.isHourlyVisible = Utility.isShowFeature("Water.Hourly") && isAMI
      usageFilterData.isDailyVisible = Utility.isShowFeature("Water.Daily") && isAMI
      usageFilterData.isMonthlyVisible = Utility.isShowFeature("Water.Monthly")
      usageFilterData.isSeasonalVisible = Utility.isShowFeature("Water.Seasonal")
      usageFilterData.isKwhHcfCcfVisible = Utility.isShowFeature("Water.HCF")
      usageFilterData.isGalVisible = Utility.isShowFeature("Water.GAL")
      usageFilterData.isDollarVisible = Utility.isShowFeature("Water.$")
      usageFilterData.isHighUsageAlertVisible = Utility.isShowFeature("Water.HighUsageAlert")
      usageFilterData.isHighUsageAlertEnabled = !Utility.hasAccess("Water.UsageAlert.EditOnly")
    }

    private fun setPowerControls(usageFilterData: UsageFilterData, isAMI: Boolean) {
      SLog.e("isAMI ---", "${isAMI}")
      usageFilterData.isHourlyVisible = Utility.isShowFeature("Power.Hourly") && isAMI
      usageFilterData.isDailyVisible = Utility.isShowFeature("Power.Daily") && isAMI
      // Only the power path, also used for solar, sets the 15-minute flag and the net-usage
      // toggle; gas and water leave them as they were.
      usageFilterData.isFifteenMinVisible = Utility.isShowFeature("Power.15") && isAMI
      usageFilterData.isMonthlyVisible = Utility.isShowFeature("Power.Monthly")
      usageFilterData.isSeasonalVisible = Utility.isShowFeature("Power.Seasonal")
      usageFilterData.isKwhHcfCcfVisible = Utility.isShowFeature("Power.kWh")
      usageFilterData.isDollarVisible = Utility.isShowFeature("Power.$")
      usageFilterData.isNetUsageToggleVisible = true
      // Accessing the selection fails early if it has not been initialized yet.
      usageFilterData.filterSelection.isShowWeather
      usageFilterData.isHighUsageAlertVisible = Utility.isShowFeature("Power.HighUsageAlert")
      usageFilterData.isHighUsageAlertEnabled = !Utility.hasAccess("Power.UsageAlert.EditOnly")
    }

  }

  var isSolar = false
  var isAMI = false
  var isNetUsageToggleVisible: Boolean = false
  var selectedMeter: UsageMeterData? = null
  var meterList: ArrayList<UsageMeterData> = arrayListOf()
  var utilityType: Int = UsageUtils.getDefaultUtility()
  lateinit var filterSelection: FilterSelection
  var decimalPlaces = 2
  var isHourlyVisible = false
  var isDailyVisible = false
  var isFifteenMinVisible = false
  var isMonthlyVisible = false
  var isSeasonalVisible = false
  var isKwhHcfCcfVisible = false
  var isGalVisible = false
  var isDollarVisible = false
  var isSoFarVisible = false
  var isMonthlyAverageVisible = false
  var isHighestYearVisible = false
  var isProjectedUsageVisible = false
  var isUsageDisclaimerVisible = false
  var isWeatherToggleVisible = false
  var isHighUsageAlertVisible = false
  var isHighUsageAlertEnabled = false

  /**
   * These are read once per instance, and refreshForMeterChange does not re-evaluate them.
   */
  init {
    isSoFarVisible = Utility.isShowFeature("Usage.SoFar")
    isMonthlyAverageVisible = Utility.isShowFeature("Usage.MonthlyAverage")
    isHighestYearVisible = Utility.isShowFeature("Usage.HighestThisYear")
    isProjectedUsageVisible = Utility.isShowFeature("ProjectUsage")
    isUsageDisclaimerVisible = Utility.isShowFeature("Usage.Disclaimer")
  }

  /**
   * Recomputes the control flags for the new meter without calling initFilterDefaultValue, so
   * selectedDate and selectedTypeUnit are kept. Weather is switched off for a non-AMI meter, and
   * the duration is reset to daily for solar and monthly otherwise. filterSelection must already
   * be set, which holds for instances from getFilterData.
   */
  fun refreshForMeterChange(
    utilityType: Int = UsageUtils.getDefaultUtility(),
    isAMI: Boolean
  ) {
    this.utilityType = utilityType
    this.isAMI = isAMI
    initControls(utilityType, isAMI, this)
    if (!isAMI)
      filterSelection.isShowWeather = false
    filterSelection.selectedDuration = if (utilityType == UTILITY_SOLAR) "D" else "M"
  }

  /**
   * Holds the user's current choices. selectedDuration and selectedTypeUnit use the single-letter
   * codes set in initFilterDefaultValue.
   */
  class FilterSelection(val utilityType: Int) : Serializable {
    var selectedDate: Date? = null
    var selectedDuration = ""
    var selectedTypeUnit = ""
    var isShowWeather = false
    var isNetUsage = false
  }
}
