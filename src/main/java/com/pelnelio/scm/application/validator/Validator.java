/*
 * Runs each Validation's rules against its current text. The first failing rule's message becomes
 * that field's error, and a passing field's text joins the values list. After the loop the outcome
 * goes to whichever of the two listeners are set, one getting values or messages and the other
 * only pass or fail, and is also returned. The context given to with() turns resource-based rule
 * messages into text.
 */
package com.pelnelio.scm.application.validator;

import android.content.Context;

import com.google.android.material.textfield.TextInputLayout;
import com.pelnelio.scm.application.validator.rules.BaseRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks each Validation against its rules, shows the first failing rule's message on the field's
 * TextInputLayout (or clears it) and tells the listener the values or the error messages.
 */
public class Validator {

    /** Gets the values of all fields when every rule passed, else the error messages. */
    public interface OnValidateListener {

        void onValidateSuccess(List<String> values);

        /**
         * The body is empty, so listeners that only care about success need not override it.
         */
        default void onValidateFailed(List<String> errors) {
        }
    }

    private final Context context;
    private OnValidateListener onValidateListener;
    private ValidatorListener validatorListener;

    private Validator(Context context) {
        this.context = context;
    }

    public static Validator with(Context context) {
        return new Validator(context);
    }

    public Validator setListener(OnValidateListener listener) {
        this.onValidateListener = listener;
        return this;
    }

    public Validator setListener(ValidatorListener listener) {
        this.validatorListener = listener;
        return this;
    }

    public boolean validate(Validation... validations) {
        return validate(Arrays.asList(validations));
    }

    /** Returns whether every rule of every validation passed. */
    public boolean validate(List<Validation> validations) {
        List<String> values = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (Validation validation : validations) {
            // Null entries add neither a value nor an error, so a run with only nulls succeeds
            // with an empty values list.
            if (validation == null) {
                continue;
            }
            String value = validation.getText();
            String error = firstError(validation, value);
            TextInputLayout layout = validation.getTextInputLayout();
            if (layout != null) {
                // Passing null clears an error shown by an earlier run once the field passes.
                layout.setError(error);
                layout.setErrorEnabled(error != null);
            }
            if (error != null) {
                errors.add(error);
            } else {
                values.add(value);
            }
        }
        // Example: with two fields where the second fails, values is [first text] and errors is
        // [its message], so valid is false and only onValidateFailed is called.
        boolean valid = errors.isEmpty();
        if (onValidateListener != null) {
            if (valid) {
                onValidateListener.onValidateSuccess(values);
            } else {
                onValidateListener.onValidateFailed(errors);
            }
        }
        if (validatorListener != null) {
            if (valid) {
                validatorListener.onValidationSuccess();
            } else {
                validatorListener.onValidationError();
            }
        }
        return valid;
    }

    private String firstError(Validation validation, String value) {
        for (BaseRule rule : validation.getBaseRules()) {
            if (!rule.validate(value)) {
                // Rules are checked in the order they were added, and checking stops at the first
                // failure, so a later rule's message never shows while an earlier rule fails.
                return rule.getErrorMessage(context);
            }
        }
        return null;
    }
}
