/*
 * Names six display-format settings (currency, date, time, time zone, distance, temperature) as
 * string keys, duplicated with the same values on Companion so both access paths yield equal
 * strings.
 */
package com.pelnelio.scm.application.data;

public interface Metrics {

  String CURRENCY_FORMAT = "CurrencyFormat";
  String DATE_FORMAT = "DateFormat";
  String TIME_FORMAT = "TimeFormat";
  String TIMEZONE_FORMAT = "TimeZoneFormat";
  String DISTANCE_FORMAT = "DistanceFormat";
  String TEMPERATURE_FORMAT = "TemperatureFormat";

  Companion COMPANION = Companion.INSTANCE;

  /**
   * Mirrors each interface constant, so an edit must be made in both places.
   */
  public static final class Companion {

    static final Companion INSTANCE = new Companion();
    public static final String CURRENCY_FORMAT = "CurrencyFormat";
    public static final String DATE_FORMAT = "DateFormat";
    public static final String TIME_FORMAT = "TimeFormat";
    public static final String TIMEZONE_FORMAT = "TimeZoneFormat";
    public static final String DISTANCE_FORMAT = "DistanceFormat";
    public static final String TEMPERATURE_FORMAT = "TemperatureFormat";

    private Companion() {
    }
  }
}
