/*
 * Parses a JSON array into SavedForm objects. One instance acts as a holder whose savedForm list
 * gets a parsed SavedForm for each element, and each parsed item's scalar fields carry that
 * element's values.
 */
package com.pelnelio.scm.module.services.model

import org.json.JSONArray
import org.json.JSONException

class SavedForm {
    /**
     * Filled only on the holder returned by mapWithJSON; each item inside keeps its own list
     * empty.
     */
    var savedForm: MutableList<SavedForm> = ArrayList()

    var savedID: Int = 0
    var type: String = ""
    var requestTypeId: Int = 0
    var templateTypeID: String = ""
    var savedDate: String = ""
    var transactionID: String = ""
    var encSavedID: String = ""
    var reasonName: String = ""

    companion object {
        // Returns a holder whose savedForm list has one entry per element of the array.
        @JvmStatic
        @Throws(JSONException::class)
        fun mapWithJSON(jsonArr: JSONArray): SavedForm {
            val savedform: SavedForm = SavedForm()
            savedform.savedForm.clear()
            // Each element must be a JSON object with all eight keys, or getJSONObject or a getter
            // throws JSONException and no holder is returned.
            for (i in 0 until jsonArr.length()) {
                val savedform2 = SavedForm()
                savedform2.savedID = jsonArr.getJSONObject(i).getInt("SavedID")
                savedform2.type = jsonArr.getJSONObject(i).getString("Type")
                savedform2.requestTypeId = jsonArr.getJSONObject(i).getInt("RequestTypeId")
                savedform2.templateTypeID = jsonArr.getJSONObject(i).getString("TemplateTypeID")
                savedform2.savedDate = jsonArr.getJSONObject(i).getString("SavedDate")
                // The key is read as spelled, TrasactionID, so the JSON field must match it
                // exactly.
                savedform2.transactionID = jsonArr.getJSONObject(i).getString("TrasactionID")
                savedform2.encSavedID = jsonArr.getJSONObject(i).getString("EncSavedID")
                savedform2.reasonName = jsonArr.getJSONObject(i).getString("ReasonName")
                savedform.savedForm.add(savedform2)
            }
            return savedform
        }
    }
}
