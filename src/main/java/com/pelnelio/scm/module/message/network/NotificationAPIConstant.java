/*
 * Keeps the notification inbox endpoints and their request tags as string constants, each repeated
 * in a nested Companion reached through COMPANION. The interface field and the Companion field of
 * the same name hold identical literals, so both must be edited together.
 */
package com.pelnelio.scm.module.message.network;

public final class NotificationAPIConstant {

    public interface Url {
        String GET_NOTIFICATIONS = "https://myaccount.utility.example/API/Notification/GetInboxMessages";
        String GET_NOTIFICATIONS_DETAIL = "https://myaccount.utility.example/API/Notification/GetMessageBody";
        String UPDATE_NOTIFICATIONS_DETAIL = "https://myaccount.utility.example/API/Notification/UpdateMessageDetails";
        String POST_MESSAGE_REPLY = "https://myaccount.utility.example/API/Notification/MessageReply";
        /**
         * Relative path, unlike the absolute addresses above, so it only becomes a full address
         * once joined to a base.
         */
        String SET_CONNECT_ME_REQUEST = "ContactUs/SetConnectMeRequest";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String GET_NOTIFICATIONS = "https://myaccount.utility.example/API/Notification/GetInboxMessages";
            public static final String GET_NOTIFICATIONS_DETAIL = "https://myaccount.utility.example/API/Notification/GetMessageBody";
            public static final String UPDATE_NOTIFICATIONS_DETAIL = "https://myaccount.utility.example/API/Notification/UpdateMessageDetails";
            public static final String POST_MESSAGE_REPLY = "https://myaccount.utility.example/API/Notification/MessageReply";
            public static final String SET_CONNECT_ME_REQUEST = "ContactUs/SetConnectMeRequest";

            /**
             * Sole instance; the private constructor prevents creating more, so COMPANION always
             * refers to this one.
             */
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Tag has six entries against Url's five: UPLOAD_ATTACHMENT is the one tag without a
     * same-named URL in this class.
     */
    public interface Tag {
        String GET_NOTIFICATIONS = "GET_NOTIFICATIONS";
        String GET_NOTIFICATIONS_DETAIL = "GET_NOTIFICATIONS_DETAIL";
        String UPDATE_NOTIFICATIONS_DETAIL = "UPDATE_NOTIFICATIONS_DETAIL";
        String POST_MESSAGE_REPLY = "POST_MESSAGE_REPLY";
        String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";
        /**
         * Named SET_CONNECTME_REQUEST_TAG rather than after Url.SET_CONNECT_ME_REQUEST, so a
         * search by the URL's name will not find it.
         */
        String SET_CONNECTME_REQUEST_TAG = "SET_CONNECTME_REQUEST_TAG";

        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String GET_NOTIFICATIONS = "GET_NOTIFICATIONS";
            public static final String GET_NOTIFICATIONS_DETAIL = "GET_NOTIFICATIONS_DETAIL";
            public static final String UPDATE_NOTIFICATIONS_DETAIL = "UPDATE_NOTIFICATIONS_DETAIL";
            public static final String POST_MESSAGE_REPLY = "POST_MESSAGE_REPLY";

            public static final String UPLOAD_ATTACHMENT = "UPLOAD_ATTACHMENT";
            public static final String SET_CONNECTME_REQUEST_TAG = "SET_CONNECTME_REQUEST_TAG";
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }
}
