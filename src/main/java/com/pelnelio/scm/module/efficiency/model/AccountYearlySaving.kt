/*
 * Holds an account's yearly saving figures (units, amount, incentive) as plain strings.
 */
package com.pelnelio.scm.module.efficiency.model

class AccountYearlySaving {
    var savedUnits: String = ""
    var savedAmount: String = ""
    var incentiveEarned: String = ""
}
