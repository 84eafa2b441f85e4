/*
 * Builds a TopicsData from two response shapes. mapWithConnectMeTopicJSON reads a bare array with
 * the TopicID key set (connectMe false), while mapWithServiceTopicJSON reads holidays from Table1
 * and topics from Table2 with the ReasonId key set.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.utils.SCMDateUtils
import com.pelnelio.scm.application.utils.Utility
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class TopicsData {
    val holidays = ArrayList<String>()
    val topics = ArrayList<ServiceTopic>()

    companion object {
        @JvmStatic
        fun mapWithConnectMeTopicJSON(
            jsonArray: JSONArray
        ): TopicsData {
            val topicsDto = TopicsData()
            topicsDto.topics.clear()
            topicsDto.topics.addAll(ServiceTopic.mapWithJSON(jsonArray, false))
            return topicsDto
        }

        @JvmStatic
        fun mapWithServiceTopicJSON(
            jsonObject: JSONObject
        ): TopicsData {

            val topicsDto = TopicsData()
            // A missing Table1 or Table2 is treated as an empty array, which leaves that list
            // empty.
            var jsonArray = jsonObject.optJSONArray("Table1") ?: JSONArray()

            topicsDto.holidays.clear()
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.opt(i) is JSONObject) {
                    val obj = jsonArray.optJSONObject(i)
                    // java.util.Date(String) throws IllegalArgumentException on text it cannot
                    // parse, including what optString returns for a missing HolidayDate, so one
                    // bad row fails the whole mapping.
                    val date= SCMDateUtils.convertDateToString(Date(obj.optString("HolidayDate")), Utility.dateFormat)
                    topicsDto.holidays.add(date)
                }
            }

            topicsDto.topics.clear()
            jsonArray = jsonObject.optJSONArray("Table2") ?: JSONArray()
            topicsDto.topics.addAll(ServiceTopic.mapWithJSON(jsonArray, true))
            return topicsDto
        }
    }
}
