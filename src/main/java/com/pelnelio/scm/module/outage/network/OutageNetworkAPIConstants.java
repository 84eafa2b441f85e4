/*
 * Collects request tags, endpoint URLs and a URL placeholder token for outage lookups in three
 * nested interfaces. Each interface nests a Companion class that duplicates its constants and is
 * reachable through a COMPANION field. As a result, the interface field and the matching Companion
 * constant hold the same text.
 */
package com.pelnelio.scm.module.outage.network;

public final class OutageNetworkAPIConstants {

    public static final OutageNetworkAPIConstants INSTANCE = new OutageNetworkAPIConstants();

    private OutageNetworkAPIConstants() {
    }

    /**
     * Each tag's value is the same text as its constant name.
     */
    public interface Tag {

        String OUTAGE_CURRENT_TAG = "OUTAGE_CURRENT_TAG";

        String OUTAGE_PLANNED_TAG = "OUTAGE_PLANNED_TAG";

        String OUTAGE_COUNT_TAG = "OUTAGE_COUNT_TAG";

        String OUTAGE_SEARCH_BY_QUERY_TAG = "OUTAGE_SEARCH_BY_QUERY_TAG";

        /**
         * Duplicates the Tag fields, so both lists have to be kept equal when a tag is added or
         * renamed.
         */
        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String OUTAGE_CURRENT_TAG = "OUTAGE_CURRENT_TAG";

            public static final String OUTAGE_PLANNED_TAG = "OUTAGE_PLANNED_TAG";

            public static final String OUTAGE_COUNT_TAG = "OUTAGE_COUNT_TAG";

            public static final String OUTAGE_SEARCH_BY_QUERY_TAG = "OUTAGE_SEARCH_BY_QUERY_TAG";

        }

        static Companion COMPANION = Companion.INSTANCE;

    }

    public interface Url {

        /**
         * Both URLs share the API/Outage/ path on one host and differ only in the final segment.
         */
        String OUTAGE_URL = "https://myaccount.utility.example/API/Outage/GetOutageData";

        String OUTAGE_COUNT_URL = "https://myaccount.utility.example/API/Outage/GetLatLongPreloginMob";

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String OUTAGE_URL = "https://myaccount.utility.example/API/Outage/GetOutageData";

            public static final String OUTAGE_COUNT_URL = "https://myaccount.utility.example/API/Outage/GetLatLongPreloginMob";

        }

        static Companion COMPANION = Companion.INSTANCE;

    }

    /**
     * USER_ID is the literal token {userId}, the same text the profile constants use in their URL
     * template.
     */
    public interface Placeholder {

        String USER_ID = "{userId}";

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String USER_ID = "{userId}";
        }

        static Companion COMPANION = Companion.INSTANCE;

    }
}
