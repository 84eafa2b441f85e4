/*
 * Collects the multi-factor endpoints and their request tags as string constants. Url holds four
 * full endpoint addresses and Tag holds four names, each tag equal to the final path segment of
 * the matching address; for example, Tag.VerifyUserTwoFactorAuthenticationTokenAsync is the last
 * segment of Url.VerifyUserTwoFactorAuthenticationTokenAsync. Each interface keeps a second copy
 * of its values in a nested Companion class, reachable through the interface's Companion field, so
 * Url.X and Url.Companion.X read the same text. The copies are separate literals, so any change
 * has to be made in both places.
 */
package com.pelnelio.scm.module.common.constants;

public final class MFAAPIConstants {
    public interface Url {
        /**
         * Interface fields are implicitly public static final, so this field exposes the single
         * Companion object to callers. Because the field and the nested class share a name, Java
         * resolves Url.Companion in an expression to the field.
         */
        Companion Companion = com.pelnelio.scm.module.common.constants.MFAAPIConstants.Url.Companion.INSTANCE;
        String GetUserTwoFactorAuthentication =
                "https://myaccount.portal.example/API/TwoFactorAuthentication/GetUserTwoFactorAuthentication";
        String CreateUserTwoFactorAuthenticationToken =
                "https://myaccount.portal.example/API/TwoFactorAuthentication/CreateUserTwoFactorAuthenticationToken";
        String ResentUserTwoFactorAuthenticationToken =
                "https://myaccount.portal.example/API/TwoFactorAuthentication/ResentUserTwoFactorAuthenticationToken";
        String VerifyUserTwoFactorAuthenticationTokenAsync =
                "https://myaccount.portal.example/API/TwoFactorAuthentication/VerifyUserTwoFactorAuthenticationTokenAsync";

        /**
         * The private constructor leaves INSTANCE as the only object; its constants are static, so
         * reading them through the instance or through the class gives the same values.
         */
        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GetUserTwoFactorAuthentication =
                    "https://myaccount.portal.example/API/TwoFactorAuthentication/GetUserTwoFactorAuthentication";
            public static final String CreateUserTwoFactorAuthenticationToken =
                    "https://myaccount.portal.example/API/TwoFactorAuthentication/CreateUserTwoFactorAuthenticationToken";
            public static final String ResentUserTwoFactorAuthenticationToken =
                    "https://myaccount.portal.example/API/TwoFactorAuthentication/ResentUserTwoFactorAuthenticationToken";
            public static final String VerifyUserTwoFactorAuthenticationTokenAsync =
                    "https://myaccount.portal.example/API/TwoFactorAuthentication/VerifyUserTwoFactorAuthenticationTokenAsync";

        }
    }

    public interface Tag {
        Companion Companion = com.pelnelio.scm.module.common.constants.MFAAPIConstants.Tag.Companion.INSTANCE;
        String GetUserTwoFactorAuthentication = "GetUserTwoFactorAuthentication";
        String CreateUserTwoFactorAuthenticationToken =
                "CreateUserTwoFactorAuthenticationToken";
        String ResentUserTwoFactorAuthenticationToken =
                "ResentUserTwoFactorAuthenticationToken";
        String VerifyUserTwoFactorAuthenticationTokenAsync =
                "VerifyUserTwoFactorAuthenticationTokenAsync";

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }

            public static final String GetUserTwoFactorAuthentication =
                    "GetUserTwoFactorAuthentication";
            public static final String CreateUserTwoFactorAuthenticationToken =
                    "CreateUserTwoFactorAuthenticationToken";
            public static final String ResentUserTwoFactorAuthenticationToken =
                    "ResentUserTwoFactorAuthenticationToken";
            public static final String VerifyUserTwoFactorAuthenticationTokenAsync =
                    "VerifyUserTwoFactorAuthenticationTokenAsync";

        }
    }
}
