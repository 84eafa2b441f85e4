/*
 * Defines the string keys for usage, solar, weather, power, gas and water display options twice:
 * once as interface constants and again, with identical values, on the nested Companion class
 * reached through COMPANION. Callers can read either copy, so a key changed in one place must be
 * changed in the other, or lookups through the two paths will disagree.
 */
package com.pelnelio.scm.application.data;

public interface HideShow {

  /**
   * Usage keys start with "Usage." except this one, which has no dotted prefix; SOLAR below is
   * likewise bare.
   */
  String USAGE_PROJECT = "ProjectUsage";
  String USAGE_MONTHLY_AVG = "Usage.MonthlyAverage";
  String USAGE_SO_FAR = "Usage.SoFar";
  String USAGE_HIGHEST_THIS_YEAR = "Usage.HighestThisYear";
  String USAGE_DISCLAIMER = "Usage.Disclaimer";

  String SOLAR = "Solar";
  String WEATHER_OVERLAY = "Usage.IsWeatherOverlay";

  /**
   * Power keys share the "Power." prefix, followed by a unit ($ or kWh), an interval (15, Daily,
   * Monthly, Seasonal, Hourly) or HighUsageAlert.
   */
  String POWER_DOLLAR = "Power.$";
  String POWER_KWH = "Power.kWh";
  String POWER_15 = "Power.15";
  String POWER_DAILY = "Power.Daily";
  String POWER_MONTHLY = "Power.Monthly";
  String POWER_SEASONAL = "Power.Seasonal";
  String POWER_HOURLY = "Power.Hourly";
  String POWER_HIGH_USAGE_ALERT = "Power.HighUsageAlert";

  String GAS_DOLLAR = "Gas.$";
  String GAS_CCF = "Gas.CCF";
  /**
   * The constant name says GAL but the stored suffix is "GL", the same suffix WATER_GAL uses, so
   * the two keys differ only by their prefix.
   */
  String GAS_GAL = "Gas.GL";
  String GAS_15 = "Gas.15";
  String GAS_DAILY = "Gas.Daily";
  String GAS_MONTHLY = "Gas.Monthly";
  String GAS_SEASONAL = "Gas.Seasonal";
  String GAS_HOURLY = "Gas.Hourly";
  String GAS_HIGH_USAGE_ALERT = "Gas.HighUsageAlert";

  String WATER_DOLLAR = "Water.$";
  String WATER_HCF = "Water.HCF";
  String WATER_GAL = "Water.GL";
  String WATER_15 = "Water.15";
  String WATER_DAILY = "Water.Daily";
  /**
   * Only water has a BiMonthly interval and an allocation key; gas and power have neither.
   */
  String WATER_BI_MONTHLY = "Water.BiMonthly";
  String WATER_MONTHLY = "Water.Monthly";
  String WATER_SEASONAL = "Water.Seasonal";
  String WATER_HIGH_USAGE_ALERT = "Water.HighUsageAlert";
  String WATER_ALLOCATION = "Water.WaterAllocation";
  String WATER_HOURLY = "Water.Hourly";

  /**
   * Interface fields are implicitly public, static and final, so this single shared instance is
   * created once, when the interface is initialized.
   */
  Companion COMPANION = Companion.INSTANCE;

  public static final class Companion {

    /**
     * Held for COMPANION; the private constructor keeps this the only instance.
     */
    static final Companion INSTANCE = new Companion();
    public static final String USAGE_PROJECT = "ProjectUsage";
    public static final String USAGE_MONTHLY_AVG = "Usage.MonthlyAverage";
    public static final String USAGE_SO_FAR = "Usage.SoFar";
    public static final String USAGE_HIGHEST_THIS_YEAR = "Usage.HighestThisYear";
    public static final String USAGE_DISCLAIMER = "Usage.Disclaimer";

    public static final String SOLAR = "Solar";
    public static final String WEATHER_OVERLAY = "Usage.IsWeatherOverlay";

    public static final String POWER_DOLLAR = "Power.$";
    public static final String POWER_KWH = "Power.kWh";
    public static final String POWER_15 = "Power.15";
    public static final String POWER_DAILY = "Power.Daily";
    public static final String POWER_MONTHLY = "Power.Monthly";
    public static final String POWER_SEASONAL = "Power.Seasonal";
    public static final String POWER_HOURLY = "Power.Hourly";
    public static final String POWER_HIGH_USAGE_ALERT = "Power.HighUsageAlert";

    public static final String GAS_DOLLAR = "Gas.$";
    public static final String GAS_CCF = "Gas.CCF";
    public static final String GAS_GAL = "Gas.GL";
    public static final String GAS_15 = "Gas.15";
    public static final String GAS_DAILY = "Gas.Daily";
    public static final String GAS_MONTHLY = "Gas.Monthly";
    public static final String GAS_SEASONAL = "Gas.Seasonal";
    public static final String GAS_HOURLY = "Gas.Hourly";
    public static final String GAS_HIGH_USAGE_ALERT = "Gas.HighUsageAlert";

    public static final String WATER_DOLLAR = "Water.$";
    public static final String WATER_HCF = "Water.HCF";
    public static final String WATER_GAL = "Water.GL";
    public static final String WATER_15 = "Water.15";
    public static final String WATER_DAILY = "Water.Daily";
    public static final String WATER_BI_MONTHLY = "Water.BiMonthly";
    public static final String WATER_MONTHLY = "Water.Monthly";
    public static final String WATER_SEASONAL = "Water.Seasonal";
    public static final String WATER_HIGH_USAGE_ALERT = "Water.HighUsageAlert";
    public static final String WATER_ALLOCATION = "Water.WaterAllocation";
    public static final String WATER_HOURLY = "Water.Hourly";

    private Companion() {
    }
  }
}
