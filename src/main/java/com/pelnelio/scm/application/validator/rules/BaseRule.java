package com.pelnelio.scm.application.validator.rules;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * A check on the text of one field, with the message shown when the check fails. The message is
 * either given as text or as a string resource, read with the validator's context.
 */
public abstract class BaseRule {

    private String errorMessage;
    @StringRes
    private int errorRes;

    public BaseRule() {
        this("Invalid input");
    }

    public BaseRule(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public BaseRule(@StringRes int errorRes) {
        this.errorRes = errorRes;
    }

    public abstract boolean validate(String value);

    public String getErrorMessage() {
        return errorMessage;
    }

    @StringRes
    public int getErrorRes() {
        return errorRes;
    }

    /** The message to show: the text given, else the string resource read with [context]. */
    public String getErrorMessage(Context context) {
        String message = getErrorMessage();
        if (message == null && errorRes != 0 && context != null) {
            message = context.getString(errorRes);
        }
        return message != null ? message : "";
    }
}
