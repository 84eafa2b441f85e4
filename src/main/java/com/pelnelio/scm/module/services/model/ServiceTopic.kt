/*
 * Turns service-topic JSON into ServiceTopic objects for two response shapes. The array overload
 * walks every index, keeps only entries that are JSON objects and hands each one to the object
 * overload with the same connectMe flag, so one list never mixes key sets. Each string value
 * passes through clean() before it is stored.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.utils.clean
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Mutable holder for one topic; the -1 and empty defaults only last when an instance is built
 * directly, since mapping overwrites every field.
 */
class ServiceTopic {
    var reasonId = -1
    var reasonName = ""
    var imageUrl = ""
    var reasonDesc: String = ""
    var templateTypeId = ""
    var templateId = -1

    companion object {

        /**
         * This method maps a JSON array of topics to a list, skipping entries that are not objects
         */
        @JvmStatic
        fun mapWithJSON(
            jsonArray: JSONArray,
            connectMe: Boolean = true
        ): ArrayList<ServiceTopic> {
            val list = ArrayList<ServiceTopic>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                // A null or non-object entry, such as a bare number, is skipped, so the result can
                // be shorter than the input.
                if (jsonArray.opt(i) is JSONObject) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    list.add(mapWithJSON(jsonObject, connectMe))
                }
            }
            return list
        }
        /**
         * This method maps a topic JSON object; when [connectMe] is true the
         * ReasonId/ReasonName/TemplateID keys are read, otherwise TopicID/TopicName/TemplateId
         */
        @JvmStatic
        fun mapWithJSON(jsonObject: JSONObject, connectMe: Boolean = true): ServiceTopic {
            val serviceTopic = ServiceTopic()
            if (connectMe) {
                // optInt yields 0 for a missing or non-numeric key, so an object without ReasonId
                // maps to reasonId 0, not the -1 default.
                serviceTopic.reasonId = jsonObject.optInt("ReasonId")
                serviceTopic.reasonName = jsonObject.optString("ReasonName").clean()
                serviceTopic.imageUrl = jsonObject.optString("ImageUrl").clean()
                serviceTopic.templateTypeId = jsonObject.optString("TemplateTypeId").clean()
                serviceTopic.templateId = jsonObject.optInt("TemplateID")
                serviceTopic.reasonDesc = jsonObject.optString("ReasonDesc").clean()
            } else {
                serviceTopic.reasonId = jsonObject.optInt("TopicID")
                serviceTopic.reasonName = jsonObject.optString("TopicName").clean()
                serviceTopic.imageUrl = jsonObject.optString("ImageUrl").clean()
                serviceTopic.templateTypeId = jsonObject.optString("TemplateTypeId").clean()
                // This branch reads TemplateId while the other reads TemplateID; JSON keys are
                // case sensitive.
                serviceTopic.templateId = jsonObject.optInt("TemplateId")
                serviceTopic.reasonDesc = jsonObject.optString("ReasonDesc").clean()
            }
            return serviceTopic
        }
    }

}
