/*
 * Immutable IBaseModel record of one message, with subject as the only nullable field and its
 * read, saved, trashed and reply state as flags.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

data class GetMessageDetail(
    val MessageId: Int,
    val MessageDetailId: Int,
    val subject: String?,
    val messageBody: String,
    val mailTo: String,
    val mailFrom: String,
    val createdDate: String,
    val CreatedDateDB: String,
    val IsRead: Boolean,
    val IsSaved: Boolean,
    val IsTrashed: Boolean,
    val IsReply: Boolean,
) : IBaseModel
