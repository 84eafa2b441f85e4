/*
 * Plain holder for an email, a mobile number and the next bill date.
 */
package com.pelnelio.scm.module.efficiency.model

class PaperlessBilling {
    var email: String = ""
    var mobile: String = ""
    var nextBillDate: String = ""
}
