/*
 * Describes one registration form control read from a server JSON object: its identifiers, control
 * types, length limits, help and error text, and password rules. mapWithJson is the only code here
 * that fills it. It copies each key with optString, so a missing key becomes "", and it turns the
 * password-rule flags into Booleans through isTrue. The properties are plain fields, and later
 * edits are not written back to jsonObject.
 */
package com.pelnelio.scm.module.registration.model

import org.json.JSONObject

class RegistrationDataIntermediate {
    var jsonObject: JSONObject? = null

    var controlID: String = ""
    var controlName: String = ""
    var multiLingual: String = ""
    var MLControlType: String = ""
    var SCPControlType: String = ""
    var isMobile: String = ""

    var parameterName: String = ""
    var helpIcon: String = ""
    var minLength: String = ""
    var maxLength: String = ""
    var type: String = ""
    var mandatory: String = ""
    var validationAgainstCIS: String = ""
    var invalidErrorMessage: String = ""
    var termsText: String = ""
    var helpIconText: String = ""

    val isHelpIcon: Boolean
        get() {
            // Uses the same rule as isTrue: "1" or any casing of "true".
            return helpIcon == "1" || helpIcon.equals("true", ignoreCase = true)
        }

    var securityLevel: String = ""


    var isMinMaxValidation: Boolean = false
    var alphabet: Boolean = false
    var number: Boolean = false
    var specialCharacter: Boolean = false
    var uppercase: Boolean = false

    var securityAnswerLabelKey: String = ""
    var securityAnswerParameterName: String = ""


    /**
     * Treats only "1" and "true" in any case as true; "TRUE" gives true, while "yes", "0" and ""
     * give false.
     */
    fun isTrue(value: String): Boolean {
        return value == "1" || value.equals("true", ignoreCase = true)
    }

    companion object {
        fun mapWithJson(jsonObject: JSONObject?): RegistrationDataIntermediate {
            val json = jsonObject ?: JSONObject()
            val model = RegistrationDataIntermediate()
            model.jsonObject = json
            model.controlID = json.optString("ControlID")
            model.controlName = json.optString("ControlName")

            model.multiLingual = json.optString("MultiLingual")
            model.MLControlType = json.optString("MLControlType")
            // The server may send the password control type with a stray space
            if (model.MLControlType.equals("Passw ord", ignoreCase = true)) {
                model.MLControlType = "Password"
            }
            model.SCPControlType = json.optString("SCPControlType")
            model.isMobile = json.optString("IsMobile")

            model.parameterName = json.optString("ParameterName")
            model.helpIcon = json.optString("HelpIcon")
            model.minLength = json.optString("Min_Length")
            model.maxLength = json.optString("Max_Length")
            model.type = json.optString("Type")

            model.mandatory = json.optString("Mandatory")
            model.validationAgainstCIS = json.optString("Validation_Against_CIS")
            model.invalidErrorMessage = json.optString("InvalidErrorMessage")
            model.helpIconText = json.optString("HelpIconText")
            // The terms text is read from the "Value" key, not from a key named after the field.
            model.termsText = json.optString("Value")

            model.securityLevel = json.optString("Security_Level")

            // The flag comes from a key literally named "6-15_Characters"; like the four flags
            // below, a missing key gives false.
            model.isMinMaxValidation = model.isTrue(json.optString("6-15_Characters"))
            model.alphabet = model.isTrue(json.optString("Alphabet"))
            model.number = model.isTrue(json.optString("Number"))
            model.specialCharacter = model.isTrue(json.optString("Special_Character"))
            model.uppercase = model.isTrue(json.optString("Uppercase"))

            // The label key and the answer's parameter name come from "Security_Answer" and
            // "AnsName".
            model.securityAnswerLabelKey = json.optString("Security_Answer")
            model.securityAnswerParameterName = json.optString("AnsName")

            return model
        }
    }

}
