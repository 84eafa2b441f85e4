/*
 * Pairs a list of messages with a totalCount that is stored separately from the list's size.
 */
package com.pelnelio.scm.module.message.model

data class NotificationsData(
    val notifications: List<NotificationMessage>,
    val totalCount: Long
)
