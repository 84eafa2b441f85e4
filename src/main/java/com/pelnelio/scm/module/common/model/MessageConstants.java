/*
 * Holds fixed English UI strings as constants. Most are initialized inline, which makes them
 * compile-time constants that Java inlines into every class reading them, so an edited text
 * reaches those classes only after they are recompiled. HELP_SUPPORT and LEGAL are instead
 * assigned in a static block, so they are read from this class at run time. The private
 * HELP_SUPPORT is reachable from outside only through getHELP_SUPPORT on INSTANCE.
 */
package com.pelnelio.scm.module.common.model;

public final class MessageConstants {
    public static final String SELECT_ALL = "Select All";
    public static final String DESELECT_ALL = "Deselect All";

    public static final String EMPTY_LOGIN_CREDENTIALS = "Please enter login credential.";
    public static final String ERROR_INVALID_ANSWER = "Please enter a valid security answer.";
    public static final String NO_MESSAGES_ERROR = "Please select message(s).";
    public static final String REGISTRATION_NO_VIDEO_URL_PLAYBACK = "No Video URL to Playback..";
    public static final String REGISTRATION_NO_BILL_SAMPLE_AVAILABLE = "No Bill Sample Available.";

    public static final String REGISTRATION_CHOOSE_OPTION_TITLE = "User Registration";

    public static final String REGISTRATION_TOOLBAR_STEP_1 = "Lookup Account";
    public static final String REGISTRATION_TOOLBAR_STEP_2 = "Create Online Account";

    public static final String REGISTRATION_STEPPER_STEP_1 = "Enter your information";
    public static final String REGISTRATION_STEPPER_STEP_2 = "Now, let\u2019s set up your profile.";
    public static final String REGISTRATION_RESIDENTIAL = "Residential";
    public static final String REGISTRATION_COMMERCIAL = "Commercial";
    public static final String REGISTRATION_BUSINESS = "Business";
    public static final String REGISTRATION_ONE_LAST_THING = "One last thing\u2026";
    public static final String REGISTRATION_ACTIVATION_LINK_SENT_TO = "Your activation email will be sent to:";

    public static final String REGISTRATION_WHAT_TYPE_OF_ACCOUNT = "What type of account do you want to register?";
    public static final String REGISTRATION_CUSTOMER_TYPE = "Customer Type";
    public static final String CONTACT_US = "Contact Us";
    /**
     * This is declared without a value and assigned in the static block below. Static
     * initialization runs in text order, so HELP_SUPPORT and LEGAL are both set before INSTANCE is
     * created.
     */
    private static final String HELP_SUPPORT;
    public static final String LEGAL;

    static {
        HELP_SUPPORT = "Help & Support";
        LEGAL = "Legal";
    }
    public static final String FORGOT_USERNAME_PASSWORD = "Forgot Email Address or Password";
    public static final String PROBLEM_SIGN_IN = "Problems Signing In? Contact Us";
    public static final String USERNAME = "Email Address";
    public static final String PASSWORD_QUESTION_MARK = "Password";
    public static final String DONT_HAVE_ACCOUNT = "Don\u2019t have an account? Register";
    public static final String REGISTER = "Register";


    public static final MessageConstants INSTANCE = new MessageConstants();

    private MessageConstants() {
    }

    /**
     * This getter is the only route to the private HELP_SUPPORT from other classes; getLEGAL
     * returns the same value as the public LEGAL field.
     */
    public final String getHELP_SUPPORT() {
        return HELP_SUPPORT;
    }

    public final String getLEGAL() {
        return LEGAL;
    }
}
