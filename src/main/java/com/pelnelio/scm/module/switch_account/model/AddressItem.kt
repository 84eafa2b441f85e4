/*
 * Plain holder for one address row's text, flags and blank or invalid error messages.
 */
package com.pelnelio.scm.module.switch_account.model

class AddressItem(
    val itemType: Int,
    var title: String,
    var subTitle: String,
    var clickable: Boolean = false,
    var isDefault: Boolean = false,
    var showDefault: Boolean = false,
    val blankErrorMessage: String = "",
    val invalidErrorMessage: String = ""
)
