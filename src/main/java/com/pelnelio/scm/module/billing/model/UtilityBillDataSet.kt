/*
 * Holds one billing header entry as plain strings, each defaulting to empty. The fields cover its
 * section, sort order, type, colour, values, image details, visibility flag and billing id.
 */
package com.pelnelio.scm.module.billing.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

class UtilityBillDataSet : IBaseModel {
    var headId:String = ""
    var section:String = ""
    var headerName:String = ""
    var sortOrder:String = ""
    var headerType:String = ""
    var colorCode:String = ""
    var value:String = ""
    var Dbvalue:String = ""
    var imagePath:String = ""
    var imageToolTipTextKey:String = ""
    var ImageLinkPath:String = ""
    var isShow:String = ""
    var billingId:String = ""
    var lastRechargeAmount:String = ""
}
