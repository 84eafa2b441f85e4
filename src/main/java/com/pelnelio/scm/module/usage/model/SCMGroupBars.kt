package com.pelnelio.scm.module.usage.model

class SCMGroupBars private constructor(val barData: ArrayList<SCMBars>) {
    var groupName = ""
    /**
     * Returns the list's add result rather than this, so it cannot be chained.
     */
    fun addBar(scmBars: SCMBars) = barData.add(scmBars)

    companion object {
        fun get(barData: ArrayList<SCMBars>) = SCMGroupBars(barData)
    }
}
