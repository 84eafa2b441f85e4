package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel
import java.util.ArrayList

/**
 * Defaults allow a no-argument instance whose Data is an empty list, not null.
 */
data class TrackRequestResponse(

    val Status: Int = 0,
    val Message: String = "",
    var Data: List<TrackResponseList> = ArrayList(),

) : IBaseModel
