/*
 * Turns one JSON description of a form control into a flat list of property/value records, each
 * tagged with the control's "MLControlType" string. mapWithJson checks a fixed set of keys in a
 * fixed order and adds one record for each key that is present. Absent keys add nothing rather
 * than a default. Two keys are localized: for each code from Utility.getLanguageCodes, the code is
 * appended to the base key and that key is looked up. The order of the returned list follows the
 * order of the checks, not the order of keys in the JSON.
 */
package com.pelnelio.scm.application.data.database.entities

import com.pelnelio.scm.application.utils.Utility
import org.json.JSONObject

/**
 * One property of a control. controlName groups the records that belong to the same control,
 * propertyName is the exact JSON key the value was read from (including any language suffix), and
 * value is kept as the raw string, with no parsing into numbers or booleans.
 */
class MobileValidationData(
    var controlName : String,
    var propertyName : String,
    var value : String
) {
    /**
     * These constants are both the JSON keys that mapWithJson reads and the propertyName values it
     * stores. Renaming one changes what is read from the JSON and also what consumers of the list
     * must match on.
     */
    companion object {
        const val MIN_LENGTH = "Min_Length"
        const val MAX_LENGTH = "Max_Length"
        const val MANDATORY = "Mandatory"
        const val INVALID_ERROR_MESSAGE = "InvalidErrorMessage"
        const val PARAMETER_NAME = "ParameterName"
        const val UPPERCASE = "Uppercase"
        const val MULTI_LINGUAL = "MultiLingual"
        const val NUMBER = "Number"
        const val ALPHABET = "Alphabet"
        const val EMAIL_ID_AS_USER_ID = "Use_Email_ID_as_User_ID"
        const val SPECIAL_CHARACTER = "Special_Character"
        /**
         * This string is only used as a key name; nothing here parses it or enforces a range from
         * it.
         */
        const val PASSWORD_CHARACTERS_RANGE = "8-32_Characters"
        const val SECURITY_LEVEL = "Security_Level"
        const val TYPE = "Type"
        const val URL_LINK = "URL_Link"
        const val CHOOSE = "Choose"
        const val HELP_ICON = "HelpIcon"
        const val HELP_ICON_TEXT = "HelpIconText"
        const val VALIDATION_AGAINST_CIS = "Validation_Against_CIS"
        const val SCP_CONTROL_TYPE = "SCPControlType"

        /**
         * Builds a new mutable list on every call, and the list is empty when none of the known
         * keys are present. optString converts non-string JSON values such as numbers or booleans
         * to text, so every value arrives as a String.
         */
        fun mapWithJson(jsonObject: JSONObject): MutableList<MobileValidationData> {
            // A missing "MLControlType" leaves controlName as an empty string, but records are
            // still produced for whatever property keys are present.
            val controlName = jsonObject.optString("MLControlType", "")
            var validationList = mutableListOf<MobileValidationData>()
            // Each block follows the same pattern: has() guards the read, so a missing key adds no
            // record. The position of each block fixes where its record lands in the returned
            // list, for example SCPControlType always comes first when present.
            if (jsonObject.has(SCP_CONTROL_TYPE)) {
                val scpControlTypeData =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = SCP_CONTROL_TYPE,
                        value = jsonObject.optString(SCP_CONTROL_TYPE))
                validationList.add(
                    scpControlTypeData
                )
            }
            if (jsonObject.has(MULTI_LINGUAL)) {
                val multiLingualData =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = MULTI_LINGUAL,
                        value = jsonObject.optString(MULTI_LINGUAL))
                validationList.add(
                    multiLingualData
                )
            }
            // Min_Length and Max_Length are stored as text, exactly as they appear in the JSON;
            // any numeric comparison is left to whoever reads the list.
            if (jsonObject.has(MIN_LENGTH)) {
                val minLength =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = MIN_LENGTH,
                        value = jsonObject.optString(MIN_LENGTH))
                validationList.add(
                    minLength
                )
            }
            if (jsonObject.has(MAX_LENGTH)) {
                val maxLength =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = MAX_LENGTH,
                        value = jsonObject.optString(MAX_LENGTH))
                validationList.add(
                    maxLength
                )
            }
            if (jsonObject.has(TYPE)) {
                val type =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = TYPE,
                        value = jsonObject.optString(TYPE))
                validationList.add(
                    type
                )
            }
            if (jsonObject.has(MANDATORY)) {
                val mandatory =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = MANDATORY,
                        value = jsonObject.optString(MANDATORY))
                validationList.add(
                    mandatory
                )
            }

            // For each language code, the key read is the base name plus the code. With a code
            // such as "ES", the key is "InvalidErrorMessageES", and an empty code reads the bare
            // "InvalidErrorMessage". The order of the returned codes decides the order of the
            // localized records.
            for (languageCode in Utility.getLanguageCodes()) {
                if (jsonObject.has(INVALID_ERROR_MESSAGE + languageCode)) {
                    // Both branches of the propertyName conditional give the same string, because
                    // appending an empty code leaves the base name unchanged. The stored
                    // propertyName therefore always equals the key that was read, suffix included.
                    val invalidErrorMsg =
                        MobileValidationData(
                            controlName = controlName,
                            propertyName = if (languageCode.isNotEmpty()) INVALID_ERROR_MESSAGE + languageCode else INVALID_ERROR_MESSAGE,
                            value = jsonObject.optString(INVALID_ERROR_MESSAGE + languageCode))
                    validationList.add(
                        invalidErrorMsg
                    )
                }

                // Help text uses the same per-language lookup. Both localized entries for one code
                // are added before moving on to the next code, so the list interleaves error
                // messages and help texts by language rather than grouping them by kind.
                if (jsonObject.has(HELP_ICON_TEXT + languageCode)) {
                    val helpIconText =
                        MobileValidationData(
                            controlName = controlName,
                            propertyName = if (languageCode.isNotEmpty()) HELP_ICON_TEXT + languageCode else HELP_ICON_TEXT,
                            value = jsonObject.optString(HELP_ICON_TEXT + languageCode))
                    validationList.add(
                        helpIconText
                    )
                }
            }

            // The remaining keys are not localized and are read only under their bare names, after
            // all the language-specific entries.
            if (jsonObject.has(PARAMETER_NAME)) {
                val parameterName =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = PARAMETER_NAME,
                        value = jsonObject.optString(PARAMETER_NAME))
                validationList.add(
                    parameterName
                )
            }
            if (jsonObject.has(EMAIL_ID_AS_USER_ID)) {
                val emailIdAsUserId =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = EMAIL_ID_AS_USER_ID,
                        value = jsonObject.optString(EMAIL_ID_AS_USER_ID))
                validationList.add(
                    emailIdAsUserId
                )
            }
            if (jsonObject.has(ALPHABET)) {
                val alphabet =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = ALPHABET,
                        value = jsonObject.optString(ALPHABET))
                validationList.add(
                    alphabet
                )
            }
            if (jsonObject.has(NUMBER)) {
                val number =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = NUMBER,
                        value = jsonObject.optString(NUMBER))
                validationList.add(
                    number
                )
            }
            if (jsonObject.has(SECURITY_LEVEL)) {
                val securityLevel =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = SECURITY_LEVEL,
                        value = jsonObject.optString(SECURITY_LEVEL))
                validationList.add(
                    securityLevel
                )
            }
            if (jsonObject.has(PASSWORD_CHARACTERS_RANGE)) {
                val characterRange =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = PASSWORD_CHARACTERS_RANGE,
                        value = jsonObject.optString(PASSWORD_CHARACTERS_RANGE))
                validationList.add(
                    characterRange
                )
            }
            if (jsonObject.has(UPPERCASE)) {
                val uppercase =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = UPPERCASE,
                        value = jsonObject.optString(UPPERCASE))
                validationList.add(
                    uppercase
                )
            }
            if (jsonObject.has(SPECIAL_CHARACTER)) {
                val specialCharacter =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = SPECIAL_CHARACTER,
                        value = jsonObject.optString(SPECIAL_CHARACTER))
                validationList.add(
                    specialCharacter
                )
            }
            if (jsonObject.has(URL_LINK)) {
                val urlLink =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = URL_LINK,
                        value = jsonObject.optString(URL_LINK))
                validationList.add(
                    urlLink
                )
            }
            if (jsonObject.has(CHOOSE)) {
                val choose =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = CHOOSE,
                        value = jsonObject.optString(CHOOSE))
                validationList.add(
                    choose
                )
            }
            if (jsonObject.has(HELP_ICON)) {
                val helpIcon =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = HELP_ICON,
                        value = jsonObject.optString(HELP_ICON))
                validationList.add(
                    helpIcon
                )
            }
            if (jsonObject.has(VALIDATION_AGAINST_CIS)) {
                val validationAgainstCis =
                    MobileValidationData(
                        controlName = controlName,
                        propertyName = VALIDATION_AGAINST_CIS,
                        value = jsonObject.optString(VALIDATION_AGAINST_CIS))
                validationList.add(
                    validationAgainstCis
                )
            }
            // Callers receive every matching entry for this one control, and adding a new property
            // means writing both a constant and a matching has()/optString block above.
            return validationList
        }
    }
}
