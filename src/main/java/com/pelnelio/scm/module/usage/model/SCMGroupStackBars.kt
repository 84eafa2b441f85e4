/*
 * Built through get from a list of SCMGroupBars.
 */
package com.pelnelio.scm.module.usage.model

class SCMGroupStackBars private constructor(barData: List<SCMGroupBars>) {

    companion object {
        fun get(barData: List<SCMGroupBars>) = SCMGroupStackBars(barData)
    }
}
