/*
 * Validation rule that fails for a value the helper reports as all zeros; a null value is checked
 * as an empty string.
 */
package com.pelnelio.scm.module.efficiency.view

import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.module.registration.adapter_delegates.SCMDynamicFormValidationHelper

class NotAllZeroRule4(errMessage: String) : BaseRule(errMessage) {
    override fun validate(value: String?): Boolean {
        return !SCMDynamicFormValidationHelper.isAllZero(value ?: "")
    }
}
