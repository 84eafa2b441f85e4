/*
 * Holds the relative API paths for account operations, each paired with a TAG string whose value
 * is the same as the constant's name. Several paths carry a {0} slot that callers must fill before
 * sending the request. All members are static, so the private constructor and INSTANCE exist only
 * as a singleton handle with no state. Each value is a compile-time constant, which Java copies
 * into calling classes, so changing one means recompiling those callers.
 */
package com.pelnelio.scm.module.common.network;

public final class AccountNetworkAPIConstants {

    public static final AccountNetworkAPIConstants INSTANCE = new AccountNetworkAPIConstants();

    private AccountNetworkAPIConstants() {
    }

    public static final String LINK_ACCOUNT_TAG = "LINK_ACCOUNT_TAG";

    /**
     * This is a relative path with no host or scheme, so a base address has to be joined to it
     * before it can be called.
     */
    public static final String LINK_ACCOUNT_URL = "api/1/Accounts/linkAccount";

    public static final String SET_DEFAULT_TAG = "SET_DEFAULT_TAG";

    /**
     * The {0} placeholder is in MessageFormat style; for example, substituting 42 gives
     * api/1/Accounts/42/setDefault.
     */
    public static final String SET_DEFAULT_URL = "api/1/Accounts/{0}/setDefault";

    public static final String SET_MAILING_ADDRESS_TAG = "SET_MAILING_ADDRESS_TAG";

    public static final String SET_MAILING_ADDRESS_URL = "api/1/Accounts/{0}/setMailingAddress";

    public static final String SET_PAPERLESS_TAG = "SET_PAPERLESS_TAG";

    public static final String SET_PAPERLESS_URL = "api/1/Accounts/{0}/setPaperless";

    public static final String GET_ACCOUNT_BY_ID_TAG = "GET_ACCOUNT_BY_ID_TAG";

    /**
     * Unlike the neighbouring paths, this one has no {0} slot, so nothing is substituted into the
     * path itself.
     */
    public static final String GET_ACCOUNT_BY_ID_URL = "api/1/Accounts";

    public static final String SERVICE_ADDRESSES_BY_USER_ID_TAG = "SERVICE_ADDRESSES_BY_USER_ID_TAG";

    /**
     * The {0} slot sits at the end of the path rather than before an action segment.
     */
    public static final String SERVICE_ADDRESSES_BY_USER_ID_URL = "api/1/Accounts/ServiceAddressesByUserId/{0}";

    public static final String DELETE_ACCOUNT_TAG = "DELETE_ACCOUNT_TAG";

    public static final String DELETE_ACCOUNT_URL = "api/1/Accounts/deleteAccount";
}
