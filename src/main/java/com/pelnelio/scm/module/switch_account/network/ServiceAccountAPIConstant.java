/*
 * Collects endpoint paths and request tag strings in nested Url, Placeholder and Tag interfaces.
 * As in the other constant holders, each interface field copies a constant from its own nested
 * Companion class, so both spellings give the same string. Url mixes four absolute HTTPS addresses
 * with six relative paths under api/1/Accounts, and one of those paths carries the token that
 * Placeholder names. Tag holds one string per Url entry and reuses the Url field names, apart from
 * GET_COUNTRY_LIST_TAG.
 */
package com.pelnelio.scm.module.switch_account.network;

public final class ServiceAccountAPIConstant {

    /**
     * Urls
     */
    public interface Url {
        /**
         * The explicit public static final matches what interface fields get implicitly; the value
         * is a constant expression copied from Companion.
         */
        public static final String GET_COUNTRY_LIST = Companion.GET_COUNTRY_LIST;
        public static final String GET_STATE_LIST_FOR_MAILING = Companion.GET_STATE_LIST_FOR_MAILING;
        public static final String PUT_MAILING_ADDRESS = Companion.PUT_MAILING_ADDRESS;
        public static final String PUT_VALIDATE_MAILING_ADDRESS = Companion.PUT_VALIDATE_MAILING_ADDRESS;

        /**
         * These six resolve to relative paths, so they form a complete request address only once
         * joined to some base URL.
         */
        public static final String GET_ACCOUNT_BY_ID = Companion.GET_ACCOUNT_BY_ID;
        public static final String GET_SERVICE_ADDRESS_BY_USER_ID = Companion.GET_SERVICE_ADDRESS_BY_USER_ID;
        public static final String DELETE_ACCOUNT = Companion.DELETE_ACCOUNT;
        public static final String LINK_ACCOUNT = Companion.LINK_ACCOUNT;
        public static final String PUT_DEFAULT_SERVICE_ADDRESS = Companion.PUT_DEFAULT_SERVICE_ADDRESS;
        public static final String POST_NICK_NAME = Companion.POST_NICK_NAME;

        /**
         * Object handle to the single Companion instance; reading the constants needs no instance.
         */
        Companion COMPANION  = Companion.INSTANCE;

        final class Companion {
            public static final String GET_COUNTRY_LIST = "https://myaccount.utility.example/API/Account/LoadCountry";
            public static final String GET_STATE_LIST_FOR_MAILING = "https://myaccount.utility.example/API/Account/LoadState";
            public static final String PUT_MAILING_ADDRESS = "https://myaccount.utility.example/API/Account/SaveContactAddress";
            public static final String PUT_VALIDATE_MAILING_ADDRESS = "https://myaccount.utility.example/API/Account/ValidateAddressGoogleUSPS";
            /**
             * Relative path with no leading slash, unlike the absolute entries above.
             */
            public static final String GET_ACCOUNT_BY_ID = "api/1/Accounts";
            /**
             * The only path ending in a slash, so text appended to it becomes its own path
             * segment.
             */
            public static final String GET_SERVICE_ADDRESS_BY_USER_ID = "api/1/Accounts/ServiceAddressesByUserId/";
            public static final String DELETE_ACCOUNT = "api/1/Accounts/deleteAccount";
            /**
             * Carries the same token as Placeholder.ACCOUNT_NUMBER; replacing that token with an
             * account number, e.g. 12345, gives api/1/Accounts/12345/setDefault.
             */
            public static final String PUT_DEFAULT_SERVICE_ADDRESS = "api/1/Accounts/{accountNumber}/setDefault";
            public static final String POST_NICK_NAME = "api/1/Accounts/setNickName";
            public static final String LINK_ACCOUNT = "api/1/Accounts/linkAccount";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

    }

    public interface Placeholder {
        /**
         * Must match the token inside Url.PUT_DEFAULT_SERVICE_ADDRESS character for character, or
         * a replace of this token on that path finds nothing.
         */
        public static final String ACCOUNT_NUMBER = "{accountNumber}";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            /**
             * Copies the outer interface's value, the reverse of the Url and Tag pattern, which
             * still yields the same string through either name.
             */
            public static final String ACCOUNT_NUMBER = ServiceAccountAPIConstant.Placeholder.ACCOUNT_NUMBER;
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
         * Only this tag keeps the _TAG suffix; the rest share their Url field names, so
         * Tag.PUT_MAILING_ADDRESS and Url.PUT_MAILING_ADDRESS are different strings.
         */
        public static final String GET_COUNTRY_LIST_TAG = Companion.GET_COUNTRY_LIST_TAG;
        public static final String GET_STATE_LIST_FOR_MAILING = Companion.GET_STATE_LIST_FOR_MAILING;
        public static final String PUT_MAILING_ADDRESS = Companion.PUT_MAILING_ADDRESS;
        public static final String PUT_VALIDATE_MAILING_ADDRESS = Companion.PUT_VALIDATE_MAILING_ADDRESS;

        public static final String GET_ACCOUNT_BY_ID = Companion.GET_ACCOUNT_BY_ID;
        public static final String GET_SERVICE_ADDRESS_BY_USER_ID = Companion.GET_SERVICE_ADDRESS_BY_USER_ID;
        public static final String DELETE_ACCOUNT = Companion.DELETE_ACCOUNT;
        public static final String LINK_ACCOUNT = Companion.LINK_ACCOUNT;
        public static final String PUT_DEFAULT_SERVICE_ADDRESS = Companion.PUT_DEFAULT_SERVICE_ADDRESS;
        public static final String POST_NICK_NAME = Companion.POST_NICK_NAME;

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            /**
             * Each value spells out its own field name, which keeps every tag distinct.
             */
            public static final String GET_COUNTRY_LIST_TAG = "GET_COUNTRY_LIST_TAG";
            public static final String GET_STATE_LIST_FOR_MAILING = "GET_STATE_LIST_FOR_MAILING";
            public static final String PUT_MAILING_ADDRESS = "PUT_MAILING_ADDRESS";
            public static final String PUT_VALIDATE_MAILING_ADDRESS = "PUT_VALIDATE_MAILING_ADDRESS";
            public static final String GET_ACCOUNT_BY_ID = "GET_ACCOUNT_BY_ID";
            public static final String GET_SERVICE_ADDRESS_BY_USER_ID = "GET_SERVICE_ADDRESS_BY_USER_ID";
            public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
            public static final String PUT_DEFAULT_SERVICE_ADDRESS = "PUT_DEFAULT_SERVICE_ADDRESS";
            public static final String POST_NICK_NAME = "POST_NICK_NAME";
            public static final String LINK_ACCOUNT = "LINK_ACCOUNT";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }


}
