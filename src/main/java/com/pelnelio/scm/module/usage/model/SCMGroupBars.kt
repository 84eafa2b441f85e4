package com.pelnelio.scm.module.usage.model

class SCMGroupBars private constructor(@get:JvmName("barDataList") val barData: ArrayList<SCMBars>) {
    // the getter form that the screens also call
    fun getBarData() = barData
    var groupName = ""
    /**
     * Returns the list's add result rather than this, so it cannot be chained.
     */
    fun addBar(scmBars: SCMBars) = barData.add(scmBars)

    companion object {
        fun get(barData: ArrayList<SCMBars>) = SCMGroupBars(barData)
    }
}
