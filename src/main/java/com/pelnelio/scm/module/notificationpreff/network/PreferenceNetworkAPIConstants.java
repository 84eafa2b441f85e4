/*
 * Groups request tags and endpoint URLs for notification preferences into the nested Tag and Url
 * interfaces, whose fields are implicitly public static final. Each interface also nests a
 * Companion class that repeats its values, and that class's single instance is reachable through
 * the interface's COMPANION field.
 */
package com.pelnelio.scm.module.notificationpreff.network;

public final class PreferenceNetworkAPIConstants {

    /**
     * Built once by the private constructor; every member is static.
     */
    public static final PreferenceNetworkAPIConstants INSTANCE = new PreferenceNetworkAPIConstants();

    private PreferenceNetworkAPIConstants() {
    }

    public interface Tag {

        String GET_PREFERENCE = "GET_PREFERENCE";

        String UPDATE_PREFERENCE = "UPDATE_PREFERENCE";

        String GET_PAPERLESSBILL_TAG = "GET_PAPERLESSBILL_TAG";

        String GET_TIMEZONES = "GET_TIMEZONES";

        /**
         * Holds copies of the four tag strings, so changing a tag means changing it in both places
         * to keep them equal.
         */
        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GET_PREFERENCE = "GET_PREFERENCE";

            public static final String UPDATE_PREFERENCE = "UPDATE_PREFERENCE";

            public static final String GET_PAPERLESSBILL_TAG = "GET_PAPERLESSBILL_TAG";

            public static final String GET_TIMEZONES = "GET_TIMEZONES";
        }

        static Companion COMPANION = Companion.INSTANCE;

    }

    public interface Url {

        /**
         * The two URLs point at different services on the same host, one under API and one under
         * SAPWrapperAPI.
         */
        String GET_PREFERENCE = "https://myaccount.utility.example/API/Account/GetSetNotificationPreference";

        String GET_PAPERLESSBILL = "https://myaccount.utility.example/SAPWrapperAPI/api/MyAccount/GetCommPreference";

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GET_PREFERENCE = "https://myaccount.utility.example/API/Account/GetSetNotificationPreference";

            public static final String GET_PAPERLESSBILL = "https://myaccount.utility.example/SAPWrapperAPI/api/MyAccount/GetCommPreference";

        }

        static Companion COMPANION = Companion.INSTANCE;

    }
}
