/*
 * Applies a preset of input type, validation rules, character filters, input mask and end icon to
 * an ItemContentView, chosen by its ICVConfigType. configureItemContentView is the only public
 * entry; it dispatches to one private configure method per type, and most of those chain builder
 * calls on the same view. The preset values are read from Utility, ColorUtils and SCMUIUtils when
 * each view is configured, so a change there reaches every view configured afterwards.
 */
package com.pelnelio.scm.application.utils

import android.view.inputmethod.EditorInfo
import com.pelnelio.scm.R
import com.pelnelio.scm.application.validator.PasswordValidatorDynamic
import com.pelnelio.scm.application.validator.rules.BaseRule
import com.pelnelio.scm.application.validator.rules.common.NotEmptyRule
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView

object ItemContentViewUtils {

    private fun configureEmail(viewToApplyThis: ItemContentView) {
        viewToApplyThis.addValidationRules(
            Utility.getCommonEmailValidationRules()
        ).setInputType(ItemContentView.TEXT_EMAIL)
            .addCharacterFilter(
                Utility.getEmailAllowedCharacters()
            )
    }

    /**
     * Login password: the Done action on the keyboard, a single non-empty rule, and an end icon
     * that swaps between the eye-off and eye-on glyphs, both in the secondary text color at 22sp.
     */
    private fun configurePassword(viewToApplyThis: ItemContentView) {
        viewToApplyThis.setInputType(
            ItemContentView.TEXT_PASSWORD,
            EditorInfo.IME_ACTION_DONE
        )
            .addValidationRule(NotEmptyRule("Please enter Password."))
            .setEndIconSCMFontForPassword(
                Utility.getResourceString(R.string.scm_eye_icon_off),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                Utility.getResourceString(R.string.scm_eye_icon_on),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                SCMUIUtils.getDimen(R.dimen.textSize_22sp)
            )
    }

    /**
     * New password: the first rule reports the empty case with its own message and the second
     * checks strength. Unlike the login password, this method also adds Utility's password
     * character filter.
     */
    private fun configureNewPassword(viewToApplyThis: ItemContentView) {
        viewToApplyThis.setInputType(
            ItemContentView.TEXT_PASSWORD,
            EditorInfo.IME_ACTION_DONE
        )
            .addValidationRule(
                NotEmptyRule(Utility.getErrorText(R.string.ML_CHANGEPWDPOPUP_NEWPWD)),
                object : BaseRule("Please enter a valid password.") {

                    // A new PasswordValidatorDynamic is built on every validate call, so the five
                    // Utility password values are re-read on each check rather than fixed when the
                    // view is configured.
                    override fun validate(charSequence: String): Boolean {
                        return PasswordValidatorDynamic(
                            Utility.passwordHasMinMaxLength(),
                            Utility.passwordHasAlphabets(),
                            Utility.passwordHasNumbers(),
                            Utility.passwordHasSpecialChars(),
                            Utility.passwordHasUppercaseLetters()
                        ).validate(charSequence)
                    }

                }
            )
            .setEndIconSCMFontForPassword(
                Utility.getResourceString(R.string.scm_eye_icon_off),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                Utility.getResourceString(R.string.scm_eye_icon_on),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                SCMUIUtils.getDimen(R.dimen.textSize_22sp)
            )
            .addCharacterFilter(Utility.getPasswordAllowedCharacters(), true)
    }

    /**
     * Confirm password gets the Done action, a non-empty rule with its own error text, and the
     * same eye icon as the other password fields.
     */
    private fun configureConfirmPassword(viewToApplyThis: ItemContentView) {
        viewToApplyThis.setInputType(
            ItemContentView.TEXT_PASSWORD,
            EditorInfo.IME_ACTION_DONE
        )
            .addValidationRule(
                NotEmptyRule(
                    Utility.getErrorText(
                        R.string.ML_CHANGEPWDPOPUP_CONFIRMPWD
                    )
                )
            )
            .setEndIconSCMFontForPassword(
                Utility.getResourceString(R.string.scm_eye_icon_off),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                Utility.getResourceString(R.string.scm_eye_icon_on),
                ColorUtils.getSecondaryTextColor(viewToApplyThis.context),
                SCMUIUtils.getDimen(R.dimen.textSize_22sp)
            )
    }

    private fun configurePhoneNumber(viewToApplyThis: ItemContentView) {

    }

    /**
     * Account number: numeric input, the shared rules, a length cap from Utility and a display
     * mask from Utility's default formatter, applied in that order.
     */
    private fun configureAccountNumber(viewToApplyThis: ItemContentView) {
        viewToApplyThis.setInputType(ItemContentView.NUMBER)
            .addValidationRules(Utility.getCommonAccountNumberValidationRules())
            .addMaxLengthFilter(Utility.getDefaultAccountNumberMaxLength())
            .setInputMask(Utility.getDefaultAccountNumberFormatter())
    }

    private fun configureZipCode(viewToApplyThis: ItemContentView) {

    }

    /**
     * These are separate statements on the same view rather than a chain; the helper text lists
     * Utility's allowed special characters in displayable form beside the username character
     * filter.
     */
    private fun configureUserId(viewToApplyThis: ItemContentView) {
        viewToApplyThis.addValidationRules(Utility.getCommonUserIdValidationRules(true))
        viewToApplyThis.addCharacterFilter(Utility.getUsernameAllowedCharacters(), true)
        viewToApplyThis.setHelperText("Allowed special characters " + Utility.getAllowedSpecialCharactersInUserIDAsDisplayable())
    }

    fun configureItemContentView(
        itemContentView: ItemContentView,
        icvType: ItemContentView.ICVConfigType
    ) {
        // Each listed type maps to one configure method; any other type falls to the empty else
        // and leaves the view unchanged.
        when (icvType) {
            ItemContentView.ICVConfigType.EMAIL -> {
                configureEmail(itemContentView)
            }
            ItemContentView.ICVConfigType.PASSWORD -> {
                configurePassword(itemContentView)
            }
            ItemContentView.ICVConfigType.NEW_PASSWORD -> {
                configureNewPassword(itemContentView)
            }
            ItemContentView.ICVConfigType.CONFIRM_PASSWORD -> {
                configureConfirmPassword(itemContentView)
            }
            ItemContentView.ICVConfigType.ACCOUNT_NUMBER -> {
                configureAccountNumber(itemContentView)
            }
            ItemContentView.ICVConfigType.PHONE_NUMBER -> {
                configurePhoneNumber(itemContentView)
            }
            ItemContentView.ICVConfigType.ZIP_CODE -> {
                configureZipCode(itemContentView)
            }
            ItemContentView.ICVConfigType.USER_ID -> {
                configureUserId(itemContentView)
            }
            else -> {

            }
        }
    }

}
