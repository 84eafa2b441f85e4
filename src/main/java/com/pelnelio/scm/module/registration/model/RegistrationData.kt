/*
 * Models one field of a dynamic registration form, along with its answers and validation rules. An
 * instance is built either by cloneFromIntermediate, which turns a RegistrationDataIntermediate's
 * control codes into a view type and a RegistrationValidation, or by mapWithJson, which reads a
 * JSON object and maps nested "data" and "subForm" arrays recursively into child instances. User
 * answers are kept in a private SavedResponse list, and the first entry is the single answer for
 * most fields. The getters fill that list with an empty entry on first read. getValidations
 * overrides BaseValidationModel and turns the stored answer, or the phone parts derived from it,
 * into Validation objects with rules taken from Utility or from the rule properties here.
 */
package com.pelnelio.scm.module.registration.model

import androidx.annotation.StringDef
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.module.common.model.BaseValidationModel
import org.json.JSONArray
import org.json.JSONObject

class RegistrationData : BaseValidationModel() {
    @ViewType
    var type = VIEW_TYPE_LABEL
    var isMinMaxValidation: Boolean = false
    var isAlphabetAllowed: Boolean = false
    var isNumberAllowed: Boolean = false
    var isSpecialCharactersAllowed: Boolean = false
    var isUpperCaseAllowed: Boolean = false
    var childRegistrationData: ArrayList<RegistrationData>? = null
    var subFormsData: ArrayList<RegistrationData>? = null
    var editable: Boolean = true
    /**
     * Mirrors editable; the JvmName overrides give this pair distinct JVM names, because its
     * default setter would clash with editable's setEditable.
     */
    var isEditable: Boolean @JvmName("isEditableValue") get() = editable
        @JvmName("setEditableValue") set(value) { editable = value }
    var id: String = ""
    var label: String = ""
    var mClass: String = ""
    var value: String = ""
    var parameterName: String = ""
    var name: String = ""
    var subFormId: String = ""
    var isPasswordIndicator: Boolean = false
    var disclaimerContent: String = ""
    @IconType
    var icon: String = ICON_TYPE_PHONE
    var registrationValidation: RegistrationValidation? = null
    var termsText: String = ""
    var controlType: String = ""
    var isHelpIcon: Boolean = false
    var helpIconText: String = ""
    val dateFormat: String = "dd/MM/yyyy"
    /**
     * Setters always clear this list before filling it; readers treat index 0 as the current
     * answer.
     */
    private val savedResponses: ArrayList<SavedResponse> = ArrayList()
    var isEdit: Boolean = false
    /**
     * Holds the raw source object: the whole input in mapWithJson, or the intermediate's object
     * (or an empty one) in cloneFromIntermediate.
     */
    var jsonObject: JSONObject = JSONObject()
    var security_Level = ""
    var securityAnswerMLKey = ""
    var securityAnswerParameterName = ""


    /**
     * The optional suffix is added only when a validation exists and isMandatory is false; a null
     * validation gives the bare label. For example, "Email" becomes "Email (" plus the optional
     * label plus ")".
     */
    val hintText: String
        get() = if (this.registrationValidation?.isMandatory == false) "${this.label} (${Utility.getOptionalLabel()})" else this.label

    /**
     * Empty when there is no validation or the field is not mandatory; otherwise holds one
     * NotEmptyRule using validatemessage, with an English fallback.
     */
    val phoneTypeValidationRules: ArrayList<BaseRule>
        get() {
            val rules = arrayListOf<BaseRule>()
            registrationValidation?.let { validation ->
                if (validation.isMandatory) {
                    rules.add(NotEmptyRule(validation.validatemessage ?: "Please select Contact Type."))
                }
            }
            return rules
        }

    /**
     * Reading has a side effect: an empty list gets a blank SavedResponse("", ""), so index 0
     * always exists and the same object is returned until the list is replaced.
     */
    fun getSavedResponse(): SavedResponse {
        if (savedResponses.isEmpty()) {
            setSavedResponse(SavedResponse("", ""))
        }
        return savedResponses[0]
    }

