/*
 * Models one smart-form field. mapWithJSON builds it from a server JSON object whose "Field" entry
 * holds XML; that XML is converted to JSON and mapped into FieldData. Mapping also seeds the saved
 * answers from the field's defaults. The user's answers live in a private list of SavedResponse:
 * getResponseValue renders them as text by control type, and getValidations puts its rules into
 * one Validation over the first answer. The companion moveOutDate is written when the move-out
 * field builds its validations and read when the to-date field's rule validates, so the move-out
 * field's getValidations must run first.
 */
package com.pelnelio.scm.module.smart_form.model

import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.SLog
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.clean
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.MaxRule
import com.pelnelio.scm.application.validator.rules.common.MinRule
import com.pelnelio.scm.application.validator.rules.common.NotAllZeroRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import com.pelnelio.scm.module.common.model.BaseValidationModel
import com.pelnelio.scm.module.registration.model.SavedResponse
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.XML
import com.pelnelio.scm.application.utils.SLog as ErrorReporter

class SmartFormFieldData : BaseValidationModel() {
    var controlId: Int = 0
    var fieldData: FieldData? = null
    var isForReview: Boolean = false
    var jsonObject: JSONObject? = null
    var smartFormData: SmartFormData? = null
    var isMandatory: Boolean = false
    var isPreFilled: Boolean = false
    var moduleId: Int = 0
    var sortOrder: Int = 0
    var tCollectionId: Int = 0
    var templateTypeId: Int = 0
    var isFixed: Boolean = false
    var columnNo: Int = 0
    var rowNo: Int = 0
    var labelName: String = ""

    var parentPosition: Int = 0


    var allowedSpecialCharacters: String = ""

    var isRegistrationField: Boolean = false


    var isChild: Boolean = false

    /**
     * Backing store for the answers. Single-value controls use only element 0, while option lists
     * use every element. The public getters insert a blank SavedResponse("", "") when the list is
     * empty, so after any get it holds at least one entry.
     */
    private val savedResponses = ArrayList<SavedResponse>()



   var isSameAsAddressFieldEnabled: Boolean = true

    // The property forms that the delegates read; the functions below stay for the other callers.
    val savedResponse: SavedResponse @JvmName("savedResponseValue") get() = getSavedResponse()
    /**
     * The JvmName annotations rename the property accessors. Without them, the generated
     * getSavedResponseAsArray/setSavedResponseAsArray and getResponseValue would clash on the JVM
     * with the explicit functions of the same signatures declared below.
     */
    var savedResponseAsArray: ArrayList<SavedResponse>
        @JvmName("savedResponseList") get() = getSavedResponseAsArray()
        @JvmName("savedResponseList") set(value) = setSavedResponseAsArray(value)
    val responseValue: String @JvmName("responseValueText") get() = getResponseValue()


