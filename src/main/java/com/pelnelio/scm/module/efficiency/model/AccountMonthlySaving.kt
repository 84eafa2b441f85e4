/*
 * Holds an account's monthly saving figures (units, amount, incentive) as plain strings.
 */
package com.pelnelio.scm.module.efficiency.model

class AccountMonthlySaving {
    var savedUnits: String = ""
    var savedAmount: String = ""
    var incentiveEarned: String = ""
}
