package com.pelnelio.scm.module.efficiency.model

import java.io.Serializable

/**
 * Holds rebate form input as plain strings. An empty string, not null, marks an unfilled field.
 * rebateAccountValidationData is the only nullable member. purchasePrice and
 * productDetailsEmbaddedString stay raw text.
 */
class RebateSubmitData:Serializable {
    var rebateAccountValidationData: RebateAccountValidationData? = null
    var accuntNumber: String = ""
    var customerName: String = ""
    var installationAddress: String = ""
    var apt: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
    var country: String = ""
    var phoneNumber: String = ""
    var emailID: String = ""
    var attachmentName:String =""
    var attachmentType:String =""
    var comments:String =""
    var contractorLicenseNo:String =""
    var contractorName:String =""
    var customerId:String =""
    var myCity:String =""
    var myEmail:String =""
    var myMailingAddress:String =""
    var myPhoneNumber:String =""
    var myState:String =""
    var myZip:String =""
    var isMyMailingAddress:Boolean = false
    var isSubmitted:Boolean = false
    var programId:String =""
    var purchasePrice:String =""
    var receiptNumber:String =""
    var tCity:String =""
    var tEmail:String =""
    var tMailingAddress:String =""
    var tPayeeName:String =""
    var tPayeeType:String =""
    var tPhoneNumber:String =""
    var tState:String =""
    var tZip:String =""
    var productDetailsEmbaddedString:String =""
    var isThirdPartyPayment:Boolean = false

}
