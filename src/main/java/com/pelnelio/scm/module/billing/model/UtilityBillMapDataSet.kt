/*
 * Groups a nullable list of UtilityBillDataSet rows under one header name, together with a total
 * amount string.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.base_network.models.IBaseModel
import java.util.ArrayList

class UtilityBillMapDataSet : IBaseModel {
    var utilityBillDataSetList: ArrayList<UtilityBillDataSet>?=null
    var headerName:String = ""
    var totalAmountValue:String = ""
}
