/*
 * Holds seven endpoint URLs and seven matching request tag strings as constants in two nested
 * interfaces, Url and Tag. Each interface field copies the constant of the same name from its own
 * nested Companion class, so Url.GET_MASTER_URL and Url.Companion.GET_MASTER_URL give the same
 * string. The outer class and each Companion have a private constructor and one eagerly built
 * INSTANCE, so code outside them cannot create further instances.
 */
package com.pelnelio.scm.module.splash.network;

public final class SplashNetworkAPIConstant {

    /**
     * Built when the class is initialised; the private constructor keeps it the only instance.
     */
    public static final SplashNetworkAPIConstant INSTANCE = new SplashNetworkAPIConstant();

    /**
     * Urls
     */
    public interface Url {
        /**
         * Interface fields are implicitly public static final, and both this field and its
         * Companion source are constant expressions, so either name works as a String switch case
         * label.
         */
        String GET_MASTER_URL = Companion.GET_MASTER_URL;
        String GET_ALL_URLS_URL = Companion.GET_ALL_URLS_URL;
        String GET_MAINTENANCE_URL = Companion.GET_MAINTENANCE_URL;
        String GET_MULTILINGUAL_URL = Companion.GET_MULTILINGUAL_URL;
        String MOBILE_VALIDATION_URL = Companion.MOBILE_VALIDATION_URL;
        String USERLOGIN_GETID_URL = Companion.USERLOGIN_GETID_URL;
        String GET_HIDE_SHOW_URL = Companion.GET_HIDE_SHOW_URL;

        /**
         * Object handle to the single Companion instance; the constants themselves are static and
         * need no instance.
         */
        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            /**
             * All seven are absolute HTTPS addresses on one host, so moving hosts means editing
             * every line here.
             */
            public static final String GET_MASTER_URL = "https://myaccount.utility.example/API/UserLogin/GetMasterDataStatus";
            public static final String GET_ALL_URLS_URL = "https://myaccount.utility.example/API/UserLogin/GetAllUrlInfo";
            public static final String GET_MAINTENANCE_URL = "https://myaccount.utility.example/API/UserLogin/GetSiteStatus";
            public static final String GET_MULTILINGUAL_URL = "https://myaccount.utility.example/API/Multilingual/LoadApplicationLabels";
            public static final String MOBILE_VALIDATION_URL = "https://myaccount.utility.example/API/Account/GetSetValidationMob";
            public static final String USERLOGIN_GETID_URL = "https://myaccount.utility.example/API/UserLogin/GetId";
            public static final String GET_HIDE_SHOW_URL = "https://myaccount.utility.example/API/UserLogin/GetSetFeature";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Url Tags
     */
    public interface Tag {
        /**
         * Each tag's value spells out its own field name, which keeps the tags distinct as long as
         * the names are.
         */
        String GET_MASTER_URL_TAG = "GET_MASTER_URL_TAG";
        String GET_ALL_URL_TAG = "GET_ALL_URL_TAG";
        String GET_MAINTENANCE_TAG = "GET_MAINTENANCE_TAG";
        String GET_MULTILINGUAL_TAG = "GET_MULTILINGUAL_TAG";
        String MOBILE_VALIDATION_TAG = "MOBILE_VALIDATION_TAG";
        /**
         * The only tag without the _TAG suffix in both name and value, so callers must match this
         * exact spelling.
         */
        String USERLOGIN_GETID = "USERLOGIN_GETID";
        String GET_HIDE_SHOW_TAG = "GET_HIDE_SHOW_TAG";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String GET_MASTER_URL_TAG = "GET_MASTER_URL_TAG";
            public static final String GET_ALL_URL_TAG = "GET_ALL_URL_TAG";
            public static final String GET_MAINTENANCE_TAG = "GET_MAINTENANCE_TAG";
            public static final String GET_MULTILINGUAL_TAG = "GET_MULTILINGUAL_TAG";
            public static final String MOBILE_VALIDATION_TAG = "MOBILE_VALIDATION_TAG";
            public static final String USERLOGIN_GETID = "USERLOGIN_GETID";
            public static final String GET_HIDE_SHOW_TAG = "GET_HIDE_SHOW_TAG";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    private SplashNetworkAPIConstant() {
    }
}
