/*
 * Immutable values for one outage detail list cell: icon, title and subtitle strings.
 */
package com.pelnelio.scm.module.outage.model

class OutageDetailListCellItem(val icon:String, val title:String, val subTitle:String)
