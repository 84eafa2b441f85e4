/*
 * Immutable IBaseModel record linking a response GUID to a template type, request type, topic and
 * message detail.
 */
package com.pelnelio.scm.module.services.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

data class GetMessageTemplate(
    val ResponseGuId: String,
    val TemplateTypeId: Int,
    val topicName: String,
    val RequestType: Int,
    val MessageDetailID: Int
) : IBaseModel
