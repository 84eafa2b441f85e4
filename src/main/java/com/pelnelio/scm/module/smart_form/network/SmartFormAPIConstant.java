/*
 * Collects the endpoint addresses used by the smart form flows and a set of tag strings. The flows
 * covered are template details, about-my-home responses, city, state and zip lookups, connect-me
 * requests and service requests. Each value is declared twice, directly on the Url or Tag
 * interface and again on its nested Companion class, and both copies must stay equal. Unlike the
 * other constant holders, this outer class declares no INSTANCE and no private constructor, so it
 * keeps Java's default public constructor.
 */
package com.pelnelio.scm.module.smart_form.network;

public final class SmartFormAPIConstant {


    /**
     * Interface fields are implicitly public, static and final, so each address is a compile-time
     * constant that gets inlined into callers; changing one means recompiling the classes that use
     * it.
     */
    public interface Url {
        /**
         * Nested in an interface, this class is implicitly public and static; its private
         * constructor means INSTANCE is its only object.
         */
        final class Companion {

            public static final String GET_TEMPLATE_DETAIL = "https://myaccount.utility.example/API/Dynamic/GetControlDetailsByTemplate";

            public static final String SAVE_HOME_BUSINESS_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/SubmitAboutMyHomeOrBusiness";
            public static final String GET_HOME_BUSINESS_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/GetTemplateResponse";
            public static final String GET_SAVED_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/GetSavedTemplateResponse";
            /**
             * Searching by text and looking up by id use separate endpoints, but the Tag interface
             * has only SEARCH_CITY_OR_STATE and no by-id tag.
             */
            public static final String SEARCH_CITY_OR_STATE = "https://myaccount.utility.example/API/Dynamic/SearchCityOrStates";
            public static final String SEARCH_CITY_OR_STATE_BY_ID = "https://myaccount.utility.example/API/Dynamic/GetCityOrStateById";
            public static final String SEARCH_ZIP_CODE = "https://myaccount.utility.example/API/Dynamic/SearchZipCodes";
            /**
             * Connect-me and service requests each have a save address and a submit address, and
             * each of the four has a tag of the same name.
             */
            public static final String SAVE_CONNECT_ME_REQUEST = "https://myaccount.utility.example/API/ContactUs/SaveInboxConnectMe";
            public static final String SUBMIT_CONNECT_ME_REQUEST = "https://myaccount.utility.example/API/ContactUs/SetConnectMeRequest";
            public static final String SAVE_SERVICE_REQUEST = "https://myaccount.utility.example/API/Service/SaveServiceRequest";
            public static final String SUBMIT_SERVICE_REQUEST = "https://myaccount.utility.example/API/Service/SubmitServiceRequest";

            /**
             * Package-private, so code outside this package reaches the object through
             * Url.Companion instead.
             */
            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }

        /**
         * Same strings as the Companion copies above, listed in the same order.
         */
        public static final String GET_TEMPLATE_DETAIL = "https://myaccount.utility.example/API/Dynamic/GetControlDetailsByTemplate";
        public static final String SAVE_HOME_BUSINESS_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/SubmitAboutMyHomeOrBusiness";
        public static final String GET_HOME_BUSINESS_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/GetTemplateResponse";
        public static final String GET_SAVED_TEMPLATE_RESPONSE = "https://myaccount.utility.example/API/AboutMyHome/GetSavedTemplateResponse";
        public static final String SEARCH_CITY_OR_STATE = "https://myaccount.utility.example/API/Dynamic/SearchCityOrStates";
        public static final String SEARCH_CITY_OR_STATE_BY_ID = "https://myaccount.utility.example/API/Dynamic/GetCityOrStateById";
        public static final String SEARCH_ZIP_CODE = "https://myaccount.utility.example/API/Dynamic/SearchZipCodes";
        public static final String SAVE_CONNECT_ME_REQUEST = "https://myaccount.utility.example/API/ContactUs/SaveInboxConnectMe";
        public static final String SUBMIT_CONNECT_ME_REQUEST = "https://myaccount.utility.example/API/ContactUs/SetConnectMeRequest";
        public static final String SAVE_SERVICE_REQUEST = "https://myaccount.utility.example/API/Service/SaveServiceRequest";
        public static final String SUBMIT_SERVICE_REQUEST = "https://myaccount.utility.example/API/Service/SubmitServiceRequest";

        /**
         * Exposes the Companion singleton, so Url.Companion.GET_TEMPLATE_DETAIL and
         * Url.GET_TEMPLATE_DETAIL give the same string.
         */
        public static final Companion Companion = Url.Companion.INSTANCE;
    }

    /**
     * Tags and URLs do not match one to one. UPLOAD_ATTACHMENT, GET_ABOUT_MY_HOME_TEMPLATE and
     * GET_CHILD_FORM_TEMPLATE have no URL constant of that name, and several URLs have no tag of
     * their own.
     */
    public interface Tag {

        final class Companion {
            /**
             * Each tag value in this set is spelled the same as its constant name.
             */
            public static final String GET_TEMPLATE_RESPONSE = "GET_TEMPLATE_RESPONSE";
            public static final String SAVE_TEMPLATE_RESPONSE = "SAVE_TEMPLATE_RESPONSE";
            public static final String SEARCH_CITY_OR_STATE = "SEARCH_CITY_OR_STATE";
            public static final String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";
            public static final String SEARCH_ZIP_CODE = "SEARCH_ZIP_CODE";
            public static final String GET_ABOUT_MY_HOME_TEMPLATE = "GET_ABOUT_MY_HOME_TEMPLATE";
            public static final String SAVE_CONNECT_ME_REQUEST = "SAVE_CONNECT_ME_REQUEST";
            public static final String SUBMIT_CONNECT_ME_REQUEST = "SUBMIT_CONNECT_ME_REQUEST";
            public static final String GET_CHILD_FORM_TEMPLATE = "GET_CHILD_FORM_TEMPLATE";
            public static final String SAVE_SERVICE_REQUEST = "SAVE_SERVICE_REQUEST";
            public static final String SUBMIT_SERVICE_REQUEST = "SUBMIT_SERVICE_REQUEST";


            final static Companion INSTANCE = new Companion();

            private Companion() {
            }
        }


        /**
         * Mirror of the Companion tags; keep both lists equal when adding or renaming a tag.
         */
        public static final String GET_TEMPLATE_RESPONSE = "GET_TEMPLATE_RESPONSE";
        public static final String SAVE_TEMPLATE_RESPONSE = "SAVE_TEMPLATE_RESPONSE";
        public static final String SEARCH_CITY_OR_STATE = "SEARCH_CITY_OR_STATE";
        public static final String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";
        public static final String SEARCH_ZIP_CODE = "SEARCH_ZIP_CODE";
        public static final String GET_ABOUT_MY_HOME_TEMPLATE = "GET_ABOUT_MY_HOME_TEMPLATE";
        public static final String SAVE_CONNECT_ME_REQUEST = "SAVE_CONNECT_ME_REQUEST";
        public static final String SUBMIT_CONNECT_ME_REQUEST = "SUBMIT_CONNECT_ME_REQUEST";
        public static final String GET_CHILD_FORM_TEMPLATE = "GET_CHILD_FORM_TEMPLATE";
        public static final String SAVE_SERVICE_REQUEST = "SAVE_SERVICE_REQUEST";
        public static final String SUBMIT_SERVICE_REQUEST = "SUBMIT_SERVICE_REQUEST";

        public static final Companion Companion = Tag.Companion.INSTANCE;
    }
}
