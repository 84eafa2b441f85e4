/*
 * Holds one recommendation entry read from a JSON object, with every field kept as text. Being
 * Serializable, it can be passed along inside RecommendationParser, whose lists are also
 * Serializable.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable

import org.json.JSONObject

class RecomandedDescription:Serializable {
    var recommendationID:String =""
    var title:String =""
    var description:String =""
    var imageURL:String =""
    var diff:String =""

companion object{
    /**
     * optString gives "" when a key is absent, so a partial object still yields an entry;
     * non-string values such as numbers are stored as their text form.
     */
    fun mapWithJson(jsonObject: JSONObject):RecomandedDescription{
        val recomandedDescription = RecomandedDescription()
        recomandedDescription.recommendationID = jsonObject.optString("RecommendationID")
        recomandedDescription.title = jsonObject.optString("Title")
        recomandedDescription.description = jsonObject.optString("Description")
        recomandedDescription.imageURL = jsonObject.optString("ImageURL")
        recomandedDescription.diff = jsonObject.optString("Diff")
        return recomandedDescription
    }
}
}
