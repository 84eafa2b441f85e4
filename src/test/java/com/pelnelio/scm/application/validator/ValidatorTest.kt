/*
 * Checks Validator on a TextInputLayout as the screens use it. A Validation holds the field's
 * rules in order, first a length rule and then an e-mail rule. validate returns the result, tells
 * the listener the values or the errors, and sets or clears the layout's error text. The last test
 * checks which special characters PasswordValidatorDynamic accepts in a password.
 */
package com.pelnelio.scm.application.validator

import android.view.ContextThemeWrapper
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.validator.rules.common.LengthRule
import com.pelnelio.scm.application.validator.rules.regex.EmailRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A form field checked the way the screens do: Validator.with(ctx).setListener(..).validate(validation). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidatorTest {
    /**
     * TextInputLayout needs a Material-based theme, hence the wrapper with AppTheme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val layout = TextInputLayout(context).apply { addView(EditText(context)) }
    /**
     * The rules are checked in the order they are added: length 1 to 50 first, then the e-mail
     * format.
     */
    private val validation = Validation(layout)
        .addValidationRule(LengthRule(1, 50, "Please enter the e-mail"))
        .addValidationRule(EmailRule("Please enter a valid e-mail"))
    /**
     * Filled by the listener; they stay null until a result of that kind arrives.
     */
    private var values: List<String>? = null
    private var errors: List<String>? = null

    /**
     * Sets the field text and validates it with a new Validator; the listener writes the values or
     * the errors into the test's fields.
     */
    private fun validate(text: String): Boolean {
        layout.editText!!.setText(text)
        return Validator.with(context).setListener(object : Validator.OnValidateListener {
            override fun onValidateSuccess(values: List<String>) {
                this@ValidatorTest.values = values
            }

            override fun onValidateFailed(errors: List<String>) {
                this@ValidatorTest.errors = errors
            }
        }).validate(validation)
    }

    @Test
    fun emptyFieldFailsOnLength() {
        assertEquals(false, validate(""))
        // Only the length message is expected, so the e-mail rule adds no second error for an
        // empty field.
        assertEquals(listOf("Please enter the e-mail"), errors)
        assertEquals("Please enter the e-mail", layout.error)
    }

    @Test
    fun malformedAddressFailsOnEmail() {
        // "name@" passes the length rule and fails only the e-mail rule.
        assertEquals(false, validate("name@"))
        assertEquals(listOf("Please enter a valid e-mail"), errors)
    }

    @Test
    fun goodAddressPassesAndClearsTheError() {
        // A failed run first sets an error, so the checks below show that a later success clears
        // it.
        validate("name@")
        assertEquals(true, validate("name@example.com"))
        // On success the listener gets each field's text.
        assertEquals(listOf("name@example.com"), values)
        assertNull(layout.error)
    }

    @Test
    fun aPasswordWithAnAllowedSpecialCharacterHasNoUnknownOne() {
        assertEquals(false, PasswordValidatorDynamic().isUnknownSpecialCharExists("Demo@1234"))
        // '@' is an accepted special character and '~' is not.
        assertEquals(true, PasswordValidatorDynamic().isUnknownSpecialCharExists("Demo~1234"))
    }
}
