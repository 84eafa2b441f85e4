/*
 * Groups shared code values into nested interfaces whose fields are implicitly public static
 * final. Each interface also has a nested Companion class that repeats the values behind a
 * Companion field, so AppConstants.MeterTypes.GAS and AppConstants.MeterTypes.Companion.GAS are
 * equal. Several letters recur across groups, so a bare code only has meaning together with the
 * group it came from.
 */
package com.pelnelio.scm.module.common.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();

    private AppConstants() {
    }

    /**
     * The values are the distinct ints 1 to 3. The Companion copies repeat them as separate
     * literals, so changing one value needs two edits.
     */
    public interface PaymentMethodMode {
        int UPDATE = 1;
        int DELETE = 2;
        int ADD = 3;
        Companion Companion = com.pelnelio.scm.module.common.model.AppConstants.PaymentMethodMode.Companion.INSTANCE;

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final int UPDATE = 1;
            public static final int DELETE = 2;
            public static final int ADD = 3;
        }
    }

    /**
     * These are single-letter unit codes, and HCF is "W". "G" and "W" also appear in
     * UsageMeterType and MeterTypes under other names, so compare against these constants rather
     * than against a letter taken from a unit's name.
     */
    public interface UsageUnitType {
        Companion Companion =
                com.pelnelio.scm.module.common.model.AppConstants.UsageUnitType.Companion.INSTANCE;

        String KWH = "K";
        String GAL = "G";
        String DOLLAR = "D";
        String HCF = "W";
        String CCF = "C";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String KWH = "K";
            public static final String GAL = "G";
            public static final String DOLLAR = "D";
            public static final String HCF = "W";
            public static final String CCF = "C";

        }
    }

    public interface UsageMeterType {
        Companion Companion =
                com.pelnelio.scm.module.common.model.AppConstants.UsageMeterType.Companion.INSTANCE;

        String ELECTRIC = "E";
        String GAS = "G";
        String WATER = "W";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String ELECTRIC = "E";
            public static final String GAS = "G";
            public static final String WATER = "W";

        }
    }

    /**
     * The values 0, 1 and 4 leave gaps at 2 and 3, so they cannot serve as indexes into a
     * three-element array or as a contiguous range.
     */
    public interface ACHConstants {
        int ACH_PERSONAL_CHECKING = 0;
        int ACH_PERSONAL_SAVING = 1;
        int ACH_BUSINESS_CHECKING = 4;
        Companion Companion = com.pelnelio.scm.module.common.model.AppConstants.ACHConstants.Companion.INSTANCE;

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final int ACH_PERSONAL_CHECKING = 0;
            public static final int ACH_PERSONAL_SAVING = 1;
            public static final int ACH_BUSINESS_CHECKING = 4;

        }
    }

    public interface Annotations {
        @Retention(RetentionPolicy.RUNTIME)
        @interface UsageDurationModeAnn {
        }
    }

    /**
     * D	Daily
     * H	Hourly
     * I	Interval
     * MI	Minute
     * M	Monthly
     * S	Seasonal
     */
    public interface UsageDurationMode {
        Companion Companion =
                com.pelnelio.scm.module.common.model.AppConstants.UsageDurationMode.Companion.INSTANCE;

        String DAILY = "D";
        String HOURLY = "H";
        String INTERVAL = "I";
        /**
         * MINUTE is the two-letter "MI" while MONTHLY is "M", so a first-character or
         * startsWith("M") test matches both; compare whole strings with equals.
         */
        String MINUTE = "MI";
        String MONTHLY = "M";
        String SEASONAL = "S";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String DAILY = "D";
            public static final String HOURLY = "H";
            public static final String INTERVAL = "I";
            public static final String MINUTE = "MI";
            public static final String MONTHLY = "M";
            public static final String SEASONAL = "S";

        }

    }

    /**
     * The codes are the digit strings "1" to "4" and must be compared as strings: neither the int
     * 1 nor "01" equals COMPARE_ALL.
     */
    public interface CompareTypes {
        Companion Companion =
                com.pelnelio.scm.module.common.model.AppConstants.CompareTypes.Companion.INSTANCE;

        String COMPARE_ALL = "1";
        String COMPARE_ME = "2";
        String COMPARE_ZIP = "3";
        String COMPARE_UTILITY = "4";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String COMPARE_ALL = "1";
            public static final String COMPARE_ME = "2";
            public static final String COMPARE_ZIP = "3";
            public static final String COMPARE_UTILITY = "4";

        }
    }


    /**
     * POWER, WATER and GAS reuse the letters of UsageMeterType's ELECTRIC, WATER and GAS. SOLAR
     * adds "S", and ELECTRIC_VEHICLE uses the two-letter "EV", which begins with POWER's "E", so
     * prefix tests confuse the two.
     */
    public interface MeterTypes {
        Companion Companion =
                com.pelnelio.scm.module.common.model.AppConstants.MeterTypes.Companion.INSTANCE;

        String POWER = "E";
        String WATER = "W";
        String GAS = "G";
        String SOLAR = "S";
        String ELECTRIC_VEHICLE = "EV";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String POWER = "E";
            public static final String WATER = "W";
            public static final String GAS = "G";
            public static final String SOLAR = "S";
            public static final String ELECTRIC_VEHICLE = "EV";

        }
    }

}
