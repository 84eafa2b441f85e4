/*
 * Groups the tag and full request URL for the energy-efficiency report and the bill endpoints.
 * Each value exists twice: once as an implicit public static final field on an interface, and once
 * as an identical copy on that interface's nested Companion. Anyone editing a value must change
 * both copies.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.repository;

public final class MyHomeAPIConstant {

    public interface Tag {

        /**
         * The tag value is identical to its constant name, so a response can be matched by either.
         */
        String GET_ENERGY_EFFICIENCY_REPORT = "GET_ENERGY_EFFICIENCY_REPORT";

        String GET_BILL_DATA = "GET_BILL_DATA";

        /**
         * Reading COMPANION loads the nested Companion class and yields its single instance. The
         * Companion's own fields are static, so that instance holds no state.
         */
        Companion COMPANION = Companion.INSTANCE;

        final class Companion {

            public static final String GET_ENERGY_EFFICIENCY_REPORT = "GET_ENERGY_EFFICIENCY_REPORT";

            public static final String GET_BILL_DATA = "GET_BILL_DATA";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    public interface Url {

        /**
         * This is a full URL with scheme and host, and its path differs from
         * EfficiencyAPIConstant.Url.GET_EFFICIENCY.
         */
        String GET_ENERGY_EFFICIENCY_REPORT = "https://myaccount.utility.example/API/Efficiency/GetEnergyEfficiency1";

        String GET_BILL_DATA = "https://myaccount.utility.example/API/Billing/GetBill";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {

            public static final String GET_ENERGY_EFFICIENCY_REPORT = "https://myaccount.utility.example/API/Efficiency/GetEnergyEfficiency1";

            public static final String GET_BILL_DATA = "https://myaccount.utility.example/API/Billing/GetBill";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }
}
