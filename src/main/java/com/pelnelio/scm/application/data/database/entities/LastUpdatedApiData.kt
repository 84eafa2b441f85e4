/*
 * Pairs a master id with its last-update value, which may be null.
 */
package com.pelnelio.scm.application.data.database.entities

class LastUpdatedApiData {

    var masterID: String = ""
    var lastUpdated: String? = ""

}
