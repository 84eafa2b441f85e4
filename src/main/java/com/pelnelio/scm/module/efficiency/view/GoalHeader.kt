/*
 * Holds a heading and value pair of text strings, both mutable.
 */
package com.pelnelio.scm.module.efficiency.view

data class GoalHeader(var heading:String,var value:String)
