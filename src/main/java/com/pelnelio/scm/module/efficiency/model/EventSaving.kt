/*
 * Holds saved units, saved amount and incentive earned as strings.
 */
package com.pelnelio.scm.module.efficiency.model

class EventSaving {
    var savedUnits: String = ""
    var savedAmount: String = ""
    var incentiveEarned: String = ""
}
