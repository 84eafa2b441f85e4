/*
 * Holds the fixed strings and int codes for account-profile requests: tag strings paired with
 * endpoint URLs, one relative path template, five field selector codes, and the placeholder token
 * that the template carries.
 */
package com.pelnelio.scm.module.accountinfo.network;

public final class MyProfileInfoConstant {

    private MyProfileInfoConstant() {
    }

    public static final String GET_ACCOUNT_SETTING_INFO_TAG = "GET_ACCOUNT_SETTING_INFO";
    public static final String GET_ACCOUNT_SETTING_INFO_URL = "https://myaccount.utility.example/API/Account/GetMyAccountSetting";

    /**
     * The class keeps no state, so this single object made through the private constructor only
     * offers a reference to pass around.
     */
    public static final MyProfileInfoConstant INSTANCE = new MyProfileInfoConstant();

    public static final String LOAD_CUSTOMER_INFO_TAG = "LOAD_CUSTOMER_INFO_TAG";

    /**
     * Unlike the absolute URLs here, this is a relative path that needs a base URL. Its {userId}
     * segment is the same text as Placeholder.USER_ID and stays literal until it is replaced.
     */
    public static final String SET_NAME_URL =  "api/1/users/{userId}/setFirstLastName";

    public static final String LOAD_ADDRESS_PROFILE_URL = "https://myaccount.utility.example/API/Account/SetAddressProfile";
    public static final String LOAD_ADDRESS_PROFILE_TAG = "LOAD_ADDRESS_PROFILE";

    public static final String UPDATE_USER_PROFILE = "https://myaccount.utility.example/API/Account/SetDefaultAccount";
    public static final String UPDATE_BIllING_ADDRESS = "https://myaccount.utility.example/API/Account/SetBillDelivery";
    public static final String UPDATE_USER_PROFILE_TAG = "UPDATE_USER_PROFILE_TAG";
    public static final String UPDATE_BIllING_ADDRESS_TAG = "UPDATE_BIllING_ADDRESS_TAG";

    public static final String SET_PHONE_EMAIL_URL = "https://myaccount.utility.example/API/Account/SetMyAccountProfile";

    public static final String ACCOUNT_LOAD_PROFILE = "https://myaccount.utility.example/API/Account/GetMyAccountProfile";

    public static final String DELETE_ACCOUNT = "https://myaccount.utility.example/API/Account/DeleteAccount";
    public static final String DELETE_ACCOUNT_INFO_TAG = "DELETE_ACCOUNT_INFO_TAG";

    /**
     * The selector codes run from 0 to 4 with no gaps, and 0 selects all fields at once.
     */
    public static final int MODIFY_ALL = 0;
    public static final int PRIMARY_PHONE = 1;
    public static final int SECONDARY_PHONE = 2;
    public static final int PRIMARY_EMAIL = 3;
    public static final int SECONDARY_EMAIL = 4;

    public interface Placeholder {
        /**
         * Interface fields are implicitly public static final. The Companion copy repeats the same
         * text, so either reference yields the same token.
         */
        String USER_ID = "{userId}";

        public final class Companion {
            public static final String USER_ID = "{userId}";

            private Companion() {
            }
        }
    }
}
