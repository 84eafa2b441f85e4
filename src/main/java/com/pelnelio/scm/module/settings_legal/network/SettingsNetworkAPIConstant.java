/*
 * Holds the address strings for the account-settings save and fetch calls, and a tag string of the
 * same name for each. Each value is declared twice, once on the Url or Tag interface and once on
 * its nested Companion class, so the same string can be read as Url.SAVE_SETTINGS_URL or through
 * the Companion object. An edit must change both copies to keep them equal.
 */
package com.pelnelio.scm.module.settings_legal.network;

public final class SettingsNetworkAPIConstant {
    public final static SettingsNetworkAPIConstant INSTANCE = new SettingsNetworkAPIConstant();

    private SettingsNetworkAPIConstant() {
    }

    public interface Url {
        final class Companion {
            public static final String SAVE_SETTINGS_URL = "https://myaccount.utility.example/API/Account/SetAddressProfile";
            public static final String GET_SETTINGS_URL = "https://myaccount.utility.example/API/Account/GetMyAccountSetting";

            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        public static final String SAVE_SETTINGS_URL = "https://myaccount.utility.example/API/Account/SetAddressProfile";
        public static final String GET_SETTINGS_URL = "https://myaccount.utility.example/API/Account/GetMyAccountSetting";

        /**
         * Exposes the single Companion object, since the Companion class's own INSTANCE field is
         * package-private.
         */
        public static final Companion Companion = Url.Companion.INSTANCE;
    }

    public interface Tag {

        final class Companion {

            public static final String SAVE_SETTINGS_TAG = "SAVE_SETTINGS_TAG";
            public static final String GET_SETTINGS_TAG = "GET_SETTINGS_TAG";


            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        public static final String SAVE_SETTINGS_TAG = "SAVE_SETTINGS_TAG";
        public static final String GET_SETTINGS_TAG = "GET_SETTINGS_TAG";


        public static final Companion Companion = Tag.Companion.INSTANCE;
    }
}
