/*
 * Groups three product name strings, each paired with an Int value.
 */
package com.pelnelio.scm.module.efficiency.model

class  SupportedProductsDataSet(var googleNest:String,var honeywellLyric:String,var ecobee:String,var googleNesturl:Int,var honeywellLyricurl:Int,var ecobeeurl:Int)
