/*
 * Subclasses supply a list of Validation rules, and isValid and validate run those rules through
 * Validator. The outcome is recorded in forValidation, which becomes true after a failed run and
 * false after a successful one.
 */
package com.pelnelio.scm.module.common.model

import android.content.Context

import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.Validator

import java.util.ArrayList

abstract class BaseValidationModel {
    var forValidation: Boolean = false

    abstract fun getValidations(): List<Validation>

    /**
     * The JvmName keeps this getter from clashing with getValidations() on the JVM, and each read
     * calls getValidations() again.
     */
    val validations: List<Validation> @JvmName("validationsValue") get() = getValidations()

    fun isValid(context: Context): Boolean {
        // Starts false and is read right after validate returns, so true comes back only if
        // onValidateSuccess has already run by then.
        var result = false
        Validator.with(context)
            .setListener(object : Validator.OnValidateListener {
                override fun onValidateFailed(errors: List<String>) {
                    forValidation = true
                    result = false
                }

                override fun onValidateSuccess(values: List<String>) {
                    forValidation = false
                    result = true
                }

            }).validate(getValidations())
        return result
    }

    fun validate(context: Context, vararg validation: Validation) {
        val list = ArrayList<Validation>()
        for (validation1 in validation) {
            list.add(validation1)
        }
        Validator.with(context)
            .setListener(object : Validator.OnValidateListener {
                override fun onValidateFailed(errors: List<String>) {
                    forValidation = true
                }

                override fun onValidateSuccess(values: List<String>) {
                    forValidation = false
                }

            }).validate(list)
    }

}