    /**
     * The hint is the localized label from labelMLKey. The optional suffix is added only when the
     * field is editable, optional and not pre-filled. For example, label "Phone" on an optional,
     * not pre-filled field outside review gives "Phone (<optional label>)".
     */
    fun getHint(isReview: Boolean): String {
        // The optional-label suffix is omitted in review, for pre-filled fields and for mandatory fields.
        return if (isReview || isPreFilled || isMandatory) {
            Utility.getLabelText(fieldData?.labelMLKey.clean())
        } else {
            "${Utility.getLabelText(
                fieldData?.labelMLKey.clean()
            )} (${Utility.getOptionalLabel()})"
        }
    }

    /**
     * Converts the stored answer to display text according to controlId. Any control id not listed
     * returns "".
     */
    fun getResponseValue(): String {
        return when (controlId) {
            SmartFormViewType.SINGLE_LINE_EDIT_TEXT,
            SmartFormViewType.SINGLE_LINE_NUMERIC_EDIT_TEXT,
            SmartFormViewType.DATE_TIME_SELECTOR,
            SmartFormViewType.PHOTO_CAPTURE,
            SmartFormViewType.MULTILINE_EDIT_TEXT -> getSavedResponse().value
            SmartFormViewType.AUTO_COMPLETE_TEXT_VIEW -> SCMSmartFormValidationHelper.getAutoCompleteSavedResponse(
                this
            )?.name ?: ""

            // A switch stores "1" or "0". Only "1" maps to "true"; "0", "" and anything else map
            // to "false".
            SmartFormViewType.SWITCH_BUTTON,
            SmartFormViewType.ACKNOWLEDGEMENT ->
                if (getSavedResponse().value == "1") "true" else "false"

            // Joins the item values of the selected options with commas and no spaces. For
            // example, selected items "A" and "B" give "A,B", one item gives "A", and none gives
            // "".
            SmartFormViewType.OPTION_LIST_RADIO_CHECKBOX -> {
                val savedResponseAsArray = SCMSmartFormValidationHelper.getOptionItemSavedResponse(this)
                if (savedResponseAsArray.isNotEmpty()) {
                    val stringBuilder = StringBuilder()
                    val lastIndex = savedResponseAsArray.lastIndex
                    for ((index, savedResp) in savedResponseAsArray.withIndex()) {
                        stringBuilder.append(savedResp.itemValue).apply {
                            if (index < lastIndex) append(",")

                        }
                    }
                    stringBuilder.toString()
                } else {
                    ""
                }
            }
            else -> ""
        }

    }

    /**
     * Always returns element 0, even when several responses are stored for an option list. An
     * empty list is first given a blank entry, so the result is never missing.
     */
    fun getSavedResponse(): SavedResponse {
        if (savedResponses.isEmpty())
            setSavedResponse(SavedResponse("", ""))
        return savedResponses[0]
    }

    fun getSavedResponseAsArray(): ArrayList<SavedResponse> {
        if (savedResponses.isEmpty())
            setSavedResponse(SavedResponse("", ""))
        return savedResponses
    }

    /**
     * Builds one Validation over the first saved answer's value. Rules are appended in this order:
     * mandatory check, numeric length and all-zero checks, the tCollectionId-specific year and
     * date checks, then checks chosen by fieldType. The result is returned as a one-element list.
     */
    override fun getValidations(): List<Validation> {
        val validations = ArrayList<Validation>()
        val validation = Validation(getSavedResponse().value)

        if (isMandatory) {
            // When fieldData or its errorMessage is null, the fixed English message is used
            // instead.
            val errorMessage = fieldData?.errorMessage ?: "Please enter value."
            val notEmptyRule =
                NotEmptyRule(errorMessage, isMandatory)
            validation.add(notEmptyRule)
        }

        fieldData?.let {
            if (it.isNumeric) {
                addCommonInputValidations(validation)
                if (!it.isAllZeroAllowed) {
                    addNotAllZeroValidation(validation)
                }
            }
        }

        // If the year that is enter should not be less than 1900, and greater than current year
        if (this.tCollectionId == 1824) {
            // An empty value passes, so optionality is left to the NotEmptyRule above. A non-empty
            // value passes only if it lies between 1900 and the current year, inclusive; for
            // example 1899 fails and 1900 passes.
            val yearValidationRule = object : BaseRule() {
                override fun validate(value: String?): Boolean {
                    if (value.isNonEmptyString()) {
                        val currentYear = SCMDateUtils.getCurrentYear()
                        val enteredYear = value.parseInt()
                        return 1900 <= enteredYear && enteredYear <= currentYear
                    }
                    return true
                }

                // The message is chosen by re-reading the saved answer, not the value passed to
                // validate. Values at or below 1900 get the built-in-year message, and values
                // after the current year get the enter-a-valid-build-year message.
                override fun getErrorMessage(): String {
                    return when {
                        this@SmartFormFieldData.getSavedResponse().value.parseInt() <= 1900 -> {
                            Utility.getLabelText(R.string.Built_In_year)
                        }
                        this@SmartFormFieldData.getSavedResponse().value.parseInt() > SCMDateUtils.getCurrentYear() -> {
                            Utility.getLabelText(R.string.ML_Enter_Valid_Build_Year)
                        }
                        else -> {
                            Utility.getLabelText(R.string.Built_In_year)
                        }
                    }
                }
            }
            validation.add(yearValidationRule)
        }

        // Remember the entered move-out date for the to-date check below
        if (this.tCollectionId == 1773 && this.templateTypeId == 309) {
            // Whatever convertToDate returns, including null, replaces the shared value, so the
            // last move-out field to build its validations wins.
            val moveOutDate =
                SCMDateUtils.convertToDate(getSavedResponse().value, Utility.getDateFormat())
            SmartFormFieldData.moveOutDate = moveOutDate
        }

        // If To Date (In Date) is less than From Date (Out Date)
        if (this.tCollectionId == 1780 && this.templateTypeId == 309) {
            val toDateValidationMessage =
                Utility.getLabelText(R.string.ML_ServiceRequest_Msg_MovinInOut)
            // Fails only when both dates exist and the move-out date is strictly later than the
            // entered to-date. Equal times pass, and a missing or unparsable date on either side
            // passes. moveOutDate is read when validate runs, so it reflects the move-out answer
            // as of that field's last getValidations call.
            val validationRule = object : BaseRule(toDateValidationMessage) {
                override fun validate(value: String?): Boolean {
                    val toDate = if (value != null)
                        SCMDateUtils.convertToDate(
                            value,
                            Utility.getDateFormat()
                        )
                    else
                        null
                    if (toDate != null && moveOutDate != null && moveOutDate!!.time > toDate.time) {
                        return false
                    }
                    return true
                }
            }
            validation.add(validationRule)
        }

        // Adds extra rules for fieldType. Unknown or null types add nothing beyond the rules
        // above.
        when (fieldData?.fieldType) {
            "UserName" -> {
                validation.addAll(Utility.getCommonUserIdValidationRules(isMandatory))
            }
            "Email" -> {
                addCommonInputValidations(validation)
                validation.add(
                    EmailRule(
                        "Please enter a valid email.",
                        isMandatory
                    )
                )
            }
            "Phone" -> {
                validation.addAll(Utility.getCommonMobileValidationRules(isMandatory))
            }
            "Account" -> {
                // Account numbers are checked against the default minimum and maximum lengths with
                // the default formatter. When invalidErrorMessage is null, a generic message is
                // used.
                validation.add(
                    LengthWithMaskingRule(
                        Utility.getDefaultAccountNumberMinLength(),
                        Utility.getDefaultAccountNumberMaxLength(),
                        fieldData?.invalidErrorMessage ?: "Please enter a valid value.",
                        Utility.getDefaultAccountNumberFormatter(),
                        isMandatory = isMandatory
                    )
                )
            }
            "ZipCode" -> {
                addCommonInputValidations(validation)
                addNotAllZeroValidation(validation)
            }
        }
        validations.add(validation)
        return validations
    }

    /**
     * clear() runs first, so getSavedResponse creates a fresh blank entry. The id and value then
     * go onto that new object rather than one a caller may still hold, and any multi-select
     * answers are dropped.
     */
    fun setSavedResponse(id: String, value: String) {
        savedResponses.clear()
        getSavedResponse().id = id
        getSavedResponse().value = value
    }

    /**
     * The list must be non-null, or the !! throws. Its elements are copied into the internal list,
     * so later changes to the caller's list itself are not seen here, though the SavedResponse
     * objects are shared.
     */
    fun setSavedResponseAsArray(value: ArrayList<SavedResponse>?) {
        savedResponses.clear()
        savedResponses.addAll(value!!)
    }

    private fun setSavedResponse(value: SavedResponse) {
        savedResponses.clear()
        savedResponses.add(value)
    }

    /**
     * Adds length rules only when enableMinMaxValues is set, and treats 0 as "not configured". For
     * example, min 3 and max 10 give LengthRule(3, 10); min 3 and max 0 give MinRule(3); min 0 and
     * max 10 give MaxRule(10); both 0 add nothing.
     */
    private fun addCommonInputValidations(validation: Validation) {
        fieldData?.let {
            if (it.enableMinMaxValues) {
                // If Both Min and Max are available.
                // Similar to LengthRule
                if (it.maxLength != 0 && it.minLength != 0) {
                    validation.add(
                        LengthRule(
                            it.minLength,
                            it.maxLength,
                            "Please enter valid data.",
                            isMandatory
                        )
                    )
                } // If only Min is available
                // Similar to MinRule
                else if (it.minLength != 0) {
                    validation.add(
                        MinRule(
                            it.minLength,
                            "Please enter valid data.",
                            isMandatory
                        )
                    )
                } // If only Max is available
                // Similar to MaxRule
                else if (it.maxLength != 0) {
                    validation.add(MaxRule(it.maxLength, "Please enter valid data."))
                }
            }
        }
    }

    /**
     * Shared by numeric fields that disallow all-zero input and by ZipCode fields.
     */
    private fun addNotAllZeroValidation(validation: Validation) {
        val notAllZeroRule = NotAllZeroRule("Please enter a valid value.", isMandatory)
        validation.add(notAllZeroRule)
    }



    companion object {

        private const val TAG = "FormFieldData"
        private const val PRETTY_PRINT_INDENT_FACTOR = 4
        /**
         * Shared across every instance. It is set by the move-out field's getValidations and read
         * by the to-date rule, so its value outlives any one form instance.
         */
        var moveOutDate: Date? = null

        /**
         * Parses the XML into a JSONObject and returns it as indented text. On a JSONException the
         * error is reported and "{}" is returned, so FieldData.mapWithJSON receives an empty
         * object instead of failing.
         */
        private fun convertXMLToJson(xml: String): String {
            return try {
                val json = XML.toJSONObject(xml)
                val jsonString = json.toString(PRETTY_PRINT_INDENT_FACTOR)
                SLog.d(TAG, jsonString)
                jsonString
            } catch (je: JSONException) {
                ErrorReporter.report(je)
                val msg = je.toString()
                SLog.d(TAG, msg)
                "{}"
            }
        }

        @Throws(JSONException::class)
        fun mapWithJSON(formFieldJSON: JSONObject?): SmartFormFieldData {
            val formFieldData = SmartFormFieldData()
            formFieldData.jsonObject = formFieldJSON
            formFieldJSON?.let {
               formFieldData.controlId = formFieldJSON.optInt("ControlId", -1)
                formFieldData.tCollectionId = formFieldJSON.optInt("TCollectionId")
                SLog.d("TColection Id", formFieldJSON.optInt("TCollectionId").toString())

                formFieldData.isFixed = formFieldJSON.optBoolean("IsFixed")

                if (formFieldJSON.has("Field")) {
                    var xml = formFieldJSON.optString("Field")
                    xml = convertXMLToJson(xml)
                    formFieldData.fieldData = FieldData.mapWithJSON(JSONObject(xml))

                }

                formFieldData.sortOrder = formFieldJSON.optInt("SortOrder")
                formFieldData.moduleId = formFieldJSON.optInt("ModuleId")
                formFieldData.templateTypeId = formFieldJSON.optInt("TemplateTypeId")
                formFieldData.columnNo = formFieldJSON.optInt("ColumnNo")
                formFieldData.rowNo = formFieldJSON.optInt("RowNo")
                formFieldData.labelName = formFieldJSON.optString("LabelName")
                formFieldData.allowedSpecialCharacters =
                    formFieldJSON.optString("AllowedSpecialCharacters")
                formFieldData.isRegistrationField =
                    formFieldJSON.optBoolean("IsRegistrationField")
               formFieldData.isChild = formFieldJSON.optBoolean("IsChild")
                formFieldData.isMandatory = formFieldJSON.optBoolean("IsMandatory")

                formFieldData.parentPosition = formFieldJSON.optInt("ParentPosition")

                // Seeds the initial answer. For option fields with items, the checked items are
                // selected; option fields without items get no seed. A switch gets "1" or "0" from
                // its default value. Any other control gets its non-empty default text. In the
                // last two cases tCollectionId is used as the response id.
                if (formFieldData.fieldData?.hasOptionState == true) {
                    if (formFieldData.fieldData?.hasItems == true) {
                        // Pre-select the options that are checked by default
                        val checkedItems =
                            formFieldData.fieldData?.optionItems?.filter { it.isChecked } ?: ArrayList()
                        val checkedResponses = ArrayList<SavedResponse>()
                        checkedItems.forEach {
                            // Each preselected option stores its item value together with its JSON
                            // text, or "" when the item has no JSON object.
                            checkedResponses.add(SavedResponse(it.itemValue, it.jsonObject?.toString() ?: ""))
                        }
                        formFieldData.setSavedResponseAsArray(checkedResponses)
                    }
                } else if (formFieldData.controlId == SmartFormViewType.SWITCH_BUTTON) {
                    formFieldData.setSavedResponse(
                        formFieldData.tCollectionId.toString(),
                        if (formFieldData.fieldData?.defaultValue.parseBoolean()) "1" else "0"
                    )
                } else if (formFieldData.fieldData?.defaultValue.isNonEmptyString()) {
                    formFieldData.setSavedResponse(
                        formFieldData.tCollectionId.toString(),
                        formFieldData.fieldData?.defaultValue.clean()
                    )
                }
                // Builds a parallel SmartFormData for the same control. Only the five listed field
                // types carry a validationType; any other type becomes "". Min length falls back
                // to 0 and max length to 256 only when fieldData is null, while a present
                // fieldData passes its own values, including 0.
                val smartFormData = SmartFormData(formFieldData.controlId)
                smartFormData.responseValue = formFieldData.fieldData?.defaultValue

                smartFormData.validationType =
                    when (formFieldData.fieldData?.fieldType) {
                        "UserName" -> "UserName"
                        "Email" -> "Email"
                        "ZipCode" -> "ZipCode"
                        "Account" -> "Account"
                        "IsLocation" -> "IsLocation"
                        else -> ""
                    }

                smartFormData.minimumLength = formFieldData.fieldData?.minLength ?: 0
                smartFormData.maximumLength = formFieldData.fieldData?.maxLength ?: 256
               formFieldData.smartFormData = smartFormData
            }
            return formFieldData
        }

        @Throws(JSONException::class)
        fun mapWithJSON(jsonArray: JSONArray): java.util.ArrayList<SmartFormFieldData> {
            val jsonList: java.util.ArrayList<SmartFormFieldData> =
                java.util.ArrayList(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    val formFieldData =
                        mapWithJSON(jsonObject)
                    //Show only the Prelogin and post login fields
                    if (SharedUser.isLoggedIn()) {
                        if (formFieldData.fieldData?.postLogin == true)
                            jsonList.add(formFieldData)
                    } else {
                        if (formFieldData.fieldData?.preLogin == true)
                            jsonList.add(formFieldData)
                    }
                }
            }
            return jsonList
        }
    }
}
