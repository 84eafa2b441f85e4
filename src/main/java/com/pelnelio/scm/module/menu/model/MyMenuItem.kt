package com.pelnelio.scm.module.menu.model

/**
 * One row of the More tab: the module it opens, its icon-font glyph (a string resource) and its
 * texts.
 */
data class MyMenuItem(
    val moduleId: String,
    val iconStringResource: Int,
    val title: String,
    val subTitle: String = ""
)
