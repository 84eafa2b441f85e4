/*
 * Posts each splash start-up request through BaseRepository.makePostRequest with the caller's tag,
 * and hands responses to the SplashParser returned by getApiParser. Most calls build a fresh
 * parameter map, while the token and URL requests send none.
 */
package com.pelnelio.scm.module.splash.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.module.splash.network.SplashNetworkAPIConstant.Url
import com.pelnelio.scmdataprovider.ResponseCallback

/**
 * Sends the start-up requests of the splash screen. SplashParser picks its parse function by the
 * request tag, so each call takes the tag SplashViewModel routes the result by.
 */
class SplashRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Created on the first getApiParser call, then reused for every response of this repository.
     */
    private val splashParser: ApiParser by lazy { SplashParser() }

    override fun getApiParser(): ApiParser = splashParser

    fun loadMasterData(requestTag: String) {
        makePostRequest(Url.GET_MASTER_URL, requestTag)
    }

    fun loadAllUrls(requestTag: String) {
        makePostRequest(Url.GET_ALL_URLS_URL, requestTag)
    }

    fun loadMaintenanceData(requestTag: String, offset: String?) {
        val params = HashMap<String, Any>()
        // A null offset is sent as an empty string, so the key is always present.
        params["offset"] = offset ?: ""
        makePostRequest(Url.GET_MAINTENANCE_URL, requestTag, params)
    }

    fun loadMultilingual(requestTag: String) {
        val params = HashMap<String, Any>()
        params["LanguageCode"] = Utility.getLanguageCode()
        makePostRequest(Url.GET_MULTILINGUAL_URL, requestTag, params)
    }

    fun getMobileValidations(requestTag: String, lastUpdatedDate: String?) {
        val params = HashMap<String, Any>()
        // As with offset, a null date becomes an empty string.
        params["LastUpdatedDate"] = lastUpdatedDate ?: ""
        makePostRequest(Url.MOBILE_VALIDATION_URL, requestTag, params)
    }

    fun getTokenId(requestTag: String) {
        // Unlike the other requests, this one passes encrypt = false; the rest leave that argument
        // at makePostRequest's default.
        makePostRequest(Url.USERLOGIN_GETID_URL, requestTag, encrypt = false)
    }

    fun loadHideShowData(requestTag: String, lastUpdatedDate: String) {
        val params = HashMap<String, Any>()
        params["LastUpdatedDate"] = lastUpdatedDate
        makePostRequest(Url.GET_HIDE_SHOW_URL, requestTag, params)
    }
}
