/*
 * Parses dashboard API responses, but ignores the response text, tag and parameter and returns an
 * AppData.Error for every call.
 */
package com.pelnelio.scm.module.dashboard.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scmdataprovider.model.AppData

class DashboardParser : ApiParser() {
    override fun parseApiResponse(
        apiResponse: String,
        requestTag: String,
        requestParam: Int
    ): AppData<Any> {
        return AppData.Error("")
    }
}
