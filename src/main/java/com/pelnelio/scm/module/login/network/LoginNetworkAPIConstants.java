/*
 * Gathers login-related endpoint addresses, the request tags that label them, and a placeholder
 * token, all as string constants. Url, Tag and Placeholder each repeat their values in a nested
 * Companion reached through a COMPANION field, so every value exists twice and both copies must be
 * changed together. The outer class cannot be instantiated from outside, and its single INSTANCE
 * is built eagerly.
 */
package com.pelnelio.scm.module.login.network;

public final class LoginNetworkAPIConstants {
    /**
     * Created once during class initialization; the private constructor below blocks any other
     * instance.
     */
    public static final LoginNetworkAPIConstants INSTANCE = new LoginNetworkAPIConstants();

    private LoginNetworkAPIConstants() {
    }

    public interface Url {
        String AUTH_LOGIN_URL                   = "https://myaccount.utility.example/API/UserLogin/ValidateUserLogin";
        String GET_MAINTAINANCE_URL             = "https://myaccount.utility.example/API/UserLogin/GetSiteStatus";
        String IPIFY_URL                        = "https://myaccount.utility.example/publicip/ip";
        String SUPPORTED_LANGUAGES              = "https://myaccount.utility.example/API/Common/GetAllLanguage";
        String GET_ACCOUNT_ADDRESS_URL          = "https://myaccount.utility.example/API/UserLogin/GetUserSetting";


        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String AUTH_LOGIN_URL = "https://myaccount.utility.example/API/UserLogin/ValidateUserLogin";
            public static final String GET_MAINTAINANCE_URL = "https://myaccount.utility.example/API/UserLogin/GetSiteStatus";
            public static final String IPIFY_URL = "https://myaccount.utility.example/publicip/ip";
            public static final String SUPPORTED_LANGUAGES = "https://myaccount.utility.example/API/Common/GetAllLanguage";
            public static final String GET_ACCOUNT_ADDRESS_URL = "https://myaccount.utility.example/API/UserLogin/GetUserSetting";


            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    public interface Tag {
        String LOGIN_AUTH_TAG = "LOGIN_AUTH_TAG";
        String GET_MAINTAINANCE_TAG = "GET_MAINTAINANCE_TAG";
        String IPIFY_TAG = "IPIFY_TAG";
        /**
         * Shares its name with Url.SUPPORTED_LANGUAGES, so a class that implements both interfaces
         * must qualify which one it means, or the unqualified name will not compile.
         */
        String SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
        String GET_ACCOUNT_ADDRESS_TAG = "GET_ACCOUNT_ADDRESS_TAG";
        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String LOGIN_AUTH_TAG = "LOGIN_AUTH_TAG";
            public static final String GET_MAINTAINANCE_TAG = "GET_MAINTAINANCE_TAG";
            public static final String IPIFY_TAG = "IPIFY_TAG";
            public static final String SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
            public static final String GET_ACCOUNT_ADDRESS_TAG = "GET_ACCOUNT_ADDRESS_TAG";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    public interface Placeholder {
        /**
         * Literal brace-wrapped token; none of the URLs in this class contain it, so replacing it
         * in these constants changes no request address.
         */
        String USER_ID = "{userId}";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String USER_ID = "{userId}";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

}
