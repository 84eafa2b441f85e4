/*
 * Stateless helpers that turn a smart-form field's saved responses back into model objects. An
 * autocomplete response parses into one AutoCompleteTableItemData, and option responses parse into
 * a list of OptionItem. validate decides whether a field's control type needs the field's own
 * check.
 */
package com.pelnelio.scm.module.smart_form.model

import android.content.Context

import com.pelnelio.scm.application.utils.isEmptyString

import org.json.JSONObject

object SCMSmartFormValidationHelper {
    fun getAutoCompleteSavedResponse(registrationData: SmartFormFieldData): AutoCompleteTableItemData? {
        val jsonString = registrationData.savedResponse.value

        // An empty saved response gives null. A non-empty response that is not valid JSON makes
        // JSONObject throw JSONException.
        return if (jsonString.isNotEmpty()) {
            val jsonObject = JSONObject(jsonString)
            return AutoCompleteTableItemData.mapWithJSON(jsonObject)
        } else null
    }

    @java.lang.SuppressWarnings("SpreadOperator")
    fun getOptionItemSavedResponse(registrationData: SmartFormFieldData): ArrayList<OptionItem> {
        // Each entry's value is parsed as a JSON object, in the order of savedResponseAsArray.
        val response = registrationData.savedResponseAsArray
        val options = ArrayList<OptionItem>()

        for(item in response){
            var responseValue = item.value
            // An empty entry is parsed as {} so that it still yields an OptionItem with default
            // fields, keeping one option for each saved entry.
            val jsonObject : JSONObject = if(!isEmptyString(responseValue)){
                JSONObject(responseValue)
            } else{
                responseValue = "{}"
                JSONObject(responseValue)
            }
            options.add(OptionItem.mapWithJSON(jsonObject))
        }
        return options
    }

    fun validate(registrationData: SmartFormFieldData, context: Context): Boolean {
        val controlId = registrationData.controlId

        // Only these control types are checked; every other control passes.
        if (controlId == SmartFormViewType.SINGLE_LINE_EDIT_TEXT ||
            controlId == SmartFormViewType.SINGLE_LINE_NUMERIC_EDIT_TEXT ||
            controlId == SmartFormViewType.OPTION_LIST_RADIO_CHECKBOX ||
            controlId == SmartFormViewType.MULTILINE_EDIT_TEXT ||
            controlId == SmartFormViewType.AUTO_COMPLETE_TEXT_VIEW){

            return registrationData.isValid(context)
        } else {
            return true
        }

    }
}
