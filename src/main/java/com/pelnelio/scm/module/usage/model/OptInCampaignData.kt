/*
 * Holds one opt-in campaign's name and ID, read with optString, so a missing key leaves that field
 * as an empty string.
 */
package com.pelnelio.scm.module.usage.model

import org.json.JSONObject

class OptInCampaignData{
    var campaignName: String = ""
    var campaignId: String = ""
    companion object{
        fun mapWithJson(jsonObject: JSONObject): OptInCampaignData {
            val dat = OptInCampaignData()
            dat.campaignName = jsonObject.optString("CampaignName")
            dat.campaignId = jsonObject.optString("CampaignId")
            return dat
        }
    }
}
