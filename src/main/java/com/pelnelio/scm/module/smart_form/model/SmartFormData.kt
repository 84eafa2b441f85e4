/*
 * Holds one smart form field's settings and its saved responses in a private list. Both getters
 * add a single empty SavedResponse when the list is empty, so callers get at least one entry.
 */
package com.pelnelio.scm.module.smart_form.model

import com.pelnelio.scm.module.registration.model.SavedResponse

data class SmartFormData(val viewType: Int) {

    var isAutoCompleteType = false
    var maximumLength = 256
    var minimumLength = 0
    var validationType: String? = null
    var responseId: String? = null
    var responseValue: String? = null
    var autocompleteData: AutoCompleteTableItemData? = null
    private val savedResponses = ArrayList<SavedResponse>()

    init {
        // View type 29 is the auto-complete field
        if (viewType == SmartFormViewType.AUTO_COMPLETE_TEXT_VIEW) {
            this.isAutoCompleteType = true
        }
    }

    fun getSavedResponse(): SavedResponse {
        if (savedResponses.isEmpty()) {
            setSavedResponse(SavedResponse("", ""))
        }
        return savedResponses[0]
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up in this field.
     */
    fun getSavedResponseAsArray(): ArrayList<SavedResponse> {
        if (savedResponses.isEmpty()) {
            setSavedResponse(SavedResponse("", ""))
        }
        return savedResponses
    }

    fun setSavedResponse(id: String, value: String) {
        savedResponses.clear()
        // Clearing first makes this call add a fresh empty entry. Both assignments then change
        // that same entry, leaving exactly one.
        getSavedResponse().id = id
        getSavedResponse().value = value
    }

    fun setSavedResponseAsArray(list: ArrayList<SavedResponse>?) {
        savedResponses.clear()
        // The list must be non-null, because the !! operator throws otherwise.
        savedResponses.addAll(list!!)
    }

    private fun setSavedResponse(response: SavedResponse) {
        savedResponses.clear()
        savedResponses.add(response)
    }

}
