/*
 * Holds the settings for one smart-form field and builds them from JSON. mapWithJSON reads the
 * nested "field" object and fills in flags, numeric and length limits, date rules, option items, a
 * default value and localized error texts. Every property keeps its initializer value when a key
 * or the whole "field" object is missing. getDisplayableSelectedOptions turns chosen options into
 * one comma-separated display string. The nested interfaces hold the string constants that parsing
 * compares JSON values against.
 */
package com.pelnelio.scm.module.smart_form.model

import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.isEmptyString
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.utils.parseBoolean
import com.pelnelio.scm.application.utils.parseInt
import com.pelnelio.scm.application.utils.SLog as Logger
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

class FieldData {

    /**
     * Filled from "DaysToBeSkipped", falling back to 0 when that key is absent or not numeric.
     */
    var daysOffset: Int = 0
    var enableMinMaxValues: Boolean = false
    var enabled: Boolean = false
    var hasDefaultValue: Boolean = false
    var hasFieldType: Boolean = false
    var hasInfoCheckbox: Boolean = false
    var hasItems: Boolean = false
    var hasMaximum: Boolean = false
    var hasMinimum: Boolean = false
    var hasOptionState: Boolean = false
    var hasTableName: Boolean = false
    var isAllZeroAllowed: Boolean = false
    var isAlphabet: Boolean = false
    var isCurrentDateTime: Boolean = false
    var isDateOfBirth: Boolean = false
    var isDateOnly: Boolean = false
    var isFutureOnlyDate: Boolean = false
    var isHolidayAllowed: Boolean = false
    var isMoveIn: Boolean = false
    var isMoveOut: Boolean = false
    var isNumeric: Boolean = false
    var isPreviousOnlyDate: Boolean = false
    var isReadFromDataBase: Boolean = false
    var isRegField: Boolean = false
    /**
     * Keeps the raw "field" object for later reads, and is null when the input had no such object.
     */
    var jsonObject: JSONObject? = null
    var lineHeight: Int = 0
    var needValidationCheck: Boolean = false
    var postLogin: Boolean = false
    var preLogin: Boolean = false
    var use24HourFormat: Boolean = false
    /**
     * The length limits default to 256 and -1 and are overwritten from the same "maximum" and
     * "minimum" keys as the numeric limits.
     */
    var maxLength: Int = 256
    var minLength: Int = -1
    var maximum: Int = -1
    var minimum: Int = -1
    var defaultValue: String = ""
    var infoTextMLKey: String = ""
    var label: String = ""
    var labelMLKey: String = ""
    var tableName: String = ""
        set

    /**
     * The getter maps ALTERNATE_NUMBER to PHONE on every read while the stored text is left
     * unchanged, so setting "AlternateNumber" reads back as "Phone".
     */
    var fieldType = ""
        get() {
            return if (field == FieldType.ALTERNATE_NUMBER) FieldType.PHONE else field
        }

    var optionState: String = ""
    var hyperlinkName: String = ""
    var hyperlinkUrl: String = ""
    var optionItems = arrayListOf<OptionItem>()
    /**
     * Seven flags indexed 0 to 6, all true until mapWithJSON clears the indexes listed in
     * "DaysNotToAllow".
     */
    var allowedDays: BooleanArray = booleanArrayOf(true, true, true, true, true, true, true)
    /**
     * Stays -1 unless "decimal" holds a value that parseInt accepts.
     */
    var decimalMask: Int = -1
    var dateFieldType: String = ""
    var errorMessage: String = ""
        set

    var invalidErrorMessage: String = ""
        set

