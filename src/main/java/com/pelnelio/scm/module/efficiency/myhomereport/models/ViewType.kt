/*
 * Five distinct integer constants, numbered 1 to 5, used as view-type codes.
 */
package com.pelnelio.scm.module.efficiency.myhomereport.models

class ViewType {
    companion object {
        const val YOUR_ACCOUNT_SUMMARY = 1
        const val HOW_YOU_RANK = 2
        const val USING_MY_POWER = 3
        const val USAGE_SUMMARY = 4
        const val SAVING_TIPS = 5
    }
}
