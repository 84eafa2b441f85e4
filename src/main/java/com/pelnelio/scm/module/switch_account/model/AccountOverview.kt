/*
 * Holds one account's summary, filled from a server JSON object by mapWithJSON. Missing string
 * keys become empty strings through optString. Missing int keys become -1, which the defaults
 * below also use for "unknown".
 */
package com.pelnelio.scm.module.switch_account.model

import com.pelnelio.scm.application.data.database.entities.MailingAddress

import org.json.JSONObject

class AccountOverview {
    var mailingAddress: MailingAddress? = null
    var paperLess: Boolean = false
    var paperlessStatusDate: String = ""
    var accountNumber: String = ""
    var accountId: String = ""
    var accountType: Int = -1
    var status: Int = -1
    var accountClosedDate: String = ""

    companion object {

        fun mapWithJSON(jsonObject: JSONObject): AccountOverview {
            val accountOverview = AccountOverview()
            accountOverview.accountNumber = jsonObject.optString("accountNumber")
            accountOverview.accountId = jsonObject.optString("accountId")
            // Only a paperlessFlag of exactly 1 means paperless. For example, 0, 2 or a missing
            // flag all give false.
            accountOverview.paperLess = jsonObject.optInt("paperlessFlag",0) == 1
            accountOverview.paperlessStatusDate = jsonObject.optString("paperlessStatusDate")
            accountOverview.accountType = jsonObject.optInt("accountType",-1)
            accountOverview.status = jsonObject.optInt("status",-1)
            accountOverview.accountClosedDate = jsonObject.optString("accountClosedDate")
            // optJSONObject returns null when the key is missing or not an object, and that null
            // is passed straight to MailingAddress.mapWithJson.
            accountOverview.mailingAddress = MailingAddress.mapWithJson(jsonObject.optJSONObject("mailingAddressVm"))
            return  accountOverview
        }
    }

}
