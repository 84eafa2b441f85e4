/*
 * Groups an item's identifier, title and subtitle as read-only strings.
 */
package com.pelnelio.scm.module.efficiency.model

class EfficiencyItem(val itemId: String,val title:String,val subTitle:String)
