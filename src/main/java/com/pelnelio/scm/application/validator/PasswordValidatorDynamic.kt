package com.pelnelio.scm.application.validator

import com.pelnelio.scm.application.utils.Utility

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * validate strong passwords
 */
class PasswordValidatorDynamic(
    private var minmax: Boolean = true,
    private var character: Boolean = true,
    private var number: Boolean = true,
    private var specialChar: Boolean = true,
    private var upperCase: Boolean = true

) {

    private val pattern: Pattern
    private var matcher: Matcher? = null

    init {
        val strPattern = StringBuffer()
        strPattern.append("")
        if (number) {
            strPattern.append("(?=.*\\d)")
        }
        if (character) {
            strPattern.append("(?=.*[a-z])")

        }
        if (upperCase) {
            strPattern.append("(?=.*[A-Z])")

        }
        if (specialChar) {
            strPattern.append("(?=.*[.-{}#?!*\$\\_%@^])")
        }
        if (minmax) {
            strPattern.append(
                String.format(
                    Locale.getDefault(), ".{%d,%d}",
                    Utility.defaultPasswordMinLength, Utility.defaultPasswordMaxLength
                )
            )
        }
        strPattern.append("(?!.*\\s)")
        pattern = Pattern.compile(strPattern.toString())
    }

    /**
     * @param password password String for validate
     * @return true if password success all pattern.
     */
    fun validate(password: String?): Boolean {
        // A disabled rule counts as passed. With every flag false, any password without whitespace,
        // including null, validates.
        val isNumberValid = if (number) PasswordValidator.isAtLeastOneNumber(password) else true
        val isCharacterValid =
            if (character) PasswordValidator.isAtLeastOneLetter(password) else true
        val isUpperCase =
            if (upperCase) PasswordValidator.isAtLeastOneUpperCase(password) else true
        val isCharacterSpecial =
            if (specialChar) PasswordValidator.isAtLeastOneSpecialCharacter(password) else true
        // Holds the length check, which minmax enables, and rejects any whitespace.
        val isNoSpaceAllowed = (if (minmax) PasswordValidator.isPasswordLengthVerified(password) else true) &&
                password?.any { it.isWhitespace() } != true
        return (isNumberValid && isCharacterValid &&
                isUpperCase && isCharacterSpecial &&
                isNoSpaceAllowed)
    }

    /**
     * Delegates to PasswordValidator's check of the same name, so true means a character outside
     * letters, digits and the allowed special characters is present.
     */
    fun isUnknownSpecialCharExists(password: String?): Boolean {
        return PasswordValidator().isUnknownSpecialCharExists(password ?: "")
    }
}
