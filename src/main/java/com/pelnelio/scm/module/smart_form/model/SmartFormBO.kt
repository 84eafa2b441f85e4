/*
 * Plain smart-form request model implementing IBaseModel. Every field starts empty or zero,
 * including latitude and longitude at 0.0, so an unset value cannot be told apart from a real zero
 * or empty value.
 */
package com.pelnelio.scm.module.smart_form.model

import com.pelnelio.scm.application.base_network.models.IBaseModel

class SmartFormBO : IBaseModel {
    var firstName: String = ""
    var lastName: String = ""
    var templateTypeId: String = ""
    var sessionCode: String = ""
    var reason: String = ""
    var attachmentName: String = ""
    var accountNumber: String = ""
    var utilityAccountNumber: String = ""
    var customerEmail: String = ""
    var primarycontact: String = ""
    var messageBody: String = ""
    var subject: String = ""
    var utilityId = 0
    var attachmentType: String = ""
    var attachmentPath: String = ""
    var paymentMode: String = ""
    var userName: String = ""
    var isShow = 0
    var longitude  : Double = 0.0
    var latitude : Double = 0.0
}
