/*
 * Holds the endpoint strings and response tags for guest user requests as compile-time constants.
 * Url and Tag each expose every value twice: once as interface fields and again as public static
 * fields of a nested Companion, reached through the COMPANION field. The two copies are literal
 * duplicates, so a change to one value must be repeated in the other, or callers using different
 * access paths will see different strings.
 */
package com.pelnelio.scm.module.guest_user.network;

public final class GuestUserAPIConstant {

    public interface Url {
        /**
         * These first two are relative paths, unlike the four absolute addresses below, so they
         * only form a full request address once joined to a base.
         */
        String GET_GUEST_ROLES                  = "api/1/users/getGuestRoles";
        String UPDATE_GUEST_USER                = "api/1/users/updateGuestUser";

        String GET_GUEST_USERS                  = "https://myaccount.utility.example/API/Account/GetInviteUserData";
        String REVOKE_GUEST_USER                = "https://myaccount.utility.example/API/Account/RevokeGuestUserAccess";
        String INVITE_GUEST_USER                = "https://myaccount.utility.example/API/Account/AddUpdateGuestAccessRequestUser";
        String RESEND_INVITATION                = "https://myaccount.utility.example/API/Account/ResendGuestUserEmail";


        Companion COMPANION = Companion.INSTANCE;

        final class Companion {
            public static final String GET_GUEST_ROLES  = "api/1/users/getGuestRoles";
            public static final String UPDATE_GUEST_USER  = "api/1/users/updateGuestUser";

            public static final String GET_GUEST_USERS  = "https://myaccount.utility.example/API/Account/GetInviteUserData";
            public static final String REVOKE_GUEST_USER  = "https://myaccount.utility.example/API/Account/RevokeGuestUserAccess";
            public static final String INVITE_GUEST_USER  = "https://myaccount.utility.example/API/Account/AddUpdateGuestAccessRequestUser";
            public static final String RESEND_INVITATION  = "https://myaccount.utility.example/API/Account/ResendGuestUserEmail";


            /**
             * Only instance, built when the class initializes; the private constructor below
             * prevents any other, so COMPANION always refers to this one.
             */
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    public interface Tag {
        String GET_GUEST_ROLES = "GET_GUEST_ROLES";
        /**
         * Tag values do not always equal their constant names: this one and GET_GUEST_USERS end in
         * _TAG, so any string comparison must use the value.
         */
        String UPDATE_GUEST_USER = "UPDATE_GUEST_USER_TAG";

        String GET_GUEST_USERS = "GET_GUEST_USERS_TAG";
        String REVOKE_GUEST_USER = "REVOKE_GUEST_USER";
        String INVITE_GUEST_USER = "INVITE_GUEST_USER";
        String RESEND_INVITATION = "RESEND_INVITATION";


        Companion COMPANION = Companion.INSTANCE;

        final class Companion {

            public static final String GET_GUEST_ROLES = "GET_GUEST_ROLES";
            public static final String UPDATE_GUEST_USER = "UPDATE_GUEST_USER_TAG";

            public static final String GET_GUEST_USERS = "GET_GUEST_USERS_TAG";
            public static final String REVOKE_GUEST_USER = "REVOKE_GUEST_USER";
            public static final String INVITE_GUEST_USER = "INVITE_GUEST_USER";
            public static final String RESEND_INVITATION = "RESEND_INVITATION";

            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }
}
