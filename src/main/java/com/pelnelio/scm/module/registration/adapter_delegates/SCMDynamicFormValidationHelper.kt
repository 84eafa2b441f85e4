/*
 * Builds lists of BaseRule validators for the fields of a dynamic registration form and holds the
 * checks those rules call. getDynamicFormValidationRules picks a builder by the field's type. Each
 * builder reads the field's RegistrationValidation and adds a required rule, length rules and
 * format rules chosen by inputType; without a RegistrationValidation the list is empty. validate
 * defers to RegistrationData.isValid for the four known types. The last two functions parse the
 * field's saved JSON response into typed objects and treat an empty value as an empty object.
 */
package com.pelnelio.scm.module.registration.adapter_delegates

import android.content.Context

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.PasswordValidatorDynamic
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.MaxRule
import com.pelnelio.scm.application.validator.rules.common.MinRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.application.validator.rules.regex.PasswordRule
import com.pelnelio.scm.module.registration.model.PhoneSavedResponse
import com.pelnelio.scm.module.registration.model.RegistrationData
import com.pelnelio.scm.module.registration.model.RegistrationValidation
import com.pelnelio.scm.module.registration.model.SecurityQuestionResponse

import org.json.JSONObject

object SCMDynamicFormValidationHelper {

    /**
     * Adds at most one length rule, and a limit of zero counts as unset. With both limits set it
     * adds a LengthRule carrying the mandatory flag; with only one set it adds MinRule or MaxRule.
     * For example, min 4 and max 0 add MinRule(4) alone, and 0/0 adds nothing.
     */
    private fun addCommonInputValidations(
        validation: RegistrationValidation,
        rules: ArrayList<BaseRule>
    ) {
        val errMsg = validation.invaliderrormessage
        when {
            validation.maxlength != 0 && validation.minlength != 0 ->
                rules.add(
                    LengthRule(
                        validation.minlength,
                        validation.maxlength,
                        errMsg,
                        validation.isMandatory
                    )
                )
            validation.minlength != 0 ->
                rules.add(MinRule(validation.minlength, errMsg))
            validation.maxlength != 0 ->
                rules.add(MaxRule(validation.maxlength, errMsg))
        }
    }

    /**
     * Appends a rule that rejects a value made only of zeros and separators, so 000-000 fails with
     * the invalid message while 000-001 passes.
     */
    fun addAllZeroValidation(
        registrationValidation: RegistrationValidation,
        rules: ArrayList<BaseRule>
    ) {
        val errMsg = registrationValidation.invaliderrormessage
        rules.add(
            object : BaseRule(errMsg) {
                override fun validate(value: String?): Boolean {
                    // A null or empty value passes; emptiness is left to the required check.
                    return value.isNullOrEmpty() || !isAllZero(value)
                }
            }
        )
    }

    /**
     * Dispatches on the exact type string; any other type, including a different letter case,
     * yields no rules.
     */
    fun getDynamicFormValidationRules(registrationData: RegistrationData): ArrayList<BaseRule> {
        return when (registrationData.type) {
            "dob" -> getCalendarValidationRules(registrationData)
            "input" -> getInputValidationRules(registrationData)
            "phone" -> getPhoneValidationRules(registrationData)
            "password" -> getPasswordValidationRules(registrationData)
            else -> ArrayList()
        }
    }

    /**
     * A date field gets only a required rule, and only when it is mandatory.
     */
    private fun getCalendarValidationRules(data: RegistrationData): ArrayList<BaseRule> {
        val rules: ArrayList<BaseRule> = arrayListOf()
        val registrationValidation = data.registrationValidation
        if (registrationValidation != null) {
            val errMsg = registrationValidation.invaliderrormessage
            val requiredMsg = registrationValidation.validatemessage
            if (registrationValidation.isMandatory) {
                rules.add(NotEmptyRule(requiredMsg))
            }
        }
        return rules
    }

