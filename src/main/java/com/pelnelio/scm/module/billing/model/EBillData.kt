/*
 * Creates an EBillData and fills its inherited DirectDebitData fields from JSON through
 * DirectDebitData.init.
 */
package com.pelnelio.scm.module.billing.model

import org.json.JSONObject

class EBillData : DirectDebitData() {
    companion object {
        fun mapWithJson(json: JSONObject?): EBillData {
            val eBillData = EBillData()
            DirectDebitData.init(json, eBillData)
            return eBillData
        }
    }

}
