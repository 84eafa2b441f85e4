/*
 * Plain holder for one demand-response event, with lowercase-named string fields that default to
 * empty and an optional EventSaving that starts as null.
 */
package com.pelnelio.scm.module.efficiency.model

class DemandResponseDataSetPost {

    var eventSaving: EventSaving? = null
    var programname: String = ""
    var campaignusereventid: String = ""
    var eventdate: String = ""
    var countdown: String = ""
    var optstatus: String = ""
    var duration: String = ""
    var curtailment: String = ""
}
