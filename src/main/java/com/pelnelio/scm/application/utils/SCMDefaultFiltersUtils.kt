/*
 * Keeps fixed validation limits, allowed character sets and '#'-placeholder format masks for user
 * IDs, passwords, emails, phones, SSNs, zip codes, bank and account numbers, and cards in one
 * singleton. Nothing here changes after load, so call order does not matter; some const values are
 * also exposed through getters that return them unchanged.
 */
package com.pelnelio.scm.application.utils

import com.pelnelio.scm.application.validator.card_validator.CardCompany

object SCMDefaultFiltersUtils {

    val defaultUsernameMinLength: Int = 4
    val defaultUsernameMaxLength: Int = 40
    val defaultPasswordMinLength: Int = 6
    val defaultPasswordMaxLength: Int = 15
    val allowedSpecialCharactersInUserID: String = "@_-."
    /**
     * Displayable strings list the same characters as the raw sets for messages, so edit both
     * together.
     */
    val allowedSpecialCharactersInUserIDAsDisplayable: String = "@_- and ."
    /**
     * The backslash escapes '$' so it is not read as a string template.
     */
    val allowedSpecialCharactersInPassword: String = "@#\$%&*!_-&+"
    val allowedSpecialCharactersInPasswordAsDisplayable: String = "@#\$%&*!_-& and +"
    val minimumEmailIdLength: Int = 5
    const val maximumEmailIdLength: Int = 256

    val defaultPhoneMinLength: Int = 10
    const val defaultPhoneMaxLength: Int = 10
    /**
     * Ten '#' placeholders match defaultPhoneMaxLength of 10.
     */
    const val defaultPhoneFormatter: String = "(###) ###-####"
    val defaultSSNNumberMinLength: Int = 9
    val defaultSSNNumberMaxLength: Int = 10
    /**
     * Ten '#' placeholders match defaultSSNNumberMaxLength of 10.
     */
    val defaultSSNNumberFormatter: String = "##-########"
    const val defaultZipMaxLength: Int = 10
    const val defaultAccountNumberMinLength: Int = 8
    const val defaultAccountNumberMaxLength: Int = 12
    /**
     * Twelve '#' placeholders equal defaultAccountNumberMaxLength.
     */
    const val defaultAccountNumberFormatter: String = "############"

    val defaultBankMinLength: Int = 1
    val defaultBankMaxLength: Int = 50
    val defaultSecurityAnsMinLength: Int = 2
    val defaultSecurityAnsMaxLength: Int = 25
    val defaultBankAccountMinLength: Int = 8
    val defaultBankAccountMaxLength: Int = 16

    val emailAllowedCharacters: String = "_@.+"
    val emailDisallowedCharacters: String = ""
    const val maxLengthOfCommetProblmSignin = 500


fun setMinMailingCityLength():Int = 1
fun setMaxMailingCityLength():Int = 50


    const val defaultUserNameMinlength: Int = 4
    const val defaultUserNameMxnlength: Int = 40

    /**
     * AMEX gives 4+6+5 = 15 placeholders, DINERS 4+6+4 = 14, and null or any other company falls
     * to 16 in groups of four.
     */
    fun getCardFormatter(company: CardCompany? = null) = when (company) {
        CardCompany.AMEX -> "#### ###### #####"
        CardCompany.DINERS -> "#### ###### ####"
        else -> "#### #### #### ####"
    }

    // Callers read these also through getters.
    fun getDefaultAccountNumberFormatter() = defaultAccountNumberFormatter
    fun getDefaultAccountNumberMaxLength() = defaultAccountNumberMaxLength
    fun getDefaultAccountNumberMinLength() = defaultAccountNumberMinLength
    fun getDefaultPhoneFormatter() = defaultPhoneFormatter
    fun getDefaultPhoneMaxLength() = defaultPhoneMaxLength
    fun getDefaultUserNameMinlength() = defaultUserNameMinlength
    fun getDefaultUserNameMxnlength() = defaultUserNameMxnlength
    fun getDefaultZipMaxLength() = defaultZipMaxLength
    fun getMaxLengthOfCommetProblmSignin() = maxLengthOfCommetProblmSignin
    fun getMaximumEmailIdLength() = maximumEmailIdLength
}
