/*
 * Wraps one complete address string, which is built from a JSON object and can be passed between
 * components as Serializable.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable
import org.json.JSONObject

class BillAddress : Serializable {
    var completeAddress: String = ""

    companion object {

        fun mapWithJson(jsonObject: JSONObject): BillAddress {
            val billAddress = BillAddress()
            // A missing CompleteAddress key leaves the field as an empty string rather than
            // throwing.
            billAddress.completeAddress = jsonObject.optString("CompleteAddress")
            return billAddress
        }
    }
}
