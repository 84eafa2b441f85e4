/*
 * Has the same three string fields as EventSaving, each starting empty.
 */
package com.pelnelio.scm.module.efficiency.model

class EventSavingData {
    var savedUnits: String = ""
    var savedAmount: String = ""
    var incentiveEarned: String = ""
}
