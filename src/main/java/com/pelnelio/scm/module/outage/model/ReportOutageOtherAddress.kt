/*
 * Holds an address typed by hand for an outage report and supplies its validation rules through
 * BaseValidationModel. getValidations pairs the street with a not-empty rule and the zip code with
 * not-empty and length rules. The building field is never validated and is only used by toString
 * when building display text.
 */
package com.pelnelio.scm.module.outage.model

import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.isNonEmptyString
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.module.common.model.BaseValidationModel

import java.io.Serializable

class ReportOutageOtherAddress : BaseValidationModel(), Serializable {
    var street: String = ""
    var building: String = ""
    var zipCode: String = ""

    /**
     * Each Validation wraps the field's value at call time, so the fields must be set before
     * calling; later edits need a new call.
     */
    override fun getValidations(): List<Validation> {
        return arrayListOf<Validation>().apply {
            val streetValidation = Validation(street).apply {
                getStreetAddedValidationRules().forEach {
                    add(it)
                }
            }
            val zipCodeValidation = Validation(zipCode).apply {
                getZipCodeValidationRules().forEach {
                    add(it)
                }
            }
            add(streetValidation)
            add(zipCodeValidation)
        }
    }

    fun getStreetAddedValidationRules(): ArrayList<BaseRule> {
        return arrayListOf(
            NotEmptyRule("Please enter street name.")
        )
    }

    /**
     * Both numeric arguments to LengthRule are defaultZipMaxLength.
     */
    fun getZipCodeValidationRules(): ArrayList<BaseRule> {
        return arrayListOf(
            NotEmptyRule("Please enter Zip Code."),
            LengthRule(
                SCMDefaultFiltersUtils.defaultZipMaxLength,
                SCMDefaultFiltersUtils.defaultZipMaxLength,
                "Please enter valid Zip Code."
            )
        )
    }

    /**
     * Checks only that street and zip code are non-empty; unlike the zip code rules, it ignores
     * zip code length.
     */
    fun isValid(): Boolean {
        return street.isNonEmptyString() && zipCode.isNonEmptyString()
    }

    /**
     * Example: street "Main St", empty building and zip "12345" give "Main St, 12345"; with
     * building "B2" the result is "Main St, B2, 12345".
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("${street},")
            .append(if (building.isNonEmptyString()) " $building," else "")
            .append(" $zipCode")
        return stringBuilder.toString()
    }
}
