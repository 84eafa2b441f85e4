/*
 * Gson-mapped response payload holding four lists; only objGetMessageCount names its JSON field
 * explicitly, and the rest match their property names.
 */
package com.pelnelio.scm.module.services.model

import com.google.gson.annotations.SerializedName
import com.pelnelio.scm.application.base_network.models.IBaseModel

data class Data(
    val getMessageDetail: List<GetMessageDetail>,
    val getMessageAttachmentDetail:List<GetMessageAttachmentDetail>,
    @SerializedName("objGetMessageCount") val objGetMessageCount:List<ObjGetMessageCount>,
    val getMessageTemplate:List<GetMessageTemplate>
):IBaseModel {
}