    private fun getInputValidationRules(data: RegistrationData): ArrayList<BaseRule> {
        val rules: ArrayList<BaseRule> = arrayListOf()
        val registrationValidation = data.registrationValidation
        if (registrationValidation != null) {
            val errMsg = registrationValidation.invaliderrormessage
            val requiredMsg = registrationValidation.validatemessage
            // The required rule is added before any length or format rule, so it comes first in
            // the list.
            if (registrationValidation.isMandatory) {
                rules.add(NotEmptyRule(requiredMsg))
            }
            // The inputType match is case-sensitive; an unknown or null inputType leaves only the
            // required rule, if there is one.
            when (data.registrationValidation?.inputType) {
                "PHONE" -> {
                    addCommonInputValidations(registrationValidation, rules)
                    addAllZeroValidation(registrationValidation, rules)
                    // The value is unmasked with the default phone formatter before the prefix and
                    // digit check, and a null value is passed on as an empty string.
                    rules.add(
                        object : BaseRule(errMsg) {
                            override fun validate(value: String?): Boolean {
                                return isMobileNumberValid(
                                    Utility.unMaskText(
                                        value ?: "",
                                        Utility.defaultPhoneFormatter
                                    )
                                )
                            }
                        }
                    )
                }
                "ABN" -> {
                    addCommonInputValidations(registrationValidation, rules)
                    addAllZeroValidation(registrationValidation, rules)
                }
                "USERID" -> {
                    addCommonInputValidations(registrationValidation, rules)
                    addAllZeroValidation(registrationValidation, rules)
                }
                "EMAIL" ->
                    {
                        // Email gets length limits and a format check but no all-zero rule.
                        addCommonInputValidations(registrationValidation, rules)
                        rules.add(EmailRule(errMsg))
                    }
                "POSTCODE" ->
                    {
                        addCommonInputValidations(registrationValidation, rules)
                        addAllZeroValidation(registrationValidation, rules)
                    }
                "ACCOUNT" -> {
                    // Account numbers use a masked length check instead of
                    // addCommonInputValidations. A limit of zero or less falls back to the Utility
                    // defaults, so min 0 and max 12 check between the default minimum and 12.
                    rules.add(
                        LengthWithMaskingRule(
                            if (registrationValidation.minlength > 0)
                                registrationValidation.minlength
                            else
                                Utility.defaultAccountNumberMinLength,
                            if (registrationValidation.maxlength > 0)
                                registrationValidation.maxlength
                            else
                                Utility.defaultAccountNumberMaxLength,
                            registrationValidation.invaliderrormessage,
                            Utility.defaultAccountNumberFormatter,
                            isMandatory = registrationValidation.isMandatory
                        )
                    )
                }
                "SSN" -> {
                    // Uses the same fallback as ACCOUNT with the SSN defaults and formatter, then
                    // adds the all-zero rule.
                    rules.add(
                        LengthWithMaskingRule(
                            if (registrationValidation.minlength > 0)
                                registrationValidation.minlength
                            else
                                Utility.defaultSSNNumberMinLength,
                            if (registrationValidation.maxlength > 0)
                                registrationValidation.maxlength
                            else
                                Utility.defaultSSNNumberMaxLength,
                            errMsg,
                            Utility.defaultSSNNumberFormatter,
                            isMandatory = registrationValidation.isMandatory
                        )
                    )
                    addAllZeroValidation(registrationValidation, rules)
                }
                "PASSWORD" ->
                    {
                        addCommonInputValidations(registrationValidation, rules)
                        // Password inputs get length limits plus a PasswordRule built with the
                        // ALPHA_NUMERIC_SYMBOLS pattern.
                        rules.add(PasswordRule(PasswordRule.PasswordRegex.ALPHA_NUMERIC_SYMBOLS, errMsg))
                    }
                "NAME"
                ,
                "TEXT"
                -> addCommonInputValidations(registrationValidation, rules)
            }
        }
        return rules
    }

    /**
     * Unlike an input of type PHONE, a phone field gets a masked length check with default limits
     * and no prefix or all-zero rule. The length rule is added even when the field is not
     * mandatory and carries that flag.
     */
    private fun getPhoneValidationRules(data: RegistrationData): ArrayList<BaseRule> {
        val rules: ArrayList<BaseRule> = arrayListOf()
        val registrationValidation = data.registrationValidation
        if (registrationValidation != null) {
            val errMsg = registrationValidation.invaliderrormessage
            val requiredMsg = registrationValidation.validatemessage
            if (registrationValidation.isMandatory) {
                rules.add(NotEmptyRule(requiredMsg))
            }
            rules.add(
                LengthWithMaskingRule(
                    if (registrationValidation.minlength > 0)
                        registrationValidation.minlength
                    else
                        Utility.defaultPhoneMinLength,
                    if (registrationValidation.maxlength > 0)
                        registrationValidation.maxlength
                    else
                        Utility.defaultPhoneMaxLength,
                    errMsg,
                    Utility.defaultPhoneFormatter,
                    isMandatory = registrationValidation.isMandatory
                )
            )
        }
        return rules
    }

