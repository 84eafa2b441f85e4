package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

/**
 * Groups the message detail, attachment, count and template lists into one response model.
 */
data class Data(
    val GetMessageDetail: List<GetMessageDetail>,
    val GetMessageAttachmentDetail:List<GetMessageAttachmentDetail>,
    val objGetMessageCount:List<ObjGetMessageCount>,
    val GetMessageTemplate:List<GetMessageTemplate>
):IBaseModel {
}
