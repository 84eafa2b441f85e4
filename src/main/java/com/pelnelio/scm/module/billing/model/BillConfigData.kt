/*
 * Maps a configuration JSON entry into type, value and active-flag strings run through clean,
 * keeping the source object too.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BillConfigData {

    var configType = "";
    var configValue = "";
    var isActive = "";
    var jsonObject: JSONObject? = null

    companion object {
        fun mapWithJson(jsonObject_: JSONObject?): BillConfigData {
            // A null input becomes an empty JSONObject, so mapping still returns an instance whose
            // jsonObject is that empty object.
            val jsonObject = jsonObject_ ?: JSONObject()
            val billConfigData = BillConfigData();
            billConfigData.jsonObject = jsonObject
            billConfigData.configType = clean(jsonObject.optString("ConfigType"))
            billConfigData.configValue = clean(jsonObject.optString("ConfigValue"))
            billConfigData.isActive = clean(jsonObject.optString("IsActive"))
            return billConfigData
        }

    }
}
