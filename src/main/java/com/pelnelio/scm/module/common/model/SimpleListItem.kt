/*
 * A mutable pairing of an integer id with a text value.
 */
package com.pelnelio.scm.module.common.model

data class SimpleListItem(
    var id: Int,
    var text: String
)
