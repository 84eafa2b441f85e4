/*
 * Holds the endpoint URLs and request tag strings for service-request calls as constants. Url and
 * Tag each declare their values as interface fields and repeat them in a nested Companion, which
 * has a single instance and a private constructor, so every edit must be made in both copies.
 * Every Tag value equals its own constant name.
 */
package com.pelnelio.scm.module.services.network;

public final class ServiceRequestAPIConstant {

    public interface Url {
        String GET_DELETE_FORM_REQUEST = "https://portal.example/API/Service/DeleteSavedForms";
        String GET_SAVED_FORM_REQUEST = "https://portal.example/API/Service/GetSavedForms";
        String GET_TRACK_DETAIL_REQUEST = "https://portal.example/API/Notification/GetMessageBodyByReferenceId";
        String GET_TRACK_REQUEST = "https://portal.example/API/Service/GetSubmittedForms";

        String GET_SERVICE_TOPICS = "https://portal.example/API/Service/ServiceTopics";
        String GET_CONNECT_ME_TOPIC = "https://portal.example/API/ContactUs/GetAllTopics";
        String GET_PRE_LOGIN = "https://portal.example/API/AboutMyHome/GetSavedTemplateResponse";

        /**
         * This is the only instance, since the Companion constructor is private. Its constants are
         * static, so the instance only gives a second path to the same values.
         */
        Companion Companion = new Companion();

        final class Companion {
            /**
             * Each value repeats the Url field of the same name and must be changed together with
             * it.
             */
            public static final String GET_DELETE_FORM_REQUEST = "https://portal.example/API/Service/DeleteSavedForms";
            public static final String GET_SAVED_FORM_REQUEST = "https://portal.example/API/Service/GetSavedForms";
            public static final String GET_TRACK_DETAIL_REQUEST = "https://portal.example/API/Notification/GetMessageBodyByReferenceId";
            public static final String GET_TRACK_REQUEST = "https://portal.example/API/Service/GetSubmittedForms";

            public static final String GET_SERVICE_TOPICS = "https://portal.example/API/Service/ServiceTopics";
            public static final String GET_CONNECT_ME_TOPIC = "https://portal.example/API/ContactUs/GetAllTopics";
            public static final String GET_PRE_LOGIN = "https://portal.example/API/AboutMyHome/GetSavedTemplateResponse";

            private Companion() {}
        }
    }

    public interface Tag {
        /**
         * Named in the singular, while the matching Url constant is GET_SERVICE_TOPICS.
         */
        String GET_SERVICE_TOPIC = "GET_SERVICE_TOPIC";
        String GET_CONNECT_ME_TOPIC = "GET_CONNECT_ME_TOPIC";
        String SERVICE_TRCKING_TAG = "SERVICE_TRCKING_TAG";
        String SERVICE_TRACKING_DETAILS_TAG = "SERVICE_TRACKING_DETAILS_TAG";
        String SERVICE_GET_SAVED_FORM_TAG = "SERVICE_GET_SAVED_FORM_TAG";
        String DELETE_SAVED_FORMS_TAG = "DELETE_SAVED_FORMS_TAG";
        String PRELOGIN_SERVICE_SAVED_FORMS = "PRELOGIN_SERVICE_SAVED_FORMS";

        /**
         * The only instance of Companion. Its tracking and saved-form tags are private here,
         * with getters; Tag declares them as fields too.
         */
        Companion Companion = new Companion();

        final class Companion {
            /**
             * Public, unlike the five constants below, which are read through getters.
             */
            public static final String GET_SERVICE_TOPIC = "GET_SERVICE_TOPIC";
            public static final String GET_CONNECT_ME_TOPIC = "GET_CONNECT_ME_TOPIC";

            /**
             * Tag declares the same values as its own fields.
             */
            private static final String SERVICE_TRCKING_TAG = "SERVICE_TRCKING_TAG";
            private static final String SERVICE_TRACKING_DETAILS_TAG = "SERVICE_TRACKING_DETAILS_TAG";
            private static final String SERVICE_GET_SAVED_FORM_TAG = "SERVICE_GET_SAVED_FORM_TAG";
            private static final String DELETE_SAVED_FORMS_TAG = "DELETE_SAVED_FORMS_TAG";
            private static final String PRELOGIN_SERVICE_SAVED_FORMS = "PRELOGIN_SERVICE_SAVED_FORMS";

            private Companion() {}

            /**
             * Each getter is an instance method that returns a static constant, so it is called
             * through the single instance, as in Tag.Companion.getDELETE_SAVED_FORMS_TAG().
             */
            public final String getDELETE_SAVED_FORMS_TAG() {
                return DELETE_SAVED_FORMS_TAG;
            }

            public final String getPRELOGIN_SERVICE_SAVED_FORMS() {
                return PRELOGIN_SERVICE_SAVED_FORMS;
            }

            public final String getSERVICE_GET_SAVED_FORM_TAG() {
                return SERVICE_GET_SAVED_FORM_TAG;
            }

            public final String getSERVICE_TRACKING_DETAILS_TAG() {
                return SERVICE_TRACKING_DETAILS_TAG;
            }

            public final String getSERVICE_TRCKING_TAG() {
                return SERVICE_TRCKING_TAG;
            }
        }
    }
}
