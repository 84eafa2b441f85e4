/*
 * Maps a billing banner JSON entry into content, name, alternate text, link and description
 * strings, each through clean, and keeps the source object.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.utils.clean
import org.json.JSONObject

class BillingBannerData {
    var jsonObject: JSONObject? = null
    var bannerContent: String = ""
    var bannerOriginalContent: String = ""
    var bannerName: String = ""
    var alternatetext: String = ""
    var linkURL: String = ""
    var description: String = ""

    companion object {
        fun mapWithJson(jsonObject_: JSONObject?): BillingBannerData {
            // A null input becomes an empty JSONObject, so every field is clean applied to an
            // empty string and jsonObject is set to that empty object rather than null.
            val jsonObject = jsonObject_ ?: JSONObject()
            val data = BillingBannerData();
            data.bannerContent = clean(jsonObject.optString("BannerContent"));
            data.bannerOriginalContent = clean(jsonObject.optString("BannerOriginalContent"));
            data.bannerName = clean(jsonObject.optString("BannerName"));
            data.alternatetext = clean(jsonObject.optString("Alternatetext"));
            data.linkURL = clean(jsonObject.optString("LinkURL"));
            data.description = clean(jsonObject.optString("Description"));
            data.jsonObject = jsonObject
            return data
        }
    }
}
