/*
 * Holds the ordered list of fields that make up one smart form.
 */
package com.pelnelio.scm.module.smart_form.model

class SmartForm {
    var smartFormData : ArrayList<SmartFormFieldData> = ArrayList()
}
