/*
 * Builds one Serializable bundle of recommendation data from a response object that carries six
 * JSON arrays. Each array is turned into a list of model objects by that model's own mapWithJson,
 * and the list keeps the array's order. Three arrays (your, neighbours' and all neighbours'
 * consumption) share the YourConsumedDetails mapper, so they have the same shape. The parser holds
 * no other state; callers read the public lists after mapWithJson returns.
 */
package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable

import org.json.JSONObject

class RecommendationParser :Serializable{

    var neighbourDetail:MutableList<NeighbourDetail> = mutableListOf()
    var yourConsumedDetails:MutableList<YourConsumedDetails> = mutableListOf()
    var neighboursConsumedDetails:MutableList<YourConsumedDetails> = mutableListOf()
    var allNeighboursConsumedDetails:MutableList<YourConsumedDetails> = mutableListOf()
    var recomandedDescription:MutableList<RecomandedDescription> = mutableListOf()
    var billAddress:MutableList<BillAddress> = mutableListOf()

   companion object{
       fun mapWithJson(jsonObject: JSONObject):RecommendationParser{
           val recommendationParser = RecommendationParser()
           // getJSONArray throws JSONException when a key is missing or is not an array. All six
           // lookups happen before any loop, so one bad key aborts the whole parse and no partly
           // filled parser is returned.
           val neighbourDetailsList = jsonObject.getJSONArray("_objNeighbourDetailsList")
           val yourConsumedDetailsList = jsonObject.getJSONArray("_objYourConsumedDetailsList")
           val neighboursConsumedDetailsList = jsonObject.getJSONArray("_objNeighboursConsumedDetailsList")
           val allNeighboursConsumedDetailsList = jsonObject.getJSONArray("_objAllNeighboursConsumedDetailsList")
           // The key must match the response text exactly, doubled "ListList" included.
           val recomandedDescriptionList = jsonObject.getJSONArray("_objRecomandedDescriptionListList")
           val billAddressList = jsonObject.getJSONArray("_objBillAddressList")
           // Each loop walks indexes 0 until length(), so an empty array just leaves its list
           // empty, with no error.
           for(i in 0 until neighbourDetailsList.length()){
               recommendationParser.neighbourDetail.add(NeighbourDetail.mapWithJson(neighbourDetailsList.optJSONObject(i)))
           }
           for(i in 0 until yourConsumedDetailsList.length()){
               recommendationParser.yourConsumedDetails.add(YourConsumedDetails.mapWithJson(yourConsumedDetailsList.optJSONObject(i)))
           }
           for(i in 0 until neighboursConsumedDetailsList.length()){
               recommendationParser.neighboursConsumedDetails.add(YourConsumedDetails.mapWithJson(neighboursConsumedDetailsList.optJSONObject(i)))
           }
           for(i in 0 until allNeighboursConsumedDetailsList.length()){
               recommendationParser.allNeighboursConsumedDetails.add(YourConsumedDetails.mapWithJson(allNeighboursConsumedDetailsList.optJSONObject(i)))
           }
           for(i in 0 until recomandedDescriptionList.length()){
               recommendationParser.recomandedDescription.add(RecomandedDescription.mapWithJson(recomandedDescriptionList.optJSONObject(i)))
           }
           for(i in 0 until billAddressList.length()){
               recommendationParser.billAddress.add(BillAddress.mapWithJson(billAddressList.optJSONObject(i)))
           }
           return recommendationParser
       }
   }
}
