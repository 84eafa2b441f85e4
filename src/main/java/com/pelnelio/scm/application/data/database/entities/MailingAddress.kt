/*
 * Holds a postal address: type, three address lines, city, state, zip code, country and account
 * nickname, and can be Java-serialized. mapWithJson fills it from an org.json object, and toString
 * joins part of it into a single line.
 */
package com.pelnelio.scm.application.data.database.entities

import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONObject
import java.io.Serializable

class MailingAddress : Serializable {

    var addressType = ""
    var address1 = ""
    var address2 = ""
    var address3 = ""
    var city = ""
    var state = ""
    var zipCode = ""
    var country = ""
    var accountNickName = ""
    var jsonString = ""

    companion object {
        fun mapWithJson(jsonObject: JSONObject?): MailingAddress {
            // A null object is replaced by an empty one, so every field comes out empty instead of
            // failing.
            val finalJsonObject = jsonObject ?: JSONObject()
            val mailingAddress = MailingAddress()
            mailingAddress.addressType = finalJsonObject.optString("addressType")
            mailingAddress.address1 = finalJsonObject.optString("address1", "")
            mailingAddress.address2 = finalJsonObject.optString("address2", "")
            mailingAddress.address3 = finalJsonObject.optString("address3", "")
            mailingAddress.city = finalJsonObject.optString("city")
            mailingAddress.state = finalJsonObject.optString("state")
            mailingAddress.country = finalJsonObject.optString("country")
            // The zip code comes from the key postalCode and the nickname from nickName;
            // jsonString is not set here.
            mailingAddress.zipCode = finalJsonObject.optString("postalCode")
            mailingAddress.accountNickName = finalJsonObject.optString("nickName")
            return mailingAddress
        }
    }

    override fun toString(): String {
        // Example: address1 "12 Main St", empty address2, city Springfield, state IL, zip 62701
        // give "12 Main St, Springfield, IL, 62701". A non-empty address2 is placed right after
        // the first comma with no space. Country is not included.
        return "$address1," + "${if (address2.isNonEmptyString()) "$address2," else ""} $city, $state, $zipCode"
    }
}
