/*
 * Immutable description of one popup menu row, with optional icon text.
 */
package com.pelnelio.scm.application.widget.popup_menu

data class SCMMenuItem(
    val id: String,
    val label: String,
    val iconText: String? = null,
    val changeIconColor: Boolean = false
)
