/*
 * Checks a password against character-class rules and the length bounds from Utility. Each
 * companion check compiles its pattern on every call and uses matches(). The leading and trailing
 * .* let the required character sit anywhere in a one-line password. validate requires a digit, a
 * lowercase letter, an uppercase letter, a special character and a valid length all together.
 */
package com.pelnelio.scm.application.validator

import com.pelnelio.scm.application.utils.Utility

import java.util.regex.Pattern

/**
 * validate strong passwords
 */
class PasswordValidator {

    companion object {
        /**
         * isNoSpaceAllowing returns true for a string such as "ab c", which contains a space.
         */
        const val NO_SPACE_ALLOWED = ".*[\\s]+.*"

        private const val NUMBER_PATTERN = ".*[0-9]+.*"
        private const val LETTER_PATTERN = ".*[a-z]+.*"
        private const val UPPER_CASE_PATTERN = ".*[A-Z]+.*"
        /**
         * The trailing - inside the brackets is literal, so the set is @ # $ % * ! _ and -.
         */
        private const val SPECIAL_CHARACTER_PATTERN = ".*[@#\$%*!_-]+.*"

        @JvmStatic
        fun isAtLeastOneNumber(password: String?): Boolean {
            return Pattern.compile(NUMBER_PATTERN).matcher(password).matches()
        }

        @JvmStatic
        fun isAtLeastOneLetter(password: String?): Boolean {
            return Pattern.compile(LETTER_PATTERN).matcher(password).matches()
        }

        @JvmStatic
        fun isAtLeastOneUpperCase(password: String?): Boolean {
            return Pattern.compile(UPPER_CASE_PATTERN).matcher(password).matches()
        }

        /**
         *
         * @param password value - which need to verify
         * @return true if contains @#$%*!_-
         */
        @JvmStatic
        fun isAtLeastOneSpecialCharacter(password: String?): Boolean {
            return Pattern.compile(SPECIAL_CHARACTER_PATTERN).matcher(password).matches()
        }

        fun isNoSpaceAllowing(password: String?): Boolean {
            return Pattern.compile(NO_SPACE_ALLOWED).matcher(password).matches()
        }

        @JvmStatic
        fun isPasswordLengthVerified(password: String?): Boolean {
            // True only for a non-null string whose length lies within the Utility bounds,
            // inclusive. With bounds 8 and 16, lengths 8 and 16 pass and length 7 fails.
            return !(password == null || password.isEmpty() || password.length < Utility.defaultPasswordMinLength || password.length > Utility.defaultPasswordMaxLength)
        }
    }

    /**
     * @param password password String for validate
     * @return true if password success all pattern.
     */
    fun validate(password: String?): Boolean =
        (isAtLeastOneNumber(password) && isAtLeastOneLetter(password) &&
                isAtLeastOneUpperCase(password) && isAtLeastOneSpecialCharacter(password) &&
                isPasswordLengthVerified(password))


    /**
     * This allowed set also contains & and ., which isAtLeastOneSpecialCharacter does not count.
     */
    fun isUnknownSpecialCharExists(password: String): Boolean {
        val allowedSplCharacters = charArrayOf('*', '$', '#', '%', '@', '&', '_', '!', '-', '.')
        val arrayString: CharArray = password.toCharArray()
        var anyUnknownFound = false
        for (i in arrayString.indices) {
            var isSplChar = false
            for (j in allowedSplCharacters.indices) {
                if (arrayString[i] == allowedSplCharacters[j]) {
                    isSplChar = true
                    break
                }
            }
            if (!isSplChar) {
                // isLetterOrDigit accepts Unicode letters, so "é" is not flagged while a space is.
                // An empty password returns false.
                if (!Character.isLetterOrDigit(arrayString[i])) {
                    anyUnknownFound = true
                    break
                }
            }
        }
        return anyUnknownFound
    }
}
