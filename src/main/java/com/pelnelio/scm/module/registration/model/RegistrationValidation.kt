/*
 * Holds the validation rules for one registration input field, built from JSON by the companion
 * mapper. The mapper turns HTML line breaks in messages into newlines and upper-cases the input
 * type so it can be compared with the INPUT_TYPE constants. Helper members then answer whether a
 * length limit or a mandatory rule applies.
 */
package com.pelnelio.scm.module.registration.model

import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.parseInt
import org.json.JSONObject
import java.util.Locale

class RegistrationValidation {
    var invaliderrormessage = ""
    var maxlength = 0
    var minlength = 0
    var mandatory = ""

    // Falls back to plain text input when no type is set
    @InputType
    var inputType: String
        get() = if (rawInputType.isEmptyString()) INPUT_TYPE_TEXT else rawInputType
        set(inputType) {
            rawInputType = inputType
        }

    var validatemessage = ""
    var validationtype = ""
    var needValidationCheck = false
    var jsonString = ""
    /**
     * Only a non-zero maxlength counts and minlength is not consulted, so minlength 3 with
     * maxlength 0 reports false.
     */
    fun hasValidLength(): Boolean {
        return maxlength != 0
    }

    /**
     * Accepts "1" or "true" in any letter case, so "TRUE" is mandatory while "yes" or an empty
     * string is not.
     */
    val isMandatory: Boolean
        get() = mandatory == "1" || mandatory.equals("true", true)

    private var rawInputType = INPUT_TYPE_TEXT

    companion object {
        const val INPUT_TYPE_USER_ID = "USERID"
        const val INPUT_TYPE_PHONE = "PHONE"
        const val INPUT_TYPE_EMAIL = "EMAIL"
        const val INPUT_TYPE_POST_CODE = "POSTCODE"
        const val INPUT_TYPE_ABN = "ABN"
        const val INPUT_TYPE_SSN = "SSN"
        const val INPUT_TYPE_ACCOUNT = "ACCOUNT"
        const val INPUT_TYPE_NAME = "NAME"
        const val INPUT_TYPE_PASSWORD = "PASSWORD"
        const val INPUT_TYPE_TEXT = "TEXT"

        @Retention(AnnotationRetention.RUNTIME)
        annotation class InputType

        fun mapWithJson(json: JSONObject?): RegistrationValidation {
            val jsonObject = json ?: JSONObject()
            val registrationValidation = RegistrationValidation()

            registrationValidation.invaliderrormessage = jsonObject.optString("invaliderrormessage")
            registrationValidation.validatemessage = jsonObject.optString("validatemessage")
            // Only the exact tag <br/> is replaced, ignoring case, so <BR/> becomes a newline but
            // <br> or <br /> stay as written.
            registrationValidation.invaliderrormessage = registrationValidation.invaliderrormessage
                .replace("<br/>", "\n", ignoreCase = true)
            registrationValidation.validatemessage = registrationValidation.validatemessage
                .replace("<br/>", "\n", ignoreCase = true)
            registrationValidation.maxlength = jsonObject.optString("maxlength").parseInt()
            registrationValidation.minlength = jsonObject.optString("minlength").parseInt()
            registrationValidation.mandatory = jsonObject.optString("mandatory")
            // An absent key gives an empty string, which the getter turns into TEXT; "email"
            // becomes "EMAIL" and matches INPUT_TYPE_EMAIL.
            registrationValidation.inputType = jsonObject.optString("inputType").uppercase(Locale.ROOT)
            registrationValidation.validationtype = jsonObject.optString("validationtype")
            // Keeps the source JSON as text; a null argument yields "{}".
            registrationValidation.jsonString = jsonObject.toString()
            return registrationValidation
        }
    }
}
