/*
 * Holds the endpoint addresses for the smart home and thermostat calls, plus matching tag strings.
 * The calls cover device lists, token request and refresh, pin request, thermostat details, a
 * stored-thermostat check and a device save. As in the other constant holders, every value appears
 * twice, on the Url or Tag interface and on its nested Companion class. The public Companion field
 * on each interface exposes that class's only object, and a private constructor leaves the outer
 * INSTANCE as the sole SmartHomeAPIConstant.
 */
package com.pelnelio.scm.module.smart_home.network;

public final class SmartHomeAPIConstant {

    public final static SmartHomeAPIConstant INSTANCE = new SmartHomeAPIConstant();

    private SmartHomeAPIConstant() {
    }

    /**
     * Interface fields are compile-time constants and get inlined into callers, so editing one
     * needs the callers recompiled too.
     */
    public interface Url {
        final class Companion {
            public static final String GET_SMART_DEVICES = "https://myaccount.utility.example/API/smarthome/GetSmartDevices";
            public static final String GET_ECOBEE_USER_DEVICES = "https://myaccount.utility.example/API/smarthome/GetDevicesMob";
            public static final String GET_ACCESS_TOKEN = "https://myaccount.utility.example/API/smarthome/RefreshTokenMob";
            public static final String REQUEST_ECOBEE_TOKEN = "https://myaccount.utility.example/API/smarthome/RequestTokenMob";
            public static final String GET_REQUEST_PIN = "https://myaccount.utility.example/API/smarthome/RequestPinMob";
            public static final String GET_THERMOSTAT_DETAILS = "https://myaccount.utility.example/API/smarthome/GetThermostatMob";
            public static final String GET_CHECK_USER_THERMOSTAT_IN_DB = "https://myaccount.utility.example/API/smarthome/CheckUserThermostatInDB";
            public static final String SAVE_ECOBEE_DEVICE = "https://myaccount.utility.example/API/smarthome/SaveEcobeeThermo";
            /**
             * This path spells SmartHome with capitals while its siblings use smarthome; keep the
             * string exactly as it is, since URL paths may be matched case-sensitively.
             */
            public static final String GET_THERMOSTAT_URL = "https://myaccount.utility.example/API/SmartHome/GetThermostatURL";

            /**
             * Package-private; code in other packages reaches it through Url.Companion.
             */
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        /**
         * Second copy of each address; it must equal the Companion strings above.
         */
        public static final String GET_SMART_DEVICES = "https://myaccount.utility.example/API/smarthome/GetSmartDevices";
        public static final String GET_ECOBEE_USER_DEVICES = "https://myaccount.utility.example/API/smarthome/GetDevicesMob";
        public static final String GET_ACCESS_TOKEN = "https://myaccount.utility.example/API/smarthome/RefreshTokenMob";
        public static final String REQUEST_ECOBEE_TOKEN = "https://myaccount.utility.example/API/smarthome/RequestTokenMob";
        public static final String GET_REQUEST_PIN = "https://myaccount.utility.example/API/smarthome/RequestPinMob";
        public static final String GET_THERMOSTAT_DETAILS = "https://myaccount.utility.example/API/smarthome/GetThermostatMob";
        public static final String GET_CHECK_USER_THERMOSTAT_IN_DB = "https://myaccount.utility.example/API/smarthome/CheckUserThermostatInDB";
        public static final String SAVE_ECOBEE_DEVICE = "https://myaccount.utility.example/API/smarthome/SaveEcobeeThermo";
        public static final String GET_THERMOSTAT_URL = "https://myaccount.utility.example/API/SmartHome/GetThermostatURL";

        public static final Companion Companion = Url.Companion.INSTANCE;
    }

    public interface Tag {

        final class Companion {
            /**
             * Tag values mostly repeat their constant names, but this one and GET_ACCESS_TOKEN do
             * not, so any code that matches on the raw string must use these values, not the
             * names.
             */
            public static final String GET_SMART_DEVICES = "GET_MASTER_URL_TAG";
            public static final String GET_ECOBEE_USER_DEVICES = "GET_ECOBEE_USER_DEVICES";
            public static final String GET_ACCESS_TOKEN = "ACCESS_TOKEN";
            public static final String REQUEST_ECOBEE_TOKEN = "REQUEST_ECOBEE_TOKEN";
            public static final String GET_REQUEST_PIN = "GET_REQUEST_PIN";
            public static final String GET_THERMOSTAT_DETAILS = "GET_THERMOSTAT_DETAILS";
            public static final String GET_CHECK_USER_THERMOSTAT_IN_DB = "GET_CHECK_USER_THERMOSTAT_IN_DB";
            public static final String SAVE_ECOBEE_DEVICE = "SAVE_ECOBEE_DEVICE";
            public static final String GET_THERMOSTAT_URL = "GET_THERMOSTAT_URL";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        /**
         * Mirror of the Companion tags, including the two whose values differ from their names.
         */
        public static final String GET_SMART_DEVICES = "GET_MASTER_URL_TAG";
        public static final String GET_ECOBEE_USER_DEVICES = "GET_ECOBEE_USER_DEVICES";
        public static final String GET_ACCESS_TOKEN = "ACCESS_TOKEN";
        public static final String REQUEST_ECOBEE_TOKEN = "REQUEST_ECOBEE_TOKEN";
        public static final String GET_REQUEST_PIN = "GET_REQUEST_PIN";
        public static final String GET_THERMOSTAT_DETAILS = "GET_THERMOSTAT_DETAILS";
        public static final String GET_CHECK_USER_THERMOSTAT_IN_DB = "GET_CHECK_USER_THERMOSTAT_IN_DB";
        public static final String SAVE_ECOBEE_DEVICE = "SAVE_ECOBEE_DEVICE";
        public static final String GET_THERMOSTAT_URL = "GET_THERMOSTAT_URL";

        /**
         * Exposes the Companion singleton, so reading through Tag.Companion or Tag gives the same
         * strings.
         */
        public static final Companion Companion = Tag.Companion.INSTANCE;
    }
}