    companion object {
        /**
         * Case-insensitive, so "radio" or "DROPDOWN" also qualify, and a null state never matches.
         */
        private fun isValidOption(optionState: String?): Boolean {
            return optionState.equals(OptionState.RADIO, ignoreCase = true)
                    || optionState.equals(OptionState.CHECKBOX, ignoreCase = true)
                    || optionState.equals(OptionState.DROPDOWN, ignoreCase = true)
        }

        /**
         * Each option is added only when both its value and its name are non-empty, and the
         * localized mlKey label is preferred over itemName when it is non-empty. An empty list, or
         * a list where no option qualifies, gives "".
         */
        fun getDisplayableSelectedOptions(selectedOptions: List<OptionItem>): String {
            val stringBuilder = StringBuilder()
            if (selectedOptions.isNotEmpty()) {
                for (optionItem in selectedOptions) {
                    if (isNonEmptyString(optionItem.itemValue) && isNonEmptyString(optionItem.itemName)) {
                        val mlKeyValue = Utility.getLabelText(optionItem.mlKey)
                        stringBuilder.append(if (isEmptyString(mlKeyValue)) optionItem.itemName else mlKeyValue).append(", ")
                    }
                }
                // The text ends with ", ", so trim drops the space and removeSuffix drops the
                // comma. For example, options A and B give "A, B, ", then "A, B,", then "A, B".
                return stringBuilder.toString().trim().removeSuffix(",")
            }
            return ""
        }

        /**
         * When the input is null or its "field" entry is not an object, the apply block is skipped
         * and the result keeps all its defaults.
         */
        fun mapWithJSON(jsonObject: JSONObject?): FieldData {
            val field = jsonObject?.optJSONObject("field")
            val fieldData = FieldData()
            fieldData.jsonObject = field
            field?.apply {
                fieldData.enabled = optString("enabled").parseBoolean()
                fieldData.isRegField = optString("isRegField").parseBoolean()

                // A missing key yields false directly, without going through parseBoolean.
                fieldData.preLogin = if (has("PreLogin"))
                    optString("PreLogin").parseBoolean() else false

                fieldData.postLogin = if (has("PostLogin"))
                    optString("PostLogin").parseBoolean() else false

                fieldData.enableMinMaxValues = optString("enableMinMaxValues").parseBoolean()

                // optString turns a JSON null into the text "null", so this counts a limit as
                // present only when it is a real, non-empty value.
                fieldData.hasMaximum = (has("maximum")
                        && !optString("maximum").equals("null", ignoreCase = true)
                        && optString("maximum").isNotEmpty())

                fieldData.hasMinimum = (has("minimum")
                        && !optString("minimum").equals("null", ignoreCase = true)
                        && optString("minimum").isNotEmpty())

                // The current property values are passed as fallbacks, so maximum and minimum stay
                // -1 and maxLength stays 256 when parseInt does not produce a number.
                fieldData.maximum = parseInt(optString("maximum"), fieldData.maximum)
                fieldData.minimum = parseInt(optString("minimum"), fieldData.minimum)
                fieldData.maxLength = parseInt(optString("maximum"), fieldData.maxLength)
                fieldData.minLength = parseInt(optString("minimum"), -1)

                // This records only that the key exists, so an empty "defaultValue" still sets it
                // to true.
                fieldData.hasDefaultValue = has("defaultValue")
                fieldData.defaultValue = optString("defaultValue")

                fieldData.hasInfoCheckbox = optString("infoCheckBox").parseBoolean()
                try {
                    // Percent-decodes the key, and "+" becomes a space. If decoding throws,
                    // infoTextMLKey keeps its empty initial value.
                    fieldData.infoTextMLKey = URLDecoder.decode(optString("infoTxtMLKey"), "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Logger.logException(e)
                } catch (e: IllegalArgumentException) {
                    Logger.logException(e)
                }

                /* Date Specific */
                fieldData.isFutureOnlyDate = optString("futureOnlyDate").parseBoolean()
                fieldData.isPreviousOnlyDate = optString("previousOnlyDate").parseBoolean()
                fieldData.daysOffset = optInt("DaysToBeSkipped", 0)
                val daysNotToAllow = optString("DaysNotToAllow")

                // Each index is disabled when its digit appears anywhere in the text, so "0,6"
                // clears indexes 0 and 6 and leaves the other five true.
                for (index in 0..6) {
                    fieldData.allowedDays[index] = !daysNotToAllow.contains(index.toString())
                }
                fieldData.use24HourFormat = optString("use24HourClock").parseBoolean()
                fieldData.isDateOnly = optString("dateOnly").parseBoolean()
                fieldData.isCurrentDateTime = optString("currentdatetime").parseBoolean()
                fieldData.dateFieldType = optString("DateFieldType")
                // All three flags come from one key, so at most one of them can be true.
                // DATE_FIELD or any other text leaves all three false.
                fieldData.isDateOfBirth = optString("DateFieldType").equals(DateFieldType.DOB, ignoreCase = true)
                fieldData.isMoveIn = optString("DateFieldType").equals(DateFieldType.MOVE_IN, ignoreCase = true)
                fieldData.isMoveOut = optString("DateFieldType").equals(DateFieldType.MOVE_OUT, ignoreCase = true)
                fieldData.isHolidayAllowed = optString("AllowHolidayList").parseBoolean()
                /* Date Specific */

                fieldData.label = optString("label")
                fieldData.labelMLKey = optString("LABELML_Key")

                // This uses a plain case-insensitive "YES" comparison rather than parseBoolean, so
                // "true" here gives false.
                fieldData.isReadFromDataBase = optString("ReadFromDatabase").equals("YES", ignoreCase = true)
                fieldData.hasTableName = has("TableName")
                fieldData.tableName = optString("TableName")

                fieldData.hasFieldType = has("txtFieldType")
                val fieldType = optString("txtFieldType")
                // The value "NAccount" is stored as ACCOUNT, and every other text is stored
                // unchanged.
                fieldData.fieldType = if (fieldType == "NAccount") FieldType.ACCOUNT else fieldType

                fieldData.isAlphabet = optString("alphabets").parseBoolean()
                fieldData.decimalMask = parseInt(optString("decimal"), -1)
                fieldData.isNumeric = optString("numeric").parseBoolean()
                fieldData.isAllZeroAllowed = optString("allzero").parseBoolean()

                // This first result is overwritten at once: hasOptionState ends up true only for a
                // non-empty state that isValidOption accepts.
                fieldData.hasOptionState = has("Option_State")
                fieldData.optionState = optString("Option_State")
                fieldData.hasOptionState = fieldData.optionState.isNotEmpty()
                        && isValidOption(fieldData.optionState)

                if (fieldData.hasOptionState) {
                    try {
                        fieldData.hasItems = has("items")

                        // "items" must be an object, and its "item" may be an array or a single
                        // object. Both shapes are added to optionItems, and any other shape leaves
                        // the list empty.
                        if (fieldData.hasItems && opt("items") is JSONObject) {

                            if (getJSONObject("items").opt("item") is JSONArray) {
                                fieldData.optionItems.addAll(
                                    OptionItem.CREATOR.mapWithJSONArray(
                                        getJSONObject("items").getJSONArray("item")
                                    )
                                )
                            } else if (getJSONObject("items").opt("item") is JSONObject) {
                                fieldData.optionItems.add(
                                    OptionItem.CREATOR.mapWithJSON(
                                        getJSONObject("items").getJSONObject("item")
                                    )
                                )
                            }
                        }
                        // The name of the first checked item replaces the JSON default. With no
                        // checked item, the JSON default is kept.
                        fieldData.defaultValue = fieldData
                            .optionItems
                            .find { it.isChecked }?.itemName ?: fieldData.defaultValue

                    } catch (e: Exception) {
                        // Any parsing error is only logged, and items already added before it stay
                        // in optionItems.
                        Logger.logException(e)
                    }
                    // This fallback joins the itemValue of every checked item, so checked values 1
                    // and 3 give "1,3". When nothing is checked, the default stays empty.
                    if (fieldData.defaultValue.isEmpty() && fieldData.optionItems.size > 0) {
                        val selectValue = StringBuilder("")
                        for (optionItem in fieldData.optionItems) {
                            if (optionItem.isChecked) {
                                selectValue.append(optionItem.itemValue).append(",")
                            }
                        }
                        if (selectValue.isNotEmpty())
                            // Removes the comma left after the last appended value.
                            selectValue.deleteCharAt(selectValue.length - 1)

                        fieldData.defaultValue = selectValue.toString()
                    }
                }

                fieldData.hyperlinkName = optString("hyperlinkName")
                fieldData.hyperlinkUrl = optString("hyperlinkurl")
                fieldData.lineHeight = optInt("lineHeight")
                // The invalid-input text is looked up with the label's ML key.
                fieldData.invalidErrorMessage = Utility.getErrorText(fieldData.labelMLKey)

                val labelText = Utility.getLabelText(fieldData.labelMLKey)

                // Option fields get the "please select" prefix and all other fields the "please
                // enter" prefix, each followed by a space and the localized label.
                fieldData.errorMessage = if (fieldData.hasOptionState)
                    Utility.pleaseSelectLabel + " " + labelText
                else Utility.pleaseEnterLabel + " " + labelText
            }
            return fieldData
        }
    }


    /**
     * isValidOption compares against these three names without regard to case.
     */
    interface OptionState {
        companion object {
            const val RADIO = "Radio"
            const val CHECKBOX = "CheckBox"
            const val DROPDOWN = "Dropdown"
        }
    }

    /**
     * mapWithJSON compares "txtFieldType" against these values: it writes "NAccount" as ACCOUNT,
     * and the fieldType getter reads ALTERNATE_NUMBER back as PHONE.
     */
    interface FieldType {
        companion object {
            const val ACCOUNT = "Account"
            const val CUSTOMER_NO = "CustomerNo"
            const val SSN = "SSN"
            const val PHONE = "Phone"
            const val FIRST_NAME = "FirstName"
            const val LAST_NAME = "LastName"
            const val EMAIL = "Email"
            const val USER_NAME = "UserName"
            const val USER_ID = "UserID"
            const val PAYMENT_MODE = "PaymentMode"
            const val LOCATION = "IsLocation"
            const val COMMENT = "Comment"
            const val SUBJECT = "Subject"
            const val ALTERNATE_NUMBER = "AlternateNumber"
            const val ZIP_CODE = "ZipCode"
        }
    }

    interface TableName {
        companion object {
            const val ZIP_CODE = "ZipCode"
            const val CITY = "CityMaster"
            const val STATE = "StateMaster"
        }
    }

    /**
     * Compared case-insensitively with "DateFieldType" to set isDateOfBirth, isMoveIn and
     * isMoveOut.
     */
    interface DateFieldType {
        companion object {
            const val DOB = "DateOfBirth"
            const val MOVE_OUT = "MoveOut"
            const val MOVE_IN = "MoveIn"
            const val DATE_FIELD = "DateField"
        }
    }

    interface AutoCompletePrefix {
        companion object {
            const val CITY = "c_"
            const val STATE = "s_"
        }
    }

    interface AutoCompleteMode {
        companion object {
            const val MODE_ZIPCODE = "2"
            const val MODE_STATE = "1"
            const val MODE_CITY = "0"
        }
    }
}
