/*
 * Holds one entered value with its mandatory and show-validation flags, starting empty and false.
 */
package com.pelnelio.scm.module.efficiency.model

class TempData {
    var value = ""
    var showValidate = false
    var isMandatory = false
}
