/*
 * Holds the request tag strings, endpoint addresses and numeric field codes for the profile module
 * in one class that cannot be built from outside. Most endpoints are absolute URLs on one host,
 * but two are relative paths, and one of those carries a {userId} token that Placeholder also
 * defines. The int codes 1 to 4 are labelled for primary or secondary phone and email, and 0 is
 * labelled for modifying all of them.
 */
package com.pelnelio.scm.module.my_profile.network;

public final class MyProfileAPIConstant {

    /**
     * Private, so INSTANCE is the only object ever built; every member is static and needs no
     * instance.
     */
    private MyProfileAPIConstant() {
    }

    public static final String GET_MAIL_COUNT_TAG = "GET_MAIL_COUNT_TAG";

    public static final String GET_MAIL_COUNT_URL = "https://myaccount.utility.example/API/Notification/GetNotificationCount";

    public static final String USERNAME_AVAILABLE_TAG = "USERNAME_AVAILABLE_TAG";

    /**
     * A relative path with no scheme or host, unlike most addresses here, so it cannot be
     * requested without a base address.
     */
    public static final String USERNAME_AVAILABLE_URL = "api/1/users/usernameAvailable";

    public static final String SET_NAME_TAG = "SET_NAME_TAG";

    /**
     * The {userId} segment is the same text as Placeholder.USER_ID, so replacing that constant
     * with an id such as 42 gives api/1/users/42/setFirstLastName.
     */
    public static final String SET_NAME_URL = "api/1/users/{userId}/setFirstLastName";

    public static final String SET_USERNAME_TAG = "SET_USERNAME_TAG";

    public static final String SET_USERNAME_URL = "https://myaccount.utility.example/API/UserLogin/UpdateUserIdNet";

    public static final String SET_BEHAVIOUR_TAG = "SET_BEHAVIOUR_TAG";

    public static final String BEHAVIOUR_URL = "https://myaccount.utility.example/coreAPI/api/AuditInformation/SetAuditInformation";

    public static final String UPDATE_PRIMARY_EMAIL_TAG = "UPDATE_PRIMARY_EMAIL_TAG";

    public static final String UPDATE_PRIMARY_EMAIL_URL = "https://myaccount.utility.example/API/Account/UpdatePrimaryEmail";

    public static final String GET_RATING_TAG = "GET_RATING_TAG";

    public static final String GET_RATING_URL = "https://myaccount.utility.example/API/User/GetLastRating";

    public static final String SET_RATING_TAG = "SET_RATING_TAG";

    public static final String SET_RATING_URL = "https://myaccount.utility.example/API/User/SetAppRating";

    public static final String SET_PASSWORD_TAG = "SET_PASSWORD_TAG";

    public static final String SET_PASSWORD_URL = "https://myaccount.utility.example/API/UserLogin/ChangeUsersPassword";

    public static final String UPDATE_SECURITY_QUESTION_TAG = "UPDATE_SECURITY_QUESTION_TAG";

    public static final String ADD_NEW_ACCOUNT_TAG = "ADD_NEW_ACCOUNT_URL";

    public static final String ADD_NEW_ACCOUNT_URL = "https://myaccount.utility.example/API/Account/AddUserAccount";

    public static final String GET_USER_DETAIL_BY_ID_TAG = "GET_USER_DETAIL_BY_ID_TAG";

    public static final String GET_USER_DETAIL_BY_ID_URL = "https://myaccount.utility.example/API/Account/GetMyAccountProfile";

    public static final String SET_PHONE_EMAIL_TAG = "SET_PHONE_EMAIL_TAG";

    public static final String SET_PHONE_EMAIL_URL = "https://myaccount.utility.example/API/Account/SetMyAccountProfile";

    /**
     * The field codes 1 to 4 are distinct and MODIFY_ALL is 0, so a check against zero separates
     * the whole-profile case from the single-field cases.
     */
    public static final int PRIMARY_PHONE = 1;

    public static final int SECONDARY_PHONE = 2;

    public static final int PRIMARY_EMAIL = 3;

    public static final int SECONDARY_EMAIL = 4;

    public static final int MODIFY_ALL = 0;

    public static final MyProfileAPIConstant INSTANCE = new MyProfileAPIConstant();

    /**
     * Holds tokens that appear inside URL templates; Companion repeats USER_ID as a class
     * constant, reachable through COMPANION.
     */
    public interface Placeholder {
        String USER_ID = "{userId}";

        static Companion COMPANION = Companion.INSTANCE;

        public static final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String USER_ID = "{userId}";
        }
    }
}
