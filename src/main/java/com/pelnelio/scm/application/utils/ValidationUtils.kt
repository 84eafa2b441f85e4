/*
 * Supplies regex checks for email, password strength and phone length, along with factories that
 * build ordered BaseRule lists for common form fields. The lists combine library rules with
 * lengths and formatters from SCMDefaultFiltersUtils, and the mobile list adds an inline rule on
 * the first three digits. Each regex is compiled anew on every call.
 */
package com.pelnelio.scm.application.utils

import com.pelnelio.scm.R
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotAllZeroRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.common.RangeRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import java.util.regex.Pattern

object ValidationUtils {
    private val EMAIL_REGEX = "^([a-z0-9_\\.\\+-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$"
    private val UPPER_CASE_PATTERN = ".*[A-Z]+.*"
    private val LOWER_CASE_PATTERN = ".*[a-z]+.*"
    private val SPECIAL_CHARACTER_PATTERN = ".*[~!@#$%^&*\\-+=_]+.*"
    private val NUMBER_PATTERN = ".*[0-9]+.*"
    /**
     * This needs at least one digit, one lowercase letter, one uppercase letter and one special
     * from the set above, with no whitespace and a length of 6 to 100.
     */
    const val PASSWORD_MIN_LENGTH: Int = 6
    const val PASSWORD_MAX_LENGTH: Int = 100
    /**
     * Each lookahead checks one class across the whole input and (?=\S+$) rejects whitespace;
     * since matches() must cover the whole input, 101 characters fail.
     */
    private val PASSWORD_REGEX = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[~!@#$%^&*\\-+=_])(?=\\S+\$).{$PASSWORD_MIN_LENGTH,$PASSWORD_MAX_LENGTH})"

    fun isValidEmail(email: String): Boolean {
        return Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE).matcher(email).matches()
    }

    fun isValidPassword(password: String): Boolean {
        return Pattern.compile(PASSWORD_REGEX).matcher(password).matches()
    }

    /**
     * The surrounding .* let matches() cover the whole string; since . doesn't match line breaks,
     * input containing a newline fails.
     */
    fun isAtLeastOneUpperCase(string: String): Boolean {
        return Pattern.compile(UPPER_CASE_PATTERN).matcher(string).matches()
    }

    fun isAtLeastOneLowerCase(string: String): Boolean {
        return Pattern.compile(LOWER_CASE_PATTERN).matcher(string).matches()
    }

    fun isAtLeastOneSpecialCharacter(string: String): Boolean {
        return Pattern.compile(SPECIAL_CHARACTER_PATTERN).matcher(string).matches()
    }

    fun isAtLeastOneNumber(string: String): Boolean {
        return Pattern.compile(NUMBER_PATTERN).matcher(string).matches()
    }

    fun isPasswordLengthValid(password: String): Boolean {
        // Adding one to the until bound makes the range inclusive: 6 and 100 characters pass, 5
        // and 101 fail.
        return password.length in PASSWORD_MIN_LENGTH until PASSWORD_MAX_LENGTH + 1
    }


    /**
     * Rules run in list order, presence first and masked length second; compulsoryField reaches
     * only NotEmptyRule.
     */
    fun getCommonAccountNumberValidationRules(compulsoryField: Boolean = true): ArrayList<BaseRule> {
        return arrayListOf(
            NotEmptyRule("Please enter account number.", compulsoryField),
            LengthWithMaskingRule(
                SCMDefaultFiltersUtils.defaultAccountNumberMinLength,
                SCMDefaultFiltersUtils.defaultAccountNumberMaxLength,
                "Please enter valid account number",
                SCMDefaultFiltersUtils.defaultAccountNumberFormatter
            )
        )
    }

    fun getCommonPaymentAmountValidationRules(
        minPaymentAmount: Double,
        maxPaymentAmount: Double
    ): ArrayList<BaseRule> {
        // Both bounds appear in the range message as formatted by CurrencyUtils, and NotEmptyRule
        // keeps its default compulsory setting.
        return arrayListOf(
            NotEmptyRule("Please enter payment amount"),
            RangeRule(
                minPaymentAmount,
                maxPaymentAmount,
                false,
                "Payment amount must be in between ${CurrencyUtils.formatCurrency(minPaymentAmount)} to ${
                    CurrencyUtils.formatCurrency(
                        maxPaymentAmount
                    )
                }"
            )
        )
    }

    fun getCommonMobileValidationRules(compulsoryField: Boolean = true): ArrayList<BaseRule> {
        // compulsoryField reaches the first three rules but not the inline prefix rule.
        return arrayListOf(
            NotEmptyRule("Please enter mobile number", compulsoryField),
            NotAllZeroRule("Please enter a valid mobile number", compulsoryField),
            LengthWithMaskingRule(
                SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                SCMDefaultFiltersUtils.defaultPhoneMaxLength,
                "Please enter valid mobile number",
                SCMDefaultFiltersUtils.defaultPhoneFormatter,
                isMandatory = compulsoryField
            ),
            object : BaseRule("Please enter a valid mobile number") {
                override fun validate(s: String?): Boolean {
                    if (s.isNonEmptyString()) {
                        // The input is unmasked with the phone formatter, and a number is rejected
                        // when its first three digits parse to 100 or less, e.g. "0991234567"
                        // gives 99 and fails while "2015550123" gives 201 and passes; input
                        // shorter than three characters skips the check.
                        val str =
                            Utility.unMaskText(clean(s), Utility.defaultPhoneFormatter)
                        if (str.length >= 3) {
                            val prefix = str.substring(0, 3)
                            if (prefix.parseInt() <= 100) {
                                return false
                            }
                        }
                    }
                    return true
                }
            }
        )
    }

    fun getCommonEmailValidationRules(compulsoryField: Boolean = true): ArrayList<BaseRule> {
        // Both messages come from Utility.getErrorText, one looked up by key string and one by
        // string resource.
        return arrayListOf(
            NotEmptyRule(Utility.getErrorText("ML_LOGIN_Lbl_UserID"), compulsoryField),
            EmailRule(Utility.getErrorText(R.string.MyAccount_Profile_AlternateEmailId), compulsoryField)
        )
    }

    fun getCommonUserIdValidationRules(compulsoryField: Boolean = true): ArrayList<BaseRule> {
        // compulsoryField applies to both the presence rule and the length rule.
        return arrayListOf(
            NotEmptyRule(Utility.getLabelText(R.string.ML_CustomerRegistration_Msg_UserId), compulsoryField),
            LengthRule(
                SCMDefaultFiltersUtils.defaultUsernameMinLength,
                SCMDefaultFiltersUtils.defaultUsernameMaxLength,
                "Please enter a valid username: Minimum ${Utility.defaultUsernameMinLength} characters and No Space is allowed.",
                compulsoryField
            )
        )
    }

    fun isValidPhone(phoneNumber: String): Boolean {
        // Checks length only, counting every character, so "123-456-78" passes even though it has
        // dashes.
        return phoneNumber.length == 10
    }

}
