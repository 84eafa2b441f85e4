/*
 * Holds one legend row: a drawable resource id and its label.
 */
package com.pelnelio.scm.module.outage.outagebottomsheet

class LegendItem (val legendIcon: Int, val legendDescription: String)
