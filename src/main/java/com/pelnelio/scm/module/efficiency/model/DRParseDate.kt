/*
 * Holds one demand-response event from the "r1" array as strings that default to empty, plus its
 * EventSavingData, and sorts by program name.
 */
package com.pelnelio.scm.module.efficiency.model

class DRParseDate: Comparable<DRParseDate> {

    var programName: String = ""
    var campaignUserEventId: String = ""
    var eventDate: String = ""
    var countDown: String = ""
    var optStatus: String = ""
    var duration: String = ""
    var endDate: String = ""
    var curtailment: String = ""

    var eventSaving: EventSavingData = EventSavingData()
    /**
     * String order is case-sensitive, so "Zeta" sorts before "alpha". Equal names compare as 0.
     */
    override fun compareTo(other: DRParseDate): Int {
        return this.programName.compareTo(other.programName);
    }

}