    /** Callers read the first response both as a property and as a getter. */
    val savedResponse: SavedResponse
        /**
         * JvmName is needed because the default getter name would clash with the explicit
         * getSavedResponse() above.
         */
        @JvmName("savedResponse") get() = getSavedResponse()

    /**
     * Returns the live internal list, not a copy, so changes made by the caller change this
     * field's answers.
     */
    fun getSavedResponseAsArray(): ArrayList<SavedResponse> {
        if (savedResponses.isEmpty()) {
            setSavedResponse(SavedResponse("", ""))
        }
        return savedResponses
    }

    /**
     * Always starts with a NotEmptyRule. A LengthRule is added only when hasValidLength() is true,
     * with null bounds defaulting to 0 and 256.
     */
    val securityAnswerRules: ArrayList<BaseRule>
        get() {
            val rules = arrayListOf<BaseRule>()
            val error = Utility.getPleaseEnterLabel() + " " + Utility.getLabelText(R.string.ML_SecurityAnswer)
            rules.add(NotEmptyRule(error))
            registrationValidation?.let { registrationValidation ->
                if (registrationValidation.hasValidLength()) {
                    val minlength = registrationValidation?.minlength ?: 0
                    val maxlength = registrationValidation?.maxlength ?: 256
                    val rule = LengthRule(minlength, maxlength, registrationValidation?.invaliderrormessage
                            ?: "Please enter valid Security Answer.", registrationValidation?.isMandatory
                            ?: false)
                    rules.add(rule)
                }
            }

            return rules
        }

    /**
     * Always exactly one rule, so a question must be selected whatever the mandatory flag says.
     */
    val securityQuestionRules: ArrayList<BaseRule>
        get() {
            val rules = arrayListOf<BaseRule>()
            rules.add(NotEmptyRule(registrationValidation?.validatemessage ?: "Please select question."))
            return rules
        }

    /*Override Validation Methods*/
    override fun getValidations(): List<Validation> {
        val validations = arrayListOf<Validation>()
        // A phone field splits into three checks, added in the order phone number, contact type,
        // country.
        if (type == VIEW_TYPE_PHONE) {
            val phoneData = Utility.getDynamicFormPhoneSavedResponse(this)

            val phoneValidation = Validation(phoneData.phoneNumber)
            // A missing contact type or country is validated as an empty string rather than
            // skipped.
            val contactTypeValidation = Validation(phoneData.contactType?.value ?: "")
            val countryValidation = Validation(phoneData.country?.code ?: "")

            // contactTypeValidationRules and countryValidationsRules return empty lists, so those
            // two validations carry no rules.
            contactTypeValidation.addAll(contactTypeValidationRules)
            countryValidation.addAll(countryValidationsRules)
            phoneValidation.addAll(phoneValidationRules)

            validations.add(phoneValidation)
            validations.add(contactTypeValidation)
            validations.add(countryValidation)
        } else {
            // If nothing has been saved, getSavedResponse seeds a blank entry, so an unanswered
            // field validates "".
            val validation = Validation(getSavedResponse().value)
            validation.addAll(Utility.getDynamicFormValidationRules(this))
            validations.add(validation)
        }
        return validations
    }

    /**
     * Clearing first makes getSavedResponse create a fresh entry instead of writing over an object
     * callers may still hold; both following calls return that same new entry.
     */
    fun setSavedResponse(id: String, value: String) {
        this.savedResponses.clear()
        getSavedResponse().id = id;
        getSavedResponse().value = value;
    }

    /**
     * A null argument throws at the !! after the list has already been cleared, which leaves it
     * empty. The list's references are copied, so the SavedResponse objects are shared with the
     * caller.
     */
    fun setSavedResponseAsArray(value: ArrayList<SavedResponse>?) {
        this.savedResponses.clear()
        this.savedResponses.addAll(value!!);
    }

