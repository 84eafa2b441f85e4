/*
 * Wraps the list of tracked requests; every field has a default, so an instance built with no
 * arguments gets status 0, an empty message and an empty list.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel
import java.util.ArrayList

data class TrackRequestResponse(

    val status: Int = 0,
    val message: String = "",
    var data: List<TrackResponseList> = ArrayList(),

) : IBaseModel
