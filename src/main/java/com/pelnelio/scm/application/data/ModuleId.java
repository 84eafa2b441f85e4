/*
 * Maps module names to numeric identifiers kept as strings, duplicated with identical values on
 * Companion.
 */
package com.pelnelio.scm.application.data;

public interface ModuleId {

  /**
   * The values are strings, so compare them with equals against strings from elsewhere; they run 1
   * and then 3 through 9, with no constant using "2".
   */
  String MODULE_MAINTENANCE = "1";
  String MODULE_DYNAMIC_URL = "3";
  String MODULE_DYNAMIC_HIDE_SHOW = "4";
  String MODULE_VERSION_STATUS = "5";
  String MODULE_VALIDATION = "6";
  String MODULE_ENERGY_EFFICIENCY = "7";
  String MODULE_APPLICATION_LABELS = "8";
  String MODULE_PAYMENT_LOCATION = "9";

  Companion COMPANION = Companion.INSTANCE;

  public static final class Companion {

    /**
     * Only instance; the private constructor blocks any others.
     */
    static final Companion INSTANCE = new Companion();
    public static final String MODULE_MAINTENANCE = "1";
    public static final String MODULE_DYNAMIC_URL = "3";
    public static final String MODULE_DYNAMIC_HIDE_SHOW= "4";
    public static final String MODULE_VERSION_STATUS = "5";
    public static final String MODULE_VALIDATION= "6";
    public static final String MODULE_ENERGY_EFFICIENCY = "7";
    public static final String MODULE_APPLICATION_LABELS = "8";
    public static final String MODULE_PAYMENT_LOCATION = "9";

    private Companion() {
    }
  }
}
