/*
 * Factory that returns a new CryptographyManagerImpl on every call, so instances are never shared.
 */
package com.pelnelio.scm.application.biometric;

public final class CryptographyManagerKt {

    public static final CryptographyManager cryptographyManager() {
        return new CryptographyManagerImpl();
    }
}
