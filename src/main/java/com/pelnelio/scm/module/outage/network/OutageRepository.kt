/*
 * Builds the POST bodies for outage queries and passes each one, with the caller's requestTag, to
 * the inherited makePostRequest. Each method fills a HashMap of string fields. The time offset
 * comes from the logged-in user, or from the stored utility info when nobody is logged in. The
 * current and planned outage requests send the same fields to the same endpoint and differ only in
 * IsPlannedOutage, while the count request sends a smaller map. All requests from one instance
 * share a single lazily made OutageParser, which getApiParser returns.
 */
package com.pelnelio.scm.module.outage.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.helper.LoginUserHelper
import com.pelnelio.scm.application.helper.UtilityHelper
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scmdataprovider.ResponseCallback

import java.util.HashMap

class OutageRepository(callback: ResponseCallback) : BaseRepository(callback) {
    /**
     * Created on the first getApiParser call and then reused for every later response this
     * repository parses.
     */
    private val moduleParser: ApiParser by lazy { OutageParser() }

    /**
     * With the default blank query, no SearchString field is sent.
     */
    fun getCurrentOutageData(requestTag: String, query: String ="") {
        val map = HashMap<String, Any>()
        map["LanguageCode"] = Utility.languageCode
        map["IsPlannedOutage"] = "0"
        val utilityID = "0"
        val mode = "1"
        var userId = "0"
        // Stays an empty string when the login user or the utility info is null or has no
        // timeOffset, and is still sent as "offset".
        var timeOffSet = ""
        if (SharedUser.isLoggedIn) {
            val loginUser = LoginUserHelper.getLoginUser()
            if(loginUser!=null)
                timeOffSet=loginUser.timeOffset ?: ""
        } else {
            val utility = UtilityHelper.getUtilityInfo()
            if(utility!=null)
                timeOffSet = utility.timeOffset ?: ""
        }
        map["offset"] = timeOffSet
        map["Mode"] = mode
        map["UtilityID"] = utilityID
        // UserID stays "0" for a guest; a logged-in user with no default service address sends an
        // empty string instead.
        if (SharedUser.isLoggedIn) {
            val serviceAddress = Utility.defaultServiceAddress
            userId = serviceAddress?.userID ?: ""
        }
        map["UserID"] = userId
        // The key is left out entirely rather than sent with an empty value.
        if (query.isNotEmpty()){
            map["SearchString"]=query
        }

        makePostRequest(
            "https://myaccount.utility.example/API/Outage/GetOutageData",
            requestTag,
            map
        )
    }

    /**
     * Sends only IsPlannedOutage, offset and Mode, with no language, utility or user fields, to a
     * different endpoint from the other two methods.
     */
    fun getOutageCountData(requestTag: String) {
        val map = HashMap<String, Any>()
        map["IsPlannedOutage"] = "1"
        var offset = ""
        if (SharedUser.isLoggedIn) {
            val loginUser = LoginUserHelper.getLoginUser()
            offset = loginUser?.timeOffset ?: ""
        } else {
            val utility = UtilityHelper.getUtilityInfo()
            offset = utility?.timeOffset ?: ""
        }
        map["offset"] = offset
        map["Mode"] = "0"

        makePostRequest(
            "https://myaccount.utility.example/API/Outage/GetLatLongPreloginMob",
            requestTag,
            map
        )
    }

    /**
     * Builds the same body as getCurrentOutageData except that IsPlannedOutage is "1", and posts
     * to the same endpoint.
     */
    fun getPlannedOutageData(requestTag: String, query: String=""){
        val map = HashMap<String, Any>()
        map["LanguageCode"] = Utility.languageCode
        map["IsPlannedOutage"] = "1"
        val utilityID = "0"
        val mode = "1"

        var timeOffSet = ""
        if (SharedUser.isLoggedIn) {
            val loginUser = LoginUserHelper.getLoginUser()
            timeOffSet=loginUser?.timeOffset?:""
        } else {
            val utility = UtilityHelper.getUtilityInfo()
            timeOffSet = utility?.timeOffset?:""
        }
        map["offset"] = timeOffSet
        map["Mode"] = mode
        map["UtilityID"] = utilityID
        var userId = "0"
        if (SharedUser.isLoggedIn) {
            val serviceAddress = Utility.defaultServiceAddress
            userId = serviceAddress?.userID?:""
        }
        map["UserID"] = userId
        if (query.isNotEmpty()){
            map["SearchString"]=query
        }

        makePostRequest(
            "https://myaccount.utility.example/API/Outage/GetOutageData",
            requestTag,
            map
        )
    }
    /**
     * Hook that BaseRepository calls to get the parser for this module's responses.
     */
    override fun getApiParser(): ApiParser = moduleParser
}