    private fun getPasswordValidationRules(data: RegistrationData): ArrayList<BaseRule> {
        val rules: ArrayList<BaseRule> = arrayListOf()
        val passwordValidation = data.registrationValidation
        if (passwordValidation != null) {
            // Blank configured messages fall back to a fixed text for both the invalid and the
            // required case.
            val errMsg = if (passwordValidation.invaliderrormessage.isNonEmptyString())
                passwordValidation.invaliderrormessage
            else "Please enter valid password"

            val requiredMsg = if (passwordValidation.validatemessage.isNonEmptyString())
                passwordValidation.validatemessage
            else "Please enter valid password"

            if (passwordValidation.isMandatory) {
                rules.add(NotEmptyRule(requiredMsg))
            }
            // A confirm-password control, matched ignoring case, gets only the required rule;
            // length and character checks apply to the other password fields.
            if (!data.controlType.equals("CPassword", ignoreCase = true)) {
                addCommonInputValidations(passwordValidation, rules)
                rules.add(
                    object : BaseRule(errMsg) {
                        override fun validate(value: String?): Boolean {
                            // A new PasswordValidatorDynamic is built on each check and reads the
                            // field's flags from data at validation time.
                            return PasswordValidatorDynamic(
                                data.isMinMaxValidation,
                                data.isAlphabetAllowed,
                                data.isNumberAllowed,
                                data.isSpecialCharactersAllowed,
                                data.isUpperCaseAllowed
                            ).validate(value)
                        }
                    }
                )
            }
        }

        return rules
    }

    // Valid when the number is all digits and its first three digits form a value above 1.
    internal fun isMobileNumberValid(mobile: String): Boolean {
        if (!mobile.equals("", ignoreCase = true)) {
            val trimPhoneNo = mobile.trim()
            var validate = 0
            // The prefix is parsed before the digit check, so a non-digit within the first three
            // characters leaves validate at 0. A value of three characters or fewer keeps
            // validate at 0 and is rejected. For example, "0123456" gives prefix 12 and passes,
            // while "0019999" gives 1 and fails.
            if (!trimPhoneNo.equals("", ignoreCase = true) && trimPhoneNo.length > 3) {
                validate = trimPhoneNo.substring(0, 3).toIntOrNull() ?: 0
            }
            // The digit check runs on the whole trimmed text, so inner spaces or signs fail even
            // when the prefix parsed.
            if (isDigit(trimPhoneNo) && validate > 1) {
                return true
            }
        }
        return false
    }

    /**
     * Checks each character with Character.isDigit, which also accepts non-ASCII digits; an empty
     * string gives true.
     */
    private fun isDigit(valString: String): Boolean {
        for (i in valString.indices) {
            if (!Character.isDigit(valString[i])) {
                return false
            }
        }
        return true
    }

    // True when the value holds nothing but zeros and formatting characters.
    fun isAllZero(fieldValue: String): Boolean {
        try {
            // Zeros are stripped first, then the four separators -, / , ( and ); any other
            // character is left behind. For example, 00/00 reduces to nothing, while 000-0A leaves
            // A and is not all zero.
            var newFieldValue: String = fieldValue.trim().replace("0", "")

            if (newFieldValue.contains("-"))
                newFieldValue = newFieldValue.replace("-", "", true)
            if (newFieldValue.contains("/"))
                newFieldValue = newFieldValue.replace("/", "", true)
            if (newFieldValue.contains("("))
                newFieldValue = newFieldValue.replace("(", "", true)
            if (newFieldValue.contains(")"))
                newFieldValue = newFieldValue.replace(")", "", true)

            return newFieldValue.isEmptyString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * All four known types defer to isValid with the context, and any other type counts as valid
     * without checks.
     */
    fun validate(registrationData: RegistrationData, context: Context): Boolean {
        return when (registrationData.type) {
            "dob" -> registrationData.isValid(context)
            "input" -> registrationData.isValid(context)
            "phone" -> registrationData.isValid(context)
            "password" -> registrationData.isValid(context)
            else -> true
        }
    }

    fun getPhoneSavedResponse(registrationData: RegistrationData): PhoneSavedResponse {
        val value = registrationData.savedResponse.value
        // An empty saved value is parsed as an empty JSON object, so mapWithJson receives no keys;
        // text that is not JSON makes the JSONObject constructor throw JSONException.
        val jsonString = if (value.isEmptyString()) "{}" else value
        val jsonObj = JSONObject(jsonString)
        return PhoneSavedResponse.mapWithJson(jsonObj)
    }

    /**
     * Parses the saved value the same way as getPhoneSavedResponse and maps it to a
     * SecurityQuestionResponse.
     */
    fun getSecurityQuestionResponse(registrationData: RegistrationData): SecurityQuestionResponse {
        val value = registrationData.savedResponse.value
        val jsonString = if (value.isEmptyString()) "{}" else value
        val jsonObj = JSONObject(jsonString)
        return SecurityQuestionResponse.mapWithJson(jsonObj)
    }

}
