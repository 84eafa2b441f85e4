package com.pelnelio.scm.application.base_network.models;

/**
 * Error codes for network results. NO_ERROR is 0 and every failure kind has its own code from 101
 * to 107, so callers compare against these constants.
 */
public final class ErrorCodeKt {
    private static final String SOMETHING_WENT_WRONG = "";

    /**
     * Value of ErrorCode if not error occured
     */
    public static final int NO_ERROR = 0;

    /**
     * Value of ErrorCode if no internet connection is available
     */
    public static final int NO_INTERNET_ERROR = 101;

    /**
     * Value of ErrorCode if network error occurred while calling API
     */
    public static final int NETWORK_ERROR = 102;

    /**
     * Value of ErrorCode if occurred while parsing data inside models classes
     */
    public static final int PARSING_ERROR = 103;

    /**
     * Value of ErrorCode if Certificate SSL issue occurred while calling API
     */
    public static final int CERTIFICATE_EXPIRED_ERROR = 104;

    /**
     * Value of ErrorCode if SCMUnknown exception occurred while executing a request
     */
    public static final int UNKNOWN_ERROR = 105;

    /**
     * Value of ErrorCode if received unsuccessful http response from server
     */
    public static final int SERVER_ERROR = 106;

    /**
     * Value of ErrorCode if timeout error occurred in any network call
     */
    public static final int TIMEOUT_ERROR = 107;


    /**
     * Fallback text for failures that have no more specific message.
     */
    public static final String getSOMETHING_WENT_WRONG() {
        return SOMETHING_WENT_WRONG;
    }
    /**
     * Shown to the user when no connection is available.
     */
    public static final String  NO_NETWORK_ERROR_MESSAGE = "Please check your network connection.";
}
