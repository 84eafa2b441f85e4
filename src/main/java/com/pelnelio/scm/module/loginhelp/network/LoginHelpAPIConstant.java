/*
 * Flat string constants that pair each login-help request with a tag and an endpoint, plus an
 * eagerly built singleton instance.
 */
package com.pelnelio.scm.module.loginhelp.network;

public final class LoginHelpAPIConstant {

    public static final LoginHelpAPIConstant INSTANCE = new LoginHelpAPIConstant();

    private LoginHelpAPIConstant() {
    }

    public static final String FORGOT_USERNAME_TAG = "FORGOT_USERNAME_TAG";
    public static final String FORGOT_PASSWORD_TAG = "FORGOT_PASSWORD_TAG";
    public static final String PROBLEM_SIGN_IN_TAG = "PROBLEM_SIGN_IN";


    /**
     * Forgot-username and forgot-password share one endpoint, so only their tags tell the two
     * requests apart.
     */
    public static final String FORGOT_USERNAME_URL = "https://myaccount.utility.example/API/UserLogin/GetLoginHelp";
    public static final String FORGOT_PASSWORD_URL = "https://myaccount.utility.example/API/UserLogin/GetLoginHelp";
    public static final String PROBLEM_SIGN_IN_URL = "https://myaccount.utility.example/API/UserLogin/CreateUserNotification";
}
