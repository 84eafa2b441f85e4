/*
 * Holds a token id, a key and a salt value read from JSON. encryptionKey keeps its empty default
 * until other code assigns it.
 */
package com.pelnelio.scm.application.data.database.entities

import org.json.JSONObject

class PreLoginTokenId {
    // PreLogin Token
    var tokenId: String = ""
    var key: String = ""
    var saltValue: String = ""

    // Encryption key, not filled by mapWithJson
    var encryptionKey: String = ""

    companion object {
        /**
         * Missing keys leave "" in the matching field, because optString without a fallback
         * returns an empty string.
         */
        fun mapWithJson(jsonObject: JSONObject) : PreLoginTokenId {
           return  PreLoginTokenId().apply {
                tokenId = jsonObject.optString("tokenId")
                key = jsonObject.optString("key")
                saltValue = jsonObject.optString("saltValue")
           }
        }
    }
}
