/*
 * Gives BaseRepository the dashboard parser: the callback goes straight to BaseRepository, and
 * getApiParser hands it the DashboardParser.
 */
package com.pelnelio.scm.module.dashboard.network

import com.pelnelio.scm.application.base_network.baseParser.ApiParser
import com.pelnelio.scm.application.base_network.repository.BaseRepository
import com.pelnelio.scmdataprovider.ResponseCallback

class DashboardRepository(callback: ResponseCallback) : BaseRepository(callback) {

    /**
     * Built once on first use, then reused on every later call.
     */
    private val dashboardParser: ApiParser by lazy {
        return@lazy DashboardParser()
    }

    override fun getApiParser(): ApiParser {
        return dashboardParser
    }

}
