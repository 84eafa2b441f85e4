/*
 * Holds the endpoint URLs and request tag strings for registration calls as compile-time
 * constants. Each nested interface declares its values as implicitly public static final fields
 * and repeats them in a nested Companion class. The values can be reached statically or through
 * the single Companion instance the interface creates, and the two copies must be kept equal by
 * hand.
 */
package com.pelnelio.scm.module.registration.network;

public final class RegistrationAPIConstant {

    public interface Url {
        String GET_REGISTRATION_FORM = "https://portal.example/API/Registration/GetRegistrationForm";

        String PUT_REGISTRATION_IIDSAP_STEP2 = "https://portal.example/API/Registration";

        String GET_REGISTRATION_IIDSAP_STEP1 = "https://portal.example/SAPWrapperAPI/api/Registration";

        String REGISTER_USER_ACCOUNT = "https://portal.example/API/Registration/SetCustomerRegistration";

        String VALIDATE_USER_ACCOUNT = "https://portal.example/API/Registration/ValidateSinglePageRegistration";

        /**
         * Companion's constructor is private, so this field holds the only Companion instance.
         */
        Companion Companion = new Companion();

        final class Companion {
            public static final String VALIDATE_USER_ACCOUNT = "https://portal.example/API/Registration/ValidateSinglePageRegistration";
            public static final String GET_REGISTRATION_FORM = "https://portal.example/API/Registration/GetRegistrationForm";
            public static final String PUT_REGISTRATION_IIDSAP_STEP2 = "https://portal.example/API/Registration";
            public static final String GET_REGISTRATION_IIDSAP_STEP1 = "https://portal.example/SAPWrapperAPI/api/Registration";
            public static final String REGISTER_USER_ACCOUNT = "https://portal.example/API/Registration/SetCustomerRegistration";

            private Companion() {}
        }
    }

    public interface Tag {
        String GET_REGISTRATION_FORM = "GET_REGISTRATION_FORM";
        String PUT_REGISTRATION_IIDSAP_STEP2 = "PUT_REGISTRATION_IIDSAP_STEP2";
        String GET_REGISTRATION_IIDSAP_STEP1 = "GET_REGISTRATION_IIDSAP_STEP1";
        /**
         * Unlike the other tags here, this value differs from its constant name, so a lookup by
         * name and a lookup by value will not match.
         */
        String REGISTER_USER_ACCOUNT = "SET_CUSTOMER_REGISTRATION";
        String VALIDATE_USER_ACCOUNT = "VALIDATE_USER_ACCOUNT";

        Companion Companion = new Companion();

        final class Companion {
            public static final String VALIDATE_USER_ACCOUNT = "VALIDATE_USER_ACCOUNT";
            public static final String GET_REGISTRATION_FORM = "GET_REGISTRATION_FORM";
            public static final String PUT_REGISTRATION_IIDSAP_STEP2 = "PUT_REGISTRATION_IIDSAP_STEP2";
            public static final String GET_REGISTRATION_IIDSAP_STEP1 = "GET_REGISTRATION_IIDSAP_STEP1";
            /**
             * Must stay equal to Tag.REGISTER_USER_ACCOUNT above.
             */
            public static final String REGISTER_USER_ACCOUNT = "SET_CUSTOMER_REGISTRATION";

            private Companion() {}
        }
    }
}
