/*
 * Immutable IBaseModel record holding one integer count for the inbox and for each of seven topic
 * categories.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

data class ObjGetMessageCount(
    val Inbox: Int,
    val Outage: Int,
    val DemandResponse: Int,
    val Service: Int,
    val Billing: Int,
    val ConnectMe: Int,
    val LoginIssues: Int,
    val LeakAlert: Int,
) : IBaseModel