    /**
     * Replaces every answer with the single given one; getSavedResponse uses this to seed the
     * blank entry.
     */
    private fun setSavedResponse(value: SavedResponse) {
        this.savedResponses.clear()
        this.savedResponses.add(value);
    }

    val contactTypeValidationRules: ArrayList<BaseRule>
        get() {
            return ArrayList()
        }

    val countryValidationsRules: ArrayList<BaseRule>
        get() {
            return ArrayList()
        }

    /**
     * Uses the same Utility rule source as the non-phone branch of getValidations, applied to the
     * phone number part.
     */
    val phoneValidationRules: ArrayList<BaseRule>
        get() {
            return Utility.getDynamicFormValidationRules(this)
        }

    companion object {

        const val VIEW_TYPE_LABEL = "label"
        const val VIEW_TYPE_INPUT = "input"
        const val VIEW_TYPE_PHONE = "phone"
        const val VIEW_TYPE_DOB = "dob"
        const val VIEW_TYPE_PASSWORD = "password"
        const val VIEW_TYPE_REVIEW_ITEM = "listItem"
        const val VIEW_TYPE_REVIEW_ITEM_LIST = "list"
        const val VIEW_TYPE_CONTACT_TYPE = "contact_type"
        const val VIEW_TYPE_QUESTION = "question"
        const val VIEW_TYPE_RADIO_GROUP = "radiogroup"
        const val VIEW_TYPE_CHECKBOX = "checkbox"
        const val ICON_TYPE_VPN_KEY = "vpn_key"
        const val ICON_TYPE_LOCK = "lock"
        const val ICON_TYPE_EMAIL = "email"
        const val ICON_TYPE_PHONE = "phone"
        const val ICON_TYPE_ACCOUNT_CIRCLE = "account_circle"
        /**
         * Compared case-insensitively with the intermediate's securityLevel in
         * getRegistrationValidation; any other value falls back to the low-level text.
         */
        const val PASSWORD_SECURITY_HIGH = "0"
        const val PASSWORD_SECURITY_MEDIUM = "1"
        const val VIEW_TYPE_DISCLAIMER_CONTROL = "disclaimerControl"

        fun cloneFromIntermediate(registrationDataIntermediate: RegistrationDataIntermediate): RegistrationData {
            val data = RegistrationData()
            data.jsonObject = registrationDataIntermediate.jsonObject ?: JSONObject();
            data.id = registrationDataIntermediate.controlID
            // Falls back to controlName when the multilingual lookup gives an empty label.
            data.label = Utility.getLabelText(registrationDataIntermediate.multiLingual)
            if (data.label.isEmptyString())
                data.label = registrationDataIntermediate.controlName
            // The validation must be set before the input-type step; the !! holds because
            // getRegistrationValidation always returns a new object.
            data.registrationValidation = this.getRegistrationValidation(registrationDataIntermediate)
            data.type = this.getRegistrationViewType(registrationDataIntermediate)
            if (data.type == VIEW_TYPE_INPUT) {
                data.registrationValidation!!.inputType = this.getRegistrationInputType(registrationDataIntermediate)
            }
            data.parameterName = registrationDataIntermediate.parameterName
            // Control id "136" starts with value "1"; every other control starts with "0".
            data.value = if (registrationDataIntermediate.controlID == "136") "1" else "0"
            data.termsText = registrationDataIntermediate.termsText
            data.controlType = registrationDataIntermediate.MLControlType
            data.isHelpIcon = registrationDataIntermediate.isHelpIcon
            data.helpIconText = registrationDataIntermediate.helpIconText
            data.isMinMaxValidation = registrationDataIntermediate.isMinMaxValidation
            data.isAlphabetAllowed = registrationDataIntermediate.alphabet
            data.isNumberAllowed = registrationDataIntermediate.number
            data.isSpecialCharactersAllowed = registrationDataIntermediate.specialCharacter
            data.isUpperCaseAllowed = registrationDataIntermediate.uppercase
            data.securityAnswerMLKey = registrationDataIntermediate.securityAnswerLabelKey
            data.securityAnswerParameterName = registrationDataIntermediate.securityAnswerParameterName
            // Matched case-insensitively; this replaces any help text copied from the
            // intermediate.
            if (registrationDataIntermediate.parameterName.equals("PaperlessBill", true)) {
                data.helpIconText = Utility.getLabelText(R.string.Registration_Paperless_Info)
            }
            return data
        }

        fun mapWithJson(json: JSONObject?): RegistrationData {
            // A null argument maps to an empty object, so every optString below yields "" and
            // every optBoolean false.
            val innerJsonObject: JSONObject = json ?: JSONObject()
            val data: RegistrationData = RegistrationData()
            data.id = innerJsonObject.optString("id")
            data.label = innerJsonObject.optString("label")
            data.type = innerJsonObject.optString("type")
            data.mClass = innerJsonObject.optString("class")
            data.value = innerJsonObject.optString("value")
            data.registrationValidation = RegistrationValidation.mapWithJson(innerJsonObject.optJSONObject("validation"))
            // Children and sub-forms always end up as non-null lists, possibly empty. A non-object
            // array element gives null from optJSONObject, which the recursive call turns into a
            // blank instance.
            val dataArray = innerJsonObject.optJSONArray("data") ?: JSONArray()
            data.childRegistrationData = ArrayList(dataArray.length())
            for (i in 0 until dataArray.length()) {
                data.childRegistrationData!!.add(mapWithJson(dataArray.optJSONObject(i)))
            }
            data.parameterName = innerJsonObject.optString("parameterName");
            data.name = innerJsonObject.optString("name");
            data.subFormId = innerJsonObject.optString("subFormId");
            val subFormArray = innerJsonObject.optJSONArray("subForm") ?: JSONArray()
            data.subFormsData = ArrayList(subFormArray.length())
            for (i in 0 until subFormArray.length()) {
                data.subFormsData!!.add(mapWithJson(subFormArray.optJSONObject(i)))
            }
            data.jsonObject = innerJsonObject;
            data.isPasswordIndicator = innerJsonObject.optBoolean("IsPasswordIndicator");
            data.disclaimerContent = innerJsonObject.optString("disclaimerContent");
            // Absent "icon" stores "", replacing the ICON_TYPE_PHONE default.
            data.icon = innerJsonObject.optString("icon");
            // Only "1" or "true" (case-sensitive) count; a JSON boolean true also qualifies
            // because optString renders it as "true".
            data.isEdit = innerJsonObject.optString("isEdit") == "1" || innerJsonObject.optString("isEdit") == "true";
            return data
        }

        /**
         * SCPControlType "1" is split further by MLControlType, ignoring case: "dateofbirth" gives
         * dob, "Phone" gives phone, "CPassword" gives password, anything else gives input. Unknown
         * codes give "", which matches no view-type constant.
         */
        private fun getRegistrationViewType(intermediate: RegistrationDataIntermediate): String {
            return when (intermediate.SCPControlType) {
                "1" -> {
                    if (intermediate.MLControlType.equals("DateOfBirth", true)) {
                        VIEW_TYPE_DOB
                    } else if (intermediate.MLControlType.equals("Phone", true)) {
                        VIEW_TYPE_PHONE
                    } else if (intermediate.MLControlType.equals("CPassword", true)) {
                        VIEW_TYPE_PASSWORD
                    } else {
                        VIEW_TYPE_INPUT
                    }
                }
                "2" -> VIEW_TYPE_PASSWORD
                "13" -> VIEW_TYPE_CHECKBOX
                "14" -> VIEW_TYPE_QUESTION
                "16" -> VIEW_TYPE_CONTACT_TYPE
                else -> {
                    ""
                }
            }
        }

        private fun getRegistrationValidation(intermediate: RegistrationDataIntermediate): RegistrationValidation {
            val validation = RegistrationValidation()
            // The starting invalid message is the HTML-converted text. The branches below may
            // replace it, and the fallbacks apply only if it is still empty.
            validation.invaliderrormessage = Utility.fromHtml(intermediate.invalidErrorMessage).toString()
            validation.validatemessage = Utility.getErrorText(intermediate.multiLingual)
            // For password controls, line breaks in the security-level text become <br /> tags
            // before the generic password error and that text are joined and passed through
            // Utility.fromHtml.
            if (intermediate.SCPControlType == "2") {
                val passwordErrorText = Utility.getLabelText("ML_Err_PwdValidation");
                val securityLevelText: String;
                if (intermediate.securityLevel.equals(PASSWORD_SECURITY_HIGH, true)) {
                    securityLevelText = Regex("(\r\n|\n)").replace(Utility.getLabelText("ML_Security_High"), "<br />");
                } else if (intermediate.securityLevel.equals(PASSWORD_SECURITY_MEDIUM, true)) {
                    securityLevelText = Regex("(\r\n|\n)").replace(Utility.getLabelText("ML_Security_Medium"), "<br />");
                } else {
                    securityLevelText = Regex("(\r\n|\n)").replace(Utility.getLabelText("ML_Security_Low"), "<br />");
                }
                validation.invaliderrormessage = Utility.fromHtml(passwordErrorText + " <br /> " + securityLevelText).toString();
            } else if (intermediate.SCPControlType == "13") {
                validation.invaliderrormessage = Utility.getErrorText(intermediate.multiLingual);
            } else if (intermediate.SCPControlType == "16") {
                validation.invaliderrormessage = Utility.getErrorText(intermediate.multiLingual);
            } else if (intermediate.MLControlType == "Username") {
            }
            // For example, with no multilingual error text and controlName "Email",
            // validatemessage becomes the please-enter label followed by " Email".
            var errorMessage = Utility.getPleaseEnterLabel() + " " + intermediate.controlName
            if (validation.validatemessage.isEmptyString())
                validation.validatemessage = errorMessage
            // Two fallbacks in turn: first the intermediate's raw, unconverted message, then a
            // fixed English default.
            if (validation.invaliderrormessage.isEmptyString())
                validation.invaliderrormessage = intermediate.invalidErrorMessage
            if (validation.invaliderrormessage.isEmptyString())
                validation.invaliderrormessage = "Please enter valid data"
            validation.minlength = intermediate.minLength.parseInt()
            validation.maxlength = intermediate.maxLength.parseInt()
            validation.mandatory = intermediate.mandatory
            return validation
        }

        /**
         * Matches exactly and case-sensitively, unlike getRegistrationViewType. Both "CustomerNo"
         * and "Account" map to ACCOUNT, and unknown types give "".
         */
        private fun getRegistrationInputType(intermediate: RegistrationDataIntermediate): String {
            return when (intermediate.MLControlType) {
                "Phone" -> "PHONE"
                "CustomerNo" -> "ACCOUNT"
                "Email" -> "EMAIL"
                "Account" -> "ACCOUNT"
                "UserID" -> "USERID"
                "ZipCode" -> "POSTCODE"
                "SSN" -> "SSN"
                "ABN" -> "ABN"
                else -> {
                    ""
                }
            }
        }

        /**
         * Lists nine of the view types; the review-item, review-list and disclaimer constants are
         * outside it. Being source-retained, it has no effect at runtime.
         */
        @StringDef(VIEW_TYPE_PHONE, VIEW_TYPE_INPUT, VIEW_TYPE_LABEL, VIEW_TYPE_DOB, VIEW_TYPE_PASSWORD, VIEW_TYPE_CONTACT_TYPE, VIEW_TYPE_QUESTION, VIEW_TYPE_RADIO_GROUP, VIEW_TYPE_CHECKBOX)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ViewType

        /**
         * Covers all five icon constants; mapWithJson can still store other strings, including "".
         */
        @StringDef(ICON_TYPE_VPN_KEY, ICON_TYPE_LOCK, ICON_TYPE_EMAIL, ICON_TYPE_PHONE, ICON_TYPE_ACCOUNT_CIRCLE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class IconType
    }
}
