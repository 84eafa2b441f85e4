/*
 * Holds multi-factor settings as static constants: channel codes 1 and 2, two time limits kept as
 * long values, and attempt counts of 3. INSTANCE is the sole object.
 */
package com.pelnelio.scm.module.common.constants;

public final class MFAConfig {
    public static final MFAConfig INSTANCE = new MFAConfig();
    public static final int PHONE = 1;
    public static final int EMAIL = 2;

    public static final long OTP_TIME_LIMIT_PHONE = 60000L;
    public static final long OTP_TIME_LIMIT_EMAIL = 300000L;
    public static final int MAX_FAILED_ATTEMPTS = 3;
    public static final int MAX_RESEND_ATTEMPTS = 3;

    private MFAConfig() {
    }
}
