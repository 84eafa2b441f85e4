/*
 * Immutable IBaseModel record for one attachment on a message, keyed by message, message detail
 * and attachment ids.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

data class GetMessageAttachmentDetail(
    val MessageId: Int,
    val MessageDetailId: Int,
    val AttachmentId: Int,
    val AttachmentPath: String,
    val attachmentName: String,
    val AttachmentType: String,
) : IBaseModel
