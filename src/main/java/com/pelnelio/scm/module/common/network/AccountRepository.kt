/*
 * Issues account-related GET requests through BaseRepository and supplies an AccountParser,
 * created lazily on first use, to parse their responses.
 */
package com.pelnelio.scm.module.common.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scmdataprovider.ResponseCallback

import java.text.MessageFormat

class AccountRepository(callback: ResponseCallback) : BaseRepository(callback) {
    private val loginParser: ApiParser by lazy { AccountParser() }

    override fun getApiParser(): ApiParser = loginParser

    fun getServiceAddressById(requestTag: String, userId: String) {
        // MessageFormat fills {0} with userId, so user 42 gives
        // api/1/Accounts/ServiceAddressesByUserId/42.
        val strUrl = MessageFormat.format("api/1/Accounts/ServiceAddressesByUserId/{0}", userId)
        makeGetRequest(strUrl, requestTag)
    }

}
