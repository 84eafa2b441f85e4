/*
 * Describes one editable contact field (email, phone, IVR or WhatsApp) and supplies its input
 * type, mask and validation rules by type. The value starts from the constructor's data and
 * afterwards changes only through updateValue. getValidations wraps the current value with the
 * rules chosen in validationRules. The phone-like types share one input type, one mask and one
 * rule set, so they validate the same way.
 */
package com.pelnelio.scm.module.notificationpreff.model

import androidx.annotation.IntDef
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMDefaultFiltersUtils
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.validator.Validation
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.LengthWithMaskingRule
import com.pelnelio.scm.application.validator.rules.common.NotAllZeroRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import com.pelnelio.scm.module.common.model.BaseValidationModel

class PreferenceItem
constructor(
    @PreferenceItemType
    val type: Int,
    var hint: String = "",
    data: String = "",
    isDummy: Boolean = false
) : BaseValidationModel() {

    // The constructor's data argument is the initial value.
    var value: String = data
        private set

    // value changes only through here after construction, and every change also sets
    // forValidation to false.
    fun updateValue(value: String) {
        this.value = value
        forValidation = false
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_EMAIL, TYPE_PHONE, TYPE_IVR, TYPE_WHATS_APP)
    annotation class PreferenceItemType

    companion object {
        const val TYPE_EMAIL: Int = 1
        const val TYPE_PHONE: Int = 2
        const val TYPE_IVR: Int = 3
        const val TYPE_WHATS_APP: Int = 4

        // Values are ItemContentView text input types.
        @ItemContentView.TextInputType
        fun getInputType(type: Int): Int {
            // Phone, IVR and WhatsApp share one input type; any unknown type falls to
            // TEXT_SINGLE_LINE.
            return when (type) {
                TYPE_EMAIL -> ItemContentView.TEXT_EMAIL
                TYPE_PHONE, TYPE_IVR, TYPE_WHATS_APP -> ItemContentView.PHONE
                else -> ItemContentView.TEXT_SINGLE_LINE
            }
        }

        /**
         * Only the phone-like types get a mask; email and unknown types get "".
         */
        fun getInputMask(type: Int): String {
            return when (type) {
                TYPE_PHONE, TYPE_IVR, TYPE_WHATS_APP -> SCMDefaultFiltersUtils.defaultPhoneFormatter
                else -> ""
            }
        }
    }

    // Always returns exactly one Validation built on the current value. For an unknown type, that
    // Validation has no rules.
    override fun getValidations(): List<Validation> {
        val validations: MutableList<Validation> = ArrayList(0)
        val validation = Validation(value)

        for (rule in validationRules) {
            validation.add(rule)
        }

        validations.add(validation)

        return validations
    }

    // A new list is built on every access, so callers may change the result without affecting
    // later calls.
    val validationRules: ArrayList<BaseRule>
        get() {
            when (type) {
                TYPE_EMAIL -> {
                    return Utility.getCommonEmailValidationRules()
                }

                TYPE_PHONE, TYPE_IVR, TYPE_WHATS_APP -> {
                    // Rules are added in this order: empty, all-zero, then length. The length rule
                    // uses the same defaultPhoneFormatter that getInputMask returns, so length is
                    // judged against the mask the field applies.
                    return arrayListOf(
                        NotEmptyRule(Utility.getLabelText(R.string.ML_EmptyPrimaryContactNumber)),
                        NotAllZeroRule(Utility.getLabelText(R.string.ML_InvalidPrimaryContactNumber)),
                        LengthWithMaskingRule(
                            Utility.getDefaultPhoneMinLength(),
                            Utility.getDefaultPhoneMaxLength(),
                            Utility.getLabelText(R.string.ML_InvalidPrimaryContactNumber),
                            SCMDefaultFiltersUtils.defaultPhoneFormatter
                        )
                    )
                }

                else -> {
                    return ArrayList()
                }
            }
        }
}
